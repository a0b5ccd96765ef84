/*
 * Wraps the task table for the screens. open builds the helper and gets a writable database;
 * insert, update, fetch and deleteDoneTask then run against it. The database handle is static, so
 * the static fetch and every instance use whichever connection the last open call stored, and open
 * must run before any other call. Each write copies the five task fields from a TaskModel into
 * ContentValues keyed by the helper's column names.
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DatabaseManager {
    private DataBaseHelper dbHelper;

    private Context context;

    /**
     * Static so the static fetch can reach it; only open assigns it.
     */
    private static SQLiteDatabase database;

    public DatabaseManager(Context c) {
        this.context = c;
    }

    public DatabaseManager open() {
        try {
            this.dbHelper = new DataBaseHelper(context);
            // If this throws, the exception is printed and database keeps its earlier value, which
            // is null if open never succeeded before.
            this.database = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns a new manager on the same context that is not yet opened, so callers still need to
     * call open.
     */
    public DatabaseManager getDBManager() {
        return new DatabaseManager(context);
    }

    public long insert(TaskModel taskModel) {
        long insertedId = 0;
        ContentValues contentValue = new ContentValues();
        contentValue.put(DataBaseHelper.TASK_TITLE, taskModel.getTaskTitle());
        contentValue.put(DataBaseHelper.TASK_DESCRIPTION, taskModel.getTaskDescription());
        contentValue.put(DataBaseHelper.TASK_DATE, taskModel.getTaskDate());
        contentValue.put(DataBaseHelper.TASK_TIME, taskModel.getTaskTime());
        contentValue.put(DataBaseHelper.TASK_REMINDER,taskModel.getTaskReminderTime());
        // SQLiteDatabase.insert returns the new row id, or -1 when the row is rejected, for
        // example for a null title.
        insertedId = database.insert(DataBaseHelper.TABLE_NAME, null, contentValue);
        return insertedId;
    }

    public int update(TaskModel taskModel) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DataBaseHelper.TASK_TITLE, taskModel.getTaskTitle());
        contentValue.put(DataBaseHelper.TASK_DESCRIPTION, taskModel.getTaskDescription());
        contentValue.put(DataBaseHelper.TASK_DATE, taskModel.getTaskDate());
        contentValue.put(DataBaseHelper.TASK_TIME, taskModel.getTaskTime());
        contentValue.put(DataBaseHelper.TASK_REMINDER,taskModel.getTaskReminderTime());
        // The id is joined into the where clause as text, so a task with id 7 gives "id=7"; the
        // result is the number of changed rows, 0 when no row matches.
        int i = database.update(DataBaseHelper.TABLE_NAME, contentValue,  DataBaseHelper.ID + "=" +taskModel.getId(), null);
        return i;
    }

    public static Cursor fetch() {
        String[] columns = new String[] { DataBaseHelper.ID,DataBaseHelper.TASK_TITLE, DataBaseHelper.TASK_DESCRIPTION,
                DataBaseHelper.TASK_DATE,DataBaseHelper.TASK_TIME,DataBaseHelper.TASK_REMINDER};
        // Selects every row with no filter or ordering; the caller owns the returned cursor and
        // must close it.
        Cursor cursor = database.query(DataBaseHelper.TABLE_NAME, columns, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            System.out.println(".........."+cursor.moveToFirst());
        }
        return cursor;
    }

    public boolean deleteDoneTask(List<TaskModel> doneTaskList){
        // Builds an SQL IN list by hand: count holds how many items remain, so the last one closes
        // with ")" and the others add ","; ids 3, 5 and 9 give " (3,5,9)".
        String doneTask = " (";
        int count = doneTaskList.size();
        for(TaskModel tm : doneTaskList){
            // An id whose text form is empty is left out of the list.
            if(!String.valueOf(tm.getId()).isEmpty()) {
                doneTask+=tm.getId()+(count==1?")":",");
            }
            count--;
        }
        System.out.println("value of array is "+doneTask);
        // With the list above the clause reads "id in (3,5,9)"; the result is true only when at
        // least one row was deleted.
        return database.delete(DataBaseHelper.TABLE_NAME,DataBaseHelper.ID+" in"+doneTask,null)>0;
    }
}
