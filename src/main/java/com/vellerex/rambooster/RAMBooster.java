/*
 * Holds the app-wide shared objects that receivers and services reach through
 * getApplicationContext(): Settings2, BoostScheduler, an optional MemoryBooster, and billing
 * fields. onCreate builds the settings and the scheduler, and the getters also create them lazily
 * if they are still null.
 */
package com.vellerex.rambooster;

import android.app.Application;

/**
 * Application class for shared instance.
 */
public class RAMBooster extends Application {

    public Settings2 settings;
    
    public BoostScheduler booster;

    public com.android.billingclient.api.m billingClient = null;

    public com.android.billingclient.api.SkuDetails premiumSku = null;
    
    public MemoryBooster memoryBooster=null;

    public Settings2 getSettings() {
        if (settings == null) {
            settings = Settings2.getInstance(this);
        }
        return settings;
    }
    /**
     * Creates settings first, because the scheduler is constructed with it.
     */
    public BoostScheduler getBooster() {
            if (settings == null) {
                settings = Settings2.getInstance(this);
            }
            if (booster == null) {
                booster = new BoostScheduler(this, settings);
            }
        return booster;
    }
    
    
    /**
     * Returns null until setMemoryBooster has been called.
     */
    public MemoryBooster getMemoryBooster()
    {
    	return memoryBooster;
    }
    public void setMemoryBooster(MemoryBooster booster)
    {
    	memoryBooster=booster;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        settings = Settings2.getInstance(this);
        booster = new BoostScheduler(this, settings);
    }
}
