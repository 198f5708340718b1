package com.pribetix.stark.nativeads.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribetix.stark.nativeads.NativeImageLoader;

import java.util.Map;

/**
 * 视图填充工具.
 */
public class ViewHelper {

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Copies a text onto the view, leaving the view as it is when there is no text.
     */
    public static void copyText(TextView view, String text) {
        if (text != null) {
            setText(view, text);
        }
    }

    /**
     * Fills the views named in viewIds with the extras of the same key: texts into text views,
     * image URLs into image views.
     */
    public static void bindExtras(View rootView, Map<String, Integer> viewIds, Map<String, Object> extras) {
        if (rootView == null || viewIds == null || extras == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : viewIds.entrySet()) {
            View view = rootView.findViewById(entry.getValue());
            Object value = extras.get(entry.getKey());
            if (view instanceof ImageView && value instanceof String) {
                NativeImageLoader.loadImage((String) value, (ImageView) view);
            } else if (view instanceof TextView) {
                setText((TextView) view, value == null ? null : String.valueOf(value));
            }
        }
    }
}
