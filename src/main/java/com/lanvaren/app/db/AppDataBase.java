/*
 * Gives the app one shared SQLite helper that holds recording drafts, and creates the recording
 * table from RecordingDao's schema on first open. getInstance builds the single instance, and
 * callers reach stored drafts through recordingDao, which uses this helper for every read and
 * write.
 */
package com.lanvaren.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite database; it holds the recording drafts. Call it off the main thread.
 */
public class AppDataBase extends SQLiteOpenHelper {

    private static final String NAME = "lanvaren.db";
    private static final int VERSION = 1;
    private static AppDataBase instance;

    private final RecordingDao recordingDao = new RecordingDao(this);

    private AppDataBase(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized AppDataBase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the long-lived singleton does not hold on to
            // an activity.
            instance = new AppDataBase(context.getApplicationContext());
        }
        return instance;
    }

    public RecordingDao recordingDao() {
        return recordingDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RecordingDao.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists so far.
    }
}
