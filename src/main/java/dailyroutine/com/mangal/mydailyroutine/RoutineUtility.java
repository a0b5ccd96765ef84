/*
 * Parses an "HH:mm" string into a duration and runs a one-second CountDownTimer over it. Each tick
 * prints the remaining time as HH:mm:ss to standard output. The TextView argument is not used.
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.os.CountDownTimer;
import android.widget.TextView;

public class RoutineUtility {

    public  static void setTimer(String time, final TextView taskTimeId) {

        String[] parts = time.split(":");
        long hour =  Long.parseLong(parts[0]);
        long minute = Long.parseLong(parts[1]);

        // Example: "01:30" gives 3,600,000 + 1,800,000 = 5,400,000 ms. Input without a colon
        // throws ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        long totalDuration =  60 * hour * 60 * 1000 + 60 * minute* 1000;
        new CountDownTimer(totalDuration, 1000) { // 1 min = 60000

            public void onTick(long millisUntilFinished) {

                long finalDuration = hour * 60 * 60 * 1000 +  minute* 60* 1000 ;

                long secondsInMilli = 1000;
                long minutesInMilli = secondsInMilli * 60;
                long hoursInMilli = minutesInMilli * 60;

                long ms = 2 * 60 * 1000;

                // Splits the remaining ms: 3,725,000 gives 1 h, 2 min, 5 s, printed as "01:02:05".
                long hoursRemaining = millisUntilFinished / hoursInMilli;
                long minutesRemaining = (millisUntilFinished % hoursInMilli) / minutesInMilli;
                long secondsRemaining = ((millisUntilFinished % hoursInMilli) % minutesInMilli) / secondsInMilli;

                String remainingTime = String.format("%02d:%02d:%02d", hoursRemaining, minutesRemaining,
                        secondsRemaining);

                secondsRemaining--;
                long printedDuration = finalDuration - 1;
                System.out.println("Time is " +remainingTime + " timer second "+secondsRemaining+ " finalDuration "+printedDuration);
                // finalDuration is the full configured duration on every tick, so this holds
                // throughout only when the input is "00:02".
                if (finalDuration == ms  ) {
                    System.out.println("inside the alarm method");
                }
            }

            public void onFinish() {
            }
        }.start();
    }

}
