/*
 * Feeds a RecyclerView whose first row is a header view supplied by the caller and whose other
 * rows each show one ThemeInfo. The adapter position is therefore always one more than the index
 * into themes. setHeaderContainer must be called before the RecyclerView creates the row at
 * position 0. Binding fills the title, summary and US-formatted download count, loads the
 * thumbnail and the ThemeTransform-processed logo with Glide, and sets a click handler. That
 * handler records the theme index in selectedPosition and then notifies the OnItemClickListener.
 * addThemes appends batches on the UI thread.
 */
package com.lanvavik.theme.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvavik.net.ThemeInfo;
import com.lanvavik.theme.util.DialogUtil;
import com.lanvavik.theme.util.ResourceUtil;
import com.lanvavik.theme.widget.ThemeTransform;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Wraps the header container as it is; onBindViewHolder returns early for it, so it is never
     * bound.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup container;

        public HeaderViewHolder(ViewGroup itemView) {
            super(itemView);
            container = itemView;
        }
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup container;
        public final TextView titleView;
        public final TextView descView;
        public final TextView downloadCountView;
        public final ImageView themeImage;
        public final ImageView iconImage;

        /**
         * Child views are looked up once by resource name and cached, so later binds reuse them.
         */
        public ThemeViewHolder(Activity activity, View itemView) {
            super(itemView);
            ResourceUtil resourceUtil = ResourceUtil.getInstance(activity);
            container = (ViewGroup) itemView.findViewById(resourceUtil.getIdId("rl_root"));
            titleView = (TextView) itemView.findViewById(resourceUtil.getIdId("tv_title"));
            descView = (TextView) itemView.findViewById(resourceUtil.getIdId("tv_desc"));
            downloadCountView = (TextView) itemView.findViewById(resourceUtil.getIdId(
                    "tv_download_num"));
            themeImage = (ImageView) itemView.findViewById(resourceUtil.getIdId("iv_theme"));
            iconImage = (ImageView) itemView.findViewById(resourceUtil.getIdId("iv_icon"));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    /**
     * The constructor replaces this with the caller's list when it is non-null, so the adapter and
     * the caller share one list.
     */
    public List<ThemeInfo> themes = new ArrayList<>();

    private Activity activity;
    private ResourceUtil resourceUtil;
    private ViewGroup headerContainer;
    /**
     * Holds an index into themes, not an adapter position, for the last clicked row. It is 0 until
     * a click happens.
     */
    public int selectedPosition = 0;
    private OnItemClickListener itemClickListener;

    public ThemeAdapter(List<ThemeInfo> data, Activity activity) {
        if (data != null) {
            this.themes = data;
        }
        this.activity = activity;
        resourceUtil = ResourceUtil.getInstance(this.activity);
    }

    public void setHeaderContainer(ViewGroup headerContainer) {
        this.headerContainer = headerContainer;
    }

    /**
     * The list is changed and notified on the UI thread, where the RecyclerView reads it.
     */
    public void addThemes(final List<ThemeInfo> themes) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThemeAdapter.this.themes.addAll(themes);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header (type 0); every other position is a theme row (type 1).
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Every header holder wraps the same headerContainer instance.
            return new HeaderViewHolder(headerContainer);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(resourceUtil.getLayoutId(
                "other_themes_item"), parent, false);
        ThemeViewHolder holder = new ThemeViewHolder(activity, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            return;
        }
        // position 0 is the header, so theme items are shifted by one
        final int itemPosition = position - 1;
        final ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
        // A new listener is set on each bind so that a recycled holder captures its current
        // itemPosition.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a tap on adapter position 3 stores 2, the index of that theme in
                // themes.
                selectedPosition = itemPosition;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        });
        ThemeInfo info = themes.get(itemPosition);
        holder.titleView.setText(info.title);
        // The theme_item_bg color shows as a placeholder until the thumbnail loads.
        Glide.with(activity).load(info.thumbUrl).placeholder(resourceUtil.getColorId("theme_item_bg")).into(holder
                .themeImage);
        holder.descView.setText(info.summary);
        holder.downloadCountView.setText(DialogUtil.formatCount(info.downloadCount));

        Glide.with(activity).load(info.logoUrl).transform(new ThemeTransform(activity)).into(holder.iconImage);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty themes list still yields a count of 1.
        return themes.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }
}
