/*
 * Holds the configuration for one native ad unit: the unit id, view binder, request options and
 * the waterfall of network entries. The builder collects entries. build stamps the options onto
 * each entry, fills in missing weights and sorts the waterfall. The built set reads through to the
 * builder's fields instead of copying them.
 */
package com.pribetix.stark.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 原生广告信息集
 */
@SuppressWarnings("unused")
public class NativeAdSet {
    private NativeAdSetBuilder settings;

    private NativeAdSet(NativeAdSetBuilder builder) {
        // Keeps the builder itself, so the getters reflect later changes made to the builder.
        settings = builder;
    }

    public int getAdUnitId() {
        return settings.adUnitId;
    }

    public List<WaterfallEntry> getAds() {
        return settings.ads;
    }

    public ViewBinder getViewBinder() {
        return settings.viewBinder;
    }

    public RequestOptions getRequestOptions() {
        return settings.requestOptions;
    }


    public static class NativeAdSetBuilder {
        public RequestOptions requestOptions;
        public int adUnitId;

        public List<WaterfallEntry> ads;

        public ViewBinder viewBinder;

        public NativeAdSetBuilder(int adUnitId) {
            this.adUnitId = adUnitId;
            // Starts from default options, so a builder that is never given options still weights
            // and sorts in build.
            this.requestOptions = new RequestOptions.RequestOptionsBuilder().build();
            ads = new ArrayList<>();
        }

        public NativeAdSetBuilder setViewBinder(ViewBinder viewBinder) {
            this.viewBinder = viewBinder;
            return this;
        }


        public NativeAdSetBuilder setRequestOptions(RequestOptions requestOptions) {
            this.requestOptions = requestOptions;
            return this;
        }

        public NativeAdSetBuilder addAd(WaterfallEntry ad) {
            ads.add(ad);
            return this;
        }

        public NativeAdSet build() {
            // With null options or no entries, the entries are left unstamped, unweighted and
            // unsorted.
            if (requestOptions != null && !ads.isEmpty()) {
                int size = ads.size();
                for (int i = 0; i < size; i++) {
                    WaterfallEntry wNetwork = ads.get(i);
                    wNetwork.setRequestConfig(requestOptions);
                    if (wNetwork.getWeight() < 0) {
                        // Missing weights count down from the list size. With three entries all at
                        // -1, indexes 0, 1 and 2 get 3, 2 and 1, which keeps insertion order after
                        // the sort.
                        float weight = size - i;
                        wNetwork.setWeight(weight);
                        wNetwork.getExtras().put("network_weight", weight);
                    }
                    // Copies the current option values into each entry's extras for the adapters
                    // to read.
                    wNetwork.putExtra("key_have_gaid", requestOptions.isGaidAllowed());
                    wNetwork.putExtra("key_native_expire_time", requestOptions.getExpireMillis());
                }

                //根据权重进行排序，权重大的在前面
                Collections.sort(ads, new Comparator<WaterfallEntry>() {
                    @Override
                    public int compare(WaterfallEntry o1, WaterfallEntry o2) {
                        return compareWeights(o1, o2);
                    }

                    public int compareWeights(WaterfallEntry w1, WaterfallEntry w2) {
                        // The arguments are swapped so larger weights sort first. Collections.sort
                        // is stable, so entries with equal weights keep their insertion order.
                        return Float.compare(w2.getWeight(), w1.getWeight());
                    }
                });
            }

            return new NativeAdSet(this);
        }
    }
}
