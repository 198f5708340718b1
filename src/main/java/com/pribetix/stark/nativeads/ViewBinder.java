/*
 * Describes the layout of a native ad view: either a layout resource id or an existing root view,
 * plus the resource ids of the title, body, call to action, icon, main image and ad container
 * views, and an optional label text. Values are set on ViewBinderBuilder and copied into final
 * fields by build. ViewHolder.bind later uses the ids to look up the child views.
 */
package com.pribetix.stark.nativeads;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 视图参数封装实体
 * <p>
 * 封装视图布局参数
 */
public class ViewBinder {
    /**
     * Set to 0 when the binder is built from an existing root view.
     */
    public final int layoutResId;
    public final int titleResId;
    public final int bodyResId;
    public final int callToActionResId;
    public final int iconResId;
    public final int mainImageResId;
    public final int adContainerResId;
    /**
     * Set only through withCallToActionAndLabel; it stays null otherwise.
     */
    public final String labelText;
    /**
     * The map instance comes from the builder, so the binder and its builder hold the same map.
     * The builder has no method that fills it, so it starts empty.
     */
    public final Map<String, Integer> viewIds;
    /**
     * Null when the binder is built from a layout resource id.
     */
    public final View rootView;

    private ViewBinder(ViewBinderBuilder builder) {
        this.layoutResId = builder.layoutResId;
        this.titleResId = builder.titleResId;
        this.bodyResId = builder.bodyResId;
        this.callToActionResId = builder.callToActionResId;
        this.iconResId = builder.iconResId;
        this.mainImageResId = builder.mainImageResId;
        this.adContainerResId = builder.adContainerResId;
        this.viewIds = builder.viewIds;
        this.rootView = builder.rootView;
        this.labelText = builder.labelText;
    }

    /**
     * Any view id that is not set stays 0, and build does not check for missing ids.
     */
    public static final class ViewBinderBuilder {
        private final int layoutResId;
        /**
         * The empty default is always replaced by a new HashMap in both constructors.
         */
        private Map<String, Integer> viewIds = Collections.emptyMap();
        private int titleResId;
        private int bodyResId;
        private int callToActionResId;
        private int iconResId;
        private int mainImageResId;
        private int adContainerResId;
        private View rootView = null;
        private String labelText;

        public ViewBinderBuilder(int layoutResId) {
            this.layoutResId = layoutResId;
            this.viewIds = new HashMap<>();
        }

        public ViewBinderBuilder(View rootView) {
            this.rootView = rootView;
            this.layoutResId = 0;
            this.viewIds = new HashMap<>();
        }


        public final ViewBinderBuilder withTitleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public final ViewBinderBuilder withBodyResId(int bodyResId) {
            this.bodyResId = bodyResId;
            return this;
        }

        public final ViewBinderBuilder withCallToActionResId(int callToActionResId) {
            this.callToActionResId = callToActionResId;
            return this;
        }

        /**
         * Sets the call-to-action id and the sponsored label in one step; the label ends up in
         * ViewHolder.sponsoredLabel.
         */
        public final ViewBinderBuilder withCallToActionAndLabel(int callToActionResId, String labelText) {
            this.callToActionResId = callToActionResId;
            this.labelText = labelText;
            return this;
        }

        public final ViewBinderBuilder withIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public final ViewBinderBuilder withMainImageResId(int mainImageResId) {
            this.mainImageResId = mainImageResId;
            return this;
        }

        public final ViewBinderBuilder withAdContainerResId(int containerResId) {
            this.adContainerResId = containerResId;
            return this;
        }

        /**
         * Each build creates a new binder, but every binder from this builder shares the same
         * viewIds map.
         */
        public final ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
