/*
 * Logs one Firebase Analytics event named game_boost per call, with the boosted package as its
 * package_name parameter, and keeps nothing between calls.
 */
package com.vellerex.rambooster;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Records each game boost as an analytics event.
 */
public class GameBoostRecorder {

    public static void recordBoost(Context context, String packageName) {
        Bundle params = new Bundle();
        params.putString("package_name", packageName);
        FirebaseAnalytics.getInstance(context).logEvent("game_boost", params);
    }
}
