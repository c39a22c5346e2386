/*
 * While game-launch boost is enabled, this service polls every second for the foreground app and
 * asks BoostScheduler to boost when a package marked as a game comes to the front.
 * checkForegroundGame records what it sees in the static fields currentPackage and launchedGame.
 * launchedGame suppresses repeat boosts while the same game stays in front, and it is cleared as
 * soon as a different package is seen. If the setting is off at start, the service stops itself
 * after 5 seconds. On O and newer it runs in the foreground under id 231.
 */
package com.vellerex.rambooster;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class ServiceGameLaunchDetect extends Service {

    /**
     * Package of the game last boosted, or "" while the foreground app is not a game.
     */
    public static String launchedGame="";
    public static String currentPackage="65ghcinoo88";
    private Timer timer;
    Handler handler;
    private Context context=null;
    Settings2 settings;
    
   
    @Override
	public void onCreate() {
		super.onCreate();

		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForeground(231, BoostUtils.buildForegroundNotification(this, getString(R.string.game_launch_detection_running)));
			}
		}catch(Exception e){}
		// pollTask uses this context to reach the application.
		context=this;
	}
   
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// Settings are read on every start. When the setting is off, the stop scheduled 5 seconds
		// later reaches onDestroy, which cancels any timer already running.
		settings = ((RAMBooster)getApplication()).getSettings();
		if(settings.isGameLaunchBoost())
		{
        // A later start while polling keeps the running timer.
        if (timer == null) {
        timer = new Timer("ServiceGameLaunchDetect");
        // The first poll runs after 1 second and then every second, on the Timer's own background
        // thread.
        timer.schedule(pollTask,1000, 1000);
        }
		}else
		{
			handler = new Handler();
			handler.postDelayed(stopRunnable, 5000);
		}
		 
        
        return START_STICKY;
    }
    
	public boolean checkForegroundGame()
	{
    	try{
		boolean booster_now=false;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(5);
        // API 20 and older read the top activity of the first running task; newer versions use
        // usage stats.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT_WATCH){
        if (taskInfo.size() > 0) {
	    	    ComponentName componentInfo = taskInfo.get(0).topActivity;
	    	    currentPackage=componentInfo.getPackageName();
	    	    // Returning false for the game already recorded makes a game that stays in front
	    	    // boost once. Example: game G appears and is recorded and boosted; later polls
	    	    // return false; launcher L resets the record to ""; G returning triggers a new
	    	    // boost.
	    	    if(currentPackage.equals(launchedGame))
	    	    {
	    	    	return false;
	    	    }
	    	    launchedGame="";
	    	    booster_now=settings.isPackageGame(componentInfo.getPackageName());
		    	if(booster_now)
		    	{
		    		
		    	    launchedGame=componentInfo.getPackageName();
		    	}
	    	}
        }
        else
        {	
        		List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        		// Only an initial value: it is replaced whenever usage stats return a list, and
        		// becomes "" if that list is empty.
        		String currentApp =pids.get(0).processName;
		
		UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		long time = System.currentTimeMillis();
		// Queries daily buckets from epoch 0 to now; the app with the latest last-used time is
		// taken to be in front.
		List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, time);
		if (appList != null) {
			SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
			for (UsageStats usageStats : appList) {
				// Keyed by last-used time, so when two apps share a timestamp, the one later in
				// the list wins; lastKey gives the most recent.
				mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
			}
			if (mySortedMap != null && !mySortedMap.isEmpty()) {
				currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
				
			} else {
				currentApp = "";
			}
		}
		// above currentapp is the Package Name
		
	    	    currentPackage=currentApp;
	    	    if(currentPackage.equals(launchedGame))
	    	    {
	    	    	return false;
	    	    }
	    	    launchedGame="";
	    	    booster_now=settings.isPackageGame(currentApp);
		    	if(booster_now)
		    	{
		    		
		    	    launchedGame=currentApp;
		    	}
	    	}
	    	
	    	return booster_now;
    	}
    	catch(Throwable e){return false;}
	}

    @Override
	public void onDestroy() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
    	}
    	super.onDestroy();
    	// The catch also covers a timer that was never created because the setting was off.
    	try
        {
	    	timer.cancel();
	        timer = null;
        }catch(Throwable e){}
	}

	Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
            handler.removeCallbacks(stopRunnable);
        }
    };
    
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private TimerTask pollTask = new TimerTask() {
        @Override
        public void run() {
        	// Runs on the Timer thread, so startBoostForGame is called from there rather than from
        	// the main thread.
        	boolean booster_now=checkForegroundGame();
            if(booster_now)
            {
            	((RAMBooster)context.getApplicationContext()).getBooster().startBoostForGame(context,launchedGame);
	        }
        }
    };
}
