/*
 * Defines the SQLite schema for stored tasks: one table with an autoincrement integer key, a
 * required title, and description, date, time and reminder columns, all stored as TEXT. The
 * Android open-helper calls onCreate the first time the database file is opened and onUpgrade when
 * DB_VERSION is higher than the stored version.
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "DAILY_ROUTINE.DB";
    public static final String TABLE_NAME="task_details";
    public static final String ID="id";
    public static final String TASK_TITLE="TASK_TITLE";
    public static final String TASK_DESCRIPTION="TASK_DESCRIPTION";
    public static final String TASK_DATE="TASK_DATE";
    public static final String TASK_TIME = "TASK_TIME";
    public static final String TASK_REMINDER = "TASK_REMINDER";
    /**
     * Only the title column is NOT NULL, so an insert with a null title is rejected while every
     * other column may be null.
     */
    private static final String CREATE_TABLE ="create table "+TABLE_NAME+"("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ TASK_TITLE +" TEXT NOT NULL,"+ TASK_DESCRIPTION +" TEXT, "+ TASK_DATE+" TEXT,"+ TASK_TIME+
                                        " TEXT,"+TASK_REMINDER+" TEXT)";
    public final static int DB_VERSION=1;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and rebuilds it empty, so all stored tasks are lost on a
        // version bump.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
