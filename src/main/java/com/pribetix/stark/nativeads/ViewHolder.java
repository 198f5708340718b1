/*
 * Looks up the child views named by a ViewBinder inside an inflated ad view and keeps them in
 * public fields for binding. If any found view has the wrong type, the whole result is replaced by
 * a shared holder whose fields are empty.
 */
package com.pribetix.stark.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 视图实体
 */
public class ViewHolder {

    public View rootView;

    public TextView titleView;

    public TextView bodyView;

    public TextView callToActionView;

    public ImageView iconView;

    public ImageView mainImageView;

    public ViewGroup adContainer;

    public String sponsoredLabel;

    /**
     * Shared by every failed bind. All of its fields are null, and a change to it is seen by every
     * caller that received it.
     */
    static final ViewHolder EMPTY = new ViewHolder();

    public static ViewHolder bind(final View view, final ViewBinder viewBinder) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.rootView = view;

        // The generic findViewById result is cast to each field's type, so a view of the wrong
        // kind throws ClassCastException at that assignment.
        try {
            viewHolder.titleView = view.findViewById(viewBinder.titleResId);
            viewHolder.bodyView = view.findViewById(viewBinder.bodyResId);
            viewHolder.callToActionView = view.findViewById(viewBinder.callToActionResId);
            viewHolder.iconView = view.findViewById(viewBinder.iconResId);
            viewHolder.mainImageView = view.findViewById(viewBinder.mainImageResId);
            viewHolder.adContainer = view.findViewById(viewBinder.adContainerResId);
            viewHolder.sponsoredLabel = viewBinder.labelText;

        } catch (ClassCastException classCastException) {
            // The partly filled holder is discarded, including rootView, so callers must expect
            // null fields after a type mismatch.
            viewHolder = ViewHolder.EMPTY;
        }

        return viewHolder;
    }

    /**
     * Private, so instances come only from bind or EMPTY.
     */
    private ViewHolder() {
    }
}
