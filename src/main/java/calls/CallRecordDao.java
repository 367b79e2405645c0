/*
 * Reads the calls saved for a device from the call_record table. A lazily made SQLiteOpenHelper,
 * shared by the whole class, opens the database and creates the table and its index on first use.
 * getCallRecords then selects one device's rows from a start time on. Each row comes back as a
 * CallRecordNew that carries only its alarm ID.
 */
package calls;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xm.device.idr.entity.CallRecordNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The doorbell video calls kept on the phone: one row per call (device, the alarm that rang, its
 * time as "yyyy-MM-dd HH:mm:ss"), in the app's SQLite database "call_record.db".
 */
public class CallRecordDao {

    public static final String DB_NAME = "call_record.db";
    public static final String TABLE = "call_record";
    private static final int DB_VERSION = 1;

    /**
     * Made once by db() and kept for the life of the process, so every caller shares one open
     * database.
     */
    private static Helper helper;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "dev_id TEXT NOT NULL, "
                    + "alarm_id INTEGER NOT NULL, "
                    + "call_time TEXT NOT NULL)");
            // Serves the query below, which takes the rows of one dev_id and filters and sorts
            // them by call_time.
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_call_record_dev ON " + TABLE + " (dev_id, call_time)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Synchronized so that concurrent first calls make only one helper. The application context
     * keeps the static helper from holding on to a page.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getReadableDatabase();
    }

    /** The device's calls from startTime on (inclusive), newest first. */
    public static List<CallRecordNew> getCallRecords(Context context, String devId, String startTime) {
        List<CallRecordNew> records = new ArrayList<>();
        if (context == null || devId == null) {
            return records;
        }
        // Selection arguments cannot be null, so a missing start time is bound as empty text.
        String from = startTime == null ? "" : startTime;
        // call_time is text. Comparing and sorting it works as time order because the stored
        // format is fixed-width and runs from year down to second. The cursor closes when the
        // block ends.
        try (Cursor cursor = db(context).rawQuery(
                "SELECT alarm_id FROM " + TABLE + " WHERE dev_id = ? AND call_time >= ? ORDER BY call_time DESC",
                new String[]{devId, from})) {
            while (cursor.moveToNext()) {
                CallRecordNew record = new CallRecordNew();
                record.setAlarmID(cursor.getLong(0));
                records.add(record);
            }
        }
        return records;
    }

    /** The same as {@link #getCallRecords}. */
    public static List<CallRecordNew> queryCallRecords(Context context, String devId, String startTime) {
        return getCallRecords(context, devId, startTime);
    }
}
