/*
 * Runs the main task list screen. onCreate opens the database, reads every task row into
 * taskUserList and gives that list to a ListViewAdapter; a row click opens TaskActivity with the
 * task's fields, and the add button opens it with no extras. The delete menu item takes the
 * adapter's static selection, deletes those ids in one database call, then removes them from the
 * in-memory list and refreshes the adapter. A TextToSpeech engine, set up through onInit, speaks
 * prompts when voice is enabled, and RoutineService is started on create and again on every pause.
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private CoordinatorLayout layoutId;
    private ListView listViewId;
    private TextView noTaskId;
    private ImageView nothingId;
    private static List<String> taskDetailList ;
    private static Map<String,List<String>> taskDetailMap;
    private static Map<String,List<TaskModel>> taskUserDetailMap;
    private static List<TaskModel> taskUserList;
    private DatabaseManager databaseManager;
    private TaskModel taskModel;
    private List<TaskModel> selectedItemList;
    private TaskModel tm;
    /**
     * Same column order as fetch uses, so index 0 is the id and index 5 the reminder.
     */
    String[] from = new String[] {DataBaseHelper.ID, DataBaseHelper.TASK_TITLE,DataBaseHelper.TASK_DESCRIPTION,
            DataBaseHelper.TASK_DATE,DataBaseHelper.TASK_TIME,DataBaseHelper.TASK_REMINDER };
    private ListViewAdapter listViewAdapter;
    private SimpleCursorAdapter adapter;
    private String gender;
    private static boolean isVoiceEnable;
    /**
     * Static so the static speakOut can reach it; each onCreate replaces it with a new engine.
     */
    private static TextToSpeech tts;
    private Menu mainMenu;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Instantiation of List and Map.
        taskDetailList = new ArrayList<>();
        taskDetailMap = new HashMap<>();
        taskUserList = new ArrayList<>();

        layoutId = (CoordinatorLayout) findViewById(R.id.layoutId);
        listViewId = (ListView)findViewById(R.id.listViewId);
        noTaskId = (TextView)findViewById(R.id.noTaskId);
        nothingId = (ImageView) findViewById(R.id.nothingId);
        tts = new TextToSpeech(this, this);
        tm = new TaskModel();
        selectedItemList = new ArrayList<TaskModel>();

        //Connection with SQLite DB Started
        databaseManager = new DatabaseManager(this);
        databaseManager.open();
        // fetch is static and uses the database stored by the open call just above, so open has to
        // come first.
        Cursor cursor = databaseManager.fetch();
        // Puts the cursor on the first row; with no rows isAfterLast is already true and the loop
        // is skipped.
        cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                taskModel = new TaskModel();
                // Columns are read by position in fetch's order: 0 id, 1 title, 2 description, 3
                // date, 4 time, 5 reminder.
                taskModel.setId(cursor.getString(0));
                taskModel.setTaskTitle(cursor.getString(1));
                taskModel.setTaskDescription(cursor.getString(2));
                taskModel.setTaskDate(cursor.getString(3));
                taskModel.setTaskTime(cursor.getString(4));
                taskModel.setTaskReminderTime(cursor.getString(5));
                String[] myResArray = getResources().getStringArray(R.array.reminderTimings);
                // The stored reminder text is an index into the reminderTimings string array, and
                // that entry is parsed as an int; a stored "2" reads the third entry. Non-numeric
                // text or an index past the array's end throws and stops onCreate.
                int x = Integer.parseInt(myResArray[Integer.parseInt(cursor.getString(5))]);
                taskModel.setReminderTime(x);
                taskUserList.add(taskModel);
                // Keyed by title, so two tasks with the same title share one entry, and every
                // entry points to the same list object.
                taskDetailMap.put(cursor.getString(1),taskDetailList);
                cursor.moveToNext();
            }
        cursor.close();
        // Both branches build the adapter; the empty branch also shows the placeholder image and
        // hides the list.
        if(taskUserList.size()>0) {
            listViewId.setVisibility(View.VISIBLE);
            showAllTask(taskUserList);
        } else {
            nothingId.setVisibility(View.VISIBLE);
            listViewId.setVisibility(View.GONE);
            showAllTask(taskUserList);
        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_add);
        FloatingActionButton fabMute = (FloatingActionButton) findViewById(R.id.fab_mute);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is spoken before TaskActivity starts, only when voice is enabled.
                if (VoicesettingActivity.isVoiceEnable()){
                    String title = "Hello. Create your task here.";
                    speakOut(title);
                }
                Intent intent = new Intent(MainActivity.this,TaskActivity.class);
                startActivity(intent);
            }
        });
        fabMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoutineService.stopSpeaking();
            }
        });

        listViewId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this,TaskActivity.class);
                // Each field goes in its own extra, and isUpdateable set to true tells this path
                // apart from the add button, which sends no extras.
                intent.putExtra("taskId",taskUserList.get(position).getId());
                intent.putExtra("taskTitle",taskUserList.get(position).getTaskTitle());
                intent.putExtra("taskDescription",taskUserList.get(position).getTaskDescription());
                intent.putExtra("taskDate",taskUserList.get(position).getTaskDate());
                intent.putExtra("taskTime",taskUserList.get(position).getTaskTime());
                intent.putExtra("taskReminderTime",taskUserList.get(position).getTaskReminderTime());
                intent.putExtra("isUpdateable",true);
                startActivity(intent);
            }
        });
        // Started here and again in onPause.
        startService(new Intent(this, RoutineService.class));
    }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_main, menu);
            mainMenu = menu;
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_exit:
                    confirmDialog();
                    break;
                case R.id.action_settings:
                    Intent intent = new Intent(MainActivity.this, VoicesettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.menuDeleteId:
                    // The selection comes from the adapter's static list, which the row checkboxes
                    // fill.
                    selectedItemList = ListViewAdapter.getSelectedItemList();
                    if (selectedItemList.size() > 0) {
                        // The in-memory list is changed only when the database reports at least
                        // one deleted row.
                        if (databaseManager.deleteDoneTask(selectedItemList)) {
                            for (TaskModel taskModel : selectedItemList) {
                                // Compares every selected id with every task id; a match removes
                                // the task from the list the adapter also holds.
                                for (int i = 0; i < taskUserList.size(); i++) {
                                    if (taskUserList.get(i).getId().equals(taskModel.getId()))
                                        taskUserList.remove(i);
                                }
                            }
                            // Once no tasks remain, the placeholder image takes the list's place.
                            if (taskUserList.size() <= 0) {
                                listViewId.setVisibility(View.GONE);
                                nothingId.setVisibility(View.VISIBLE);
                            }
                            // The adapter shares taskUserList, so notifying it redraws without the
                            // removed rows.
                            listViewAdapter.notifyDataSetChanged();
                            if (VoicesettingActivity.isVoiceEnable()) {
                                String title = "Your task has been removed from your list";
                                // Goes through callSpeakOutMethod, so the message is spoken one
                                // second later.
                                callSpeakOutMethod(title);
                            }
                        }
                    }
            }
            // Every case falls through to the superclass result; none returns true itself.
            return super.onOptionsItemSelected(item);
        }

        public void showAllTask(List<TaskModel> taskDetailList) {
            // A new adapter over the shared taskUserList and taskDetailMap; its constructor also
            // empties the static selection.
            listViewAdapter = new ListViewAdapter(getApplicationContext(), taskDetailMap,taskUserList,mainMenu);
            listViewId.setAdapter(listViewAdapter);
        }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            // Sets US English once the engine reports success; missing or unsupported language
            // data is only logged.
            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    private static void speakOut(String str) {

        tts.speak(str, -5, null);
    }

    @Override
    public void onDestroy() {

        // Don't forget to shutdown tts!
        if (tts != null) {
            // stop ends any speech in progress and shutdown releases the engine; the static field
            // still refers to it until the next onCreate.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    public void confirmDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setMessage("Are you sure you want to exit? ");
        alertDialog.setTitle("Confirm Alert");
        alertDialog.setCancelable(false);
        // Yes finishes the activity, stops the service's speech and ends the whole process; No
        // only closes the dialog.
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
                RoutineService.stopSpeaking();
                System.exit(0);
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.create().show();
    }

    public void callSpeakOutMethod(final String title){
        // The Handler is bound to the calling thread's looper, here the main thread, and runs the
        // posted speech after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                speakOut(title);
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen, finishes and ends the process, instead of
        // returning to HomepageActivity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Calling startService for a service that is already running only delivers a new start
        // request to it.
        startService(new Intent(this, RoutineService.class));
    }
}
