/*
 * Screen on and off broadcasts reach only receivers registered in code, so the receiver lives
 * exactly as long as this service. It is created and registered in onCreate and unregistered in
 * onDestroy, and no client can bind to the service.
 */
package com.vellerex.rambooster;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

/**
 * Keeps a ReceiverScreenEvent registered for screen on and off while it runs.
 */
public class ServiceScreenDetect extends Service {

    ReceiverScreenEvent receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O the service must go foreground with a notification; any failure
                // here is ignored and registration still goes ahead.
                startForeground(230, BoostUtils.buildForegroundNotification(this, getString(R.string.screen_detection_running)));
            }
        } catch (Exception e) {}
        receiver = new ReceiverScreenEvent();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so if the system kills the process it recreates the service, and onCreate
        // registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        try {
            unregisterReceiver(receiver);
        } catch (Throwable t) {}
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
