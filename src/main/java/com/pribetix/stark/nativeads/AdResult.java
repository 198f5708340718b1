package com.pribetix.stark.nativeads;

import android.content.Context;
import android.view.View;

/**
 * 加载结果：一条已加载的原生广告，绑定视图并转发点击。
 */
public class AdResult {
    protected final Context context;
    protected final int adUnitId;
    protected final NativeAd2 ad;
    protected boolean impressionTracked;

    private View boundView;
    private EventListener eventListener;

    public AdResult(Context context, int adUnitId, NativeAd2 ad) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.ad = ad;
        if (ad != null) {
            ad.setListener(new NativeAd2.NativeAdListener() {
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
        return (BaseNativeAd) ad;
    }

    public BaseNativeAd getNativeAd() {
        return getAd();
    }

    /**
     * Hands the views of the binder's root view to the ad, which then reports their clicks.
     */
    public void bindViews(ViewBinder viewBinder) {
        boundView = viewBinder.rootView;
        ad.bindAd(ViewHolder.bind(boundView, viewBinder));
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {
        void onClick(View view);

        void onClose(View view);
    }
}
