/*
 * Wraps one loaded NativeAd: the constructor hooks the ad's listener so impressions set
 * impressionTracked and clicks reach the EventListener with the bound root view. Until bindViews
 * runs, a click reports a null view; a null ad gets no listener.
 */
package com.pribetix.stark.nativeads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 加载结果：一条已加载的原生广告，绑定视图并转发点击。
 */
public class AdResult {
    protected final NativeAd ad;
    protected boolean impressionTracked;

    private View boundView;
    private EventListener eventListener;

    public AdResult(Context context, int adUnitId, NativeAd ad) {
        this.ad = ad;
        if (ad != null) {
            ad.setListener(new NativeAd.NativeAdListener() {
                @Override
                public void onImpression() {
                    impressionTracked = true;
                }

                @Override
                public void onClick() {
                    if (eventListener != null) {
                        eventListener.onClick(boundView);
                    }
                }
            });
        }
    }

    public BaseNativeAd getAd() {
        // The ad must be a BaseNativeAd or this cast throws ClassCastException; a null ad returns
        // null.
        return (BaseNativeAd) ad;
    }

    public BaseNativeAd getNativeAd() {
        return getAd();
    }

    /**
     * Hands the views of the binder's root view to the ad, which then reports their clicks, and
     * puts the library's close control on top of the root view; a click on it is the ad's close.
     */
    public void bindViews(ViewBinder viewBinder) {
        // rootView must be a ViewGroup, since the close control is added to it by cast below.
        boundView = viewBinder.rootView;
        ad.bindAd(ViewHolder.bind(boundView, viewBinder));
        TextView close = new TextView(boundView.getContext());
        close.setText("\u00d7");
        close.setGravity(Gravity.END);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A close click reports the close control itself, whereas an ad click reports
                // boundView.
                if (eventListener != null) {
                    eventListener.onClose(view);
                }
            }
        });
        ((ViewGroup) boundView).addView(close, 0);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {
        void onClick(View view);

        void onClose(View view);
    }
}
