/*
 * Arms or cancels a delayed ServiceBoost start in response to screen on/off broadcasts. The
 * PendingIntent carries source "4" and an empty game name. When screen boost is enabled,
 * getScreenBoostEvents chooses which event arms a wakeup alarm 10 seconds later and which one
 * cancels it. When screen boost is disabled, every broadcast cancels the alarm.
 */
package com.vellerex.rambooster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverScreenEvent extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	Settings2 settings = ((RAMBooster)context.getApplicationContext()).getSettings();
    	AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
        Intent i = new Intent("com.vellerex.rambooster.ServiceBoost");
        i.setClass(context, ServiceBoost.class);
        // The source is passed as a string because ServiceBoost reads FROM_WHERE_EXTRA with
        // Integer.parseInt.
        i.putExtra("FROM_WHERE_EXTRA", Integer.toString(4));
        i.putExtra("FOREFRONT_GAME_PACKAGENAME", "");
        // Rebuilt with the same request code 5 on every broadcast, so the set and cancel calls
        // below address the alarm an earlier broadcast armed.
        PendingIntent pendingIntent = PendingIntent.getService(context, 5, i, PendingIntent.FLAG_CANCEL_CURRENT);
        if(settings.isScreenBoost()) {
        	// A mode value outside 0 to 2 matches no case and leaves any armed alarm as it was.
        	switch(settings.getScreenBoostEvents()) {
        		// Mode 0 arms on screen off and cancels on any other action, such as screen on.
        		case 0:
        			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        			{
        				// Example: the screen turns off at time t, so the boost fires at t + 10000
        				// ms, unless a screen-on broadcast cancels it first. RTC_WAKEUP lets the
        				// alarm wake the device.
        				alarmMgr.set(
            		               AlarmManager.RTC_WAKEUP,
            		               System.currentTimeMillis() + 10000,
            		               pendingIntent);
        			}
        			else
        			{
        				alarmMgr.cancel(pendingIntent);	
        			}
        		break;
        		// Mode 1 is the reverse: it arms on screen on and cancels on anything else.
        		case 1: 
        			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        			{
        				alarmMgr.set(
            		               AlarmManager.RTC_WAKEUP,
            		               System.currentTimeMillis() + 10000,
            		               pendingIntent);
        			}
        			else
        			{
        				alarmMgr.cancel(pendingIntent);	
        			}
        			
        		break;
        		// Mode 2 arms on either event; cancelling first restarts the 10-second delay from
        		// the latest event.
        		case 2: 
        			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        			{
        				alarmMgr.cancel(pendingIntent);
        				alarmMgr.set(
            		               AlarmManager.RTC_WAKEUP,
            		               System.currentTimeMillis() + 10000,
            		               pendingIntent);
        			}
        			else{
        				alarmMgr.cancel(pendingIntent);	
        			}
        		break;
        	}
        }
        else
        {
        	alarmMgr.cancel(pendingIntent);
        	
        }
    }
}
