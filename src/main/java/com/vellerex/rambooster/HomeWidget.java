/*
 * Home-screen widget whose button broadcasts WIDGET_CLICK back to this provider. On that action,
 * onReceive asks the app's BoostScheduler to start a boost with source 6. onUpdate rebuilds the
 * views and the click intent for each widget id it is given.
 */
package com.vellerex.rambooster;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class HomeWidget extends AppWidgetProvider {

    /**
     * The same action string is used by ReceiverReboot when it rewires the widget after a reboot.
     */
    public static final String WIDGET_CLICK = "com.vellerex.rambooster.WIDGET_CLICK";

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Create the RemoteView
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget);

        Intent intent = new Intent(context, HomeWidget.class);

        intent.setAction(WIDGET_CLICK);
        // With request code 0 and FLAG_UPDATE_CURRENT, every widget id ends up sharing one
        // broadcast PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Registering a onClick listener to the widget
        views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);

        // Updating the Widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty id array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass handles the standard widget broadcasts, such as routing updates to
        // onUpdate, before the click action is checked.
        super.onReceive(context, intent);
        if (WIDGET_CLICK.equals(intent.getAction())) {
            ((RAMBooster)context.getApplicationContext()).getBooster().startBoostFromSource(context,6);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
