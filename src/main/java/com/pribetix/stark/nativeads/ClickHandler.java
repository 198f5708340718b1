/*
 * Renderers are picked per ad through isSupported; createView builds the view that bindView then
 * fills with an ad of type T.
 */
package com.pribetix.stark.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 原生广告渲染器：创建广告视图，把广告数据绑定到视图上，并处理其点击。
 */
public interface ClickHandler<T extends NativeAd> {

    View createView(Context context, ViewGroup viewGroup);

    void bindView(View view, T ad);

    ViewHolder getHolder(View view);

    boolean isSupported(NativeAd ad);
}
