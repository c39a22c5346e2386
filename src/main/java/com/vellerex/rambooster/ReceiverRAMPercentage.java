package com.vellerex.rambooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Monitor RAM percentage and clean
 */
public class ReceiverRAMPercentage extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // check RAM percentage boost enabled

        Settings2 settings = ((RAMBooster)context.getApplicationContext()).getSettings();
        ((RAMBooster)context.getApplicationContext()).getBooster().refreshRamPercentageAlarm();
        // With percentage boost off, RAM is not read at all.
        if (!settings.isRamPercentageBoost()) {
            return;
        }
        // check current ram percentage
        int percentage = BoostUtils.getRamPercentage(context);
        // check level, clean if at or above value
        int threshold = Integer.parseInt(context.getResources().getStringArray(R.array.ram_percentage_values)[settings.getRamPercentageBoostLevel()]);
        // The level setting indexes R.array.ram_percentage_values. For example, a value of 80
        // boosts at 80% or more and skips at 79%. The boost uses source 2.
        if (percentage < threshold) {
            return;
        }
        ((RAMBooster)context.getApplicationContext()).getBooster().startBoostFromSource(context, 2);
    }
}
