/*
 * Subclasses get the app, its Settings2 and the ActivityManager, all ready once freshProcess has
 * run. Helpers fake installed packages, running processes and memory through Robolectric shadows,
 * and read back the boost source the app passed to ServiceBoost.
 */
package com.vellerex.rambooster;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.billingclient.api.TestStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test starts as a fresh process of the app would: the app's singletons are dropped and the
 * application is created again. Background tasks run in line.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    RAMBooster app;
    Settings2 settings;
    ActivityManager activityManager;

    @Before
    public void freshProcess() throws Exception {
        // Reflection reaches these static fields whatever their access; each one cleared here
        // would otherwise keep state from the previous test.
        setStatic(Settings2.class, "instance", null);
        setStatic(MemoryBooster.class, "instance", null);
        setStatic(com.vellerex.fps.FpsMeter.class, "shown", null);
        GameListFragment.reloadRequested = false;
        ServiceGameLaunchDetect.launchedGame = "";
        MainActivity.RamBoosterFragment.keepRefreshing = true;
        TestStore.clear();
        // The background part of each AsyncTask now runs inline on the calling thread instead of
        // on an executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (RAMBooster) RuntimeEnvironment.getApplication();
        // Cleared before onCreate runs again on the same application object.
        app.memoryBooster = null;
        app.onCreate();
        settings = app.getSettings();
        activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Default: 600 MB of 1000 MB in use, which is 60 %, and not flagged as low.
        setMemory(1000, 400, false);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Total and available RAM in MB. */
    void setMemory(long totalMb, long availableMb, boolean low) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // MB to bytes, the unit MemoryInfo uses: 1000 becomes 1048576000.
        info.totalMem = totalMb * 1024 * 1024;
        info.availMem = availableMb * 1024 * 1024;
        info.lowMemory = low;
        shadowOf(activityManager).setMemoryInfo(info);
    }

    void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The non-localized label is what loadLabel returns, so the app shows this text as the
        // label.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** One running process for each package. */
    void running(String... packageNames) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String packageName : packageNames) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = packageName;
            // Each fake process holds only its own package, so getRunningApps sees each name once.
            process.pkgList = new String[]{packageName};
            processes.add(process);
        }
        shadowOf(activityManager).setProcesses(processes);
    }

    static void idle() {
        // Advances the main looper's clock by 2 s, running whatever becomes due in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The source the next started ServiceBoost was asked to boost from, or null if none. */
    String nextBoostSource() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Services started before ServiceBoost are taken off the queue and dropped, so a later
        // lookup cannot see them.
        while (intent != null && !ServiceBoost.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return intent == null ? null : intent.getStringExtra("FROM_WHERE_EXTRA");
    }
}
