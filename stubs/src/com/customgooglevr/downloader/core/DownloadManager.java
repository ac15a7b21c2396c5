/*
 * Stand-in for the downloader module of the app's audio player (com.customgooglevr), which is not in this
 * repository and not served. It keeps the download records in a small SQLite database and does with them
 * what the app asks: list the finished ones, clear the unfinished ones whose parent record is gone, and close.
 */
package com.customgooglevr.downloader.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager extends SQLiteOpenHelper {

    private static DownloadManager instance;

    private DownloadManager(Context context) {
        super(context, "downloads.db", null, 1);
    }

    public static synchronized DownloadManager getDoownloadManager(Context context) {
        if (instance == null) instance = new DownloadManager(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (id TEXT PRIMARY KEY, parent_id TEXT, url TEXT, path TEXT,"
                + " finished INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Deletes the unfinished downloads whose parent is no longer in the database. */
    public void clearUnSpecifiedDownloads() {
        getWritableDatabase().delete("downloads", "finished = 0 AND parent_id IS NOT NULL"
                + " AND parent_id NOT IN (SELECT id FROM downloads)", null);
    }

    /** The finished downloads, by file. */
    public List<String> getDownloads() {
        List<String> downloads = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("downloads", new String[]{"path"}, "finished = ?",
                new String[]{"1"}, null, null, "path")) {
            while (cursor.moveToNext()) downloads.add(cursor.getString(0));
        }
        return downloads;
    }

    public void closeDb() {
        close();
    }
}
