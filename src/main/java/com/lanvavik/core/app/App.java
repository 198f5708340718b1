/*
 * Runs process-wide setup when the application starts. onCreate passes itself to
 * ExternalApp.inject, sets ExternalApp's keep-alive flag from the keepAlive field (true),
 * registers the ActiveMgr singleton for screen-on broadcasts, and stores the application context
 * in a static field. StatStore's worker thread reads that field through getAppContext. onTerminate
 * unregisters the same receiver and clears the field, so getAppContext returns null before
 * onCreate has finished and after termination.
 */
package com.lanvavik.core.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvavik.launcher.track.ActiveMgr;
import com.tools.ad.ExternalApp;

public class App extends Application {
    private static Context appContext;
    boolean keepAlive = true;

    @Override
    public void onCreate() {
        super.onCreate();
        ExternalApp.inject(this, true);

        ExternalApp.setKeepAlive(keepAlive);
        IntentFilter flt = new IntentFilter();
        flt.addAction(Intent.ACTION_SCREEN_ON);
        try {
            // A failed registration is swallowed so startup goes on; the same singleton instance
            // is later passed to unregisterReceiver in onTerminate.
            registerReceiver(ActiveMgr.getInstance(this), flt);
        } catch (Exception e) {
            // ignored
        }

        appContext = getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BaseContextHelper.attach(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            unregisterReceiver(ActiveMgr.getInstance(this));
        } catch (Exception e) {
            // ignored
        }
        appContext = null;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
