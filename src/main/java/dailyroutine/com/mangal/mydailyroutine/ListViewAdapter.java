/*
 * Feeds task rows to a ListView and tracks which rows the user has ticked. getView inflates a row
 * for each position in the task list, fills in title, time and date, and restores the checkbox
 * from selectedItemList, whose entries are TaskModel copies that carry only an id. Both lists are
 * static, so MainActivity reads the current selection through getSelectedItemList and the tasks
 * through getData without holding the adapter. Building a new adapter replaces the task list and
 * empties the selection. setTimer is a separate helper that counts an "hh:mm" duration down in a
 * given TextView.
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter{
    private Context context;
    private Map<String,List<String>> taskDetailsMap;
    /**
     * Holds the caller's list by reference, so removals the caller makes show up after
     * notifyDataSetChanged.
     */
    private static List<TaskModel> taskUserList;
    private static List<TaskModel> selectedItemList;
    private LayoutInflater inflater;
    private TextView textViewId;
    private List<String> mobilePlatforms;
    private DatabaseManager databaseManager;
    private static Menu menuItem;
    /**
     * Holds the time view of whichever row getView built last, since each call overwrites it.
     */
    private static TextView taskTimeId;

    public ListViewAdapter(Context mainActivity, Map<String, List<String>> taskDetailsMap, List<TaskModel> taskUserList,Menu menu) {
        this.context=mainActivity;
        this.taskDetailsMap = taskDetailsMap;
        this.taskUserList = taskUserList;
        inflater = (LayoutInflater.from(mainActivity));
        menuItem = menu;
        selectedItemList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return taskUserList.size();
    }

    @Override
    public Object getItem(int i) {
        return taskUserList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids can't tell rows apart; clicks have to use the
        // position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call. Its checkbox is ticked again when the task is in
        // the selection.
        convertView = inflater.inflate(R.layout.activity_tasklistview, null);

        TextView tv=(TextView) convertView.findViewById(R.id.taskTitleViewId);
        taskTimeId = (TextView)convertView.findViewById(R.id.taskTimeId);
        TextView taskDateId = (TextView) convertView.findViewById(R.id.taskDateId);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxId);
        tv.setText(taskUserList.get(position).getTaskTitle());
        taskTimeId.setText(taskUserList.get(position).getTaskTime());
        taskDateId.setText(taskUserList.get(position).getTaskDate());
        // Linear scan of the selection: the row is ticked when any selected entry has the same id,
        // compared with equals.
        for(TaskModel tmApp : selectedItemList) {
            if(tmApp.getId().equals(taskUserList.get(position).getId())) {
                checkBox.setChecked(true);
            }
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is copied into the selection, which is all the scan above and the
                // delete step read.
                TaskModel tm = new TaskModel();
                tm.setId(taskUserList.get(position).getId());
                if(checkBox.isChecked()) {
                    selectedItemList.add(tm);
                } else {
                    // Unticking removes the first entry with this row's id; the break right after
                    // the removal ends the for-each before it would step again.
                    for(TaskModel tmApp : selectedItemList) {
                        if(tmApp.getId().equals(tm.getId())) {
                            selectedItemList.remove(tmApp);
                            break;
                        }
                    }
                }
            }
        });
        return convertView;
    }

    public static List<TaskModel> getData(){
        return taskUserList;
    }

    public boolean showHideOptionMenu(Menu menuItem) {
        menuItem.findItem(R.id.menuDeleteId).setVisible(true);
        // Shows the delete item on the menu passed in and always returns false.
        return false;
    }

    public static List<TaskModel> getSelectedItemList() {
        return selectedItemList;
    }

    /**
     * The field is static, so this replaces the selection seen by every adapter.
     */
    public void setSelectedItemList(List<TaskModel> selectedItemList) {
        this.selectedItemList = selectedItemList;
    }

    public void setTimer(String timer, final TextView taskTimeId){
        String[] time = timer.split(":");
        long hours = Long.parseLong(time[0]);
        long minutes = Long.parseLong(time[1]);
        // Converts hours and minutes to milliseconds: "01:30" gives 60*1*60*1000 + 60*30*1000 =
        // 3600000 + 1800000 = 5400000. Only the first two parts are read; text with no colon or
        // non-numeric parts throws before the timer starts.
        long mill = (60*hours)*60*1000+(60*minutes)*1000;
        // Ticks once a second until the total has run out, then calls onFinish.
        new CountDownTimer(mill, 1000) {

            public void onTick(long millisUntilFinished) {
                long secondsInMilli = 1000;
                long minutesInMilli = secondsInMilli * 60;
                long hoursInMilli = minutesInMilli * 60;

                // Splits the remaining milliseconds by division and remainder into hours, minutes
                // and seconds, so 5400000 shows as 01:30:00.
                long elapsedHours = millisUntilFinished / hoursInMilli;
                millisUntilFinished = millisUntilFinished % hoursInMilli;

                long elapsedMinutes = millisUntilFinished / minutesInMilli;
                millisUntilFinished = millisUntilFinished % minutesInMilli;

                long elapsedSeconds = millisUntilFinished / secondsInMilli;
                String remainingTime = String.format("%02d:%02d:%02d",elapsedHours,elapsedMinutes,elapsedSeconds);
                taskTimeId.setText(remainingTime);
            }

            public void onFinish() {
                taskTimeId.setText("00:00");
            }
        }.start();
    }

    public static TextView getTaskTimeId() {
        return taskTimeId;
    }

    public static void setTaskTimeId(TextView taskTimeId) {
        ListViewAdapter.taskTimeId = taskTimeId;
    }
}
