/*
 * Wraps a plain seven-row adapter in NativeAdAdapter with the first ad at position 1 and one every
 * 3 positions. The ads come from a NativeLoader builder set up for Facebook and AdMob. load sets
 * everything up and idles the main looper so the ad loads finish. The listener records each ad
 * position or failure. render then creates and binds a holder for every position of the wrapper
 * and reads the ad title or the row text. The tests compare those texts and the listener events
 * with the expected layout.
 */
package com.pribetix.stark.recycler.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.lanvavik.nativead.NativeAdViewBinder;
import com.lanvavik.theme.R;
import com.pribetix.stark.nativeads.ClickableNativeAd;
import com.pribetix.stark.nativeads.NativeLoader;
import com.pribetix.stark.nativeads.NativeError;
import com.pribetix.stark.nativeads.RequestOptions;
import com.pribetix.stark.nativeads.ViewBinder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Native ads mixed into a list, as ThemeMainActivity.loadNativeAds sets them up. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdAdapterTest {
    /**
     * Context for the views and for the loader.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Parent view needed by createViewHolder.
     */
    private final FrameLayout parent = new FrameLayout(activity);
    private final List<String> rows = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    /** A plain adapter: one TextView a row. */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> plain = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        // The position indexes rows alone. The expected render shows each row shifted past the ad
        // slots, so the wrapper turns its own positions into these before calling here.
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            // This count drives the wrapper: with 7 rows it should report 10 items, 7 rows and 3
            // ads.
            return rows.size();
        }
    };

    @After
    public void tearDown() {
        AdSettings.noFill = false;
        AdRequest.noFill = false;
    }

    private NativeAdAdapter load(int unitId) {
        for (int i = 0; i < 7; i++) {
            rows.add("row " + i);
        }
        ViewBinder viewBinder = new ViewBinder.ViewBinderBuilder(R.layout.native_ad_card_layout)
                .withTitleResId(R.id.textview_title).withBodyResId(R.id.textview_summary).build();
        // First position 1 and interval 3 give ad slots at 1, 4 and 7. With 7 rows the list is
        // row0, ad, row1, row2, ad, row3, row4, ad, row5, row6.
        NativeAdAdapter adapter = new NativeAdAdapter(activity, plain,
                new NativeAdConfig.NativeAdConfigBuilder().setFirstPosition(1).setInterval(3));
        adapter.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(int position, ClickableNativeAd ad) {
                events.add("ad at " + position);
            }

            @Override
            public void onAdFailed(int errorCode) {
                // The error code is a NativeError ordinal, mapped back to its name through
                // values().
                events.add("failed " + NativeError.values()[errorCode].name());
            }
        });
        adapter.setViewBinder(new NativeAdViewBinder(viewBinder));
        adapter.setLoaderBuilder(new NativeLoader.NativeLoaderBuilder(activity, unitId, viewBinder)
                .withFacebookPlacementId("fb-list").withAdmobUnitId("admob-list")
                .withAdConfig(new RequestOptions.RequestOptionsBuilder().setPrefetch(false).setTestMode(false).setImpressionTracking(false).build()));
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    /** Each position's text: a row's own, or the ad row's title. */
    private String render(NativeAdAdapter adapter) {
        List<String> texts = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Each position gets a fresh holder of its own view type, so an ad slot inflates
            // native_ad_card_layout with its title view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            TextView title = holder.itemView.findViewById(R.id.textview_title);
            // A plain row has no textview_title, so its own TextView is read instead.
            texts.add(String.valueOf((title != null ? title : (TextView) holder.itemView).getText()));
        }
        return texts.toString();
    }

    @Test
    public void adsLandAtFirstPositionThenEachIntervalWhileRowsAreThere() {
        NativeAdAdapter adapter = load(71);
        assertEquals("[ad at 1, ad at 4, ad at 7]", events.toString());
        String ad = "Test ad fb-list";
        assertEquals("[row 0, " + ad + ", row 1, row 2, " + ad + ", row 3, row 4, " + ad + ", row 5, row 6]",
                render(adapter));

        // Rows added to the wrapped adapter show through, and the next ad position gets its ad.
        rows.add("row 7");
        // The change is announced on the wrapped adapter only; the wrapper is expected to pick it
        // up.
        plain.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // 8 rows plus ads at 1, 4, 7 and 10 give 12 items.
        assertEquals(12, adapter.getItemCount());
        assertEquals("[ad at 1, ad at 4, ad at 7, ad at 10]", events.toString());
    }

    @Test
    public void noFillLeavesTheListAndTellsTheListener() {
        AdSettings.noFill = true;
        AdRequest.noFill = true;
        NativeAdAdapter adapter = load(72);
        assertEquals("[failed NETWORK_NO_FILL]", events.toString());
        // With no fill no ad slot is kept, so only the 7 rows remain, in order.
        assertEquals("[row 0, row 1, row 2, row 3, row 4, row 5, row 6]", render(adapter));
    }
}
