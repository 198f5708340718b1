/*
 * One step in an ad waterfall: a network, a weight, an extras map with network parameters, and
 * request options. The loaders compare the weight with cached ads' network weights, and they write
 * their common keys into the extras map that getExtras returns.
 */
package com.pribetix.stark.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告瀑布流实体
 */
public class WaterfallEntry {

    private NativeNetwork network;
    private float weight;
    /**
     * Owned by the entry. The constructor copies the caller's map into it, but getExtras hands out
     * this same map for writing.
     */
    private Map<String, Object> extras = new HashMap<>();
    /**
     * Default options apply until the four-argument constructor or setRequestConfig replaces them.
     */
    private RequestOptions requestConfig = new RequestOptions.RequestOptionsBuilder().build();

    public WaterfallEntry() {
    }

    public WaterfallEntry(NativeNetwork network, float weight, Map<String, Object> extras, RequestOptions config) {
        this.network = network;
        this.extras.clear();
        // The caller's map is copied, so later changes to it are not seen here. A null map makes
        // putAll throw NullPointerException.
        this.extras.putAll(extras);
        setWeight(weight);
        // A null config keeps the default options, which the three-argument constructor relies on.
        if (config != null) {
            this.requestConfig = config;
        }
    }

    public WaterfallEntry(NativeNetwork network, float weight, Map<String, Object> extras) {
        this(network, weight, extras, null);
    }

    public void setRequestConfig(RequestOptions requestConfig) {
        this.requestConfig = requestConfig;
    }

    /**
     * 权重
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    public void putExtra(String key, Object extras) {
        this.extras.put(key, extras);
    }

    public NativeNetwork getNetwork() {
        return network;
    }

    /**
     * Returns the live map, so the loaders' added keys such as ad_num and ad_unit_id stay on the
     * entry.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        // Falls back to Object's identity string; no fields are shown.
        return super.toString();
    }
}
