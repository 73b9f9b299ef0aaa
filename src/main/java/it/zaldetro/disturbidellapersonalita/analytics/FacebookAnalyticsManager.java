/*
 * Sends fixed-name app events through one static AppEventsLogger shared by all methods, covering
 * menu selections, the privacy-policy choice and test progress. init must run before any log
 * method, because until then the logger field is null and a log call throws NullPointerException.
 * Each method maps its argument to one literal event name and logs it with no parameters.
 */
package it.zaldetro.disturbidellapersonalita.analytics;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public class FacebookAnalyticsManager {
    private static AppEventsLogger logger;

    public static void init(Context context)
    {
        logger = AppEventsLogger.newLogger(context);
    }

    /**
     * Maps menu positions 0 to 6 to one event each; any other index matches no case, so nothing is
     * logged.
     */
    public static void logMenu(int index)
    {

        switch(index){
            case 0:
                logger.logEvent("fragment_home");
                break;
            case 1:
                logger.logEvent("fragment_disturbi");
                break;
            case 2:
                logger.logEvent("fragment_risultati");
                break;
            case 3:
                logger.logEvent("fragment_statistiche");
                break;
            case 4:
                logger.logEvent("fragment_traduzione");
                break;
            case 5:
                logger.logEvent("fragment_rate");
                break;
            case 6:
                logger.logEvent("fragment_chat");
                break;
        }
    }

    public static void logTeC(boolean accepted)
    {
        if(accepted){
            logger.logEvent("privacy_policy_accepted");
        }else{
            logger.logEvent("privacy_policy_declined");
        }
    }

    /**
     * Phase 0 marks the start, phases 1 to 9 mark each completed section in order, and 10 marks
     * the end. For example, logTest(3) logs "3_P_done", while 11 or any other value logs nothing.
     */
    public static void logTest(int phase)
    {
        switch(phase){
            case 0:
                logger.logEvent("start_test");
                break;
            case 1:
                logger.logEvent("1_D_done");
                break;
            case 2:
                logger.logEvent("2_I_done");
                break;
            case 3:
                logger.logEvent("3_P_done");
                break;
            case 4:
                logger.logEvent("4_E_done");
                break;
            case 5:
                logger.logEvent("5_O_done");
                break;
            case 6:
                logger.logEvent("6_A_done");
                break;
            case 7:
                logger.logEvent("7_B_done");
                break;
            case 8:
                logger.logEvent("8_S_done");
                break;
            case 9:
                logger.logEvent("9_N_done");
                break;
            case 10:
                logger.logEvent("done_test");
                break;
        }
    }
}
