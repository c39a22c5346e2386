/*
 * Static UI helpers that keep no state and act on the Context or Activity the caller passes. The
 * about dialog ties a check box to the consent flag in the application's Settings2. The rate
 * dialog marks the app as rated before it opens the store page. That page's address is the same
 * STORE_LINK plus package name that createShareIntent puts in the share text.
 */
package com.vellerex.rambooster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

/**
 * MainActivity's helpers: typefaces of the toolbar and tabs, the about and rate dialogs, store
 * links, sharing and the boost result.
 */
public class AppHelper {

    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    /**
     * Only direct children are checked; a child that is not a TextView, such as a nested layout,
     * is skipped without looking inside it.
     */
    private static void setTypeface(ViewGroup group, Typeface typeface) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                ((TextView) group.getChildAt(i)).setTypeface(typeface);
            }
        }
    }

    public static void styleToolbar(Toolbar toolbar, Activity activity, Typeface typeface) {
        // Setting the title creates the toolbar's title view, which then takes the typeface.
        toolbar.setTitle(activity.getTitle());
        setTypeface(toolbar, typeface);
    }

    public static void styleTabs(Activity activity, ViewGroup tabs, Typeface typeface) {
        setTypeface(tabs, typeface);
    }

    /**
     * Name and version, with a check box that stores the consent to send anonymous usage data.
     */
    public static void showAboutDialog(Context context, Activity activity) {
        final Settings2 settings = ((RAMBooster) context.getApplicationContext()).getSettings();
        String version = "";
        try {
            // If the lookup throws, the message is formatted with version still as initialized
            // above.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        CheckBox dataTransfer = new CheckBox(activity);
        dataTransfer.setText(R.string.about_data_transfer);
        // The box starts from the stored flag and each toggle writes straight to Settings2, so the
        // choice holds even if the dialog is dismissed without pressing OK.
        dataTransfer.setChecked(settings.isDataTransferAllowed());
        dataTransfer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setDataTransferAllowed(isChecked);
            }
        });
        new AlertDialog.Builder(activity).setTitle(R.string.app_name)
                .setMessage(context.getString(R.string.about_message, version))
                .setView(dataTransfer).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showRateDialog(final Context context, Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.rate_title).setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    // Rate now sets the rated flag before opening the store, so the flag stays set
                    // even if no app can show the link; Later only dismisses the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RAMBooster) context.getApplicationContext()).getSettings().setRated(true);
                        openStore(context, context.getPackageName());
                    }
                }).setNegativeButton(R.string.rate_later, null).show();
    }

    public static void openStore(Context context, String packageName) {
        try {
            // Without an activity for the https link, the exception is caught and the caller gets
            // no sign of failure.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK + packageName)));
        } catch (ActivityNotFoundException e) {
        }
    }

    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The share text's format argument is the store link for this app's own package.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, STORE_LINK + context.getPackageName()));
        return intent;
    }

    public static void showBoostResult(Context context, Activity activity, String result) {
        // No toast is shown once the activity is finishing; the toast itself is built from the
        // passed context.
        if (!activity.isFinishing()) {
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        }
    }
}
