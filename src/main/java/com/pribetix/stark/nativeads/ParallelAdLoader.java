/*
 * Requests every waterfall entry at once and delivers a single ad to the listener, placing the
 * other successful ads in the shared AdCache under the ad unit id. Entries whose weight already
 * has a cached ad are not requested, and if the first entry's weight is cached, that cached ad is
 * delivered right away. A loaded ad is delivered at once when it is top weight or when all higher
 * weights have failed; otherwise it goes to the cache. A Handler timeout then delivers the best
 * cached ad, or opens delivery to the next ad that loads. timedOut, resultDelivered, the
 * failed-weight list and the listener are the shared state, and the listener is cleared after its
 * one answer.
 */
package com.pribetix.stark.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pribetix.stark.nativeads.cache.AdCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 并行广告请求加载器
 * <p>
 * 参数不正确，立即返回；
 */

class ParallelAdLoader extends CustomEventNative {

    private Context context;
    // 最终请求封装实体
    private NativeAdSet request;
    /**
     * Set by onTimeout. After that, the next ad to load is delivered whatever its weight.
     */
    private boolean timedOut;
    // 是否以返回结果，若为true，则仅缓存后续广告
    private boolean resultDelivered;
    // 超时时长
    private long timeoutMs;
    /**
     * Created in the constructor on the constructing thread's Looper, so the timeout message is
     * handled on that thread.
     */
    private LoaderHandler handler;
    // 广告单元ID
    private int adUnitId;

    /**
     * Counts entries still waiting for a response; it is created in load, so callbacks must not
     * arrive before that.
     */
    private AtomicInteger pendingRequests;
    // 请求失败广告的权重
    private List<Float> weights;
    /**
     * Weight of the first waterfall entry, taken as the top weight; an ad whose network weight
     * equals it is delivered at once.
     */
    private float topWeight = 1.0f;

    /**
     * 创建请求加载器实例
     */
    public ParallelAdLoader(Context context, NativeAdSet request) {
        weights = new ArrayList<>();
        this.context = context;
        this.request = request;
        handler = new LoaderHandler();
        adUnitId = request.getAdUnitId();
        timeoutMs = request.getRequestOptions().getTimeoutMillis();
    }

    /**
     * Starts loading: it may answer from cache, then fires a request for
     * every entry that has no cached ad of the same weight.
     */
    @Override
    public void load() {
        // With an empty waterfall the listener gets UNSPECIFIED and no request is sent.
        final int size = request.getAds().size();
        if (size > 0) {
            topWeight = request.getAds().get(0).getWeight();
            ArrayList<AdResult> list = AdCache.getInstance().getAll(adUnitId);
            if (list != null && !list.isEmpty()) {
                AdResult cached = list.get(0);
                // A cached ad that carries the top weight cannot be beaten, so onTimeout is called
                // early to deliver it. Requests for the entries that are not cached still go out
                // below, and their ads end up in the cache.
                if (cached != null && cached.getAd().getNetworkWeight() == topWeight) {
                    onTimeout();
                }
            }
            List<WaterfallEntry> entries = getPendingAds();
            final int length = entries.size();
            if (length > 0) {
                // The counter starts at the number of requests. Each response, success or failure,
                // lowers it, and only failures compare it with zero.
                pendingRequests = new AtomicInteger(length);
                for (int i = 0; i < length; i++) {
                    WaterfallEntry entry = entries.get(i);
                    if (entry != null) {
                        requestAd(entry);
                    }
                }
                // This is true unless both flags are set, so after an early cache delivery the
                // condition still holds and the timeout message is posted.
                if (!timedOut || !resultDelivered) {
                    // 超时发出
                    handler.sendEmptyMessageDelayed(1, timeoutMs);
                }
            } else {
                // Every weight already has a cached ad, so the best cached one is delivered now.
                onTimeout();
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onError(NativeError.UNSPECIFIED);
                listener = null;
            }
        }
    }

    /**
     * 获取当前待发出广告瀑布流
     */
    private List<WaterfallEntry> getPendingAds() {
        // Keeps waterfall order and skips null entries and entries whose weight already matches a
        // cached ad's network weight.
        List<WaterfallEntry> display = new ArrayList<>();
        List<WaterfallEntry> entries = request.getAds();
        if (entries != null && !entries.isEmpty()) {
            final int size = entries.size();
            ArrayList<AdResult> cacheAds = AdCache.getInstance().getAll(adUnitId);
            for (int i = 0; i < size; i++) {
                // This reads request.getAds() again instead of the local list; both refer to the
                // same list.
                WaterfallEntry entry = request.getAds().get(i);
                // 当前权重，是否有缓存广告
                if (entry != null && !hasCachedAdWithWeight(cacheAds, entry.getWeight())) {
                    display.add(entry);
                }
            }
        }
        return display;
    }

    /**
     * 判定该广告瀑布流权重，在缓存中是否存在
     */
    private boolean hasCachedAdWithWeight(ArrayList<AdResult> list, float weight) {
        // Cached ads are matched to entries by comparing the ad's network weight with the entry
        // weight using exact float equality.
        if (list != null && !list.isEmpty()) {
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                AdResult cached = list.get(i);
                if (cached != null && cached.getAd().getNetworkWeight() == weight) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void cancel() {
        // Only removes the pending timeout. In-flight requests still report back, and the listener
        // stays attached.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * timedOut is set even when the cache is empty. In that case nothing is delivered here, and
     * the next successful response goes straight to the listener.
     */
    private void onTimeout() {
        timedOut = true;
        if (!resultDelivered) {
            // 如果有缓存
            AdResult cached = AdCache.getInstance().get(adUnitId);
            if (cached != null) {
                resultDelivered = true;
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onLoaded(cached);
                    listener = null;
                }
            }
        }
    }

    /**
     * Called when every request has failed before any delivery. A cached ad is preferred, and
     * NETWORK_TIMEOUT is reported only when the cache is empty.
     */
    private void finishWithFallback() {
        if (!resultDelivered) {
            AdResult fallBack = AdCache.getInstance().get(adUnitId);
            resultDelivered = true;
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                if (fallBack != null) {
                    listener.onLoaded(fallBack);
                } else {
                    listener.onError(NativeError.NETWORK_TIMEOUT);
                }
                listener = null;
            }
        }
    }


    public void requestAd(final WaterfallEntry entry) {
        // extras, 仅仅是具体网络的相关参数，其他参数单独补充
        Map<String, Object> localExtras = entry.getExtras();
        localExtras.put("ad_num", 1);
        localExtras.put("ad_unit_id", request.getAdUnitId());
        localExtras.put("ad_prepare_image", request.getRequestOptions().isPrefetch()); // 图片
        localExtras.put("ad_prepare_icon", request.getRequestOptions().isPrefetch()); //icon

        NativeAdLoaderFactory.createLoader(context, entry, new NativeAdLoader.NativeAdLoaderListener() {

            @Override
            public void onNativeAdsLoaded(List<? extends NativeAd> ads) {
                pendingRequests.decrementAndGet();
                if (ads != null && !ads.isEmpty()) {
                    AdResult result = new AdResult(context, adUnitId, ads.get(0));
                    // Once a result has gone out, every later ad is cached for a later request.
                    if (resultDelivered) { // 已发送至客户端
                        AdCache.getInstance().put(adUnitId, result);
                    } else if (timedOut) { // 加载超时
                        resultDelivered = true;
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onLoaded(result);
                            listener = null;
                        }
                    } else { // 第一个正常加载，且是权重最大的优先发出；否则，进入缓存
                        // Delivered at once when its network weight equals the top weight or
                        // isHighestWeight finds that all higher entries have failed. Otherwise it
                        // waits in the cache for the timeout.
                        if ((result != null && result.getAd().getNetworkWeight() == topWeight) || isHighestWeight(entry)) {
                            resultDelivered = true;
                            handler.removeCallbacksAndMessages(null);
                            if (listener != null) {
                                listener.onLoaded(result);
                                listener = null;
                            }
                        } else {
                            AdCache.getInstance().put(adUnitId, result);
                        }
                    }
                }
            }

            @Override
            public void onNativeAdFailed(NativeError errorCode) {
                int remainAds = pendingRequests.decrementAndGet();
                if (remainAds <= 0 && !resultDelivered) {
                    finishWithFallback();
                }
                // The failed weight is recorded only while no result has been delivered, because
                // it matters only for later isHighestWeight checks.
                if (!resultDelivered) {
                    addWeight(entry.getWeight());
                }
            }
        });
    }

    // 记录请求失败的广告瀑布流权重
    private void addWeight(float weight) {
        weights.add(weight);
        // Kept in descending order, so the index of the first weight not above a given value
        // equals the number of failed weights above it.
        Collections.sort(weights, Collections.reverseOrder());
    }

    /**
     * Compares the entry's position (moved back to the first of any equal-weight run) with the
     * number of failed weights greater than its own. With weights [3, 2, 1] and 3 failed, the
     * entry with weight 2 has position 1, and one failed weight is above it, so it counts as
     * highest. With no failures recorded, position stays -1 and no entry matches.
     */
    private boolean isHighestWeight(WaterfallEntry entry) {
        boolean isHighest = false;
        List<WaterfallEntry> entries = request.getAds();
        int pos = entries.indexOf(entry);
        int position = -1; // 已失败权重中不大于该广告权重的首个位置
        for (int i = 0; i < weights.size(); i++) {
            float weight = weights.get(i);
            if (weight <= entry.getWeight()) {
                position = i;
                break;
            }
        }
        if (position == -1 && weights.size() > 0) {
            position = weights.size();
        }
        if (entries != null && entries.size() > 0) {
            // 查找权重一致时，排列在前的广告
            while (pos > 0 && entries.get(pos - 1).getWeight() == entry.getWeight()) {
                pos--;
            }
            if (pos == position) {
                isHighest = true;
            }
        }
        return isHighest;
    }

    class LoaderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by load with the request's timeout delay.
                case 1: // 超时
                    onTimeout();
                    break;
                default:
                    break;
            }

        }
    }
}
