/*
 * Tries the waterfall entries one at a time in list order until one returns an ad. An ad already
 * cached under the ad unit id is answered at once without any request. Each failure moves on to
 * the next entry, and when the list runs out the last error is reported. The context is held
 * weakly. Losing it, or calling cancel, stops the chain, and the loading flag ignores a second
 * load while one is running.
 */
package com.pribetix.stark.nativeads;

import android.content.Context;

import com.pribetix.stark.interstitial.util.Preconditions;
import com.pribetix.stark.nativeads.callback.NativeLoadCallback;
import com.pribetix.stark.nativeads.cache.AdCache;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 顺序请求广告。
 * <p>
 * 参数未通过，立即返回，清空操作；<br>
 */

class SequentialAdLoader extends CustomEventNative {
    // 请求封装实体
    private NativeAdSet request;
    /**
     * Cache key for this request, taken from the request's ad unit id.
     */
    private int adUnitId;
    // 并发控制
    private boolean loading;
    /**
     * Set by cancel. Later failure callbacks are ignored.
     */
    private boolean cancelled;

    /**
     * This is the request's own list, not a copy, so edits to the request's waterfall change what
     * is loaded.
     */
    private List<WaterfallEntry> adsToLoad;
    /**
     * Index of the next entry to request. It is reset to 0 by each new load and advanced before
     * the request is sent.
     */
    private int nextIndex;

    private WeakReference<Context> contextRef;

    /**
     * 使用给定的请求封装实体构建请求加载器；始终会先从缓存读取广告。
     */
    public SequentialAdLoader(Context context, NativeAdSet request) {
        Preconditions.checkNotNull(context, "Context may not be null.");
        contextRef = new WeakReference<>(context);
        this.request = request;
        adUnitId = request.getAdUnitId();
        adsToLoad = request.getAds();
    }

    @Override
    public void load() {
        // A cached ad is delivered even while a network load is in progress, and the listener is
        // kept for later answers.
        AdResult cached = AdCache.getInstance().get(adUnitId);
        if (cached != null) {
            if (listener != null) {
                listener.onLoaded(cached);
            }
        } else {
            if (!loading) {
                // Clears the index and the cancelled flag, so a loader cancelled earlier can run a
                // fresh chain.
                reset();
                // 是否有可加载的广告信息
                if (adsToLoad.size() > 0) {
                    loading = true;
                    loadNextAd();
                } else if (listener != null) {
                    // An empty waterfall is reported as NETWORK_INVALID_PARAMETER, and loading
                    // stays false.
                    listener.onError(NativeError.NETWORK_INVALID_PARAMETER);
                }
            }
        }
    }

    private void reset() {
        nextIndex = 0;
        cancelled = false;
    }

    private void setNotLoading() {
        loading = false;
    }

    private void loadNextAd() {
        // If the context has been collected, this also cancels the loader, so the chain ends here
        // with NULL_CONTEXT.
        final Context context = getContextOrCancel();
        if (context == null) {
            if (listener != null) {
                listener.onError(NativeError.NULL_CONTEXT);
            }
            setNotLoading();
            return;
        }
        WaterfallEntry entry = adsToLoad.get(nextIndex++);

        // extras, 仅仅是具体网络的相关参数，其他参数单独补充
        Map<String, Object> localExtras = entry.getExtras();
        // These keys are written into the entry's own extras map, so they stay on the request's
        // entries after this load.
        localExtras.put("ad_num", 1);
        localExtras.put("ad_unit_id", request.getAdUnitId());
        localExtras.put("ad_prepare_image", request.getRequestOptions().isPrefetch()); // 图片
        localExtras.put("ad_prepare_icon", request.getRequestOptions().isPrefetch()); //icon
        NativeAdLoaderFactory.createLoader(context, entry, responseListener);
    }

    /**
     * One listener serves every entry in the chain, because only one request is outstanding at a
     * time.
     */
    NativeAdLoader.NativeAdLoaderListener responseListener = new NativeAdLoader.NativeAdLoaderListener() {

        @Override
        public void onNativeAdsLoaded(List<? extends NativeAd> ads) {
            Context activityContext = getContextOrCancel();
            if (activityContext == null) {
                setNotLoading();
                if (listener != null) {
                    listener.onError(NativeError.NULL_CONTEXT);
                }
            } else if (!cancelled) {
                if (ads != null && ads.size() > 0) {
                    NativeAd ad = ads.get(0);
                    setNotLoading();
                    if (listener != null) {
                        listener.onLoaded(new AdResult(activityContext, adUnitId, ad));
                    }
                } else {
                    // An empty or null ad list is treated as a failure of this entry and moves on
                    // to the next one.
                    onAdFailed(NativeError.NETWORK_RETURN_NULL_RESULT);
                }
            } else {
                if (ads != null && ads.size() > 0) {
                    NativeAd ad = ads.get(0);
                    AdCache.getInstance().put(adUnitId, new AdResult(activityContext, adUnitId, ad));
                }
            }
        }

        @Override
        public void onNativeAdFailed(NativeError errorCode) {
            if (!cancelled) {
                onAdFailed(errorCode);
            }
        }
    };

    /**
     * Tries the next entry while any remain. With three entries, a failure of the third leaves
     * nextIndex at 3, and 3 > 3 is false, so that entry's error goes to the listener and loading
     * ends.
     */
    private void onAdFailed(NativeError errorCode) {
        if (adsToLoad.size() > nextIndex) {
            loadNextAd();
        } else {
            if (listener != null) {
                listener.onError(errorCode);
            }
            setNotLoading();
        }
    }

    @Override
    public void setListener(NativeLoadCallback callback) {
        this.listener = callback;
    }

    /**
     * A collected context cancels the loader as a side effect, so callers only need to check for
     * null.
     */
    private Context getContextOrCancel() {
        Context context = contextRef.get();
        if (context == null) {
            cancel();
        }
        return context;
    }

    @Override
    public void cancel() {
        // The context reference is cleared for good, so every later context lookup on this loader
        // returns null.
        contextRef.clear();
        setNotLoading();
        cancelled = true;
    }

}
