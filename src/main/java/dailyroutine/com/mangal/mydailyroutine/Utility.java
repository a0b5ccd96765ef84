/*
 * Application subclass holding two process-wide static flags. VoicesettingActivity writes the
 * voice flag, and RoutineService reads it on each reminder to choose speech over a notification.
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.app.Application;

public class Utility extends Application {

    private static boolean isVoiceEnable;
    private static boolean isServiceStarted;

    public static boolean isIsVoiceEnable() {
        return isVoiceEnable;
    }

    public static void setIsVoiceEnable(boolean isVoiceEnable) {
        Utility.isVoiceEnable = isVoiceEnable;
    }

    public static boolean isIsServiceStarted() {
        return isServiceStarted;
    }

    public static void setIsServiceStarted(boolean isServiceStarted) {
        Utility.isServiceStarted = isServiceStarted;
    }

}
