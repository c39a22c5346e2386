/*
 * Kills the background processes of the apps in runningApps and returns the memory freed as a
 * localized string. The list is loaded either synchronously in the constructor or by LoadAppsTask
 * on a background thread, and ready becomes true once it is in place. boostExcept loads the list
 * again itself, so each boost ends the apps running at that moment. getInstance keeps a single
 * instance and reuses the one RAMBooster holds when there is one.
 */
package com.vellerex.rambooster;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Kills background processes and reports how much memory was freed.
 * One instance is shared through RAMBooster.
 */

public class MemoryBooster {

    /**
     * On the async path this stays false until onPostExecute runs, and it stays false if the task
     * could not be started.
     */
    public boolean ready = false;
    Context context;

    List<GameItem> runningApps = new ArrayList<>();
    ActivityManager activityManager;

    /**
     * memoryPeak holds the highest available-memory reading seen while killing processes, starting
     * at memoryBefore, the reading taken just before.
     */
    float memoryPeak;
    float memoryBefore;

    Settings2 settings;

    // singleton
    private static MemoryBooster instance;
    boolean async;


    /**
     * The ActivityManager parameter is used to kill processes. The application context must be a
     * RAMBooster so the settings can be fetched.
     */
    public MemoryBooster(Context context, ActivityManager activityManager, boolean async) {
        this.context = context;
        this.activityManager = activityManager;
        this.async = async;

        settings = ((RAMBooster) context.getApplicationContext()).getSettings();

        if (this.async) {
            try {
                new LoadAppsTask().execute();
            } catch (Throwable t) { ready = false; }
        } else {
            this.runningApps = BoostUtils.getRunningApps(context);
            ready = true;
        }
    }

    /**
     * Later calls return the cached instance and ignore their arguments, including async.
     */
    public static MemoryBooster getInstance(Context context, ActivityManager activityManager, boolean async) {
        if (instance == null) {
            if (((RAMBooster) context.getApplicationContext()).getMemoryBooster() != null) {
                instance = ((RAMBooster) context.getApplicationContext()).getMemoryBooster();
            } else {
                instance = new MemoryBooster(context, activityManager, async);
                ((RAMBooster) context.getApplicationContext()).setMemoryBooster(instance);
            }
        }

        return instance;
    }

    public class LoadAppsTask extends AsyncTask<Context, Void, Void> {

        @Override
        protected Void doInBackground(Context... params) {
            // Runs off the main thread and replaces the whole list field; ready only flips on the
            // main thread afterwards.
            runningApps = BoostUtils.getRunningApps(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ready = true;
        }

    }

    /**
     * excludedApp must not be null, since equals is called on it. Each app that is not excluded,
     * not this app and not whitelisted is killed, and available memory is sampled after each kill.
     * The amount freed is the peak minus the before reading: with 800,000 before and samples of
     * 950,000 then 900,000, the peak is 950,000 and 150,000 is freed.
     */
    public String boostExcept(String excludedApp) {
        runningApps = BoostUtils.getRunningApps(context);
        memoryBefore = BoostUtils.getAvailableMemory(context);
        memoryPeak = memoryBefore;

        for (int i = 0; i < runningApps.size(); i ++) {
            GameItem gameItem = runningApps.get(i);
            if (!excludedApp.equals(gameItem.packageName) && !gameItem.packageName.equals(context.getPackageName()) && gameItem!=null && !gameItem.isWhitelisted()) {

                BoostUtils.killBackgroundProcess(gameItem.packageName, activityManager, gameItem.systemPackage);
                float now = BoostUtils.getAvailableMemory(context);
                if (now > memoryPeak) {
                    memoryPeak = now;
                }
            }
        }

        StringBuilder sb = new StringBuilder();

        float freedKB = memoryPeak - memoryBefore;

        // A negative difference is shown as "0 MB" instead of a negative size.
        if (freedKB >= 0) {
            sb.append(context.getResources().getString(R.string.freed_up, BoostUtils.formatSize((long) freedKB)));
        } else {
            sb.append(context.getResources().getString(R.string.freed_up, "0 MB"));
        }

        settings.addRamCleared(freedKB);

        return sb.toString();
    }



}
