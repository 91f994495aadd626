/*
 * Records noticId values in a single SQLite table so a caller can test whether an id is already
 * stored (isShowed) and store a new one (addid); each call opens the helper's database on demand.
 */
package com.jalrevo.androidapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "notic.db";
    /**
     * Static, so it is shared by every DB instance and each constructor call replaces it.
     */
    public static Context context;

    public DB(Context context) {
        // Schema version 1; onUpgrade runs only if this number is raised.
        super(context, DATABASE_NAME , null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade rerun this statement without failing; noticId has no unique
        // constraint, so the same id can be stored more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS notic (ID INTEGER PRIMARY KEY AUTOINCREMENT, noticId VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the create statement, which leaves an existing table and its rows untouched.
        onCreate(db);
    }

    public boolean isShowed(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from notic WHERE noticId = ?";
        // The id is bound as a parameter, and try-with-resources closes the cursor; one or more
        // matching rows count as shown.
        try (Cursor res = db.rawQuery(query, new String[]{id})) {
            return res.getCount() > 0;
        }
    }

    public void addid(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("noticId", id);
        // No duplicate check here, so isShowed is the way to test an id first.
        db.insert("notic", null, contentValues);
    }

}
