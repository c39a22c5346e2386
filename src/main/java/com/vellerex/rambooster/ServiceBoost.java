/*
 * Runs one memory boost per start command. onStartCommand copies the source number and the
 * foreground game from the intent extras into fields, then launches a BoostTask that snapshots
 * those values. On a worker thread, the task calls MemoryBooster.boostExcept with the game and
 * posts a result notification. When the task finishes, the service stops itself 5 seconds later.
 * On Android O and newer it runs in the foreground under notification id 232.
 */
package com.vellerex.rambooster;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

public class ServiceBoost extends Service {

    private int boostSource = 0;
    private String forefrontGame="com.vellerex.rambooster";
    Handler handler;
    static ServiceBoost instance;
    public class BoostTask extends AsyncTask<Void, Void, Void>
    {
    	// Each task keeps the source and game of the start command that made it.
    	private final int source = boostSource;
    	private final String game = forefrontGame;
    	protected Void doInBackground(Void... params) {
    		 try {
                 notifyBoost(true, source, game);
             }
             // ignore error
             catch (Throwable t) { }
    		return null;
    	}
        /** The system calls this to perform work in the UI thread and delivers
          * the result from doInBackground() */
        protected void onPostExecute(Void result) {
        	// stop the service after a delay
            handler = new Handler();
            handler.postDelayed(stopRunnable, 5000);
        }
    }
    @Override
	public void onCreate() {
		super.onCreate();
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Enters the foreground as soon as the service is created on O and newer; any
				// exception here is ignored.
				startForeground(232, BoostUtils.buildForegroundNotification(this, getString(R.string.booster_running)));
			}
		}catch(Exception e){}
	}
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// notifyBoost uses this static reference as its Context.
		instance=this;
    	if(intent!=null)
    	{
    	// A missing extra keeps the value from the previous command. An unparsable one falls back
    	// to 0: "4" gives 4, while "x" or a null string gives 0.
    	if(intent.hasExtra("FROM_WHERE_EXTRA"))
    	{
    		try {
    			boostSource=Integer.parseInt(intent.getStringExtra("FROM_WHERE_EXTRA"));
    		}catch(Throwable e ){boostSource=0;}
    	}
    	if(intent.hasExtra("FOREFRONT_GAME_PACKAGENAME"))
    	{
    		try {
    			forefrontGame=intent.getStringExtra("FOREFRONT_GAME_PACKAGENAME");
    		}catch(Throwable e){forefrontGame="com.vellerex.rambooster";}
    	}
    	}
    	try{
    	new BoostTask().execute();
    	}catch(Throwable e){}
        // START_STICKY lets the system recreate the service after it is killed. That restart
        // delivers a null intent, so the new instance's task runs with the field defaults: source
        // 0 and this app's package.
        return START_STICKY;
    }

    @Override
	public void onDestroy() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
    	}
    	super.onDestroy();
	}

	Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // stopSelf() without a start id stops the service even if other start commands are
            // still being handled.
            stopSelf();
            handler.removeCallbacks(stopRunnable);
        }
    };
    
    /**
     * Each source gets its own notification id, 250 + source. For example, source 4 posts id 254,
     * so it replaces only the previous notification from the same source.
     */
    private void notifyBoost(boolean showResult, int boostSource, String forefrontGame) {
        MemoryBooster booster = MemoryBooster.getInstance(instance,
                (ActivityManager) getSystemService(ACTIVITY_SERVICE), false);
        String text = booster.boostExcept(forefrontGame);
        // fire notification
        if (showResult){
            BoostUtils.showNotification(instance, BoostUtils.getBoostTitle(instance, boostSource, forefrontGame), text, MainActivity.class, 250 + boostSource);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
