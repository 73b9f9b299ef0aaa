/*
 * Stores the user's consent level as an int under "tec" in the activity's private preferences and
 * reports the choice to both analytics managers. acceptAll stores 2 and logs true, and acceptTec
 * stores 1 and logs false. A reader that finds no key treats it as POLICY_NOT_ACCEPTED, as
 * AdapterListaDomande does.
 */
package it.zaldetro.disturbidellapersonalita.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import it.zaldetro.disturbidellapersonalita.analytics.FacebookAnalyticsManager;
import it.zaldetro.disturbidellapersonalita.analytics.FirebaseAnalyticsManager;

public class PrivacyPolicy {
    /**
     * These values are stored under the "tec" key.
     */
    public static final int POLICY_NOT_ACCEPTED=0;
    public static final int POLICY_TEC_ACCEPTED=1;
    public static final int POLICY_ALL_ACCEPTED=2;


    public static void acceptAll(Activity activity){
        FirebaseAnalyticsManager.logTeC(true);
        FacebookAnalyticsManager.logTeC(true);
        // Activity.getPreferences names its file after the activity's class, so only code that
        // reads through the same activity class sees this value. apply() writes to disk
        // asynchronously.
        SharedPreferences.Editor settings = activity.getPreferences(Context.MODE_PRIVATE).edit();
        settings.putInt("tec", POLICY_ALL_ACCEPTED);
        settings.apply();
    }

    public static void acceptTec(Activity activity){
        FirebaseAnalyticsManager.logTeC(false);
        FacebookAnalyticsManager.logTeC(false);
        SharedPreferences.Editor settings = activity.getPreferences(Context.MODE_PRIVATE).edit();
        settings.putInt("tec", POLICY_TEC_ACCEPTED);
        settings.apply();
    }


}
