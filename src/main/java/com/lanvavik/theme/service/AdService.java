package com.lanvavik.theme.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps AdTrackReceiver registered for screen-on while it runs, so that each screen-on asks for
 * a notification ad.
 */
public class AdService extends Service {
    private AdTrackReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new AdTrackReceiver();
        // Screen-on is delivered only to receivers registered at runtime, so this receiver lives
        // exactly as long as the service.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so the receiver never outlives the service.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
