/*
 * Shows the native ad that NotifyAdManager has already loaded, in a layout whose resource ids are
 * looked up by name through ResourceUtil. On creation it reads the manager's loaded AdResult and
 * closes at once if there is none. Otherwise it stops the timed removal of the ad notification,
 * fills the views, binds them back to the ad, and forwards click and close events to the manager's
 * listener. Every call to finish also calls the manager's release.
 */
package com.android.ads.notify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribetix.stark.nativeads.AdResult;
import com.pribetix.stark.nativeads.BaseNativeAd;
import com.pribetix.stark.nativeads.ViewBinder;
import com.lanvavik.theme.util.ResourceUtil;

public class FbDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceUtil util = ResourceUtil.getInstance(this);
        setContentView(util.getLayoutId("notify_ads_layout"));
        
        ImageView img_banner = (ImageView) findViewById(util.getIdId("imageView_banner"));
        ImageView img_icon = (ImageView) findViewById(util.getIdId("imageView_icon"));
        TextView tv_title = (TextView) findViewById(util.getIdId("textview_title"));
        TextView tv_content = (TextView) findViewById(util.getIdId("textview_summary"));
        Button btn_install = (Button) findViewById(util.getIdId("button_install"));
        

        AdResult adResult = NotifyAdManager.getInstance(getApplicationContext()).getLoadedAd();
        // loadedAd is a field of the NotifyAdManager singleton and starts out null, so an activity
        // opened before any successful load has nothing to show.
        if (adResult == null || adResult.getNativeAd() == null) {
            finish();
            return;
        }
        // Only message 4 is removed, so the one-hour removal of the ad notification is cancelled
        // once the dialog is showing.
        NotifyAdManager.getInstance(getApplicationContext()).cancelRefresh();
        BaseNativeAd nativeAd = adResult.getNativeAd();
        
        if (nativeAd.getMainImage() != null) {
            img_banner.setImageDrawable(nativeAd.getMainImage().getDrawable());
        }
        if (nativeAd.getIconImage() != null) {
            img_icon.setImageDrawable(nativeAd.getIconImage().getDrawable());
        }
        // The views get the same fields the notification uses: the description as the title and
        // the call to action as the summary. The ad title labels the button.
        tv_title.setText(nativeAd.getDescription());
        tv_content.setText(nativeAd.getCallToAction());
        btn_install.setText(nativeAd.getTitle());
        
        
        View rootView = findViewById(util.getIdId("root_view"));
        ViewBinder viewBinder = new ViewBinder.ViewBinderBuilder(rootView)
            .withIconResId(util.getIdId("imageView_banner"))
            .withMainImageResId(util.getIdId("imageView_icon"))
            .withTitleResId(util.getIdId("textview_title"))
            .withBodyResId(util.getIdId("textview_summary"))
            .withCallToActionResId(util.getIdId("button_install"))
            .build();
        // Views are bound before the listener is set, and the listener then reports each event
        // through NotifyAdManager to whatever listener was last passed to schedule.
        adResult.bindViews(viewBinder);
        
        // onClose reports the close and then finishes, and finishing also releases the manager.
        // onClick only reports the click and leaves the activity open.
        adResult.setEventListener(new AdResult.EventListener() {
            
            @Override
            public void onClose(View view) {
                NotifyAdManager.getInstance(getApplicationContext()).reportClose();
                finish();
            }
            
            @Override
            public void onClick(View view) {
                NotifyAdManager.getInstance(getApplicationContext()).reportClick();
            }
        });
        
        
    }

    @Override
    public void finish() {
        // Runs on every path that goes through finish, including the early return when no ad is
        // loaded and the close callback, so queued manager messages are cleared, loading is reset
        // and the file lock is freed.
        super.finish();
        NotifyAdManager.getInstance(getApplicationContext()).release();
    }
    
}
