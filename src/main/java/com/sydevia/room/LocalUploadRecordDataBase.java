/*
 * Holds one process-wide SQLiteOpenHelper, built lazily from the application context, and hands
 * out the single DAO bound to it. The schema is created on first open and rebuilt from scratch
 * when the version changes.
 */
package com.sydevia.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dao.LocalUploadRecordDao;

/**
 * The app's database of local upload records (one table, one row per file path). Queries run on
 * {@link #executor}, off the main thread.
 */
public final class LocalUploadRecordDataBase extends SQLiteOpenHelper {

    public static final String NAME = "local_upload_record.db";
    public static final int VERSION = 1;
    public static final String TABLE = "local_upload_record";

    /** Runs the database work of the callers, one task at a time. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * helper.
     */
    private static volatile LocalUploadRecordDataBase instance;

    private final LocalUploadRecordDao dao = new LocalUploadRecordDao(this);

    private LocalUploadRecordDataBase(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static LocalUploadRecordDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalUploadRecordDataBase.class) {
                if (instance == null) {
                    // Using the application context keeps the shared helper from holding an
                    // activity alive after that activity closes.
                    instance = new LocalUploadRecordDataBase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public LocalUploadRecordDao localUploadRecordDao() {
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // progress and state fall back to 0 when an inserted row gives no value for them.
        db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY NOT NULL,"
                + " progress INTEGER NOT NULL DEFAULT 0, state INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so every stored record is lost; onCreate then builds it
        // again, empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
