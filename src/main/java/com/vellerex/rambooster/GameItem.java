/*
 * Wraps one installed package with its icon and label, and keeps its whitelist and game flags in
 * the application's settings, keyed by package name. Each getter re-reads its flag from settings
 * and refreshes the field; each setter writes to settings first and then updates the field. The
 * fields therefore only mirror the last read or write. boost asks MemoryBooster to clear memory
 * for everything except this package, records the boost and posts a toast.
 */
package com.vellerex.rambooster;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.Toast;

public class GameItem {

    public Drawable icon;
    public String packageName = "";
    public String appName = "";
    public boolean whitelisted;
    public boolean game;
    public boolean systemPackage;
    public Context context;

    /**
     * The constructor writes both flags to settings, so building an item with false overwrites any
     * true already stored for that package.
     */
    public GameItem (Context context, String packageName, String appName, Drawable icon, boolean whitelisted, boolean systemPackage, boolean game){
        this.context = context;
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        setWhitelisted(whitelisted);
        this.systemPackage = systemPackage;
        setGame(game);
    }

    public boolean isWhitelisted() {
        // The application context must be a RAMBooster; otherwise the cast throws
        // ClassCastException.
        whitelisted = ((RAMBooster) context.getApplicationContext()).getSettings().isPackageWhitelisted(packageName);
        return whitelisted;
    }

    public void setWhitelisted(boolean whitelisted) {
        ((RAMBooster) context.getApplicationContext()).getSettings().setPackageWhitelisted(packageName, whitelisted);
        this.whitelisted = whitelisted;
    }

    public boolean isGame() {
        game = ((RAMBooster) context.getApplicationContext()).getSettings().isPackageGame(packageName);
        return game;
    }

    public void setGame(boolean game) {
        ((RAMBooster) context.getApplicationContext()).getSettings().setPackageGame(packageName, game);
        this.game = game;
    }

    public void boost(){
        MemoryBooster gameBoost = MemoryBooster.getInstance(context, (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE), true);
        // When the booster is not ready, nothing happens: no boost is recorded and no toast is
        // shown.
        if (gameBoost.ready) {
            gameBoost.boostExcept(packageName);
            GameBoostRecorder.recordBoost(context, packageName);
            // new Handler() binds to the calling thread's Looper, so the toast is queued on that
            // thread rather than shown inline.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Any exception from showing the toast is swallowed, so a failed toast cannot
                    // affect the boost already performed.
                    try {
                        Toast.makeText(context, context.getString(R.string.game_boosting, appName), Toast.LENGTH_LONG).show();
                    }catch (Exception ignored){}
                }
            });
        }
    }



}
