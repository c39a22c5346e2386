/*
 * Shows the app's main screen: three swipeable pages with tabs, holding a RAM chart with a boost
 * button, a game list and the automatic-boost settings. On creation it re-marks two packages as
 * whitelisted, shows the about dialog once and the rate dialog on some launches, starts a license
 * check unless one has been recorded, and connects the Play Billing client. Billing results are
 * written to the shared Settings2 object: a verified, purchased yearly subscription sets the FPS
 * boost flag, which the automatic page reads to show its FPS card and allow its overlay switch.
 * License and billing callbacks do their UI work through one Handler and check isFinishing before
 * showing anything.
 */
package com.vellerex.rambooster;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.typeface.cache.TypefaceCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The game list's interaction callback is implemented with an empty body, so items reported by
 * that fragment have no effect here.
 */
public class MainActivity extends AppCompatActivity implements GameListFragment.OnListFragmentInteractionListener {
    /**
     * The application-wide settings object, fetched in onCreate; the activity and the fragments
     * below read and write the same instance.
     */
    Settings2 settings;

    /**
     * Built in setupBilling and null before then, which is why syncSubscriptions checks for null
     * before using it.
     */
    BillingClient billingClient;
    /**
     * Kept in a field so onBillingServiceDisconnected can start a new connection with the same
     * listener.
     */
    BillingClientStateListener billingListener;

    private SectionsPagerAdapter sectionsPagerAdapter;

    private ViewPager viewPager;

    // Salt for the license response obfuscator
    private static final byte[] SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private static final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();

    /**
     * Created while the activity is constructed on the main thread, so work posted here runs on
     * the UI thread; license results are routed through it before showing toasts or dialogs.
     */
    private Handler handler = new Handler();

    /**
     * Both license objects are created in onCreate; onDestroy releases the checker.
     */
    private LicenseCheckerCallback licenseCallback;
    private LicenseChecker licenseChecker;


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Gaining focus, for example after a dialog closes, is where the immersive flags are applied
     * again, since the system can clear them while another window is on top.
     */
    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The sticky immersive flag exists only from KitKat, so older devices keep the normal
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    // Hides the navigation bar using sticky immersive mode.
    public void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // Setting the flags once is not enough on its own; the listener below sets them again
            // after the system reveals the bars.
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the reported visibility lacks the FULLSCREEN bit, the same three
                    // flags are set again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Immersive mode is requested before the layout is inflated, so the first frame is already
        // drawn without the navigation bar.
        enableImmersiveMode();
        setContentView(R.layout.activity_main);

        // Every launch re-marks the two packages below as whitelisted, overwriting whatever value
        // was stored for them.
        settings = ((RAMBooster)getApplication()).getSettings();
        ((RAMBooster)getApplicationContext()).getSettings().setPackageWhitelisted("com.google.android.gms", true);
        ((RAMBooster)getApplicationContext()).getSettings().setPackageWhitelisted("com.android.chrome", true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppHelper.styleToolbar(toolbar, this, TypefaceCache.getInstance(this).getTypeface("Roboto-Light.ttf"));
        setSupportActionBar(toolbar);

        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);
        // Keeps every page except the current one alive. With 3 pages the limit is 2, so from any
        // tab the other two fragments stay created and their switches and chart are not rebuilt on
        // swipe. A count of 1 still gives a limit of 1.
        int limit = sectionsPagerAdapter.getCount() > 1 ? sectionsPagerAdapter.getCount() - 1 : 1;
        viewPager.setOffscreenPageLimit(limit);

        TabLayout tabs = findViewById(R.id.tabs);
        AppHelper.styleTabs(this, tabs, TypefaceCache.getInstance(this).getTypeface("Roboto-Regular.ttf"));
        // The two standard listener adapters tie the tabs and the pages together in both
        // directions, so swiping moves the tab indicator and tapping a tab changes the page.
        viewPager.a(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.a(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // The flag is stored before the dialog is shown, so even if the dialog is dismissed by a
        // rotation or crash it will not appear on the next launch.
        if (!settings.isAboutShown()) {
            settings.setAboutShown(true);
            AppHelper.showAboutDialog(this, this);
        }

        // The count is read before the increment below, so the rate prompt appears when the stored
        // count is 6, 13, 20 and so on, that is every seventh launch, until the user has rated.
        if (settings.getLaunchCount() % 7 == 6 && !settings.isRated())
            AppHelper.showRateDialog(this, this);

        settings.incrementLaunchCount();

        // Analytics collection follows the stored data-transfer consent, reapplied on every
        // launch.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        firebaseAnalytics.setAnalyticsCollectionEnabled(settings.isDataTransferAllowed());

        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Billing is set up regardless of the license result, so subscription state syncs even
        // while a license dialog is open.
        initBilling();

        licenseCallback = new LicenseResponseHandler();

        // The public key for the license checker; verifySignature uses the same string to check
        // purchase data.
        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkQUSZ8jC/x+tM/EMFTfJaHEOsktg+R8IEwx7gkaWB5KA0Hit/khVyXfikVWBF9MHRDxmx6BnBgJlsyz8IngwyLx4zaVSLDISepg1Zvs8bQL9GEqK/SFOLKPta060/5+mTqTsLdftIxTalVjn1d/gY4a9W5OTG8Z5tTL8qWSUHoN27WESFd3u89McfFAqy6Eb1x75THb1XdF1ftj6zSMtrDy+2oUDsCzjOQaNL1Ml+zgpooII65lv2xKvUcXK1U+o9MUyD4gCF4K9M8glV34hB7QZoKW/nLoJdNVdcO3mgczrGrBWAfzOo5FIktm3YmCOyu+FeaIIdwv8NoRa+xehQwIDAQAB";

        licenseChecker = new LicenseChecker(this, new com.google.android.vending.licensing.l(this,
                new AESObfuscator(SALT, getPackageName(), androidId)), base64EncodedPublicKey);

        // The check runs only until the success callback records it in settings; after that, later
        // launches skip it.
        if (!settings.isLicenseChecked())
            checkLicense();
    }

    /**
     * Builds the dialogs that showLicenseDialog requests through showDialog: id 1 is the retry
     * variant, any other id the buy variant. It is not cancelable, so the user must retry, go to
     * the store or quit.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final boolean bRetry = id == 1;
        return new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title).setCancelable(false).setMessage(bRetry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
                .setPositiveButton(bRetry ? R.string.retry_button : R.string.buy_button, new DialogInterface.OnClickListener() {
                    // Copies the final flag into the listener so onClick decides between retry and
                    // store without reading the outer parameter.
                    boolean mRetry = bRetry;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mRetry) {
                            checkLicense();
                        } else {
                            // Opens the app's store page by package name, then finishes so the
                            // unlicensed copy does not stay open behind the store.
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + getPackageName()));
                            startActivity(marketIntent);
                            finish();
                        }
                    }
                }).setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
    }

    /**
     * Receives the three license outcomes: the first records the check as done and shows the allow
     * message, the second shows the deny message and a dialog, the third shows the error code and
     * a dialog for some codes. Each returns early when the activity is finishing.
     */
    private class LicenseResponseHandler implements LicenseCheckerCallback {

        /**
         * The license flag is stored before the isFinishing check, so even a result arriving while
         * the activity closes stops the check from running on the next launch.
         */
        @Override
        public void a(int reason) {
            ((RAMBooster)getApplication()).getSettings().setLicenseChecked(true);
            if (isFinishing()) {
                return;
            }

            showMessage(getString(R.string.allow));
        }

        /**
         * The deny message is queued first, then a dialog whose retry variant is chosen only when
         * reason equals 291; any other reason gets the buy variant.
         */
        @Override
        public void b(int reason) {
            if (isFinishing()) {
                return;
            }
            showMessage(getString(R.string.dont_allow));
            showLicenseDialog(reason == 291);
        }

        /**
         * The code is formatted into the error string and toasted; only codes 1, 2 and 3 also open
         * the buy dialog, while any other code leaves the app usable with just the toast.
         */
        @Override
        public void c(int errorCode) {
            if (isFinishing()) {
                return;
            }
            String result = String.format(getString(R.string.application_error), errorCode);
            showMessage(result);
            if(errorCode == 3 || errorCode == 1 || errorCode == 2) {
                showLicenseDialog(false);
            }

        }
    }

    /**
     * Runs from onCreate and from the retry button. The toast is shown only when the window has
     * focus, and failures while showing it are swallowed so the check itself always starts; the
     * result arrives at licenseCallback.
     */
    private void checkLicense() {
        setProgressBarIndeterminateVisibility(true);
        if (!isFinishing() && hasWindowFocus()) {
            try {
                Toast.makeText(this, R.string.checking_license, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                //do nothing
            }
        }
        licenseChecker.checkAccess(licenseCallback);
    }

    /**
     * Posts the toast to the UI thread. It is skipped while the activity is finishing or
     * unfocused, but the progress indicator is turned off in every case so it does not keep
     * spinning.
     */
    private void showMessage(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && hasWindowFocus()) {
                    try {

                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        //do nothing
                    }
                }
                setProgressBarIndeterminateVisibility(false);
            }
        });
    }

    /**
     * Dialog ids 1 and 0 map to the retry and buy variants built in onCreateDialog; the post keeps
     * showDialog on the UI thread.
     */
    private void showLicenseDialog(final boolean bRetry) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setProgressBarIndeterminateVisibility(false);
                showDialog(bRetry ? 1 : 0);
            }
        });
    }

    public void initBilling() {
        setupBilling();
    }

    /**
     * Checks a purchase's data against its signature with the embedded key. An IOException from
     * Security.verifyPurchase counts as not verified, so the caller rejects the purchase.
     */
    private boolean verifySignature(String data, String signature) {
        try {
            String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkQUSZ8jC/x+tM/EMFTfJaHEOsktg+R8IEwx7gkaWB5KA0Hit/khVyXfikVWBF9MHRDxmx6BnBgJlsyz8IngwyLx4zaVSLDISepg1Zvs8bQL9GEqK/SFOLKPta060/5+mTqTsLdftIxTalVjn1d/gY4a9W5OTG8Z5tTL8qWSUHoN27WESFd3u89McfFAqy6Eb1x75THb1XdF1ftj6zSMtrDy+2oUDsCzjOQaNL1Ml+zgpooII65lv2xKvUcXK1U+o9MUyD4gCF4K9M8glV34hB7QZoKW/nLoJdNVdcO3mgczrGrBWAfzOo5FIktm3YmCOyu+FeaIIdwv8NoRa+xehQwIDAQAB";
            return Security.verifyPurchase(key, data, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the billing client with pending purchases enabled and a purchase listener, then
     * defines the connection listener and starts connecting; the purchase listener only receives
     * updates after the connection is up.
     */
    public void setupBilling() {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                                              List<Purchase> purchases) {
                // Only a response code of 0 with a non-null list is processed. Purchases are
                // verified in list order, and the first one that fails shows a toast and returns,
                // so any later purchases in the same update are not handled.
                if (billingResult.getResponseCode() == 0 && purchases != null) {
                    for (Purchase purchase : purchases) {
                        boolean bVerified = verifySignature(purchase.e(), purchase.f());
                        if (!bVerified) {
                            if (!isFinishing()) {
                                Toast.makeText(MainActivity.this, R.string.purchase_cannot_verify, Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                        handlePurchase(purchase);
                    }
                }
            }
        } ).build();

        // After a successful setup, stored subscription state is synced first, then details for
        // the yearly subscription are requested; exceptions from either step are swallowed so a
        // failed step does not stop the other.
        billingListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    // The BillingClient is setup successfully
                    try {
                        syncSubscriptions();
                    } catch (Exception e) {
                        //ignored
                    }
                    try {
                        // The id is built as base plus suffix, giving
                        // "ram_booster_fps_yrly_3d_ft", the same literal checked in the details
                        // response, in syncSubscriptions and in handlePurchase.
                        String base = "ram_booster_fps";
                        final List<String> skuList = new ArrayList<>();
                        skuList.add(base + "_yrly_3d_ft");

                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType("subs");
                        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {

                            // A failed query or a null list leaves premiumSku as it was; while it
                            // is null, launchPurchase shows the wait message instead of opening
                            // the purchase flow.
                            if (billingResult.getResponseCode() != 0 || skuDetailsList == null)
                                return;
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // The matching details are stored on the application object, where
                                // showSubscriptionDialog picks them up to launch the purchase.
                                if ("ram_booster_fps_yrly_3d_ft".equals(skuDetails.a()))
                                    ((RAMBooster) getApplication()).premiumSku = skuDetails;
                            }
                        }
                        });
                    } catch (Exception e) {
                        //ignored
                    }
                }
            }

            // Reconnects at once with the same listener, which will sync subscriptions and query
            // details again on success.
            @Override
            public void onBillingServiceDisconnected() {
                // Restart the connection to Google Play.
                billingClient.startConnection(billingListener);
            }

        };
        billingClient.startConnection(billingListener);
    }

    /**
     * Rebuilds the FPS boost flag from the subscriptions Play reports. The work is posted to the
     * handler, and it returns without changes if the client is missing or not yet connected.
     */
    public void syncSubscriptions() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (billingClient == null || !billingClient.isReady())
                    return;

                // This query is synchronous and answers from the client's connection, so it is
                // only reached when isReady was true above.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("subs");

                // On a failed query nothing changes, so the flag keeps its last stored value.
                if (purchasesResult.getResponseCode() == 0 && purchasesResult.getPurchasesList() != null) {
                    boolean subscribed = false;
                    for (Purchase purchase : purchasesResult.getPurchasesList()) {
                        // Only the yearly subscription in purchase state 1 turns the flag on;
                        // other purchases or states leave subscribed false.
                        if (purchase.a().equals("ram_booster_fps_yrly_3d_ft") && purchase.getPurchaseState() == 1) {
                            settings.setFpsBoostEnabled(true);
                            subscribed = true;
                        }

                        // An acknowledge request is sent for each purchase whose d() is false,
                        // regardless of its id or state.
                        if (!purchase.d()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder().a(purchase.b()).build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        }
                    }
                    // If no matching active purchase was seen, the flag is cleared; an empty list,
                    // for example, turns FPS boost off.
                    if (!subscribed)
                        settings.setFpsBoostEnabled(false);
                }
            }
        };

        handler.post(runnable);
    }

    /**
     * Acknowledge results are ignored, so a failed acknowledgement is not retried until the next
     * sync or purchase.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };

    /**
     * A null skuDetails means the details query has not finished or failed, so the user is asked
     * to wait; any exception while starting the flow shows a cannot-purchase message instead of
     * crashing.
     */
    public void launchPurchase(SkuDetails skuDetails) {
        try {
            if (skuDetails != null) {

                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                billingClient.launchBillingFlow(this, flowParams);

            } else {
                Toast.makeText(this, R.string.purchase_wait, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.purchase_cannot_be_made, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Handles a purchase that has passed signature checking. State 1 with the yearly id turns on
     * FPS boost, acknowledges it if needed and offers a restart; state 2 shows the pending
     * message; a purchase in state 1 with another id is ignored.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            if (purchase.a().equals("ram_booster_fps_yrly_3d_ft")) {
                settings.setFpsBoostEnabled(true);

                if (!purchase.d()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .a(purchase.b())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                }


                if (!isFinishing()) {
                    new AlertDialog.Builder(this)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle(R.string.congratulations)
                            .setMessage(R.string.restart_summary)
                            .setPositiveButton(R.string.button_restart, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The FPS card's visibility is decided when the automatic page
                                    // builds its view, so the activity restarts to rebuild the
                                    // pages with the new flag.
                                    finish();
                                    // The new instance is started 500 ms after finish, on a
                                    // handler created here on the UI thread; NEW_TASK lets the
                                    // start go ahead from an activity that has already finished.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent back = new Intent(MainActivity.this, MainActivity.class);
                                            back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(back);
                                        }
                                    }, 500);
                                }
                            }).show();
                }
            }
        } else if (purchase.getPurchaseState() == 2) {
            Toast.makeText(this, R.string.purchase_pending, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Chooses the text first: when isFpsBoostActive is true, the ended-subscription message and
     * the plain subscribe button replace the default message and button.
     */
    public void showSubscriptionDialog() {
        if (!isFinishing()) {
            int message = R.string.fps_subs_message;
            int okText = R.string.button_subscribe_free;
            if(settings.isFpsBoostActive()) {
                message = R.string.fps_subs_message_subs_ended;
                okText = R.string.button_subscribe;
            }

            new android.support.v7.app.AlertDialog.Builder(this)
                    .a(R.string.fps_subs_title)
                    .b(message)
                    .a(okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Uses the details stored by the billing setup; if they are still
                                // null, launchPurchase shows the wait message.
                                launchPurchase(((RAMBooster) getApplication()).premiumSku);
                            } catch (Exception e) {
                                //ignored
                            }
                        }
                    })
                    .b(R.string.back, null)
                    .c();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Menu actions are ignored while the activity is finishing; the method returns true for
        // every item, so each selection is consumed here.
        if(!isFinishing())
        switch (id) {
            case R.id.action_about:
                AppHelper.showAboutDialog(this, this);
                break;
            case R.id.action_rate:
                AppHelper.openStore(this, getPackageName());
                break;
            case R.id.action_share:
                Intent intent = AppHelper.createShareIntent(this);
                startActivity(Intent.createChooser(intent, null));
                break;
            case R.id.action_vpn:
                // Opens the store page of a different package, not this app's.
                AppHelper.openStore(this, "com.vellerex.vpn");
                break;
            case R.id.action_whitelist:
                Intent whiteListIntent = new Intent(this, WhitelistActivity.class);
                startActivity(whiteListIntent);
                break;
        }


        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Throwable is caught so teardown always completes, even if the checker was never created
        // or fails while shutting down.
        try {
            licenseChecker.onDestroy();
        } catch (Throwable t) {
        }

    }


    @Override
    public void onItemInteraction(GameItem item) {

    }


    /**
     * Maps positions 0, 1 and 2 to the RAM page, the game list and the automatic settings; any
     * other position falls back to the RAM page. Section numbers passed to the fragments are
     * position plus one.
     */
    public class SectionsPagerAdapter extends android.support.v4.app.o {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0: {
                    return RamBoosterFragment.newInstance(position + 1);
                }
                case 1: {
                    // The game list always receives 1, not position plus one like the other pages.
                    return GameListFragment.newInstance(1);
                }
                case 2: {
                    return AutomaticFragment.newInstance(position + 1);
                }
            }
            return RamBoosterFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }
    }

    /**
     * Shows the automatic-boost settings. Each switch writes its flag to the shared settings, the
     * header and summary texts open single-choice dialogs for their values, and the FPS overlay
     * switch is only allowed on with both an FPS subscription and overlay permission.
     */
    public static class AutomaticFragment extends Fragment {

        Switch intelligentSwitch;
        Switch ramPercentageSwitch;
        Switch timelySwitch;
        Switch screenSwitch;
        Switch notifySwitch;
        Switch fpsSwitch;
        Settings2 settings;

        TextView intelligentHeader;
        TextView intelligentSummary;

        TextView ramPercentageHeader;
        TextView ramPercentageSummary;

        TextView timelyHeader;
        TextView timelySummary;

        TextView screenHeader;
        TextView screenSummary;

        TextView notifyHeader;
        TextView notifySummary;

        boolean settingsHaveChanged = false;
        // Set while the FPS switch is reset in code so its listener ignores that change.
        boolean fpsHasChanged = false;

        /**
         * Stores the section number in a Bundle under "section_number" and passes it to the
         * fragment before it is returned.
         */
        public static AutomaticFragment newInstance(int sectionNumber) {
            AutomaticFragment fragment = new AutomaticFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.g(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_automatic, container, false);

            intelligentHeader = rootView.findViewById(R.id.auto_intelligent_header);
            intelligentSummary = rootView.findViewById(R.id.auto_intelligent_summary);

            ramPercentageHeader = rootView.findViewById(R.id.auto_ram_percentage_header);
            ramPercentageSummary = rootView.findViewById(R.id.auto_ram_percentage_summary);

            timelyHeader = rootView.findViewById(R.id.auto_timely_header);
            timelySummary = rootView.findViewById(R.id.auto_timely_summary);

            screenHeader = rootView.findViewById(R.id.auto_screen_header);
            screenSummary = rootView.findViewById(R.id.auto_screen_summary);

            notifyHeader = rootView.findViewById(R.id.auto_notify_header);
            notifySummary = rootView.findViewById(R.id.auto_notify_summary);

            intelligentSwitch = rootView.findViewById(R.id.auto_intelligent_switch);
            ramPercentageSwitch = rootView.findViewById(R.id.auto_ram_percentage_switch);
            timelySwitch = rootView.findViewById(R.id.auto_timely_switch);
            screenSwitch = rootView.findViewById(R.id.auto_screen_switch);
            notifySwitch = rootView.findViewById(R.id.auto_notify_switch);

            intelligentHeader.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Regular.ttf"));
            intelligentSummary.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Light.ttf"));

            ramPercentageHeader.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Regular.ttf"));
            ramPercentageSummary.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Light.ttf"));

            timelyHeader.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Regular.ttf"));
            timelySummary.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Light.ttf"));

            screenHeader.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Regular.ttf"));
            screenSummary.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Light.ttf"));

            notifyHeader.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Regular.ttf"));
            notifySummary.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Light.ttf"));

            // Settings are loaded before any view state is set, since the switches and
            // updateSummaries below read from them.
            settings = ((RAMBooster)o().getApplication()).getSettings();

            // Switches are set from stored values before their listeners are attached, so
            // restoring the state does not write the same values back or mark settings as changed.
            intelligentSwitch.setChecked(settings.isIntelligentBoost());
            ramPercentageSwitch.setChecked(settings.isRamPercentageBoost());
            timelySwitch.setChecked(settings.isTimelyBoost());
            screenSwitch.setChecked(settings.isScreenBoost());
            notifySwitch.setChecked(settings.isNotifyBoost());

            intelligentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    settings.setIntelligentBoost(isChecked);
                    settingsHaveChanged = true;
                }
            });

            ramPercentageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    settings.setRamPercentageBoost(isChecked);
                    settingsHaveChanged = true;
                }
            });

            timelySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    settings.setTimelyBoost(isChecked);
                    settingsHaveChanged = true;
                }
            });

            screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The screen option also asks the booster to refresh its screen event, so the
                    // change applies without waiting for a restart.
                    settings.setScreenBoost(isChecked);
                    ((RAMBooster)o().getApplication()).getBooster().refreshScreenEvent();
                    settingsHaveChanged = true;
                }
            });

            notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    settings.setNotifyBoost(isChecked);
                    settingsHaveChanged = true;
                }
            });


            // Needs the summary views found above and settings loaded; it fills each summary with
            // the stored choice.
            updateSummaries();

            // Header and summary both open the same dialog; value 0 falls to the default branch of
            // createOptionDialog, which edits the RAM percentage level.
            ramPercentageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!o().isFinishing()) {
                        try {
                            createOptionDialog(0).c();
                        } catch (Exception e) {
                            //do nothing
                        }
                    }
                }
            });

            ramPercentageSummary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!o().isFinishing()) {
                        try {
                            createOptionDialog(0).c();
                        } catch (Exception e) {
                            //do nothing
                        }
                    }
                }
            });

            // Value 1 opens the timely interval dialog.
            timelyHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!o().isFinishing()) {
                        try {
                            createOptionDialog(1).c();
                        } catch (Exception e) {
                            //do nothing
                        }
                    }
                }
            });

            timelySummary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!o().isFinishing()) {
                        try {
                            createOptionDialog(1).c();
                        } catch (Exception e) {
                            //do nothing
                        }
                    }
                }
            });

            // Value 2 opens the screen event dialog.
            screenHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!o().isFinishing()) {
                        try {
                            createOptionDialog(2).c();
                        } catch (Exception e) {
                            //do nothing
                        }
                    }
                }
            });

            screenSummary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!o().isFinishing()) {
                        try {
                            createOptionDialog(2).c();
                        } catch (Exception e) {
                            //do nothing
                        }
                    }
                }
            });

            CardView cvFps = rootView.findViewById(R.id.cv_fps);

            TextView tvFpsHeader = rootView.findViewById(R.id.auto_fps_header);
            tvFpsHeader.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Regular.ttf"));

            TextView tvFpsSummary = rootView.findViewById(R.id.auto_fps_summary);
            tvFpsSummary.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Light.ttf"));

            fpsSwitch = rootView.findViewById(R.id.auto_fps_switch);
            // Uses the stored FPS flag as the starting state, before the listener exists.
            boolean bFpsEnabled = ((RAMBooster)o().getApplication()).getSettings().isFpsHdEnabled();

            fpsSwitch.setChecked(bFpsEnabled);
            // A stored "on" that is no longer allowed, because overlay permission or the
            // subscription is missing, is switched off, saved and pushed to the floating widget
            // without showing any dialog.
            if (fpsSwitch.isChecked() && (!hasOverlayPermission() || !settings.isFpsBoostEnabled())) {
                fpsSwitch.setChecked(false);
                ((RAMBooster) o().getApplication()).getSettings().setFpsHdEnabled(false);

                ((RAMBooster) o().getApplication()).getBooster().refreshFloatingWidget();
            }

            // Only when both overlay permission and the subscription are present is the user's
            // choice saved and the widget refreshed. Otherwise the switch is forced off and the
            // missing requirement is explained, the subscription taking priority over the
            // permission.
            fpsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // Settings are fetched again so the check uses the current application
                        // object state, which billing may have changed since the view was built.
                        settings = ((RAMBooster) o().getApplication()).getSettings();
                        if (!fpsHasChanged) {
                            if (hasOverlayPermission() && settings.isFpsBoostEnabled()) {
                                ((RAMBooster) o().getApplication()).getSettings().setFpsHdEnabled(isChecked);

                                ((RAMBooster) o().getApplication()).getBooster().refreshFloatingWidget();
                            } else {
                                // Example: turning the switch on without a subscription sets the
                                // guard, setChecked(false) calls this listener again, which finds
                                // the guard set and clears it, then the outer call clears it again
                                // and shows the subscription dialog. When the switch is already
                                // off, setChecked(false) does not call the listener, and the line
                                // below clears the guard.
                                fpsHasChanged = true;
                                fpsSwitch.setChecked(false);
                                fpsHasChanged = false;

                                if (!o().isFinishing()) {
                                    if (!settings.isFpsBoostEnabled()) {
                                        ((MainActivity) o()).showSubscriptionDialog();
                                    } else if (!hasOverlayPermission()) {
                                        new android.support.v7.app.AlertDialog.Builder(o())
                                                .a(R.string.overlay_permission_title)
                                                .b(R.string.overlay_permission_summary)
                                                .a(R.string.overlay_settings, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                                Uri.parse("package:" + o().getPackageName()));
                                                        // The permission screen is opened for this package
                                                        // with request code 567; after returning, the user
                                                        // must turn the switch on again to pass the check
                                                        // above.
                                                        o().startActivityForResult(intent, 567);
                                                    }
                                                })
                                                .b(R.string.back, null).c();
                                    }
                                }
                            }

                        } else
                            fpsHasChanged = false;
                    } catch (Exception e) {
                        //fail
                    }
                }
            });

            // The FPS card is hidden only when both isFpsBoostEnabled and isFpsBoostActive are
            // false.
            if (!settings.isFpsBoostEnabled() && !settings.isFpsBoostActive())
                cvFps.setVisibility(View.GONE);
            else
                cvFps.setVisibility(View.VISIBLE);

            return rootView;
        }

        /**
         * Below Android M, overlay permission is granted at install, so the result is true; from M
         * on, canDrawOverlays decides.
         */
        public boolean hasOverlayPermission() {
            boolean hasOverlayPermission = true;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(o()))
                    hasOverlayPermission = false;
            }
            return hasOverlayPermission;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        /**
         * Builds, without showing, a single-choice dialog: 1 for the timely interval, 2 for screen
         * events and any other value for the RAM percentage level. The stored index is
         * preselected, and picking an item dismisses the dialog, stores the index and refreshes
         * the summaries.
         */
        public android.support.v7.app.AlertDialog.Builder createOptionDialog(int value) {
            android.support.v7.app.AlertDialog.Builder builder;
            switch (value) {
                case 1:
                    builder = new android.support.v7.app.AlertDialog.Builder(o())
                            .a(R.string.auto_timely_interval)
                            .setSingleChoiceItems(R.array.timely_options, settings.getTimelyBoostInterval(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A failing dismiss is swallowed so the choice below is still
                                    // saved.
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        //do nothing
                                    }

                                    settings.setTimelyBoostInterval(which);
                                    updateSummaries();
                                    settingsHaveChanged = true;
                                }
                            });
                    break;
                case 2:
                    builder = new android.support.v7.app.AlertDialog.Builder(o())
                            .a(R.string.auto_screen_event)
                            .setSingleChoiceItems(R.array.screen_options, settings.getScreenBoostEvents(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        //do nothing
                                    }

                                    settings.setScreenBoostEvents(which);
                                    updateSummaries();
                                    settingsHaveChanged = true;
                                }
                            });
                    break;
                default:
                    builder = new android.support.v7.app.AlertDialog.Builder(o())
                            .a(R.string.auto_ram_percentage_value)
                            .setSingleChoiceItems(R.array.ram_percentage_options, settings.getRamPercentageBoostLevel(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        //do nothing
                                    }

                                    settings.setRamPercentageBoostLevel(which);
                                    updateSummaries();
                                    settingsHaveChanged = true;
                                }
                            });
                    break;
            }
            return builder;
        }

        /**
         * Each stored index is used directly into its string array, so it must stay within the
         * array's length or an ArrayIndexOutOfBoundsException is thrown, for example when an array
         * loses items while an old index is still stored.
         */
        public void updateSummaries() {
            ramPercentageSummary.setText(o().getString(R.string.auto_ram_percentage_summary, getResources()
                    .getStringArray(R.array.ram_percentage_options)[settings.getRamPercentageBoostLevel()]));
            timelySummary.setText(o().getString(R.string.auto_timely_summary, getResources()
                    .getStringArray(R.array.timely_options)[settings.getTimelyBoostInterval()]));
            screenSummary.setText(o().getString(R.string.auto_screen_summary, getResources()
                    .getStringArray(R.array.screen_options)[settings.getScreenBoostEvents()]));
        }

        /**
         * Asks the booster to refresh all alarms before calling super, so the interval and event
         * choices made on this page take effect.
         */
        @Override
        public void b() {
            ((RAMBooster)o().getApplication()).getBooster().refreshAllAlarms();
            super.b();
        }

    }

    /**
     * Shows free against used RAM in a pie chart and runs a memory boost from the button. Three
     * runnables on one handler redraw the chart, enable the button once the booster reports ready,
     * and reset the button if a boost takes too long.
     */
    public static class RamBoosterFragment extends Fragment {

        Button boostButton;

        private PieChart chart;

        /**
         * Static, so it is shared by every instance of this fragment; each time it is raised, the
         * next refresh run draws once and lowers it.
         */
        public static boolean keepRefreshing = true;

        MemoryBooster ramCleaner;

        public final Handler handler = new Handler();

        /**
         * Example: with the flag true, a run redraws, lowers the flag and schedules itself again
         * after 1 s; that next run finds the flag false and removes pending refreshes, so raising
         * the flag gives one redraw.
         */
        Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if(keepRefreshing) {
                    keepRefreshing = false;
                    updateChart();
                    handler.postDelayed(refreshRunnable, 1000L);
                } else
                    handler.removeCallbacks(refreshRunnable);
            }
        };

        /**
         * Polls the booster's ready field every 300 ms and enables the button on the first poll
         * that finds it true.
         */
        Runnable enableButtonRunnable = new Runnable() {
            @Override
            public void run() {
                if (ramCleaner.ready) {
                    boostButton.setEnabled(true);
                    boostButton.setText(R.string.button_boost);
                    handler.removeCallbacks(enableButtonRunnable);
                } else
                    handler.postDelayed(enableButtonRunnable, 300L);
            }
        };

        /**
         * Fallback scheduled 2 s after a tap, so the button label returns even if the boost result
         * is slow; onPostExecute cancels it when the result arrives first.
         */
        Runnable resetButtonRunnable = new Runnable() {
            @Override
            public void run() {
                boostButton.setEnabled(true);
                boostButton.setText(R.string.button_boost);
                handler.removeCallbacks(resetButtonRunnable);
            }
        };

        public static RamBoosterFragment newInstance(int sectionNumber) {
            RamBoosterFragment fragment = new RamBoosterFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.g(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_ram_booster, container, false);

            chart = rootView.findViewById(R.id.chart);
            chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            boostButton = rootView.findViewById(R.id.button_ram_boost);

            boostButton.setTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Bold.ttf"));

            // The boolean argument to getInstance is passed as true here; the shared instance is
            // used both for the ready poll and for the boost.
            ramCleaner = MemoryBooster.getInstance(o(), (ActivityManager) o().getSystemService(Context.ACTIVITY_SERVICE), true);

            // The button starts disabled with a getting-ready label until enableButtonRunnable
            // finds the booster ready.
            boostButton.setEnabled(false);
            boostButton.setText(R.string.button_getting_ready);

            handler.post(enableButtonRunnable);

            boostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boostButton.setText(R.string.button_boosting);

                    handler.postDelayed(resetButtonRunnable, 2000L);

                    // boostExcept runs in the background, so the boosting label shows meanwhile;
                    // the result is shown back on the UI thread, through the activity it began in.
                    new AsyncTask<Void, Void, String>() {
                        final Activity activity = o();

                        @Override
                        protected String doInBackground(Void... params) {
                            // Runs off the UI thread and passes this app's own package name to
                            // boostExcept; its returned string is shown as the result.
                            return ramCleaner.boostExcept(activity.getPackageName());
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            // Raising the flag and posting refreshRunnable redraws the chart with
                            // the memory figures after the boost.
                            keepRefreshing = true;
                            handler.post(refreshRunnable);
                            keepRefreshing = true;
                            handler.postDelayed(refreshRunnable, 1000L);

                            // The result is shown through the activity captured at click time.
                            AppHelper.showBoostResult(activity, activity, result);

                            boostButton.setText(R.string.button_boost);
                            handler.removeCallbacks(resetButtonRunnable);
                        }
                    }.execute();
                }
            });

            // Size and legend position depend on orientation, so the layout is set before the
            // chart is configured and drawn.
            layoutChart();

            chart.setUsePercentValues(true);
            chart.getDescription().setEnabled(false);
            chart.setExtraOffsets(5, 10, 5, 10);
            chart.setDragDecelerationFrictionCoef(0.95f);

            chart.setCenterTextTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Regular.ttf"));
            chart.setCenterText(getString(R.string.total_ram) + ": " + BoostUtils.getTotalRam(o()));
            chart.setCenterTextSize(12);

            chart.setDrawHoleEnabled(true);
            chart.setHoleColor(Color.TRANSPARENT);
            chart.setTransparentCircleColor(Color.WHITE);
            chart.setTransparentCircleAlpha(110);

            chart.setHoleRadius(50f);
            chart.setTransparentCircleRadius(53f);

            chart.setDrawCenterText(true);

            chart.setRotationAngle(0);
            // enable rotation of the chart by touch
            chart.setRotationEnabled(true);
            chart.setHighlightPerTapEnabled(true);

            chart.getLegend().setOrientation(Legend.LegendOrientation.VERTICAL);
            chart.getLegend().a(12f);
            chart.setEntryLabelTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Light.ttf"));

            updateChart();

            chart.a(1400, Easing.EasingOption.EaseInOutQuad);

            return rootView;
        }

        /**
         * Sizes the chart as a square from the screen's shorter side. Portrait 1080x1920: scaler
         * 0.85 gives 918 px with a 81 px left margin. Landscape 1920x1080: width is larger, so
         * 1080 times 0.75 gives 810 px, and the margin is 1080 times 0.075, 81 px.
         */
        private void layoutChart()
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            o().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            float space = 0.075f;

            float scaler;
            // In landscape the legend sits at the top left and the chart is scaled smaller than in
            // portrait, where the legend sits at the bottom right.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                scaler = 0.75f;
            } else {
                chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                scaler = 0.85f;
            }

            float maxSize = width * scaler;
            float margin = width * space;

            if (width > height) {
                maxSize = height * scaler;
                margin = height * space;
            }

            // The casts truncate, so 918.0 becomes 918 and fractional pixels are dropped.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) maxSize, (int) maxSize);
            params.leftMargin = (int) margin;

            chart.setLayoutParams(params);
        }

        /**
         * After super, removes pending refresh and enable-button runs so neither keeps firing
         * while the page is not active; resetButtonRunnable is not removed.
         */
        @Override
        public void a() {
            super.a();
            handler.removeCallbacks(refreshRunnable);
            handler.removeCallbacks(enableButtonRunnable);
        }

        /**
         * After super, raises the refresh flag and schedules one chart redraw and one ready check,
         * both after 1 s.
         */
        @Override
        public void x() {
            super.x();

            keepRefreshing = true;
            handler.postDelayed(refreshRunnable, 1000L);
            handler.postDelayed(enableButtonRunnable, 1000L);
        }

        /**
         * Rebuilds the chart data from current memory figures: free first, then used, labelled
         * with their formatted sizes and coloured in the same order. The legend is replaced with
         * two hand-made entries so it shows the free and used names instead of the sizes. Any
         * Throwable is swallowed, since timers can call this when the fragment is no longer
         * attached.
         */
        private void updateChart() {
            try {
                chart.b();

                float free = BoostUtils.getAvailableMemory(o());
                float used = BoostUtils.getUsedRam(o());

                ArrayList<PieEntry> entries = new ArrayList<>();
                // The float values are cast to long only for the label text; the slice keeps the
                // float value.
                entries.add(new PieEntry(free, BoostUtils.formatSize((long) free)));
                entries.add(new PieEntry(used, BoostUtils.formatSize((long) used)));

                PieDataSet dataSet = new PieDataSet(entries, "");
                dataSet.a(false);
                dataSet.c(3f);
                dataSet.a(new com.github.mikephil.charting.i.d(0f, 40f));
                dataSet.d(10f);

                dataSet.setForm(Legend.LegendForm.CIRCLE);

                ArrayList<Integer> colors = new ArrayList<>();
                // Colour order must match the entry order above: free, then used.
                colors.add(getResources().getColor(R.color.colorFree));
                colors.add(getResources().getColor(R.color.colorUsed));

                dataSet.a(colors);

                PieData data = new PieData(dataSet);
                data.setValueFormatter(new com.github.mikephil.charting.d.e());
                data.setValueTextSize(12f);
                data.b(Color.WHITE);
                data.setValueTypeface(TypefaceCache.getInstance(o()).getTypeface("Roboto-Light.ttf"));
                chart.setData(data);
                chart.a(null);

                // The legend entries reuse the slice colours so each legend dot matches its slice.
                List<LegendEntry> legends = new ArrayList<>();
                LegendEntry legend = new LegendEntry();
                legend.label = getString(R.string.free_ram);
                legend.formColor = getResources().getColor(R.color.colorFree);
                legend.form = Legend.LegendForm.CIRCLE;
                legends.add(legend);

                legend = new LegendEntry();
                legend.label = getString(R.string.used_ram);
                legend.formColor = getResources().getColor(R.color.colorUsed);
                legend.form = Legend.LegendForm.CIRCLE;
                legends.add(legend);

                chart.getLegend().b(legends);

                chart.invalidate();
            } catch (Throwable t) {
                //can continue
            }
        }
    }

}
