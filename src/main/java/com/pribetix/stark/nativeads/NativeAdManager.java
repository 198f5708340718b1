/*
 * Public entry point for native ads. NativeAdManagerBuilder collects network placements and
 * request options into a NativeAdSet, and build wraps that set in a LoaderGroup that does the
 * loading. load and setAdListener only forward to that group.
 */
package com.pribetix.stark.nativeads;

import android.content.Context;

import com.pribetix.stark.nativeads.callback.NativeLoadCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生广告加载者.
 */
@SuppressWarnings("unused")
public class NativeAdManager {
    private LoaderGroup impl;

    NativeAdManager(LoaderGroup impl) {
        this.impl = impl;
    }

    // 加载广告
    public void load() {
        impl.startLoading();
    }

    // 设置广告监听
    public void setAdListener(NativeLoadCallback listener) {
        impl.setListener(listener);
    }

    public static class NativeAdManagerBuilder {
        protected Context context;
        //广告配置
        protected NativeAdSet.NativeAdSetBuilder settingsBuilder;

        public NativeAdManagerBuilder(Context context, int adUnitId) {
            this.context = context;
            this.settingsBuilder = new NativeAdSet.NativeAdSetBuilder(adUnitId);
        }

        /**
         * 添加facebook广告位.
         * @param placement placement id
         */
        public NativeAdManagerBuilder addFacebookPlacement(String placement) {
            // Defaults to a 15000 ms timeout.
            return addFacebookPlacement(placement, 15000L);
        }

        /**
         *facebook 广告请求的各种配置.
         * @param timeout 加载等待超时
         */
        public NativeAdManagerBuilder addFacebookPlacement(String placement, long timeout) {
            // A weight of -1 marks the entry as unweighted; NativeAdSet.build then gives it a
            // weight from its position in the list.
            return addFacebookPlacement(placement, timeout, -1.0F);
        }

        /**
         * facebook 广告请求的各种配置.
         * @param weight 权重
         */
        public NativeAdManagerBuilder addFacebookPlacement(String placement, long timeout, float weight) {
            // This map travels with the entry, and NativeAdSet.build later adds request option
            // values to it.
            Map<String, Object> localExtras = new HashMap<>();
            localExtras.put("fb_placement_id", placement);

            localExtras.put("facebook_timeout_duration", timeout);
            localExtras.put("network_weight", weight);
            settingsBuilder.addAd(new WaterfallEntry(NativeNetwork.FACEBOOK_NATIVE, weight, localExtras));

            return this;
        }

        //广告各种配置
        public NativeAdManagerBuilder setRequestOptions(RequestOptions requestOptions) {
            settingsBuilder.setRequestOptions(requestOptions);
            return this;
        }

        /**
         * Runs NativeAdSet.build, which stamps options onto the entries added so far, fills in
         * their weights and sorts them.
         */
        public NativeAdManager build() {
            NativeAdSet nativeAdSet = settingsBuilder.build();
            return new NativeAdManager(new LoaderGroup(context, nativeAdSet));
        }
    }
}
