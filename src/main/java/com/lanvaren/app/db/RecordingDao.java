/*
 * Maps RecordingItem drafts to rows of the recording table and back. Plain fields get their own
 * columns, while the location and the time stamp list are turned into JSON text with Gson on write
 * and parsed again on read. The helper creates the table from CREATE_TABLE, so the column names
 * here, in toValues and in getAll must stay in step. Each call opens the database through the
 * helper that owns this object.
 */
package com.lanvaren.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvaren.app.model.podcast.publish.TimeStamp;
import com.lanvaren.app.model.search.locations.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes RecordingItem rows. The location and the time stamps are kept as JSON text.
 */
public class RecordingDao {

    static final String TABLE = "recording";
    /**
     * SQLite assigns the id column, so toValues never writes it and insert takes the new row id
     * from the database.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, caption TEXT, file_path TEXT, "
            + "original_audio_path TEXT, edited_audio_path TEXT, photo_path TEXT, duration INTEGER, "
            + "created_at INTEGER, location TEXT, time_stamps TEXT)";

    private final SQLiteOpenHelper helper;
    private final Gson gson = new Gson();

    RecordingDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Every draft, oldest first.
     */
    public List<RecordingItem> getAll() {
        List<RecordingItem> items = new ArrayList<>();
        // With autoincrement ids, ascending id order is insertion order. Try-with-resources closes
        // the cursor even when a missing column makes getColumnIndexOrThrow throw.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "id ASC")) {
            while (c.moveToNext()) {
                RecordingItem item = new RecordingItem();
                item.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                item.setCaption(c.getString(c.getColumnIndexOrThrow("caption")));
                item.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
                item.setOriginalAudioPath(c.getString(c.getColumnIndexOrThrow("original_audio_path")));
                item.setEditedAudioPath(c.getString(c.getColumnIndexOrThrow("edited_audio_path")));
                item.setPhotoPath(c.getString(c.getColumnIndexOrThrow("photo_path")));
                item.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
                item.setCreatedAt(c.getLong(c.getColumnIndexOrThrow("created_at")));
                // A NULL column gives null from getString, and Gson turns that back into a null
                // location, matching how toValues stores a missing one.
                item.setLocation(gson.fromJson(c.getString(c.getColumnIndexOrThrow("location")), Location.class));
                // The TypeToken keeps the element type, so Gson builds TimeStamp objects rather
                // than generic maps.
                item.setTimeStamps(gson.fromJson(c.getString(c.getColumnIndexOrThrow("time_stamps")),
                        new TypeToken<ArrayList<TimeStamp>>() {}.getType()));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Stores a new draft and gives the item the id it was stored under.
     */
    public void insert(RecordingItem item) {
        // insertOrThrow throws on failure instead of returning -1, so an item never takes -1 as
        // its id.
        item.setId(helper.getWritableDatabase().insertOrThrow(TABLE, null, toValues(item)));
    }

    public void update(RecordingItem item) {
        helper.getWritableDatabase().update(TABLE, toValues(item), "id = ?", new String[]{String.valueOf(item.getId())});
    }

    public void delete(RecordingItem item) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(item.getId())});
    }

    public void deleteAll() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    private ContentValues toValues(RecordingItem item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("caption", item.getCaption());
        values.put("file_path", item.getFilePath());
        values.put("original_audio_path", item.getOriginalAudioPath());
        // The raw edited path is stored, not the getEditedAudioPath fallback, so a draft without
        // an edited file keeps NULL here instead of a copy of the original path.
        values.put("edited_audio_path", item.getStoredEditedAudioPath());
        values.put("photo_path", item.getPhotoPath());
        values.put("duration", item.getDuration());
        values.put("created_at", item.getCreatedAt());
        values.put("location", item.getLocation() != null ? gson.toJson(item.getLocation()) : null);
        values.put("time_stamps", item.getTimeStamps() != null ? gson.toJson(item.getTimeStamps()) : null);
        return values;
    }
}
