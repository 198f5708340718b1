/*
 * Routes clicks from chosen views to one ad and can undo that.
 */
package com.pribetix.stark.nativeads.view;

import android.view.View;

import com.pribetix.stark.nativeads.events.NativeAdEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * 把视图的点击交给广告的 onClick。
 */
public class ViewBinder {
    private View rootView;
    private final List<View> attachedViews = new ArrayList<>();

    public ViewBinder(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Null views or ads are ignored; attaching replaces any click listener the view already had.
     */
    public void attach(View view, final NativeAdEvents ad) {
        if (view == null || ad == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onClick(v);
            }
        });
        attachedViews.add(view);
    }

    /**
     * Leaves the attached views with no click listener at all, not the ones they had before
     * attach.
     */
    public void detach() {
        for (View view : attachedViews) {
            view.setOnClickListener(null);
        }
        attachedViews.clear();
    }

    public void destroy() {
        detach();
        rootView = null;
    }
}
