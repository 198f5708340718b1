/*
 * Image for a native ad, given as a URL, a ready Drawable or both. NativeImageLoader uses the
 * Drawable when there is one and otherwise downloads the URL.
 */
package com.pribetix.stark.nativeads;

import android.graphics.drawable.Drawable;

/**
 * 原生广告图片需要的信息
 */
@SuppressWarnings("unused")
public class NativeImage {
    private Drawable drawable;
    private String url;

    public NativeImage() {

    }

    public NativeImage(String url) {
        this(url,null);
    }

    public NativeImage(String url, Drawable drawable) {
        this.drawable = drawable;
        this.url = url;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getUrl() {
        return url;
    }
}
