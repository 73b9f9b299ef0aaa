/*
 * Small replacement for the RateThisApp library, written from this app's calls: it counts the
 * app's launches and the days since the first one, and once either reaches its criterion it asks
 * the user to rate the app in the store. "Rate now" and "No, thanks" stop the prompts; "Later"
 * starts the count again.
 */
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {
    private static final String PREFS = "RateThisApp";
    private static final String INSTALL_DATE = "install_date";
    private static final String LAUNCH_TIMES = "launch_times";
    private static final String OPT_OUT = "opt_out";

    private static Config config = new Config();

    public static void init(Config c) {
        config = c;
    }

    /** Called from the launcher activity's onCreate: one more launch. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(INSTALL_DATE))
            editor.putLong(INSTALL_DATE, System.currentTimeMillis());
        editor.putInt(LAUNCH_TIMES, prefs.getInt(LAUNCH_TIMES, 0) + 1).apply();
    }

    public static boolean showRateDialogIfNeeded(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long days = (System.currentTimeMillis() - prefs.getLong(INSTALL_DATE, System.currentTimeMillis())) / 86400000L;
        if (prefs.getBoolean(OPT_OUT, false)
                || (prefs.getInt(LAUNCH_TIMES, 0) < config.launchTimes && days < config.installDays))
            return false;
        new AlertDialog.Builder(context)
                .setTitle(text(context, config.title, "Rate this app"))
                .setMessage(text(context, config.message, "If you enjoy this app, please rate it in the store."))
                .setPositiveButton(text(context, config.yes, "Rate now"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(OPT_OUT, true).apply();
                        String id = context.getPackageName();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                        }
                    }
                })
                .setNegativeButton(text(context, config.no, "No, thanks"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(OPT_OUT, true).apply();
                    }
                })
                .setNeutralButton(text(context, config.cancel, "Later"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong(INSTALL_DATE, System.currentTimeMillis()).putInt(LAUNCH_TIMES, 0).apply();
                    }
                })
                .show();
        return true;
    }

    private static String text(Context context, int resId, String fallback) {
        return resId != 0 ? context.getString(resId) : fallback;
    }

    public static class Config {
        private final int installDays;
        private final int launchTimes;
        private int title, message, yes, no, cancel;

        public Config() {
            this(7, 10);
        }

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void setTitle(int resId) {
            title = resId;
        }

        public void setMessage(int resId) {
            message = resId;
        }

        public void setYesButtonText(int resId) {
            yes = resId;
        }

        public void setNoButtonText(int resId) {
            no = resId;
        }

        public void setCancelButtonText(int resId) {
            cancel = resId;
        }
    }
}
