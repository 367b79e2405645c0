package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydevia.data.LocalUploadRecord;
import com.sydevia.room.LocalUploadRecordDataBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the rows of {@link LocalUploadRecordDataBase}: one local upload record per file
 * path. Values go in as parameters. Call it off the main thread.
 */
public class LocalUploadRecordDao {

    private final SQLiteOpenHelper helper;

    public LocalUploadRecordDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** Adds the record, or replaces the row of the same path. */
    public void insert(LocalUploadRecord record) {
        ContentValues values = new ContentValues();
        values.put("path", record.getPath());
        values.put("progress", record.getProgress());
        values.put("state", record.getState());
        helper.getWritableDatabase().insertWithOnConflict(LocalUploadRecordDataBase.TABLE, null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Writes the record's progress and state to the row of its path. */
    public void update(LocalUploadRecord record) {
        ContentValues values = new ContentValues();
        values.put("progress", record.getProgress());
        values.put("state", record.getState());
        helper.getWritableDatabase().update(LocalUploadRecordDataBase.TABLE, values, "path = ?",
                new String[]{record.getPath()});
    }

    /** Removes the row of the record's path. */
    public void delete(LocalUploadRecord record) {
        helper.getWritableDatabase().delete(LocalUploadRecordDataBase.TABLE, "path = ?",
                new String[]{record.getPath()});
    }

    /** The records whose state is one of {@code states}, in the order they were added. */
    public List<LocalUploadRecord> queryByStates(int... states) {
        List<LocalUploadRecord> list = new ArrayList<>();
        if (states == null || states.length == 0) {
            return list;
        }
        StringBuilder where = new StringBuilder("state IN (");
        String[] args = new String[states.length];
        for (int i = 0; i < states.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(states[i]);
        }
        where.append(")");
        try (Cursor cursor = helper.getReadableDatabase().query(LocalUploadRecordDataBase.TABLE,
                new String[]{"path", "progress", "state"}, where.toString(), args, null, null,
                "rowid")) {
            while (cursor.moveToNext()) {
                LocalUploadRecord record = new LocalUploadRecord(cursor.getString(0));
                record.setProgress(cursor.getInt(1));
                record.setState(cursor.getInt(2));
                list.add(record);
            }
        }
        return list;
    }
}
