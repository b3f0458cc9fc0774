/*
 * Stand-in for RateThisApp (com.kobakei:ratethisapp, in the fork the app uses: Config with a
 * CombineMode and a store per AppMarket; not served here): the called members only. Counts
 * launches from the install date on, and shows the rate dialog once the configured install days
 * and launch count are reached (both or either, per CombineMode), unless the user opted out or
 * asked to be reminded later.
 */
package com.kobakei.ratethisapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.TimeUnit;

import market.AppMarket;

public class RateThisApp {

    static final String PREF_NAME = "RateThisApp";
    static final String KEY_INSTALL_DATE = "rta_install_date";
    static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    static final String KEY_OPT_OUT = "rta_opt_out";
    static final String KEY_ASK_LATER_DATE = "rta_ask_later_date";

    private static Config config = new Config();
    private static AppMarket appMarket = AppMarket.GOOGLE;

    private RateThisApp() {
    }

    /** Sets the criteria and the store, and counts this launch (the first one stores the install date). */
    public static void init(Context context, Config config, AppMarket appMarket) {
        RateThisApp.config = config;
        RateThisApp.appMarket = appMarket;
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_OPT_OUT, false)) {
            return false;
        }
        long now = System.currentTimeMillis();
        long askLaterDate = prefs.getLong(KEY_ASK_LATER_DATE, 0);
        if (now - askLaterDate < TimeUnit.DAYS.toMillis(config.getRemindInterval())) {
            return false;
        }
        boolean launchTimesReached = prefs.getInt(KEY_LAUNCH_TIMES, 0) >= config.getLaunchTimes();
        boolean installDaysReached = now - prefs.getLong(KEY_INSTALL_DATE, now)
                >= TimeUnit.DAYS.toMillis(config.getInstallDays());
        return config.getOperator() == Config.CombineMode.OR
                ? launchTimesReached || installDaysReached
                : launchTimesReached && installDaysReached;
    }

    /** Shows the dialog when the criteria are met; returns whether it was shown. */
    public static boolean showRateDialogIfNeeded(Context context) {
        if (shouldShowRateDialog(context)) {
            showRateDialog(context);
            return true;
        }
        return false;
    }

    /** Shows the dialog; context must be an activity with an AppCompat theme. */
    public static void showRateDialog(final Context context) {
        final SharedPreferences prefs = prefs(context);
        new AlertDialog.Builder(context)
                .setTitle(config.getTitle() != null ? config.getTitle() : "Rate this app")
                .setMessage("If you enjoy using this app, would you mind taking a moment to rate it? Thanks for your support!")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    openStore(context);
                })
                .setNeutralButton("Later", (dialog, which) ->
                        prefs.edit().putLong(KEY_ASK_LATER_DATE, System.currentTimeMillis())
                                .putInt(KEY_LAUNCH_TIMES, 0).apply())
                .setNegativeButton("No, thanks", (dialog, which) ->
                        prefs.edit().putBoolean(KEY_OPT_OUT, true).apply())
                .show();
    }

    private static void openStore(Context context) {
        String packageName = context.getPackageName();
        String uri;
        switch (appMarket) {
            case HUAWEI:
                uri = "appmarket://details?id=" + packageName;
                break;
            case SAMSUNG:
                uri = "samsungapps://ProductDetail/" + packageName;
                break;
            case AMAZON:
                uri = "amzn://apps/android?p=" + packageName;
                break;
            default:
                uri = "market://details?id=" + packageName;
                break;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException ignored) {
            // No store app on this device.
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
