/*
 * Restores the app's scheduled work: it asks BoostScheduler to refresh game-launch detection, all
 * alarms and the screen-event handling. It then rebuilds the home widget's views with the same
 * WIDGET_CLICK intent HomeWidget uses and pushes them to the widget. The two halves sit in
 * separate try blocks, so a failure in the scheduler calls does not block the widget update.
 */
package com.vellerex.rambooster;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Receiver reboot, auto start
 */
public class ReceiverReboot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            ((RAMBooster)context.getApplicationContext()).getBooster().refreshGameLaunch();
            ((RAMBooster)context.getApplicationContext()).getBooster().refreshAllAlarms();
            ((RAMBooster)context.getApplicationContext()).getBooster().refreshScreenEvent();
        }catch(Throwable e){}
        try{
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget);

            Intent intent1 = new Intent(context, HomeWidget.class);

            intent1.setAction(HomeWidget.WIDGET_CLICK);
            // Request code 0, the same action and FLAG_UPDATE_CURRENT match
            // HomeWidget.updateWidget, so both build the same PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

            // Registering a onClick listener to the widget
            views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);

            // Updating by ComponentName applies the views to every HomeWidget instance at once,
            // without needing their ids.
            ComponentName thisWidget = new ComponentName(context, HomeWidget.class);

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(thisWidget, views);
            manager.updateAppWidget(thisWidget, views);
        }catch(Throwable e){}
    }
}
