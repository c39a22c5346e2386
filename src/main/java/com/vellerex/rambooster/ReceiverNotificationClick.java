/*
 * On a broadcast, starts a boost through the app's BoostScheduler with source 0, without checking
 * any setting. The context and scheduler are also kept in fields, but all the work happens in that
 * single call.
 */
package com.vellerex.rambooster;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

public class ReceiverNotificationClick extends BroadcastReceiver {
    BoostScheduler booster;
    Handler handler = new Handler();
    Context context;

    @TargetApi(Build.VERSION_CODES.O)
	@Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        booster=((RAMBooster)context.getApplicationContext()).getBooster();
        booster.startBoostFromSource(context,0);               	
    }

}
