/*
 * Writes tasks straight to the database, then builds MainActivity so that it queues the service
 * intent. The service is then started by hand while the main looper's fake clock is moved forward
 * so its posted work runs. What was posted or spoken is read back from the NotificationManager and
 * TextToSpeech shadows. calculateTime, the countdown timers and the notification screen are also
 * tested on their own.
 */
package dailyroutine.com.mangal.mydailyroutine;

import static dailyroutine.com.mangal.mydailyroutine.TaskJobsTest.main;
import static dailyroutine.com.mangal.mydailyroutine.TaskJobsTest.open;
import static dailyroutine.com.mangal.mydailyroutine.TaskJobsTest.voice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Jobs 9, 10, 13 and 14: the reminder service, mute, the three countdowns and the notification
 * screen. The service reads the real clock, so task times are set from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

    /**
     * Moves only the looper's fake clock and runs what falls due in that span;
     * Calendar.getInstance() still reads real time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Stores a task due in the given minutes from now, with the reminder at that spinner position. */
    private static String store(String title, int minutesFromNow, int reminderPosition)
            throws InterruptedException {
        // Waits until at least ten seconds of the minute are left, so the HH:mm written below is
        // still the minute the service sees when it reads the clock a moment later.
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(1000);
        }
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutesFromNow);
        TaskModel task = new TaskModel();
        task.setTaskTitle(title);
        task.setTaskDescription("now");
        task.setTaskTime(new SimpleDateFormat("HH:mm").format(time.getTime()));
        task.setTaskReminderTime(String.valueOf(reminderPosition));
        new DatabaseManager(RuntimeEnvironment.getApplication()).open().insert(task);
        return task.getTaskTime();
    }

    /** Loads the stored tasks through MainActivity and starts the service that it asks for. */
    private static MainActivity startService() {
        MainActivity main = main();
        // The started service is only queued by MainActivity, so its intent is taken from the
        // shadow and run by hand; the two idle seconds let its posted work happen.
        Intent intent = shadowOf(main).getNextStartedService();
        Robolectric.buildService(RoutineService.class, intent).create().startCommand(0, 1);
        idle(2);
        return main;
    }

    @Test
    public void dueTaskIsNotifiedAndTheNotificationOpensTheList() throws Exception {
        voice(false);
        // Only Stretch, five minutes away at position 1, is expected to fire, and Later, two
        // minutes away at position 0, must not; a count of one shows that the lead comes from the
        // position.
        String due = store("Stretch", 5, 1);
        store("Later", 2, 0);
        startService();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Current task : ", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Stretch now @ " + due,
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Two more seconds of looper time must not bring a cancelled notification back.
        manager.cancelAll();
        idle(2);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // Sending the content intent must start MainActivity, and that intent alone must be enough
        // to build it.
        posted.get(0).contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        open(MainActivity.class, tapped);
    }

    @Test
    public void reminderIsSpokenWithVoiceOnAndMuteStopsIt() throws Exception {
        voice(true);
        // Both tasks are due this very minute at position 0, so with voice on both must be spoken.
        store("Stretch", 0, 0);
        store("Bend", 0, 0);
        MainActivity main = startService();
        idle(2);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Twelve phrases in all are expected, starting with the Stretch reminder and ending with
        // the Bend one, and speech must still be running until fab_mute is clicked.
        assertEquals(12, speech.getSpokenTextList().size());
        assertEquals("You need to Stretch now", speech.getSpokenTextList().get(0));
        assertEquals("You need to Bend now", speech.getLastSpokenText());
        assertFalse(speech.isStopped());
        main.findViewById(R.id.fab_mute).performClick();
        assertTrue(speech.isStopped());
    }

    @Test
    public void calculateTimeComparesTheReminderMinuteWithTheClock() {
        RoutineService service = new RoutineService();
        TaskModel task = new TaskModel();
        task.setTaskTime("09:30");
        task.setReminderTime(10);
        // A reminder matches only on the exact minute: 09:20 plus 10 minutes is 09:30, while 09:21
        // is a minute off and 10:20 has the right minutes in the wrong hour.
        assertTrue(service.calculateTime("09:20", task));
        assertFalse(service.calculateTime("09:21", task));
        assertFalse(service.calculateTime("10:20", task));
        task.setTaskTime("09:05");
        // 08:55 plus 10 minutes carries into the next hour, giving 09:05; a task time such as 9.05
        // that is not HH:mm never matches.
        assertTrue(service.calculateTime("08:55", task));
        assertFalse(service.calculateTime("10:55", task));
        assertFalse(service.calculateTime("08:56", task));
        task.setTaskTime("9.05");
        assertFalse(service.calculateTime("08:55", task));
    }

    @Test
    public void countdownsTickEverySecond() throws Exception {
        store("Stretch", 0, 0);
        ListView list = main().findViewById(R.id.listViewId);
        TextView shown = new TextView(RuntimeEnvironment.getApplication());
        ((ListViewAdapter) list.getAdapter()).setTimer("00:02", shown);
        idle(1);
        assertEquals("00:01:59", shown.getText().toString());
        idle(120);
        assertEquals("00:00", shown.getText().toString());

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // RoutineUtility.setTimer reports its ticks on System.out, so output goes to an
        // auto-flushing buffer and the real stream comes back in finally even if the call throws.
        System.setOut(new PrintStream(printed, true));
        try {
            RoutineUtility.setTimer("00:02", shown);
            idle(1);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Time is 00:02:00"));
        assertTrue(printed.toString().contains("Time is 00:01:59"));

        TasklistviewActivity counter = open(TasklistviewActivity.class, null);
        TextView count = counter.findViewById(R.id.taskTimeId);
        // TasklistviewActivity counts on its own, showing 2 after two seconds and FINISH!! thirty
        // seconds later.
        idle(2);
        assertEquals("2", count.getText().toString());
        idle(30);
        assertEquals("FINISH!!", count.getText().toString());
    }

    @Test
    public void notificationViewShowsItsLayout() {
        NotificationViewActivity view = open(NotificationViewActivity.class, null);
        ViewGroup content = view.findViewById(android.R.id.content);
        // Passes when the top child of the content view is a FrameLayout.
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
