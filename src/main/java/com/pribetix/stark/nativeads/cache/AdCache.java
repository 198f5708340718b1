/*
 * One process-wide store maps ad unit ids to lists of AdResult kept in descending network-weight
 * order. Every method is synchronized on the instance, and expiry is checked only when reading.
 */
package com.pribetix.stark.nativeads.cache;

import android.util.SparseArray;

import com.pribetix.stark.nativeads.AdResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 广告缓存：按广告单元ID保存未交给客户端的广告，过期的广告丢弃。
 */
public class AdCache {
    private static final AdCache INSTANCE = new AdCache();

    private final SparseArray<ArrayList<AdResult>> cache = new SparseArray<>();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the ads of a unit with the highest network weight first.
     */
    public synchronized void put(int adUnitId, AdResult result) {
        // Null results and results without an ad are dropped, so every stored result has an ad for
        // the comparator and the expiry check.
        if (result == null || result.getAd() == null) {
            return;
        }
        ArrayList<AdResult> list = cache.get(adUnitId);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(adUnitId, list);
        }
        list.add(result);
        // Descending by weight, e.g. 0.3 then 0.8 gives [0.8, 0.3]; Collections.sort is stable, so
        // equal weights keep insertion order.
        Collections.sort(list, new Comparator<AdResult>() {
            @Override
            public int compare(AdResult o1, AdResult o2) {
                return Float.compare(o2.getAd().getNetworkWeight(), o1.getAd().getNetworkWeight());
            }
        });
    }

    /**
     * Removes and returns the first unexpired ad of the unit, or null.
     */
    public synchronized AdResult get(int adUnitId) {
        ArrayList<AdResult> list = getAll(adUnitId);
        // Takes the head after getAll has pruned expired ads; an unknown unit gives null.
        return list == null || list.isEmpty() ? null : list.remove(0);
    }

    /**
     * The unit's unexpired ads, best first; expired ones are dropped.
     */
    public synchronized ArrayList<AdResult> getAll(int adUnitId) {
        ArrayList<AdResult> list = cache.get(adUnitId);
        if (list != null) {
            Iterator<AdResult> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getAd().isExpired()) {
                    iterator.remove();
                }
            }
        }
        // This is the cache's own list, not a copy, so changes by the caller change the cache.
        return list;
    }
}
