/*
 * Form for creating or editing one task. On first creation it prefills its fields from intent
 * extras, and the date and time pickers write formatted text into two TextViews. The save action
 * reads every field into a TaskModel and requires a title and a time. It then updates the row if
 * the intent marked the task editable, or inserts a new one otherwise. Afterwards it starts
 * MainActivity with the task values as extras, and speaks the result when VoicesettingActivity's
 * static flag is on.
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class TaskActivity extends AppCompatActivity implements View.OnClickListener {

    private DatePickerDialog datePickerDialog;
    private ArrayList<TaskModel> taskDetailList;
    private DatabaseManager databaseManager;

    private ListView listViewId;

    private ImageView timePickerId;
    private ImageView datepickerId;
    private TextView dateFieldId;
    private TextView timeFieldId;
    private EditText taskTitleId;
    private EditText taskDescriptionId;
    private Spinner reminderId;

    private String taskTitle;
    private String taskDescription;
    private String taskDate;
    private String taskTime;
    /**
     * taskReminderTime is the spinner position as text, kept to restore the selection.
     * reminderTime is the number shown at that position, the minutes calculateTime subtracts.
     */
    private String taskReminderTime;
    private int reminderTime;
    private String taskId;

    /**
     * Comes from the "isUpdateable" extra, which defaults to false, so an intent without it makes
     * save insert a new row.
     */
    private boolean isUpdateable;
    private boolean isVoiceEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Task");

        timePickerId = (ImageView)findViewById(R.id
                .timePickerId);

        datepickerId = (ImageView)findViewById(R.id.datepickerId);
        dateFieldId = (TextView)findViewById(R.id.dateFieldId);
        timeFieldId = (TextView)findViewById(R.id.timeFieldId);
        taskTitleId = (EditText) findViewById(R.id.taskTitleViewId);
        taskDescriptionId = (EditText) findViewById(R.id.taskDescriptionId);
        reminderId = (Spinner) findViewById(R.id.reminderId);

        // Prefills from the intent only on first creation. After recreation the views restore
        // their own text. The edit flag and task id are read from the intent each time.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {

                taskTitleId.setText(extras.getString("taskTitle"));
                taskDescriptionId.setText(extras.getString("taskDescription"));
                dateFieldId.setText(extras.getString("taskDate"));
                timeFieldId.setText(extras.getString("taskTime"));
                // The reminder extra holds a spinner position as text, the form saveTaskDetails
                // writes. If extras exist but this key is missing or non-numeric, parseInt throws
                // NumberFormatException.
                reminderId.setSelection(Integer.parseInt(extras.getString("taskReminderTime")));
            }
        }
        isUpdateable = getIntent().getBooleanExtra("isUpdateable", false);
        taskId = getIntent().getStringExtra("taskId");

        datepickerId.setOnClickListener(this);
        timePickerId.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item handled. Any other item goes to the superclass.
        switch (item.getItemId()) {

            case R.id.action_check:
                saveTaskDetails();
                break;
            case android.R.id.home:

                // CLEAR_TOP reuses an existing MainActivity and finishes the screens above it
                // instead of stacking a new one. The intent is tagged with a backButton extra.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("backButton","yes");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }


    @Override
    public void onClick(View view) {
        // The keyboard is hidden before either dialog opens. Clicks from any other view do
        // nothing.
        switch (view.getId()) {
            case R.id.datepickerId:
                hideSoftKeyBoard(view);
                openDatePickerDialog();
                break;
            case R.id.timePickerId:
                hideSoftKeyBoard(view);
                openTimePickerDialog();
                break;
        }
    }

    public void openTimePickerDialog() {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(TaskActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Zero-pads both parts, so 9 and 5 become "09:05". This matches the HH:mm text
                // RoutineService compares against and splits on the colon.
                timeFieldId.setText((selectedHour <10? "0":"") + selectedHour + ":" + (selectedMinute<10? "0":"")+ selectedMinute);
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    public void openDatePickerDialog() {

        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        System.out.println("Date picker is clicked");
        datePickerDialog = new DatePickerDialog(TaskActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int yearSelected, int monthOfYear, int dayOfMonth) {

                calendar.set(year,month,day,0,0,0);
                // monthOfYear counts from 0, hence the +1. Day and month are not padded.
                dateFieldId.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+yearSelected);

            }
        },year,month,day);
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.show();
    }

    public void hideSoftKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The model is filled before validation, but nothing is stored unless title and time are
     * non-empty. On failure the screen stays open with a toast and, if voice is on, a spoken
     * message.
     */
    public void saveTaskDetails() {

        TaskModel taskModel = new TaskModel();
        taskTitle = taskTitleId.getText().toString();
        taskDescription = taskDescriptionId.getText().toString();
        taskDate = dateFieldId.getText().toString();
        taskTime = timeFieldId.getText().toString();
        taskReminderTime = String.valueOf(reminderId.getSelectedItemPosition());
        // Every spinner item must read as an integer, or parseInt throws before anything is saved.
        reminderTime = Integer.parseInt(reminderId.getSelectedItem().toString());
        taskModel.setId(taskId);
        taskModel.setTaskTitle(taskTitle);
        taskModel.setTaskDescription(taskDescription);
        taskModel.setTaskDate(taskDate);
        taskModel.setTaskTime(taskTime);
        taskModel.setTaskReminderTime(taskReminderTime);
        taskModel.setReminderTime(reminderTime);

        taskDetailList = new ArrayList<TaskModel>();
        taskDetailList.add(taskModel);

        // Only empty strings are rejected, so a title of spaces passes.
        if (!String.valueOf(taskTitle).isEmpty() && !String.valueOf(taskTime).isEmpty()) { // If user has entered the task title and task time
                Intent intent = new Intent(this, MainActivity.class);
                if (isUpdateable) {
                    // The toast and speech appear only for a count above zero. A zero count still
                    // moves on to MainActivity silently.
                    int count = updateTask(taskModel);
                    if(count > 0) {
                        Toast.makeText(this, "Task updated...", Toast.LENGTH_SHORT).show();
                        if (VoicesettingActivity.isVoiceEnable()) {

                            new MainActivity().callSpeakOutMethod("Your task "+taskTitle+" has been updated.");
                        }
                    }
                }else {
                    // On insert the new row id goes along as "taskId". The update path sends no
                    // taskId extra.
                    String nextInsertedId = saveTaskDetailInDB(taskModel);
                    intent.putExtra("taskId", nextInsertedId);
                    if (VoicesettingActivity.isVoiceEnable()) {

                        new MainActivity().callSpeakOutMethod("Your task "+taskTitle+" has been created.");
                    }
                }
                intent.putExtra("taskTitle", taskTitle);
                intent.putExtra("taskDescription", taskDescription);
                intent.putExtra("taskDate", taskDate);
                intent.putExtra("taskTime", taskTime);
                intent.putExtra("taskReminderTime", taskReminderTime);
                intent.putExtra("reminderTime",reminderTime);
                startActivity(intent);

            } else {
                Toast.makeText(this, "Task title and Task time can not be blank. Please check them", Toast.LENGTH_LONG).show();
            if (VoicesettingActivity.isVoiceEnable()) {

                new MainActivity().callSpeakOutMethod("Task title and Task time can not be blank. Please check them");
            }
        }
    }

    /**
     * Opens a new DatabaseManager on every call and returns the long from insert as text.
     */
    public String saveTaskDetailInDB(TaskModel taskModel) {
        databaseManager = new DatabaseManager(this);
        databaseManager.open();
        long insertedId = databaseManager.insert(taskModel);
        return String.valueOf(insertedId);
    }

    /**
     * Returns the count from DatabaseManager.update. saveTaskDetails treats any count above zero
     * as success.
     */
    public int updateTask(TaskModel taskModel) {
        databaseManager = new DatabaseManager(this);
        databaseManager.open();
        return databaseManager.update(taskModel);
    }

}
