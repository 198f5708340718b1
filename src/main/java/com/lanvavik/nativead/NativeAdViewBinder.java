/*
 * Inflates native-ad layouts and fills them from a BaseNativeAd, serving as the ClickHandler the
 * ad library calls. The ViewBinder supplies the layout and the view ids. Each root view gets a
 * ViewHolder that is built once and cached in a WeakHashMap, so a reused view keeps its holder and
 * the entry goes away with the view. bindView fills text, colour and images, binds the extras,
 * then makes the root visible.
 */
package com.lanvavik.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribetix.stark.interstitial.util.Preconditions;
import com.pribetix.stark.nativeads.BaseNativeAd;
import com.pribetix.stark.nativeads.NativeAd;
import com.pribetix.stark.nativeads.NativeImageLoader;
import com.pribetix.stark.nativeads.NativeNetwork;
import com.pribetix.stark.nativeads.ViewBinder;
import com.pribetix.stark.nativeads.ViewHolder;
import com.pribetix.stark.nativeads.ClickHandler;
import com.pribetix.stark.nativeads.util.ViewHelper;
import com.lanvavik.theme.util.ColorPalette;

import java.util.WeakHashMap;

/**
 * 原生广告视图的创建与数据绑定
 */
public class NativeAdViewBinder implements ClickHandler<BaseNativeAd> {

    private final ViewBinder viewConfig;
    /**
     * Weak keys let views be garbage-collected without explicit removal. The field is
     * package-private, so other classes in this package can reach it.
     */
    final WeakHashMap<View, ViewHolder> holders;

    public NativeAdViewBinder(ViewBinder binder) {
        viewConfig = binder;
        holders = new WeakHashMap<>();
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        // Returns null when no ViewBinder was given; the inflated view is not attached, and adding
        // it to the parent is left to the caller.
        return viewConfig != null ? LayoutInflater.from(context).inflate(viewConfig.layoutResId,
                viewGroup, false) : null;
    }

    @Override
    public void bindView(View v, BaseNativeAd ad) {
        // Without a binder nothing is bound, and the view keeps its current content and
        // visibility.
        if (viewConfig == null) {
            return;
        }
        ViewHolder holder = holders.get(v);
        if (holder == null) {
            holder = ViewHolder.bind(v, viewConfig);
            holders.put(v, holder);
        }
        fillHolder(holder, ad);
        ViewHelper.bindExtras(holder.rootView, viewConfig.viewIds, ad.getExtras());
        setHolderVisibility(holder, View.VISIBLE);
    }

    @Override
    public ViewHolder getHolder(View v) {
        // Caches the holder the same way bindView does, so whichever of the two runs first creates
        // it, and only once.
        ViewHolder holder = holders.get(v);
        if (holder == null) {
            holder = ViewHolder.bind(v, viewConfig);
            holders.put(v, holder);
        }
        return holder;
    }

    @Override
    public boolean isSupported(NativeAd ad) {
        // A null ad is rejected by Preconditions; any other NativeAd type returns false.
        Preconditions.checkNotNull(ad);
        return ad instanceof BaseNativeAd;
    }

    private void fillHolder(ViewHolder holder, BaseNativeAd ad) {
        // 设置广告标题
        ViewHelper.setText(holder.titleView, ad.getDescription());
        // 设置广告主标题
        ViewHelper.setText(holder.bodyView, ad.getCallToAction());
        // 广告底部title
        ViewHelper.setText(holder.callToActionView, ad.getTitle());
        // Only UNION_OFFER ads with an empty title reach copyText; for those ads the
        // call-to-action view was just given that empty title.
        if (ad.getType() == NativeNetwork.UNION_OFFER) {
            if (TextUtils.isEmpty(ad.getTitle())) {
                ViewHelper.copyText(holder.callToActionView, holder.sponsoredLabel);
            }
        }
        // 设置底部颜色
        if (holder.callToActionView != null) {
            // The background colour is picked by ColorPalette from the description string.
            int color = ColorPalette.pickColor(ad.getDescription());
            holder.callToActionView.setBackgroundColor(color);
        }
        if (holder.adContainer != null) {
            // Only ADMOB_NATIVE ads show the container. For other ads a visible container becomes
            // INVISIBLE, keeping its layout space, and a GONE container is left as it is.
            if (ad.getType() == NativeNetwork.ADMOB_NATIVE) {
                holder.adContainer.setVisibility(View.VISIBLE);
            } else {
                if (holder.adContainer.getVisibility() == View.VISIBLE)
                    holder.adContainer.setVisibility(View.INVISIBLE);
            }
        }
        // 设置广告背景图片
        NativeImageLoader.loadImage(ad.getMainImage(), holder.iconView);
        //设置广告icon
        NativeImageLoader.loadImage(ad.getIconImage(), holder.mainImageView);
    }

    /**
     * Called with VISIBLE once binding is done; a holder without a root view is left alone.
     */
    private void setHolderVisibility(ViewHolder holder, int visibility) {
        if (holder.rootView != null) {
            holder.rootView.setVisibility(visibility);
        }
    }
}
