/*
 * Pairs a loaded ad result with the ClickHandler chosen for it, and sends click binding and
 * impression registration to that handler and the wrapped ad.
 */
package com.pribetix.stark.nativeads;

import android.content.Context;
import android.view.View;

/**
 * 可点击广告。
 */
public class ClickableNativeAd extends AdResult {
    protected ClickHandler clickHandler;

    public ClickableNativeAd(Context context, int adUnitId, NativeAd ad, ClickHandler handler) {
        super(context, adUnitId, ad);
        this.clickHandler = handler;
    }

    public ClickHandler getClickHandler() {
        return clickHandler;
    }

    public void handleClick(View view) {
        clickHandler.bindView(view, ad);
    }

    /**
     * Registers the holder's root view only while impressionTracked is false. The handler builds
     * the holder from the passed view.
     */
    public void trackImpression(View view) {
        if (!impressionTracked) {
            ad.registerView(clickHandler.getHolder(view).rootView);
        }
    }
}
