/*
 * Stores registered users and their face feature bytes in one SQLite table on external storage.
 * Every public method opens the database through open(), which also creates the table when absent,
 * runs one statement and closes the connection, so no connection is held between calls. Callers
 * share the one lazily created instance.
 */
package com.example.datalibrary.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The face user database: an SQLite file on external storage.
 */
public class FaceApi {
    private static FaceApi instance;

    private static SQLiteDatabase open() {
        File file = new File(Environment.getExternalStorageDirectory(), "faceDatabase/face.db");
        // The folder has to exist before SQLite can create the file inside it.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS user (user_id TEXT PRIMARY KEY, group_name TEXT,"
                + " user_name TEXT, image_name TEXT, user_info TEXT, feature BLOB)");
        return db;
    }

    public static synchronized FaceApi getInstance() {
        if (instance == null) {
            instance = new FaceApi();
        }
        return instance;
    }

    /** Stores the user, replacing one with the same id; true when stored. */
    public boolean registerUserIntoDBmanager(String groupName, String userId, String userName,
                                            String imageName, String userInfo, byte[] feature) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("group_name", groupName);
        values.put("user_name", userName);
        values.put("image_name", imageName);
        values.put("user_info", userInfo);
        values.put("feature", feature);
        try (SQLiteDatabase db = open()) {
            // Replace on conflict keys on the user_id primary key, so registering an id again
            // overwrites the old row; -1 means the insert failed.
            return db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        }
    }

    /** True when a user with that id went. */
    public boolean userDelete(String userId) {
        try (SQLiteDatabase db = open()) {
            // Counts the deleted rows, so an unknown id gives false.
            return db.delete("user", "user_id = ?", new String[]{userId}) > 0;
        }
    }

    /** Every user's face feature by user id. */
    public Map<String, byte[]> getAllUserFeatures() {
        Map<String, byte[]> features = new HashMap<>();
        try (SQLiteDatabase db = open();
             Cursor cursor = db.query("user", new String[]{"user_id", "feature"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Indices 0 and 1 follow the projection order; an empty table yields an empty map.
                features.put(cursor.getString(0), cursor.getBlob(1));
            }
        }
        return features;
    }
}
