/*
 * Turns the app's boost features on and off according to Settings2: three boosts run as one-shot
 * broadcast alarms, while screen detection, game-launch detection and boosting itself run as
 * started services. Each instance refresh method reads the current setting and passes it to a
 * static toggle, which either schedules or cancels. Scheduling always cancels first through the
 * matching get...PendingIntent, so at most one alarm per receiver is pending. Each alarm fires
 * only once, so it repeats only if it is scheduled again after firing. Almost every platform call
 * sits in a catch that discards the exception.
 */
package com.vellerex.rambooster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.crashlytics.android.Crashlytics;

public class BoostScheduler {

    /**
     * The instance methods read this context and these settings. The static methods take their own
     * Context argument and can run without an instance.
     */
    Context context;
    Settings2 settings;

    public BoostScheduler(Context context, Settings2 settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * Shows or hides the FpsMeter widget based on isFpsHdEnabled. The setting is read at call
     * time, so call this after changing it.
     */
    public void refreshFloatingWidget() {
        if (settings.isFpsHdEnabled()) {
            showFloatingWidget(context);
        } else {
            hideFloatingWidget(context);
        }
    }

    public void refreshGameLaunch() {
        refreshGameLaunchDetect();
    }

    /**
     * Covers only the intelligent, RAM-percentage and timely alarms. Screen events and game-launch
     * detection have their own refresh methods and are not touched here.
     */
    public void refreshAllAlarms() {
        refreshIntelligentAlarm();
        refreshRamPercentageAlarm();
        refreshTimelyAlarm();
    }

    public void refreshIntelligentAlarm() {
        toggleIntelligentAlarm(context, settings.isIntelligentBoost());
    }

    public void refreshRamPercentageAlarm() {
        toggleRamPercentageAlarm(context, settings.isRamPercentageBoost());
    }

    public void refreshTimelyAlarm() {
        toggleTimelyAlarm(context, settings.isTimelyBoost());
    }

    public void refreshScreenEvent() {
        toggleScreenEvent(context, settings.isScreenBoost());
    }

    public void refreshGameLaunchDetect() {
        toggleGameLaunchDetect(context, settings.isGameLaunchBoost());
    }

    /**
     * Disabling relies on getIntelligentPendingIntent cancelling the pending alarm as a side
     * effect, and the returned PendingIntent is discarded. The RAM-percentage and timely toggles
     * below follow the same pattern.
     */
    public static void toggleIntelligentAlarm(Context context, boolean enabled) {
        if (enabled) {
            scheduleIntelligentAlarm(context);
        } else {
            getIntelligentPendingIntent(context);
        }
    }

    public static void toggleRamPercentageAlarm(Context context, boolean enabled) {
        if (enabled) {
            scheduleRamPercentageAlarm(context);
        } else {
            getRamPercentagePendingIntent(context);
        }
    }

    public static void toggleTimelyAlarm(Context context, boolean enabled) {
        if (enabled) {
            scheduleTimelyAlarm(context);
        } else {
            getTimelyPendingIntent(context);
        }
    }

    public static void toggleScreenEvent(Context context, boolean enabled) {
        if (enabled) {
            startScreenDetectService(context);
        } else {
            cancelScreenEvent(context);
        }
    }

    public static void toggleGameLaunchDetect(Context context, boolean enabled) {
        if (enabled) {
            startGameLaunchDetectService(context);
        } else {
            stopGameLaunchDetectService(context);
        }
    }


    /**
     * Fires ReceiverIntelligent 130000 ms (130 seconds) after the current wall-clock time and
     * wakes the device. Getting the PendingIntent cancels any earlier alarm for it, so repeated
     * calls move the alarm instead of adding another.
     */
    public static void scheduleIntelligentAlarm(Context context) {
        PendingIntent intent = getIntelligentPendingIntent(context);

        // schedule one-shot alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // From API 23, setExactAndAllowWhileIdle lets the alarm fire while the device is idle
            // in Doze. From API 19, plain set() is inexact, hence setExact. Below 19, set()
            // already delivers at the given time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 130000L, intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 130000L, intent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 130000L, intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates a Pending Intent for Intelligent Boost
     * A Pending Intent wraps an Intent so it can be run out of context, used by AlarmManager
     * Also cancels any alarm already set with it.
     *
     * @return Pending Intent
     */
    public static PendingIntent getIntelligentPendingIntent(Context context) {
        // PendingIntent matching compares action and component but not extras, so every call
        // builds an equal intent with request code 0 and gets the same PendingIntent back. That is
        // how cancel() finds an alarm set by an earlier call.
        Intent intent = new Intent("com.vellerex.rambooster.ReceiverIntelligent");
        intent.setClass(context, ReceiverIntelligent.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // Because this method cancels, callers that only want to stop the alarm can simply
            // call it, and the schedulers always start with no alarm pending.
            mgr.cancel(pending);
        } catch (Exception e) {
        }
        return pending;
    }

    /**
     * Works like the intelligent alarm but fires ReceiverRAMPercentage after 60000 ms (60
     * seconds).
     */
    public static void scheduleRamPercentageAlarm(Context context) {
        PendingIntent intent = getRamPercentagePendingIntent(context);

        // schedule one-shot alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000L, intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000L, intent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000L, intent);
            }
        } catch (Exception e) {
        }
    }

    public static PendingIntent getRamPercentagePendingIntent(Context context) {
        Intent intent = new Intent("com.vellerex.rambooster.ReceiverRAMPercentage");
        intent.setClass(context, ReceiverRAMPercentage.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            mgr.cancel(pending);
        } catch (Exception e) {
        }
        return pending;
    }

    /**
     * This set the AlarmManager for Timely Boost
     */
    public static void scheduleTimelyAlarm(Context context) {
        // The application context must be a RAMBooster, or this cast throws outside the try block.
        // The next line cancels the old alarm even if the scheduling below later fails.
        Settings2 settings = ((RAMBooster) context.getApplicationContext()).getSettings();
        PendingIntent intent = getTimelyPendingIntent(context);

        // schedule one-shot alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // The saved interval is an index into timely_values; the entry is parsed, treated as
            // seconds, turned into milliseconds, and then 6000 ms are taken off. For an entry of
            // "1800": 1800 × 1000 − 6000 = 1,794,000 ms. A bad index or a non-numeric entry throws
            // into the empty catch, and no alarm is set.
            String[] choiceNumbers = context.getResources().getStringArray(R.array.timely_values);
            long intervalMillis = Long.parseLong(choiceNumbers[settings.getTimelyBoostInterval()])*1000L - 6000L;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, intent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Creates a Pending Intent for Timely Boost
     * A Pending Intent wraps an Intent so it can be run out of context, used by AlarmManager
     * Also cancels any alarm already set with it.
     *
     * @return Pending Intent
     */
    public static PendingIntent getTimelyPendingIntent(Context context) {
        // Uses the same request code 0 as the other broadcasts; the different action and component
        // keep these PendingIntents apart.
        Intent intent = new Intent("com.vellerex.rambooster.ReceiverTimely");
        intent.setClass(context, ReceiverTimely.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            mgr.cancel(pending);
        } catch (Exception e) {
        }
        return pending;
    }

    public static void startScreenDetectService(Context context) {
        // Stops any running ServiceScreenDetect and cancels its alarm first, so each call restarts
        // the service instead of leaving an earlier one running.
        cancelScreenEvent(context);

        Intent serviceIntent = new Intent("com.vellerex.rambooster.ServiceScreenDetect");
        serviceIntent.setClass(context, ServiceScreenDetect.class);

        // From Android O the start goes through startForegroundService, and the Crashlytics key
        // records which service was last started that way, so a crash report can name it. Unlike
        // the game-launch variant, this start is not inside a try, so its exceptions reach the
        // caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Crashlytics.setString("startForegroundService", "ServiceScreenDetect");
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }


    /**
     * Cancels the screen event alarm and stops the screen detect service.
     */
    public static PendingIntent cancelScreenEvent(Context context) {
        // Rebuilds the ReceiverScreenEvent PendingIntent only to cancel it, then stops
        // ServiceScreenDetect, ignoring failures from either step. Returns the cancelled
        // PendingIntent.
        Intent intent = new Intent("com.vellerex.rambooster.ReceiverScreenEvent");
        intent.setClass(context, ReceiverScreenEvent.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            mgr.cancel(pending);
        } catch (Exception e) {
        }

        try {
            Intent intent2 = new Intent(context, ServiceScreenDetect.class);
            context.stopService(intent2);
        } catch (Throwable t){}
        return pending;
    }



    /**
     * Shows the FpsMeter in the top-right corner with fixed interval, size and alpha values. The
     * application context must be a RAMBooster for prepare(). Any exception is dropped, and the
     * widget then stays hidden.
     */
    public void showFloatingWidget(Context context) {
        try {
            com.vellerex.fps.FpsMeter.prepare((RAMBooster) context.getApplicationContext()).position(com.vellerex.fps.Corner.TOP_RIGHT)
                    .interval(500).size(22f).alpha(1.0f).show();
        } catch (Exception e) {}
    }

    public void hideFloatingWidget(Context context) {
        try {
            // Catches Error as well as Exception, so a failure inside FpsMeter.hide cannot crash
            // the caller.
            com.vellerex.fps.FpsMeter.hide();
        } catch (Exception | Error e) {}
    }



    public static void startGameLaunchDetectService(Context context) {
        // Stops the service first so each call restarts it, as with screen detection.
        stopGameLaunchDetectService(context);

        final Intent intent = new Intent("com.vellerex.rambooster.ServiceGameLaunchDetect");
        intent.setClass(context, ServiceGameLaunchDetect.class);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Crashlytics.setString("startForegroundService", "ServiceGameLaunchDetect");
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {}
    }

    public static PendingIntent stopGameLaunchDetectService(Context context) {
        try {
            // Always returns null.
            context.stopService(new Intent(context, ServiceGameLaunchDetect.class));
        } catch (Throwable t){}
        return null;
    }


    /**
     * fromWhere is put in as a String extra, not an int, so ServiceBoost receives text. The game
     * package extra is set to an empty string for these boosts.
     */
    public void startBoostFromSource(Context context, int fromWhere) {
        Intent boostIntent = new Intent("com.vellerex.rambooster.ServiceBoost");
        boostIntent.setClass(context, ServiceBoost.class);
        boostIntent.putExtra("FROM_WHERE_EXTRA", Integer.toString(fromWhere));
        boostIntent.putExtra("FOREFRONT_GAME_PACKAGENAME", "");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Crashlytics.setString("startForegroundService", "ServiceBoost");
                context.startForegroundService(boostIntent);
            } else {
                context.startService(boostIntent);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Takes the same start path as startBoostFromSource, with the source fixed at 5 and the game's
     * package name passed to ServiceBoost.
     */
    public void startBoostForGame(Context context, String game) {
        Intent boostIntent = new Intent("com.vellerex.rambooster.ServiceBoost");
        boostIntent.setClass(context, ServiceBoost.class);
        boostIntent.putExtra("FROM_WHERE_EXTRA", Integer.toString(5));
        boostIntent.putExtra("FOREFRONT_GAME_PACKAGENAME", game);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Crashlytics.setString("startForegroundService", "ServiceBoost");
                context.startForegroundService(boostIntent);
            } else {
                context.startService(boostIntent);
            }
        } catch (Exception e) {
        }
    }


}
