/*
 * Drives the app's screens through Robolectric the way a user would: tests set up installed and
 * running packages and stored settings through the inherited helpers, then most of them launch
 * MainActivity from the launcher intent. They click tabs, list rows, switches, buttons and menu
 * items, then check stored settings, started intents, services, toasts, dialogs, alarms and
 * overlay windows. The helpers above the tests find a showing dialog by title, build list rows
 * through the adapter, pop the next started activity and set the usage-stats app op. Most clicks
 * that post work are followed by idle(), so results exist before they are asserted.
 */
package com.vellerex.rambooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens and dialogs, opened as the launcher and the app open them.
 */
public class ScreensTest extends AppTest {

    /**
     * Product id of the purchase placed in the test store by the subscription sync test; with it
     * in the store, the launch sync turns FPS boost on, as that test asserts.
     */
    static final String FPS_SKU = "ram_booster_fps_yrly_3d_ft";

    /**
     * Builds MainActivity from the intent the launcher would use and runs it through create, start
     * and resume with setup(). The controller is returned so a test can later pause, resume or
     * stop it.
     */
    ActivityController<MainActivity> start() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    MainActivity launch() {
        MainActivity activity = start().get();
        // Drains the main looper so dialogs and work posted during startup are in place before the
        // caller asserts.
        idle();
        return activity;
    }

    /**
     * Clicks the tab child at the given index, as a tap would, then drains the looper so the page
     * switch and its listeners have run; index 1 is the games page and 2 the automatic page in
     * these tests.
     */
    static void showPage(Activity activity, int page) {
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(page).performClick();
        idle();
    }

    /**
     * Returns the first recorded dialog that is an AlertDialog, is still showing and whose title
     * equals the string resource. Dismissed dialogs fail the isShowing check, and null means no
     * such dialog is up, which tests use to assert a dialog did not appear.
     */
    AlertDialog shownDialog(int titleId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && app.getString(titleId).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The rows of a list, with their app names. */
    static List<String> rowNames(View list) {
        ListAdapter adapter = ((AbsListView) list).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built through the adapter with a null convertView, so rows off screen
            // count too. A row without an appNameView adds no name, so indices here can differ
            // from adapter positions: on the games page the one game is name 0 but row 1.
            TextView name = adapter.getView(i, null, (ViewGroup) list).findViewById(R.id.appNameView);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    static View row(View list, int position) {
        // Builds a fresh view for an adapter position; positions include rows that carry no app
        // name.
        return ((AbsListView) list).getAdapter().getView(position, null, (ViewGroup) list);
    }

    Intent nextActivity(Activity activity) {
        // Pops the next started intent, so each call consumes one and successive calls see
        // launches in the order they happened.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Sets the usage-stats app op for this app's own uid and package; the game launch test flips
     * it between ignored and allowed.
     */
    void setUsageAccess(int mode) {
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** The text windows on screen: the FPS overlay is one, activities and dialogs are not. */
    List<TextView> overlays() {
        List<TextView> overlays = new ArrayList<>();
        // The window manager is unwrapped to its Robolectric shadow, which holds the views added
        // to it, so the list is empty again once the overlay is removed.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof TextView) overlays.add((TextView) view);
        }
        return overlays;
    }

    @Test
    public void launchShowsToolbarTabsAboutAndCountsTheLaunch() {
        // Consent is turned off before launch, so the recordBoost call at the end checks that
        // analytics records nothing.
        settings.setDataTransferAllowed(false);
        MainActivity activity = launch();
        assertEquals(app.getString(R.string.app_name), String.valueOf(activity.getActionBar().getTitle()));
        ViewGroup tabs = activity.findViewById(R.id.tabs);
        // The third tab, index 2, is the automatic page.
        assertEquals(app.getString(R.string.tab_automatic), ((TextView) tabs.getChildAt(2)).getText().toString());
        // After the first launch the about dialog, titled with the app name, is showing and its
        // shown flag is stored.
        assertNotNull(shownDialog(R.string.app_name));
        assertTrue(settings.isAboutShown());
        assertEquals(2, settings.getLaunchCount());
        // Analytics follows the stored consent: nothing is recorded without it.
        int events = com.google.firebase.analytics.FirebaseAnalytics.getInstance(app).getEvents().size();
        GameBoostRecorder.recordBoost(app, "com.example.game");
        assertEquals(events, com.google.firebase.analytics.FirebaseAnalytics.getInstance(app).getEvents().size());
    }

    @Test
    public void rateDialogOnceTheCountReachesSixUntilRated() {
        // Four increments plus the first launch leave the count below the rate prompt; the second
        // launch brings the prompt up.
        for (int i = 0; i < 4; i++) settings.incrementLaunchCount();
        launch();
        assertNull(shownDialog(R.string.rate_title));
        MainActivity activity = launch();
        AlertDialog rate = shownDialog(R.string.rate_title);
        // Rating stores the rated flag and opens a store page whose data ends with this app's
        // package id.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(settings.isRated());
        assertTrue(nextActivity(activity).getDataString().endsWith("id=" + app.getPackageName()));
    }

    @Test
    public void licenceRefusalShowsTheUnlicensedDialog() {
        MainActivity activity = launch();
        // The launch's licence check is refused here, so the unlicensed dialog is up, offering to
        // buy, and the checked flag stays false.
        AlertDialog dialog = shownDialog(R.string.unlicensed_dialog_title);
        assertEquals(app.getString(R.string.buy_button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(settings.isLicenseChecked());
        // The negative button closes the app, so the activity is finishing afterwards.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boostButtonEndsBackgroundAppsButNotThisOrWhitelistedOnes() {
        install("com.example.notes", "Notes", false);
        install("com.example.keep", "Keep", false);
        settings.setPackageWhitelisted("com.example.keep", true);
        // Three packages run: notes should be ended, while this app and the whitelisted keep
        // package are skipped.
        running("com.example.notes", app.getPackageName(), "com.example.keep");
        // The running apps load in the background; until then the button waits.
        List<Runnable> background = new ArrayList<>();
        // Async tasks are queued into the list instead of running, so the button can be seen in
        // its waiting, disabled state before the queued loads are run by hand.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MainActivity activity = start().get();
        idle();
        Button boost = activity.findViewById(R.id.button_ram_boost);
        assertEquals(app.getString(R.string.button_getting_ready), boost.getText().toString());
        assertFalse(boost.isEnabled());
        // Running the queued loads and draining the looper delivers their results, which turns the
        // button into the boost button.
        background.forEach(Runnable::run);
        idle();
        assertEquals(app.getString(R.string.button_boost), boost.getText().toString());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // each boost runs straight through
        boost.performClick();
        idle();
        // The shadow records the package last passed to killBackgroundProcesses; notes is the one
        // ended.
        assertEquals("com.example.notes", shadowOf(activityManager).getBackgroundPackage());
        // The before and after memory readings agree, so the toast reports 0 MB freed.
        assertEquals(app.getString(R.string.freed_up, "0 MB"), ShadowToast.getTextOfLatestToast());
        // The next boost ends the apps running then, measured from its own before reading.
        install("com.example.camera", "Camera", false);
        running(app.getPackageName(), "com.example.camera");
        // Memory is set before the click, so this boost's before and after readings both see 1000
        // and 300 and it too frees 0 MB; the stored cleared total stays at zero.
        setMemory(1000, 300, false);
        boost.performClick();
        idle();
        assertEquals("com.example.camera", shadowOf(activityManager).getBackgroundPackage());
        assertEquals(app.getString(R.string.freed_up, "0 MB"), ShadowToast.getTextOfLatestToast());
        assertEquals(0f, settings.getRamCleared(), 0f);
    }

    @Test
    public void gamesPageListsGamesAndBoostsAllButTheChosenOne() {
        install("com.example.notes", "Notes", false);
        install("com.example.game", "Space Game", false);
        settings.setPackageGame("com.example.game", true);
        // Both packages run, so boosting for the game has the other one to end.
        running("com.example.notes", "com.example.game");
        MainActivity activity = launch();
        showPage(activity, 1);
        // The empty-list message is hidden because one game is stored.
        assertEquals(View.GONE, activity.findViewById(R.id.textViewEmpty).getVisibility());
        View list = activity.findViewById(R.id.list);
        assertEquals(List.of("Space Game"), rowNames(list));
        // Position 1 is the game's row; position 0 builds a row without an app name, which
        // rowNames skips.
        row(list, 1).findViewById(R.id.buttonView).performClick();
        idle();
        // Boosting for the chosen game ends notes, the other running package, and the toast names
        // the game.
        assertEquals("com.example.notes", shadowOf(activityManager).getBackgroundPackage());
        assertEquals(app.getString(R.string.game_boosting, "Space Game"), ShadowToast.getTextOfLatestToast());
        // The floating button opens the screen for adding games.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(AddGameActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
    }

    @Test
    public void gameLaunchSwitchNeedsUsageAccess() {
        // With usage access ignored, turning the switch on is refused: it stays off, nothing is
        // stored, a toast explains and the usage access settings screen is started.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        MainActivity activity = launch();
        showPage(activity, 1);
        CompoundButton gameLaunch = activity.findViewById(R.id.game_launch_boost_switch);
        gameLaunch.performClick();
        assertFalse(gameLaunch.isChecked());
        assertFalse(settings.isGameLaunchBoost());
        assertEquals(app.getString(R.string.usage_permission_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextActivity(activity).getAction());

        // Once the op is allowed the same click stores the choice and starts the game launch
        // detection service.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        gameLaunch.performClick();
        assertTrue(settings.isGameLaunchBoost());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ServiceGameLaunchDetect.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void addedGameShowsOnTheGamesPageWhenItResumes() {
        install("com.example.zed", "Zed", false);
        install("com.example.ace", "Ace", false);
        install("com.example.bob", "Bob", false);
        // Three user apps and one system app; the system app Phone does not appear in the add
        // list.
        install("com.android.phone", "Phone", true);
        settings.setPackageGame("com.example.zed", true);
        ActivityController<MainActivity> main = start();
        idle();
        showPage(main.get(), 1);

        main.get().findViewById(R.id.fab).performClick();
        // The add screen is built from the intent the floating button started, and main is paused
        // first as a real switch would do, so its later resume refreshes the games page.
        ActivityController<AddGameActivity> add = Robolectric.buildActivity(AddGameActivity.class, nextActivity(main.get()));
        main.pause();
        AddGameActivity addGame = add.setup().get();
        idle();
        View list = addGame.findViewById(R.id.list);
        // Zed, already a game, comes before Ace and Bob.
        assertEquals(List.of("Zed", "Ace", "Bob"), rowNames(list));
        Button addAce = row(list, 1).findViewById(R.id.buttonView);
        // Adding Ace stores it as a game at once and turns its button into a remove button.
        addAce.performClick();
        assertTrue(settings.isPackageGame("com.example.ace"));
        assertEquals(app.getString(R.string.button_remove), addAce.getText().toString());
        // The home item finishes the add screen.
        shadowOf(addGame).clickMenuItem(android.R.id.home);
        assertTrue(addGame.isFinishing());

        // Resuming main reloads the games page, which now shows both games with Ace first.
        main.resume();
        idle();
        assertEquals(List.of("Ace", "Zed"), rowNames(main.get().findViewById(R.id.list)));
    }

    @Test
    public void whitelistedAppIsLeftAloneByTheNextBoost() {
        install("com.example.notes", "Notes", false);
        running("com.example.notes");
        MainActivity main = launch();
        // The whitelist screen is opened from the menu and then built from the intent that click
        // started.
        shadowOf(main).clickMenuItem(R.id.action_whitelist);
        WhitelistActivity whitelist = Robolectric.buildActivity(WhitelistActivity.class, nextActivity(main)).setup().get();
        idle();
        View list = whitelist.findViewById(R.id.list);
        // The notes row is found by its name because the list can hold other rows before it.
        View notes = row(list, rowNames(list).indexOf("Notes"));
        // Tapping the row's button stores the whitelist flag and updates the status text in that
        // same row.
        notes.findViewById(R.id.buttonView).performClick();
        assertTrue(settings.isPackageWhitelisted("com.example.notes"));
        assertEquals(app.getString(R.string.whitelisted), ((TextView) notes.findViewById(R.id.statusView)).getText().toString());

        // Back on the main screen the boost ends nothing, since notes is now whitelisted and is
        // the only running package.
        main.findViewById(R.id.button_ram_boost).performClick();
        assertNull(shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void automaticPageStoresChoicesAndSchedulesWhenLeft() {
        ActivityController<MainActivity> controller = start();
        idle();
        MainActivity activity = controller.get();
        showPage(activity, 2);
        // Each switch stores its setting as soon as it is clicked.
        activity.findViewById(R.id.auto_intelligent_switch).performClick();
        activity.findViewById(R.id.auto_timely_switch).performClick();
        assertTrue(settings.isIntelligentBoost());
        assertTrue(settings.isTimelyBoost());

        activity.findViewById(R.id.auto_timely_summary).performClick();
        // The summary opens a choice dialog; item 2 is stored as the interval index and its label
        // from timely_options is written into the summary text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, settings.getTimelyBoostInterval());
        String choice = app.getResources().getStringArray(R.array.timely_options)[2];
        assertEquals(app.getString(R.string.auto_timely_summary, choice),
                ((TextView) activity.findViewById(R.id.auto_timely_summary)).getText().toString());

        // The screen switch starts the screen detection service straight away.
        activity.findViewById(R.id.auto_screen_switch).performClick();
        assertTrue(settings.isScreenBoost());
        assertEquals(ServiceScreenDetect.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Leaving the activity schedules the alarms; each alarm's pending intent is read back to
        // the receiver class it targets.
        controller.pause().stop();
        List<String> receivers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(receivers.contains(ReceiverIntelligent.class.getName()));
        assertTrue(receivers.contains(ReceiverTimely.class.getName()));
        assertFalse(receivers.contains(ReceiverRAMPercentage.class.getName()));
    }

    @Test
    public void fpsCardOfALapsedSubscriptionLeadsToAPurchaseThatEndsUnpaid() {
        MainActivity hidden = launch();
        showPage(hidden, 2);
        // Without FPS boost ever enabled, the FPS card stays hidden.
        assertEquals(View.GONE, hidden.findViewById(R.id.cv_fps).getVisibility());

        // FPS boost is stored as on, but the store holds no purchase, so the next launch's sync
        // turns it off.
        settings.setFpsBoostEnabled(true);
        MainActivity activity = launch();
        // No subscription in the store: the sync revokes FPS boost, the card stays for a resubscribe.
        assertFalse(settings.isFpsBoostEnabled());
        assertNotNull(app.premiumSku);
        showPage(activity, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_fps).getVisibility());
        CompoundButton fps = activity.findViewById(R.id.auto_fps_switch);
        // The switch refuses to turn on and instead asks to subscribe, with the message for an
        // ended subscription.
        fps.performClick();
        assertFalse(fps.isChecked());
        AlertDialog subscribe = shownDialog(R.string.fps_subs_title);
        assertEquals(app.getString(R.string.fps_subs_message_subs_ended), String.valueOf(shadowOf(subscribe).getMessage()));
        // The purchase started by the subscribe button ends without payment: after the looper is
        // drained twice FPS boost is still off and no congratulations dialog is showing.
        subscribe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        idle();
        assertFalse(settings.isFpsBoostEnabled());
        assertNull(shownDialog(R.string.congratulations));
    }

    @Test
    public void subscriptionSyncGrantsFpsBoostAndTheOverlayFollowsTheSwitch() throws Exception {
        // A purchase in purchased state for the FPS product, placed in the test store so the
        // launch sync finds it.
        Purchase purchase = new Purchase("{\"productId\":\"" + FPS_SKU + "\",\"purchaseToken\":\"token\",\"purchaseState\":1}", "signature");
        TestStore.put(purchase);
        // Overlay permission is denied first, so the first switch click asks for it instead of
        // turning HD on.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = launch();
        assertTrue(settings.isFpsBoostEnabled());
        assertTrue(purchase.d());
        showPage(activity, 2);
        CompoundButton fps = activity.findViewById(R.id.auto_fps_switch);

        fps.performClick();
        AlertDialog overlay = shownDialog(R.string.overlay_permission_title);
        // The dialog's positive button opens the overlay permission settings for a result, and the
        // HD flag stays off.
        overlay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertFalse(settings.isFpsHdEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        // Frames come one at a time, as the clock moves by a frame.
        ShadowChoreographer.setPaused(true);
        // With permission granted the click stores the flag and adds exactly one overlay window.
        fps.performClick();
        assertTrue(settings.isFpsHdEnabled());
        assertEquals(1, overlays().size());
        // Forty 16 ms steps advance the paused choreographer frame by frame, giving the overlay
        // frames to count before its text is read as a whole number.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(overlays().get(0).getText().toString().matches("\\d+"));
        // Switching off removes the overlay window.
        fps.performClick();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void purchaseSignatureCheck() throws Exception {
        // A fresh RSA key pair signs a small JSON body with SHA1withRSA; the public key and
        // signature are Base64 without line breaks, the form verifyPurchase takes.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("{\"orderId\":\"1\"}".getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(publicKey, "{\"orderId\":\"1\"}", signature));
        // A changed body, an empty body or an empty signature each verify as false rather than
        // throwing.
        assertFalse(Security.verifyPurchase(publicKey, "{\"orderId\":\"2\"}", signature));
        assertFalse(Security.verifyPurchase(publicKey, "", signature));
        assertFalse(Security.verifyPurchase(publicKey, "{\"orderId\":\"1\"}", ""));
        // A key string that does not parse as a public key makes verifyPurchase throw IOException,
        // which the catch accepts; returning normally fails the test.
        try {
            Security.verifyPurchase("bm90IGEga2V5", "{\"orderId\":\"1\"}", signature);
            throw new AssertionError("an unreadable key is an IOException");
        } catch (IOException expected) {
        }
    }

    @Test
    public void menuOpensStorePagesShareAboutAndWhitelist() {
        MainActivity activity = launch();
        // The vpn item is checked to exist in the toolbar menu before it is clicked.
        assertNotNull(((android.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_vpn));
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertTrue(nextActivity(activity).getDataString().endsWith("id=" + app.getPackageName()));
        shadowOf(activity).clickMenuItem(R.id.action_vpn);
        assertTrue(nextActivity(activity).getDataString().endsWith("id=com.vellerex.vpn"));
        // Share wraps a send intent in a chooser; the inner intent's text carries this app's store
        // id.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = nextActivity(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.getPackageName()));
        shadowOf(activity).clickMenuItem(R.id.action_whitelist);
        assertEquals(WhitelistActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        // The about dialog from the first launch is dismissed, so the check after the about item
        // sees a newly shown one.
        shownDialog(R.string.app_name).dismiss();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertNotNull(shownDialog(R.string.app_name));
    }
}
