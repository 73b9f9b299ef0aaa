/*
 * Records analytics through one static FirebaseAnalytics instance, obtained in init and shared by
 * all methods, so init must be called first or every log call throws NullPointerException. Relax
 * and notification events carry no parameters. Menu, privacy, test and translation events each use
 * a single event name with a string parameter that tells the cases apart, rather than a separate
 * event name per case.
 */
package it.zaldetro.disturbidellapersonalita.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsManager {
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void init(Context context)
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logRelaxNotification()
    {
        mFirebaseAnalytics.logEvent("relax_notification_open", null);
    }

    public static void logStartRelax()
    {
        mFirebaseAnalytics.logEvent("relax_start", null);
    }

    public static void logFacebookNotification()
    {
        mFirebaseAnalytics.logEvent("facebook_notification_click", null);
    }

    /**
     * Index 0 to 6 picks the menu_item value sent with the single "fragment" event. An index
     * outside that range leaves item as the empty string, and the event is still logged.
     */
    public static void logMenu(int index)
    {
        String item = "";
        switch(index){
            case 0:
                item = "fragment_home";
                break;
            case 1:
                item = "fragment_disturbi";
                break;
            case 2:
                item = "fragment_risultati";
                break;
            case 3:
                item = "fragment_statistiche";
                break;
            case 4:
                item = "fragment_traduzione";
                break;
            case 5:
                item = "fragment_rate";
                break;
            case 6:
                item = "chat";
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("menu_item", item);
        mFirebaseAnalytics.logEvent("fragment", bundle);
    }

    /**
     * The boolean is sent as the string "true" or "false" under privacy_accepted.
     */
    public static void logTeC(boolean accepted)
    {
        Bundle bundle = new Bundle();
        String accepted_string = "false";
        if(accepted){
            accepted_string = "true";
        }
        bundle.putString("privacy_accepted", accepted_string);
        mFirebaseAnalytics.logEvent("privacy_policy", bundle);
    }

    /**
     * Phases 0 to 11 set the fase parameter of the "test" event, and phase 11 records a share
     * rather than a test step. For example, logTest(10) sends fase="done_test". Any other phase
     * still logs the event, with fase left empty.
     */
    public static void logTest(int phase)
    {
        String fase = "";
        switch(phase){
            case 0:
                fase = "start_test";
                break;
            case 1:
                fase = "1_D_done";
                break;
            case 2:
                fase = "2_I_done";
                break;
            case 3:
                fase = "3_P_done";
                break;
            case 4:
                fase = "4_E_done";
                break;
            case 5:
                fase = "5_O_done";
                break;
            case 6:
                fase = "6_A_done";
                break;
            case 7:
                fase = "7_B_done";
                break;
            case 8:
                fase = "8_S_done";
                break;
            case 9:
                fase = "9_N_done";
                break;
            case 10:
                fase = "done_test";
                break;
            case 11:
                fase = "facebook_share_content";
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fase", fase);
        mFirebaseAnalytics.logEvent("test", bundle);
    }

    /**
     * Both strings go unchanged into the language and statement parameters of the translation
     * event.
     */
    public static void logTranslate(String lang, String disturb)
    {
        Bundle bundle = new Bundle();
        bundle.putString("language", lang);
        bundle.putString("statement", disturb);
        mFirebaseAnalytics.logEvent("translation", bundle);
    }
}
