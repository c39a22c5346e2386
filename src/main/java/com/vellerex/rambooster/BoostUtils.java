/*
 * Reads system state for the boost features and builds the app's notifications. Each memory method
 * takes a fresh ActivityManager.MemoryInfo and returns kB (bytes divided by 1024); formatSize
 * turns kB into whole MB. getRunningApps turns running processes into GameItem rows that carry the
 * whitelist and game flags stored in Settings2. Both notification methods go through one shared
 * builder that makes sure the channel exists first.
 */
package com.vellerex.rambooster;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers shared by the screens, receivers and services: package checks, memory readings in
 * kB, process killing and the app's notifications.
 */
public class BoostUtils {

    private static final String CHANNEL_ID = "rambooster";

    /**
     * True when the FLAG_SYSTEM bit is set in the application's flags; killBackgroundProcess
     * spares such packages.
     */
    public static boolean isSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean hasUsagePermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted; checkOpNoThrow returns a mode instead of throwing,
        // so any other mode simply reads as false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void requestUsagePermission(Activity activity) {
        // Only opens the system usage-access screen; the user's choice is not returned here, so
        // callers must ask hasUsagePermission again later.
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /**
     * One item per package of the running processes, with the stored whitelist and game flags, so
     * building the items leaves those flags as they are.
     */
    public static List<GameItem> getRunningApps(Context context) {
        List<GameItem> apps = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        Settings2 settings = ((RAMBooster) context.getApplicationContext()).getSettings();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; the result is then an empty list, not null.
        if (processes == null) {
            return apps;
        }
        Set<String> seen = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) {
                continue;
            }
            for (String packageName : process.pkgList) {
                // A package shared by several processes yields one item, placed where it first
                // appears, because add returns false for a name already seen.
                if (!seen.add(packageName)) {
                    continue;
                }
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    // A package the manager cannot find is skipped by the catch below, so the list
                    // can be shorter than the set of seen names.
                    apps.add(new GameItem(context, packageName, packageInfo.applicationInfo.loadLabel(packageManager).toString(),
                            packageInfo.applicationInfo.loadIcon(packageManager), settings.isPackageWhitelisted(packageName),
                            isSystemPackage(packageInfo), settings.isPackageGame(packageName)));
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        return apps;
    }

    public static void killBackgroundProcess(String packageName, ActivityManager activityManager, boolean systemPackage) {
        // System packages are never passed to killBackgroundProcesses, so a call for one does
        // nothing.
        if (!systemPackage) {
            activityManager.killBackgroundProcesses(packageName);
        }
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static float getAvailableMemory(Context context) {
        // Bytes to kB as a float, e.g. 400 MB available (419430400 bytes) gives 409600.0.
        return getMemoryInfo(context).availMem / 1024f;
    }

    public static float getUsedRam(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        // Used memory is total minus available, in kB: with 1000 MB total and 400 MB available
        // this gives 614400.0.
        return (memoryInfo.totalMem - memoryInfo.availMem) / 1024f;
    }

    public static String getTotalRam(Context context) {
        // Both steps use long division and truncate, e.g. 1073741824 bytes gives 1048576 kB and
        // then "1024 MB".
        return formatSize(getMemoryInfo(context).totalMem / 1024L);
    }

    public static String formatSize(long kB) {
        return (kB / 1024L) + " MB";
    }

    public static int getRamPercentage(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        // Multiplies by 100 before dividing so the long math keeps the fraction until the last
        // step, then truncates: 690 MB used of 1000 MB gives 69, and 700 MB used gives 70.
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100L / memoryInfo.totalMem);
    }

    public static boolean shouldIntelligentBoost(Context context) {
        return getMemoryInfo(context).lowMemory;
    }

    private static Notification.Builder notificationBuilder(Context context, String title, String text, PendingIntent contentIntent) {
        Notification.Builder builder;
        // Channels exist only from Android O, and creating one with an existing id makes no
        // duplicate, so every build may call it; older versions build without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(text).setContentIntent(contentIntent);
    }

    /**
     * The services' foreground notification; a tap on it boosts through ReceiverNotificationClick.
     */
    public static Notification buildForegroundNotification(Context context, String text) {
        Intent intent = new Intent(context, ReceiverNotificationClick.class);
        // Request code 0 and an equal intent on every call, so each call gets back the same
        // broadcast PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        return notificationBuilder(context, context.getString(R.string.app_name), text, pendingIntent).build();
    }

    /**
     * Posts a boost result that opens the given activity when tapped; nothing is posted while the
     * notify switch is off.
     */
    public static void showNotification(Context context, String title, String text, Class<?> activity, int id) {
        if (!((RAMBooster) context.getApplicationContext()).getSettings().isNotifyBoost()) {
            return;
        }
        // The notification id doubles as the request code, so results posted under different ids
        // keep separate PendingIntents; auto-cancel removes the notification once it is tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, new Intent(context, activity), 0);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id,
                notificationBuilder(context, title, text, pendingIntent).setAutoCancel(true).build());
    }

    public static String getBoostTitle(Context context, int source, String game) {
        // Each source number picks a title resource; 0 and any unlisted value fall through to the
        // notification title.
        switch (source) {
            case 1:
                return context.getString(R.string.boost_title_intelligent);
            case 2:
                return context.getString(R.string.boost_title_ram_percentage);
            case 3:
                return context.getString(R.string.boost_title_timely);
            case 4:
                return context.getString(R.string.boost_title_screen);
            case 5:
                // Starts from the package name, so a game that cannot be looked up still gets a
                // title, showing its package name instead of a label.
                String label = game;
                try {
                    PackageManager packageManager = context.getPackageManager();
                    label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(game, 0)).toString();
                } catch (PackageManager.NameNotFoundException e) {
                }
                return context.getString(R.string.boost_title_game, label);
            case 6:
                return context.getString(R.string.boost_title_widget);
            default:
                return context.getString(R.string.boost_title_notification);
        }
    }
}
