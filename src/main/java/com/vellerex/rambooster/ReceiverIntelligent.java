/*
 * On each broadcast, starts a boost with source 1 if intelligent boost is enabled and
 * BoostUtils.shouldIntelligentBoost agrees. It then re-arms the intelligent alarm through
 * BoostScheduler whether or not a boost ran.
 */
package com.vellerex.rambooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverIntelligent extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (((RAMBooster)context.getApplicationContext()).getSettings().isIntelligentBoost() && BoostUtils.shouldIntelligentBoost(context)) {
            ((RAMBooster)context.getApplicationContext()).getBooster().startBoostFromSource(context, 1);
        }
        ((RAMBooster)context.getApplicationContext()).getBooster().refreshIntelligentAlarm();
    }
}
