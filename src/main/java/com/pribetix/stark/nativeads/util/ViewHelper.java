package com.pribetix.stark.nativeads.util;

import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * 视图填充工具.
 */
public class ViewHelper {

    /**
     * A null view is skipped, so a findViewById that found nothing may be passed in.
     */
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
     * Fills the text views named in viewIds with the extras of the same key.
     */
    public static void bindExtras(View rootView, Map<String, Integer> viewIds, Map<String, Object> extras) {
        for (Map.Entry<String, Integer> entry : viewIds.entrySet()) {
            // An id that rootView does not contain gives a null view, which setText skips. Keys of
            // extras that are not in viewIds are never read.
            setText((TextView) rootView.findViewById(entry.getValue()), String.valueOf(extras.get(entry.getKey())));
        }
    }
}
