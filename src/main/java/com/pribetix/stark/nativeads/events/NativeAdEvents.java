/*
 * The ad side of click binding: ViewBinder forwards each bound view's click to onClick.
 */
package com.pribetix.stark.nativeads.events;

import android.view.View;

/**
 * 原生广告事件：点击与生命周期。
 */
public interface NativeAdEvents {

    void onClick(View view);

    int getPriority();

    int getTimeoutMillis();

    boolean isDestroyed();

    void destroy();
}
