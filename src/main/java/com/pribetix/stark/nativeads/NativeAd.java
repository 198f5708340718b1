/*
 * Base class for a loaded native ad from any network. Subclasses fill views in bindAd and hook
 * events in registerView. They call notifyImpression and notifyClick, which forward to the
 * NativeAdListener the caller set. The network type is recorded through setType.
 */
package com.pribetix.stark.nativeads;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 原生广告.
 */
public abstract class NativeAd {

    //具体广告类型
    private NativeNetwork type;

    /**
     * The getters below hand out only copies of these sets, so callers cannot change the ad's
     * trackers.
     */
    private final Set<String> clickTrackers = new HashSet<>();
    private final Set<String> impressionTrackers = new HashSet<>();

    private String networkName;
    private String networkId;

    private NativeAdListener listener;

    protected NativeAd() {
    }

    // 广告监听
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * final, so every subclass reports through the same null check; with no listener set, the
     * event is dropped.
     */
    protected final void notifyImpression() {
        if (listener != null) {
            listener.onImpression();
        }
    }

    protected final void notifyClick() {
        if (listener != null) {
            listener.onClick();
        }
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkId() {
        return networkId;
    }

    /**
     * Returns a fresh HashSet each call, so changes to the result do not reach the ad.
     */
    Set<String> getClickTrackers() {
        return new HashSet<>(clickTrackers);
    }

    Set<String> getImpressionTrackers() {
        return new HashSet<>(impressionTrackers);
    }

    // 具体广告类型
    public final void setType(NativeNetwork type) {
        this.type = type;
    }

    // 具体广告类型
    public final NativeNetwork getType() {
        return this.type;
    }

    /**
     * 广告资源准备工作.
     */
    public abstract void prepare();

    /**
     * 广告事件注册.
     *@param creativeView 可点击的view
     */
    public abstract void registerView(View creativeView);

    /**
     * 广告数据填充到view.
     */
    public abstract void bindAd(ViewHolder viewHolder);

    /**
     * 广告监听.
     */
    public interface NativeAdListener {
        // impression和click回调，由子类调用，用来回调到调用方
        void onImpression();

        void onClick();
    }
}
