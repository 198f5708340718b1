/*
 * Public entry point for loading native ads. NativeLoaderBuilder collects an ad unit id, a view
 * binder, request options and one waterfall entry per Admob or Facebook placement, and builds the
 * NativeAdSet that feeds a NativeAdManager2. The NativeLoader simply forwards loadAd, setCallback,
 * registerClickHandler and destroy to that manager. The usual order is build, setCallback,
 * optionally registerClickHandler, then loadAd, and destroy when done.
 */
package com.pribetix.stark.nativeads;

import android.content.Context;

import com.pribetix.stark.nativeads.callback.NativeErrorCallback;
import com.pribetix.stark.nativeads.NativeAdSet.NativeAdSetBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生广告请求加载器
 * <p>
 * 要求：
 * 1，只有一个广告，需要从缓存中读取，所以需要设置广告单元ID;
 * 2，支持请求网络；
 * 2，支持瀑布流；
 * 3，广告不可重复使用；
 * 4，客户端未处理的广告，需要缓存，以供后续使用。
 */

public class NativeLoader {
    private NativeAdManager2 manager;

    /**
     * Package-private, so outside code obtains instances only through NativeLoaderBuilder.build.
     */
    NativeLoader(NativeAdManager2 manager) {
        this.manager = manager;
    }

    public void loadAd() {
        manager.start();
    }

    public void setCallback(NativeErrorCallback listener) {
        manager.setCallback(listener);
    }

    public void registerClickHandler(ClickHandler handler) {
        manager.registerClickHandler(handler);
    }

    /**
     * 销毁请求，并销毁其中一切
     */
    public void destroy() {
        // This stops the manager, which cancels the loaders and drops the callback. The
        // NativeLoader object itself can still be used afterwards.
        manager.stop();
    }

    /**
     * 构建原生广告请求实例。支持下面设置参数
     * <p>
     * 设置广告单元ID; 配置广告网络包括（Admob, Facebook),默认权重为-1，即最小，只有在其他网络未返回广告时，才会使用；
     * <p>
     * 配置请求参数包括请求网络超时等。
     */
    public static class NativeLoaderBuilder {
        protected Context context;
        protected NativeAdSetBuilder requestBuilder;

        /**
         * The unit id is both the request's id and the cache key the loaders use. Default options
         * are installed here so that a builder without withAdConfig still yields a complete
         * request.
         */
        public NativeLoaderBuilder(Context context, int unitId, ViewBinder viewBinder) {
            this.context = context;
            requestBuilder = new NativeAdSetBuilder(unitId);
            requestBuilder.setViewBinder(viewBinder);
            // Default options turn off test mode and turn on prefetch; withAdConfig replaces them
            // entirely.
            requestBuilder.setRequestOptions(new RequestOptions.RequestOptionsBuilder()
                    .setTestMode(false).setPrefetch(true).build());
        }

        /**
         * 设置Facebook原生广告网络。
         */
        public NativeLoaderBuilder withFacebookPlacementId(String facebookPlacementId) {
            // The default timeout is 15000 ms, with the minimum weight -1 applied by
            // withFacebookTimeout.
            return withFacebookTimeout(facebookPlacementId, 15000L);
        }


        /**
         * 设置Facebook广告网络，并指定加载时长
         */
        public NativeLoaderBuilder withFacebookTimeout(String facebookPlacementId, long timeoutMs) {
            return withFacebookNetwork(facebookPlacementId, timeoutMs, -1.0f);
        }

        /**
         * 为自定义网络，Facebook， 请求扩展参数
         *
         * @param facebookPlacementId Facebook 广告ID
         * @param timeoutMs           网络请求超时时长
         * @param weight              网络权重
         */
        public NativeLoaderBuilder withFacebookNetwork(String facebookPlacementId, long timeoutMs, float weight) {
            // Each entry gets its own map. The network-specific keys here are later joined by the
            // common keys that the loaders add to the same map.
            Map<String, Object> extras = new HashMap<>();
            extras.put("fb_placement_id", facebookPlacementId);
            extras.put("facebook_timeout_duration", timeoutMs);
            extras.put("network_weight", weight);
            // Entries keep the order of the builder calls. ParallelAdLoader takes the first
            // entry's weight as the top weight and reads list positions in isHighestWeight, so add
            // the highest-weight network first.
            requestBuilder.addAd(new WaterfallEntry(NativeNetwork.FACEBOOK_NATIVE, weight, extras));
            return this;
        }

        /**
         * 设置Admob原生广告网络.<br>
         * 注意：权重值为默认最小权重，即，只有在其他网络请求超时或失败的时候，才会使用
         *
         * @param admobUnitId 广告ID
         */
        public NativeLoaderBuilder withAdmobUnitId(String admobUnitId) {
            return withAdmobTimeout(admobUnitId, 15000L);
        }

        /**
         * 设置Admob原生广告网络，并指定加载时长.<br>
         * 注意：权重值为默认最小权重，即，只有在其他网络请求超时或失败的时候，才会使用
         *
         * @param timeoutMs 超时时长
         */
        public NativeLoaderBuilder withAdmobTimeout(String admobUnitId, long timeoutMs) {
            // -1 is the default weight for both networks, so two entries added without explicit
            // weights tie.
            return withAdmobNetwork(admobUnitId, timeoutMs, -1f);
        }

        /**
         * 自定义Admob网络请求参数
         */
        public NativeLoaderBuilder withAdmobNetwork(String admobUnitId, long timeoutMs, float weight) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("admob_unit_id", admobUnitId); // 广告ID
            extras.put("admob_timeout_duration", timeoutMs); // 网络请求超时
            extras.put("network_weight", weight);// 网络权重
            requestBuilder.addAd(new WaterfallEntry(NativeNetwork.ADMOB_NATIVE, weight, extras));
            return this;
        }

        /**
         * 配置请求参数
         */
        public NativeLoaderBuilder withAdConfig(RequestOptions option) {
            // Replaces the whole options object, including the constructor's prefetch and
            // test-mode defaults. Timeout, prefetch and the flag that picks parallel loading all
            // come from here.
            requestBuilder.setRequestOptions(option);
            return this;
        }

        /**
         * 构造实例
         */
        public NativeLoader build() {
            // Each build creates a new manager and loader group. The builder can be reused, and
            // its entries collected so far carry over to the next build.
            return new NativeLoader(new NativeAdManager2(context, requestBuilder.build()));
        }
    }
}
