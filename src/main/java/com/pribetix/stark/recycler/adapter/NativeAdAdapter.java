package com.pribetix.stark.recycler.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pribetix.stark.nativeads.ClickHandler;
import com.pribetix.stark.nativeads.ClickableNativeAd;
import com.pribetix.stark.nativeads.NativeLoader;
import com.pribetix.stark.nativeads.NativeError;
import com.pribetix.stark.nativeads.callback.NativeErrorCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告列表适配器: wraps a list's own adapter and puts loaded native ads at the positions of
 * its NativeAdConfig, while the list has rows there. The wrapped rows keep their order.
 */
public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The wrapped adapter must not use this view type, or onCreateViewHolder would give its rows
     * an ad holder.
     */
    private static final int AD_VIEW_TYPE = Integer.MAX_VALUE;

    private final Context context;
    private final RecyclerView.Adapter adapter;
    private final NativeAdConfig config;
    private final List<ClickableNativeAd> ads = new ArrayList<>();
    private NativeAdListener adListener;
    private ClickHandler viewBinder;
    private NativeLoader loader;
    private boolean loading;
    /**
     * Used to post the next load, so that it starts after the loader's callback has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeAdAdapter(Context context, RecyclerView.Adapter adapter, NativeAdConfig.NativeAdConfigBuilder builder) {
        this.context = context;
        this.adapter = adapter;
        config = builder.build();
        // Ad positions depend on the row count, so any change redraws everything and may start the
        // next load.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                loadNextAd();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    /**
     * 广告的渲染器, registered as the loader's click handler.
     */
    public void setViewBinder(ClickHandler viewBinder) {
        this.viewBinder = viewBinder;
    }

    /**
     * 开始加载广告.
     */
    public void setLoaderBuilder(NativeLoader.NativeLoaderBuilder builder) {
        loader = builder.build();
        if (viewBinder != null) {
            // Registered only when the binder was set before the loader. A binder set later is not
            // registered with this loader.
            loader.registerClickHandler(viewBinder);
        }
        loadNextAd();
    }

    /**
     * The n-th ad shows while the wrapped list has a row at its position, counting the ads before.
     */
    private boolean hasRowAt(int n) {
        // With first 3 and interval 5, ad 0 at position 3 needs 4 rows (3 < 4 + 0). Ad 1 at
        // position 8 needs 8 rows (8 < 8 + 1). So an ad always has a row after it.
        return config.getAdPosition(n) < adapter.getItemCount() + n;
    }

    private int shownAdCount() {
        int n = 0;
        // Ads show in load order, and counting stops at the first ad the list does not reach.
        // Loaded ads beyond that wait for more rows.
        while (n < ads.size() && hasRowAt(n)) {
            n++;
        }
        return n;
    }

    private void loadNextAd() {
        // Only one load runs at a time, and only when the next ad would have a place. Otherwise
        // loading waits for a data change.
        if (loader == null || loading || !hasRowAt(ads.size())) {
            return;
        }
        loading = true;
        loader.setCallback(new NativeErrorCallback() {
            @Override
            public void onLoaded(ClickableNativeAd ad) {
                loading = false;
                // Read before the add, so this is the position of the new ad's index.
                int position = config.getAdPosition(ads.size());
                ads.add(ad);
                // Rows may have been removed during the load. The ad is then kept without an
                // insert notice and shows once the list reaches its position.
                if (hasRowAt(ads.size() - 1)) {
                    notifyItemInserted(position);
                }
                if (adListener != null) {
                    // Reported with its intended position even when it is not yet shown.
                    adListener.onAdLoaded(position, ad);
                }
                // Posted: the loader drops its callback only after this call returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadNextAd();
                    }
                });
            }

            @Override
            public void onError(NativeError error) {
                // No more ads are loaded after a failure.
                loader.destroy();
                loader = null;
                if (adListener != null) {
                    adListener.onAdFailed(error.ordinal());
                }
            }
        });
        loader.loadAd();
    }

    /**
     * The ad at this list position, or null for a row of the wrapped adapter.
     */
    private ClickableNativeAd getAd(int position) {
        int shown = shownAdCount();
        for (int n = 0; n < shown; n++) {
            if (config.getAdPosition(n) == position) {
                return ads.get(n);
            }
        }
        return null;
    }

    /**
     * The wrapped adapter's position of a list position that holds no ad.
     */
    private int getRowPosition(int position) {
        int shown = shownAdCount();
        int before = 0;
        // Counts the shown ads before this position. With first 3, interval 5 and two ads shown,
        // position 10 has ads at 3 and 8 before it, so it is row 8.
        while (before < shown && config.getAdPosition(before) < position) {
            before++;
        }
        return position - before;
    }

    @Override
    public int getItemCount() {
        // Loaded ads beyond the list's reach are not counted.
        return adapter.getItemCount() + shownAdCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getAd(position) != null ? AD_VIEW_TYPE : adapter.getItemViewType(getRowPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ad type is given only while an ad shows, so ads is not empty here.
        if (viewType == AD_VIEW_TYPE) {
            // Every ad comes from the one loader, so the first ad's click handler renders them all.
            return new AdViewHolder(ads.get(0).getClickHandler().createView(context, parent));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClickableNativeAd ad = getAd(position);
        if (ad == null) {
            // The wrapped adapter binds the row at its own position.
            adapter.onBindViewHolder(holder, getRowPosition(position));
            return;
        }
        // The ad's click handler binds its texts and images.
        ad.handleClick(holder.itemView);
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
