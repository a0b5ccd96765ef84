/*
 * Walks the task screens under Robolectric by building each activity from the intent the previous
 * one started. Views, picker buttons and menu items are then clicked as a user would. Helpers fill
 * and save tasks, lay out list rows so their text can be read, count stored rows through
 * DatabaseManager, and wait out the one-second speech delay. Voice is toggled through the settings
 * switch and checked through the TextToSpeech shadow, and toasts through ShadowToast.
 */
package dailyroutine.com.mangal.mydailyroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2 to 8, 11 and 12: each screen is built from the intent that the previous one started,
 * and driven through its views, pickers and menu items.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /**
     * Text both toasted and, with voice on, spoken when a save is tried with a blank title or no
     * time.
     */
    private static final String BLANK = "Task title and Task time can not be blank. Please check them";

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, so its views and menus exist
        // on return; a null intent is passed for screens that need none.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity main() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return open(MainActivity.class, intent);
    }

    /** Builds the activity that the given one started, after checking that it is of that type. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the oldest start request not yet taken, so a second call looks at the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static void voice(boolean on) {
        Switch onOff = open(VoicesettingActivity.class, null).findViewById(R.id.switchOnOffId);
        // setChecked fires the change listener only when the state changes, so the switch is first
        // put the other way to make the second call fire with the wanted value.
        onOff.setChecked(!on);
        onOff.setChecked(on);
    }

    /** Waits out the one-second delay of callSpeakOutMethod and returns what was spoken last. */
    private static String said() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reads the newest TextToSpeech instance, which gives null if that instance has spoken
        // nothing yet.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /** Presses OK on the picker dialog that the view opened. */
    private static void pick(TaskActivity task, int viewId) {
        task.findViewById(viewId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The month is zero-based, so 11 is December and the saved date reads 24/12/2026; the time
        // reads 09:05.
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).updateDate(2026, 11, 24);
        } else {
            ((TimePickerDialog) dialog).updateTime(9, 5);
        }
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the OK click queued on the main looper before the caller carries on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens TaskActivity with fab_add and fills it in, the time only when withTime is set. */
    private static TaskActivity fill(MainActivity main, String title, boolean withTime) {
        // Every filled task gets the description "at home" and reminder position 2, which
        // tappingARowEditsThatTask expects to see restored.
        main.findViewById(R.id.fab_add).performClick();
        TaskActivity task = next(main, TaskActivity.class);
        ((EditText) task.findViewById(R.id.taskTitleViewId)).setText(title);
        ((EditText) task.findViewById(R.id.taskDescriptionId)).setText("at home");
        ((Spinner) task.findViewById(R.id.reminderId)).setSelection(2);
        pick(task, R.id.datepickerId);
        // Leaving the time unpicked is how blankTitleOrTimeStoresNothing gets a task with no time.
        if (withTime) {
            pick(task, R.id.timePickerId);
        }
        return task;
    }

    private static MainActivity create(MainActivity main, String title) {
        TaskActivity task = fill(main, title, true);
        shadowOf(task).clickMenuItem(R.id.action_check);
        // Waits out the delay of the spoken confirmation before the list screen is built, whether
        // voice is on or not.
        said();
        return next(task, MainActivity.class);
    }

    private static ListView list(MainActivity main) {
        ListView list = main.findViewById(R.id.listViewId);
        // A ListView has no child rows until it is laid out, so the shadow fills them in before
        // getChildAt is used.
        shadowOf(list).populateItems();
        return list;
    }

    private static String row(MainActivity main, int position, int viewId) {
        return ((TextView) list(main).getChildAt(position).findViewById(viewId)).getText().toString();
    }

    private static int stored() {
        // Counts rows through DatabaseManager's static fetch, so the tests see what was written
        // rather than what the list shows.
        Cursor cursor = DatabaseManager.fetch();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void listShowsTitleTimeAndDateOfEveryTask() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        // Rows go straight into the database without TaskActivity and are expected in insertion
        // order, so Read is row 1.
        for (String title : new String[] {"Walk", "Read"}) {
            TaskModel task = new TaskModel();
            task.setTaskTitle(title);
            task.setTaskDate("1/2/2026");
            task.setTaskTime(title.equals("Walk") ? "07:00" : "21:30");
            task.setTaskReminderTime("1");
            db.insert(task);
        }
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.listViewId).getVisibility());
        assertEquals(2, list(main).getChildCount());
        assertEquals("Read", row(main, 1, R.id.taskTitleViewId));
        assertEquals("21:30", row(main, 1, R.id.taskTimeId));
        assertEquals("1/2/2026", row(main, 1, R.id.taskDateId));
    }

    @Test
    public void addSavesTheTaskAndTheListShowsIt() {
        voice(false);
        MainActivity main = create(main(), "Walk");
        assertEquals(1, stored());
        assertEquals("Walk", row(main, 0, R.id.taskTitleViewId));
        assertEquals("09:05", row(main, 0, R.id.taskTimeId));
        assertEquals("24/12/2026", row(main, 0, R.id.taskDateId));
    }

    @Test
    public void blankTitleOrTimeStoresNothing() {
        MainActivity main = main();
        // One task lacks the title and the other the time; each must toast BLANK and start no
        // screen.
        for (TaskActivity task : new TaskActivity[] {fill(main, "", true), fill(main, "Walk", false)}) {
            // Cleared so that the toast checked is this pass's own, not the one left from the
            // first pass.
            ShadowToast.reset();
            shadowOf(task).clickMenuItem(R.id.action_check);
            assertEquals(BLANK, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(task).getNextStartedActivity());
        }
        assertEquals(0, stored());
    }

    @Test
    public void tappingARowEditsThatTask() {
        voice(false);
        MainActivity main = create(create(main(), "Walk"), "Read");
        // Tapping row 1 must open TaskActivity loaded with that row's title and reminder position.
        shadowOf(list(main)).performItemClick(1);
        ActivityController<TaskActivity> edit =
                Robolectric.buildActivity(TaskActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        EditText title = edit.get().findViewById(R.id.taskTitleViewId);
        assertEquals("Read", title.getText().toString());
        assertEquals(2, ((Spinner) edit.get().findViewById(R.id.reminderId)).getSelectedItemPosition());
        title.setText("Read a book");
        // The edited title must survive the recreated activity, and the save must change the row
        // in place, so the count stays at 2.
        TaskActivity task = edit.recreate().get();
        shadowOf(task).clickMenuItem(R.id.action_check);
        assertEquals("Task updated...", ShadowToast.getTextOfLatestToast());
        main = next(task, MainActivity.class);
        assertEquals(2, stored());
        assertEquals("Walk", row(main, 0, R.id.taskTitleViewId));
        assertEquals("Read a book", row(main, 1, R.id.taskTitleViewId));
    }

    @Test
    public void deleteRemovesOnlyTickedTasks() {
        voice(false);
        MainActivity main = create(create(create(main(), "Walk"), "Read"), "Cook");
        ListView list = list(main);
        list.getChildAt(0).findViewById(R.id.checkBoxId).performClick();
        ((ListViewAdapter) list.getAdapter()).notifyDataSetChanged();
        assertTrue(((CheckBox) list(main).getChildAt(0).findViewById(R.id.checkBoxId)).isChecked());
        list.getChildAt(1).findViewById(R.id.checkBoxId).performClick();
        // Ticking row 1 twice leaves it unticked, so only Walk and Cook are removed.
        list.getChildAt(1).findViewById(R.id.checkBoxId).performClick();
        list.getChildAt(2).findViewById(R.id.checkBoxId).performClick();
        shadowOf(main).clickMenuItem(R.id.menuDeleteId);
        assertEquals(1, stored());
        assertEquals(1, list(main).getChildCount());
        assertEquals("Read", row(main, 0, R.id.taskTitleViewId));

        list(main).getChildAt(0).findViewById(R.id.checkBoxId).performClick();
        shadowOf(main).clickMenuItem(R.id.menuDeleteId);
        assertEquals(0, stored());
        // Deleting the last task swaps the list for the empty-list view.
        assertEquals(View.GONE, main.findViewById(R.id.listViewId).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nothingId).getVisibility());
    }

    @Test
    public void voiceSwitchTurnsBothFlagsOnAndOffAndUpReturns() {
        MainActivity main = main();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        VoicesettingActivity setting = next(main, VoicesettingActivity.class);
        Switch onOff = setting.findViewById(R.id.switchOnOffId);
        // Each click flips the switch, and both static flags must follow it.
        onOff.performClick();
        assertTrue(VoicesettingActivity.isVoiceEnable() && Utility.isIsVoiceEnable());
        onOff.performClick();
        assertFalse(VoicesettingActivity.isVoiceEnable() || Utility.isIsVoiceEnable());
        shadowOf(setting).clickMenuItem(android.R.id.home);
        next(setting, MainActivity.class);
    }

    @Test
    public void promptsAreSpokenOnlyWithVoiceOn() {
        // Opens VoiceUtility first, then checks that its static speaker says the text once the
        // one-second delay has passed.
        open(VoiceUtility.class, null);
        VoiceUtility.callSpeakOutMethod("Walk now");
        assertEquals("Walk now", said());
        voice(true);
        MainActivity main = main();
        TaskActivity task = fill(main, "", true);
        // With voice on, opening TaskActivity greets the user, and each blank save, create, update
        // and delete then speaks its own line.
        assertEquals("Hello. Create your task here.", said());
        shadowOf(task).clickMenuItem(R.id.action_check);
        assertEquals(BLANK, said());
        ((EditText) task.findViewById(R.id.taskTitleViewId)).setText("Walk");
        shadowOf(task).clickMenuItem(R.id.action_check);
        assertEquals("Your task Walk has been created.", said());
        main = next(task, MainActivity.class);
        shadowOf(list(main)).performItemClick(0);
        task = next(main, TaskActivity.class);
        shadowOf(task).clickMenuItem(R.id.action_check);
        assertEquals("Your task Walk has been updated.", said());
        list(main).getChildAt(0).findViewById(R.id.checkBoxId).performClick();
        shadowOf(main).clickMenuItem(R.id.menuDeleteId);
        assertEquals("Your task has been removed from your list", said());

        // With voice off the same steps speak nothing, so said returns null.
        voice(false);
        main = main();
        task = fill(main, "", true);
        shadowOf(task).clickMenuItem(R.id.action_check);
        ((EditText) task.findViewById(R.id.taskTitleViewId)).setText("Walk");
        shadowOf(task).clickMenuItem(R.id.action_check);
        assertNull(said());
        main = next(task, MainActivity.class);
        list(main).getChildAt(0).findViewById(R.id.checkBoxId).performClick();
        shadowOf(main).clickMenuItem(R.id.menuDeleteId);
        assertNull(said());
    }

    @Test
    public void exitAsksAndNoStays() {
        MainActivity main = main();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_exit, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit? ",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No keeps the user here: the dialog closes and MainActivity is not finishing.
        assertFalse(dialog.isShowing() || main.isFinishing());
    }

    @Test
    public void upInTaskReturnsToTheList() {
        TaskActivity task = fill(main(), "Walk", true);
        // Up from an unsaved task must lead back to MainActivity.
        shadowOf(task).clickMenuItem(android.R.id.home);
        next(task, MainActivity.class);
    }
}
