package com.calmevel.android.project.maps.providers.google_map.tiles.offline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved tiles of one map: an SQLite database named after the map id, one row per tile keyed
 * by its address.
 */
public class OfflineDatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    static final String TABLE_RESOURCES = "resources";
    static final String FIELD_URL = "url";
    static final String FIELD_DATA = "data";

    public OfflineDatabaseHandler(Context context, String mapId) {
        super(context, mapId, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RESOURCES + " (" + FIELD_URL
                + " TEXT PRIMARY KEY, " + FIELD_DATA + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESOURCES);
        onCreate(db);
    }

    /**
     * The saved tile for url, or null.
     */
    public byte[] dataForURL(String url) {
        if (url == null) return null;
        try (Cursor cursor = getReadableDatabase().query(TABLE_RESOURCES, new String[]{FIELD_DATA},
                FIELD_URL + " = ?", new String[]{url}, null, null, null, "1")) {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        }
    }

    /**
     * Saves (or replaces) the tile for url.
     */
    public void saveData(String url, byte[] data) {
        ContentValues values = new ContentValues();
        values.put(FIELD_URL, url);
        values.put(FIELD_DATA, data);
        getWritableDatabase().insertWithOnConflict(TABLE_RESOURCES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
