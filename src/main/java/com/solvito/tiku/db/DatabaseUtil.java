/*
 * Wraps one SQLiteOpenHelper for tiku.db, whose live_vod table keeps one row per lecture, keyed by
 * vodId, with its status and local path. queryByVodId reads a row into a LiveVod, and UpdateVodId
 * writes the status and path back to an existing row.
 */
package com.solvito.tiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvito.tiku.json.LiveVod;

/** The app's database; the lecture rows are written by the screen that queues a lecture. */
public class DatabaseUtil {

    public static final String DB_NAME = "tiku.db";
    public static final String TABLE_LIVE_VOD = "live_vod";

    private final SQLiteOpenHelper mHelper;

    public DatabaseUtil(Context context) {
        // Version 1. The helper opens the database only on the first getReadableDatabase or
        // getWritableDatabase call, and onCreate makes the table then, not when this constructor
        // runs.
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // With vodId as PRIMARY KEY there is at most one row per lecture, so a query by it
                // returns zero or one row.
                db.execSQL("CREATE TABLE " + TABLE_LIVE_VOD
                        + " (vodId TEXT PRIMARY KEY, status TEXT, localPath TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The lecture's row, or null when there is none. */
    public LiveVod queryByVodId(String vodId) {
        // try-with-resources closes the cursor on every path, including the early null return.
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE_LIVE_VOD,
                new String[]{"vodId", "status", "localPath"}, "vodId = ?", new String[]{vodId},
                null, null, null)) {
            // No row gives null rather than an empty LiveVod, so callers must check for it.
            if (!c.moveToFirst()) {
                return null;
            }
            LiveVod vod = new LiveVod();
            // Column indexes follow the projection order: vodId, status, localPath.
            vod.vodId = c.getString(0);
            vod.status = c.getString(1);
            vod.localPath = c.getString(2);
            return vod;
        }
    }

    public void UpdateVodId(LiveVod vod, String vodId) {
        ContentValues values = new ContentValues();
        values.put("status", vod.status);
        values.put("localPath", vod.localPath);
        // update only changes a row that already exists; for an unknown vodId nothing is written
        // and no row is inserted. The row is matched by the vodId argument, not by vod.vodId.
        mHelper.getWritableDatabase().update(TABLE_LIVE_VOD, values, "vodId = ?", new String[]{vodId});
    }
}
