/*
 * Checks the task list from ListViewAdapter once a second for two days, and at each task's
 * reminder minute either speaks a reminder six times or posts one notification. Each tick formats
 * the clock as HH:mm and asks calculateTime whether it equals the task time minus the reminder
 * minutes. The static voice flag in Utility chooses speech or notification. The static speech
 * engine is created in onCreate, configured in onInit once ready and shut down in onDestroy.
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RoutineService extends Service  implements TextToSpeech.OnInitListener{

    private String taskTitle;
    private String taskDescription;
    private String taskTime;
    private int totalTaskTimeMinute;
    private int totalCurrentTimeMinute;
    private List<TaskModel> allTaskList;
    private TextView textViewId;
    private static boolean isVoiceEnable;

    private static Calendar cal;
    private static TextToSpeech tts;

    /**
     * Per-instance guard, so repeated start requests don't stack timers. A recreated service
     * starts with it false again.
     */
    private boolean isServiceStarted;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on every start request, even while the timer is running. Because onTick reads this
        // field on each tick, a later start command swaps in whatever list ListViewAdapter then
        // returns.
        allTaskList = ListViewAdapter.getData();
        textViewId = ListViewAdapter.getTaskTimeId();

        // A missing or empty list starts nothing, so a later start command can still begin the
        // timer once tasks exist.
        if(!isServiceStarted && allTaskList != null && allTaskList.size() > 0) {
                // 60*2*24*60*1000 = 172,800,000 ms. After it runs out, onFinish does nothing and
                // isServiceStarted stays true, so this instance never starts another timer.
                long miliSecs = getMilliSeconds();
                new CountDownTimer(miliSecs, 1000) {     // Checks the tasks every second

                    int counter = 0;
                    int x = 0;
                    // Task id, date and minute of each reminder already given.
                    Set<String> announced = new HashSet<>();

                    @RequiresApi(api = Build.VERSION_CODES.O)
                    public void onTick(long millisUntilFinished) {
                        for (TaskModel taskModel : allTaskList) {

                            String currentTime = getCurrentTime();
                                // A match holds for a whole clock minute, so each task is
                                // announced on the first tick of that minute only.
                                if (calculateTime(currentTime,taskModel)
                                        && announced.add(taskModel.getId() + " " + getCurrentDate() + " " + currentTime)) {

                                    // Six announcements are queued for each match. The
                                    // notification path breaks before x is incremented.
                                    x = 0;
                                    // On the speech path each of the six calls posts its utterance
                                    // one second later, so all six are queued at about the same
                                    // moment rather than spaced apart.
                                    while (x<6) {

                                        taskTitle = taskModel.getTaskTitle();
                                        taskDescription = taskModel.getTaskDescription();
                                        taskTime = taskModel.getTaskTime();

                                        String textToSpeech = "You need to " + taskTitle + " " + taskDescription;
                                        // Read on every pass, so flipping the voice switch changes
                                        // the next reminder without restarting the service.
                                        if(!Utility.isIsVoiceEnable()) {
                                            // Notify
                                            showNotification();
                                            break;
                                        }else {

                                            callSpeakOutMethod(textToSpeech);
                                        }
                                        x++;
                                    }

                                }
                        }
                        counter++;
                    }

                    public void onFinish() {
                    }
                }.start();

            isServiceStarted = true;
        }

        // START_STICKY asks Android to recreate the service after it is killed. The new instance
        // has a fresh guard and a new announced set.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Static so that speakOut and stopSpeaking reach the same engine. It can speak only after
        // onInit reports SUCCESS.
        tts= new TextToSpeech(this, this);
    }

    @Override
    public void onDestroy() {

        if (tts != null) {

            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Reaches the shared static engine. Before any RoutineService has run onCreate, tts is null
     * and this throws NullPointerException.
     */
    public static void stopSpeaking() {

        tts.stop();
    }

    public static void startService() {
    }

    /**
     * Uses the 24-hour, zero-padded HH:mm form that TaskActivity writes into task times, e.g.
     * "07:55". Each call also replaces the static cal.
     */
    public static String getCurrentTime() {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    /**
     * Here it only feeds the announcement keys, so the same task and minute on another day counts
     * as a new reminder.
     */
    public static String getCurrentDate() {
        DateFormat dateFormat = new SimpleDateFormat("dd:MMM:yyyy");
        cal = Calendar.getInstance();

        return dateFormat.format(cal.getTime());
    }

    /**
     * Runs once the engine created in onCreate is ready. A failed start or missing US English is
     * only logged, and later speak calls still go to the engine.
     */
    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    private static void speakOut(String text) {
        tts.speak(text, -5, null);
    }

    /**
     * new Handler() binds to the calling thread's Looper. From onTick that is the thread that
     * started the timer.
     */
    public void callSpeakOutMethod(final String text) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
                    public void run() {

         speakOut(text);
            }
        }, 1000);
    }

    public long getMilliSeconds() {

        long milliSecond = 60 * 2 * 24 * 60 * 1000; // Two days in milliseconds.
        return milliSecond;
    }

    public static TextToSpeech getTts() {
        return tts;
    }

    public static void setTts(TextToSpeech tts) {
        RoutineService.tts = tts;
    }

    /**
     * Always posts with id 0, so each reminder replaces the previous one instead of stacking.
     * FLAG_ONGOING_EVENT keeps it from being swiped away. setAutoCancel removes it when tapped,
     * which opens MainActivity.
     */
    public void showNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.calendar_notification_icon);
        mBuilder.setContentTitle("Current task : ");
        mBuilder.setColor(Color.BLUE);
        String content = taskTitle+" "+taskDescription+" @ "+taskTime;
        mBuilder.setContentText(content); //Body of notification
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        /* moving to second screen once user taps on notification */
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setVibrate(new long[] { 0, 100, 5000});

        Notification note = mBuilder.build();
        note.flags |= Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(0, note);
    }

    /**
     * True when currentTime equals the task time minus getReminderTime minutes. Any parse failure,
     * such as a part without a colon or a non-numeric part, is logged and gives false.
     */
    public boolean calculateTime(String currentTime, TaskModel taskModel) {

        try {
            String[] parts = currentTime.split(":");
            String[] taskTime = taskModel.getTaskTime().split(":");
            int currentTimeHour = Integer.parseInt(parts[0]);
            int currentTimeMinute = Integer.parseInt(parts[1]);
            int taskTimeHour = Integer.parseInt(taskTime[0]);
            int taskTimeMinute = Integer.parseInt(taskTime[1]);
            int taskReminderMinute = taskModel.getReminderTime();

            // Example: task 08:30 with reminder 10 gives 20, which matches at 08:20 in the same
            // hour.
            int reminderTime = taskTimeMinute - taskReminderMinute;

            // Handle the hour
            if(reminderTime < 0) {
               // Example: task 08:10 with reminder 15 gives -5, then 5, then 55, matching 07:55.
               // For 00:05 with reminder 10, (0+23)%24 wraps the hour to 23. Only one hour back is
               // covered: reminder 71 at minute 10 gives -1, which no clock minute equals.
               reminderTime = taskReminderMinute - taskTimeMinute;
                reminderTime = 60 - reminderTime;
                if (reminderTime == currentTimeMinute && currentTimeHour == (taskTimeHour + 23) % 24) {
                    return true;
                } else {
                    return false;
                }

            }else if (currentTimeHour == taskTimeHour) {
                if (reminderTime == currentTimeMinute) {

                    return true;
                }else {

                    return false;
                }
            }else {
                return false;
            }
        } catch (Exception e) {
            Log.e("Exception is ", e.toString());
        }
        return false;
    }
}
