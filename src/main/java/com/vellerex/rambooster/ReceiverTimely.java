/*
 * When timely boost is enabled, each broadcast starts a boost with source 3. Six seconds later, it
 * re-arms the timely alarm through BoostScheduler on the handler. With the setting off, the
 * broadcast does nothing, including no re-arm.
 */
package com.vellerex.rambooster;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

public class ReceiverTimely extends BroadcastReceiver {
    BoostScheduler booster;
    /**
     * new Handler() binds to the looper of the thread that constructs the receiver, so
     * rearmRunnable runs on that thread.
     */
    Handler handler = new Handler();
    Context context;

    @TargetApi(Build.VERSION_CODES.O)
	@Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        booster=((RAMBooster)context.getApplicationContext()).getBooster();
    	if(((RAMBooster)context.getApplicationContext()).getSettings().isTimelyBoost()){
        	booster.startBoostFromSource(context,3);
            handler.postDelayed(rearmRunnable, 6000);
        }
               	
    }
    
    private Runnable rearmRunnable = new Runnable() {
        @Override
        public void run() {
        	booster.refreshTimelyAlarm();
            // Clears any other pending posts of this runnable after the alarm has been re-armed.
            handler.removeCallbacks(rearmRunnable);
        }
    };

}
