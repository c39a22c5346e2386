/*
 * Each test turns a feature on through Settings2 and triggers it as the system would: an alarm
 * firing, a broadcast, a widget click, a notification tap or a service poll. It then checks what
 * the app asked for: the source in the next ServiceBoost intent, the alarm left pending, the
 * package killed or the notification posted. Started services come from a queue that each lookup
 * consumes, so the order of lookups matters.
 */
package com.vellerex.rambooster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

/**
 * Alarms, receivers and services, started and fired the way the app and the system start them.
 */
public class BackgroundJobsTest extends AppTest {

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The one pending alarm, checked to reach the given class delayMillis after it was set (at or after since). */
    ScheduledAlarm onlyAlarm(long since, long delayMillis, Class<?> target) {
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Exactly one pending alarm is required, so a duplicate left behind by a refresh fails
        // here.
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        // The window runs from since plus the delay to now plus the delay: an alarm set between
        // since and now must trigger within that same span shifted by the delay.
        assertTrue(alarm.getTriggerAtMs() >= since + delayMillis && alarm.getTriggerAtMs() <= System.currentTimeMillis() + delayMillis);
        // The target class is read from the intent saved in the alarm's PendingIntent.
        assertEquals(target.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    /** Fires the alarm, as the alarm manager does (it is no longer pending), and delivers it. */
    void fire(ScheduledAlarm alarm) {
        alarms().fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
    }

    /** The next service the app started of that class. */
    Intent started(Class<?> type) {
        Intent intent;
        // Services skipped on the way are consumed, so each call only looks past the previous
        // match.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void intelligentAlarmBoostsOnlyWhenMemoryIsLow() {
        settings.setIntelligentBoost(true);
        long since = System.currentTimeMillis();
        app.getBooster().refreshIntelligentAlarm();
        ScheduledAlarm alarm = onlyAlarm(since, 130000, ReceiverIntelligent.class);
        // 400 MB free of 1000 is not flagged low, so this fire starts no boost, yet the receiver
        // still arms the next alarm, which onlyAlarm checks below.
        fire(alarm);
        assertNull(nextBoostSource());
        alarm = onlyAlarm(since, 130000, ReceiverIntelligent.class);
        // Now the system flag reports low memory, so the next fire boosts with source "1".
        setMemory(1000, 50, true);
        fire(alarm);
        assertEquals("1", nextBoostSource());
        alarm = onlyAlarm(since, 130000, ReceiverIntelligent.class);
        // With the setting off, the alarm that fires schedules none.
        settings.setIntelligentBoost(false);
        fire(alarm);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void ramPercentageAlarmBoostsFromTheChosenLevel() {
        settings.setRamPercentageBoost(true);
        settings.setRamPercentageBoostLevel(2);
        assertEquals("70", app.getResources().getStringArray(R.array.ram_percentage_values)[2]);
        long since = System.currentTimeMillis();
        app.getBooster().refreshRamPercentageAlarm();
        ScheduledAlarm alarm = onlyAlarm(since, 60000, ReceiverRAMPercentage.class);
        // (1000 − 310) × 100 / 1000 = 69, just under the 70 chosen at index 2, so no boost; at 300
        // MB free the result is 70 and the alarm boosts.
        setMemory(1000, 310, false); // 69 % used
        fire(alarm);
        assertNull(nextBoostSource());
        alarm = onlyAlarm(since, 60000, ReceiverRAMPercentage.class);
        setMemory(1000, 300, false); // 70 % used
        fire(alarm);
        assertEquals("2", nextBoostSource());
        onlyAlarm(since, 60000, ReceiverRAMPercentage.class);
    }

    @Test
    public void timelyAlarmUsesTheChosenIntervalBoostsAndReArms() throws Exception {
        settings.setTimelyBoost(true);
        settings.setTimelyBoostInterval(3); // timely_values[3] = 1800 s
        long since = System.currentTimeMillis();
        app.getBooster().refreshTimelyAlarm();
        // 1794000 ms is 6000 ms short of the 1800 s interval; after the fire no alarm is pending
        // until 6 s of main-looper time pass, so the fire and the wait together span the full
        // interval.
        ScheduledAlarm alarm = onlyAlarm(since, 1794000, ReceiverTimely.class);
        fire(alarm);
        assertEquals("3", nextBoostSource());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        since = System.currentTimeMillis();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        onlyAlarm(since, 1794000, ReceiverTimely.class);
    }

    @Test
    public void screenOffWhileDetectionRunsBoostsTenSecondsLater() throws Exception {
        settings.setScreenBoost(true);
        app.getBooster().refreshScreenEvent();
        ServiceController<ServiceScreenDetect> service =
                Robolectric.buildService(ServiceScreenDetect.class, started(ServiceScreenDetect.class)).create().startCommand(0, 1);
        long since = System.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        ScheduledAlarm alarm = onlyAlarm(since, 10000, ServiceBoost.class);
        // The alarm targets ServiceBoost directly, so the started service can be read without
        // idling the looper first.
        alarms().fireAlarm(alarm);
        assertEquals("4", nextBoostSource());

        // Destroying the service unregisters its receiver, so the later screen-off broadcast arms
        // nothing.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** Alarms pending after a screen-off event, then after a screen-on event. */
    String screenEvents() {
        // The empty string makes the first count join as text; without it the two ints would be
        // added. E.g. "10" means one alarm after screen-off and none after screen-on.
        return pendingAfter(Intent.ACTION_SCREEN_OFF) + "" + pendingAfter(Intent.ACTION_SCREEN_ON);
    }

    int pendingAfter(String action) {
        // The receiver is called directly, not through a broadcast, so no service has to be
        // running.
        new ReceiverScreenEvent().onReceive(app, new Intent(action));
        return alarms().getScheduledAlarms().size();
    }

    @Test
    public void screenEventModesAndTheSettingOff() {
        settings.setScreenBoost(true);
        settings.setScreenBoostEvents(0);
        // In mode 0 the count falls back to 0 after screen-on, so that event leaves no alarm
        // pending, not even the one screen-off set.
        assertEquals("10", screenEvents());
        settings.setScreenBoostEvents(1);
        assertEquals("01", screenEvents());
        settings.setScreenBoostEvents(2);
        assertEquals("11", screenEvents());
        settings.setScreenBoost(false);
        // With the setting off, screen-off leaves no alarm, even though one was still pending from
        // the mode 2 check.
        assertEquals("00", screenEvents());
    }

    void inFront(String packageName, long lastUsed) {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName).setLastTimeUsed(lastUsed).build());
    }

    @Test
    public void gameComingToTheFrontBoostsOncePerLaunch() throws Exception {
        running("com.game");
        settings.setPackageGame("com.game", true);
        settings.setGameLaunchBoost(true);
        app.getBooster().refreshGameLaunch();
        ServiceController<ServiceGameLaunchDetect> controller = Robolectric.buildService(ServiceGameLaunchDetect.class,
                started(ServiceGameLaunchDetect.class)).create().startCommand(0, 1)
                .startCommand(0, 2); // started again while polling, as a boot refresh does
        ServiceGameLaunchDetect service = controller.get();
        controller.destroy(); // stops its polling thread: the polls below run here instead
        // The field is read by reflection because the test needs the very task object the service
        // created.
        Field field = ServiceGameLaunchDetect.class.getDeclaredField("pollTask");
        field.setAccessible(true);
        TimerTask poll = (TimerTask) field.get(service);

        inFront("com.game", 1000);
        poll.run();
        Intent boost = started(ServiceBoost.class);
        assertEquals("5", boost.getStringExtra("FROM_WHERE_EXTRA"));
        assertEquals("com.game", boost.getStringExtra("FOREFRONT_GAME_PACKAGENAME"));
        poll.run();
        assertNull(started(ServiceBoost.class));
        inFront("com.other", 2000);
        // Another app in front resets the check, so the game's return at 3000 counts as a new
        // launch, and only once.
        assertFalse(service.checkForegroundGame());
        inFront("com.game", 3000);
        assertTrue(service.checkForegroundGame());
        assertFalse(service.checkForegroundGame());
    }

    ServiceController<ServiceBoost> boostService() {
        return Robolectric.buildService(ServiceBoost.class, started(ServiceBoost.class)).create().startCommand(0, 1);
    }

    @Test
    public void boostServiceSparesTheGameNotifiesAndStops() {
        install("com.other", "Other", false);
        install("com.game", "Racer", false);
        running("com.other", "com.game");
        app.getBooster().startBoostForGame(app, "com.game");
        ServiceController<ServiceBoost> service = boostService();
        // The shadow keeps the package last passed to killBackgroundProcesses, which is com.other;
        // the game is spared.
        assertEquals("com.other", shadowOf(activityManager).getBackgroundPackage());
        // Notification 255 carries the game title with the installed label, not the package name.
        assertEquals(app.getString(R.string.boost_title_game, "Racer"),
                notification(255).extras.getString(Notification.EXTRA_TITLE));
        idle();
        // Still running after the 2 s idle, stopped after 3 s more, so the service stops itself
        // between 2 and 5 s after starting.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void notifySwitchOffPostsNoResult() {
        install("com.other", "Other", false);
        running("com.other");
        settings.setNotifyBoost(false);
        app.getBooster().startBoostFromSource(app, 6);
        boostService();
        assertEquals("com.other", shadowOf(activityManager).getBackgroundPackage());
        // With the switch off nothing is posted under 256, although the boost still killed
        // com.other.
        assertNull(notification(256));
    }

    @Test
    public void widgetButtonBoosts() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(HomeWidget.class, R.layout.home_widget);
        shadowOf(manager).getViewFor(id).findViewById(R.id.widget_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("6", nextBoostSource());
    }

    @Test
    public void tappingTheForegroundNotificationBoosts() throws Exception {
        ServiceBoost service = Robolectric.buildService(ServiceBoost.class).create().get();
        // The content intent is the broadcast to ReceiverNotificationClick, and the boost it
        // starts uses source "0".
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals("0", nextBoostSource());
    }

    @Test
    public void bootRestoresAlarmsAndDetection() {
        settings.setIntelligentBoost(true);
        settings.setRamPercentageBoost(true);
        settings.setTimelyBoost(true);
        settings.setScreenBoost(true);
        settings.setGameLaunchBoost(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        Set<String> targets = new HashSet<>();
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        // Exactly these three receivers are alarm targets; the screen and game features start
        // services instead.
        assertEquals(new HashSet<>(List.of(ReceiverIntelligent.class.getName(), ReceiverRAMPercentage.class.getName(),
                ReceiverTimely.class.getName())), targets);
        // started consumes the queue, so these two checks pass only if the game detection service
        // was started before the screen one.
        assertTrue(started(ServiceGameLaunchDetect.class) != null);
        assertTrue(started(ServiceScreenDetect.class) != null);
    }
}
