/*
 * Holds one native ad's display content (title, description, call to action, icon and main image)
 * along with the data the loaders use: a network weight, a load time, a cache duration, a
 * destroyed flag and extras. Subclasses fill these fields through the final setters and override
 * the empty view hooks. isExpired uses the load time and the cache duration to decide whether a
 * cached ad may still be handed out.
 */
package com.pribetix.stark.nativeads;

import android.view.View;

import com.pribetix.stark.interstitial.util.Preconditions.StringChecks;
import com.pribetix.stark.nativeads.events.NativeAdEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有原生广告基础封装对象
 */
public abstract class BaseNativeAd extends NativeAd implements NativeAdEvents {

    private final Map<String, Object> extras = new HashMap<>();

    private String title;

    private String description;

    private NativeImage iconImage;

    private NativeImage mainImage;

    private String callToAction;

    /**
     * The loaders compare this value with waterfall entry weights using exact float equality, so
     * it must be set to exactly the weight the entry was given.
     */
    private float networkWeight;

    private boolean destroyed;

    private int defaultTimeoutMs = 1000;

    /**
     * Both timing fields start at 0, and a cache duration of 0 makes the ad expire once any time
     * has passed since loadTimeMs.
     */
    public long loadTimeMs;

    public long cacheDurationMs;


    public final float getNetworkWeight() {
        return this.networkWeight;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getCallToAction() {
        return this.callToAction;
    }

    public final NativeImage getMainImage() {
        return this.mainImage;
    }

    public final NativeImage getIconImage() {
        return this.iconImage;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Returns a fresh copy each time, so edits to the returned map never reach this ad.
     */
    public final Map<String, Object> getExtras() {
        return new HashMap<>(this.extras);
    }

    public final void setMainImage(NativeImage mainImage) {
        this.mainImage = mainImage;
    }

    public final void setIconImage(NativeImage iconImage) {
        this.iconImage = iconImage;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setCacheDurationMs(long cacheDurationMs) {
        this.cacheDurationMs = cacheDurationMs;
    }

    public final void setLoadTimeMs(long loadTimeMs) {
        this.loadTimeMs = loadTimeMs;
    }

    /**
     * The pair is stored only when StringChecks.isNotNull accepts the key. The value is not
     * checked and may be null.
     */
    public final void addExtra(final String key, final Object extra) {
        if (StringChecks.isNotNull(key,
                "addExtra key is not allowed to be null")) {
            this.extras.put(key, extra);
        }

    }

    /**
     * The four view hooks do nothing here; a subclass must override them to bind, register or
     * react to clicks.
     */
    @Override
    public void bindAd(final ViewHolder holder) {
    }

    @Override
    public void registerView(View view) {
    }

    @Override
    public void prepare() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final int getTimeoutMillis() {
        return this.defaultTimeoutMs;
    }

    @Override
    public final boolean isDestroyed() {
        return this.destroyed;
    }

    /**
     * Only sets the flag that isDestroyed reports; no fields are released.
     */
    @Override
    public final void destroy() {
        this.destroyed = true;
    }

    public final void setNetworkWeight(float networkWeight) {
        this.networkWeight = networkWeight;
    }

    /**
     * The ad is expired when the clock reads earlier than loadTimeMs or more than cacheDurationMs
     * has passed since it. With loadTimeMs 1000 and cacheDurationMs 500, a time of 1500 is fresh,
     * 1501 is expired, and 900 is also expired.
     */
    public boolean isExpired() {
        long current = System.currentTimeMillis();
        return current < loadTimeMs || current - loadTimeMs > cacheDurationMs;
    }
}
