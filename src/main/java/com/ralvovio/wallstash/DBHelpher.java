/*
 * Creates and versions the single SQLite table that stores favourite wallpapers. Each row has an
 * autoincrementing id, the full image URL, the thumbnail URL and the time it was inserted. Fav and
 * ImageLayout each build their own helper and open the writable database from it.
 */
package com.ralvovio.wallstash;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvovio.wallstash.Favourities.FavouritiesEntry;

public class DBHelpher extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "database.db";
    public static final int DATABASE_VERSION = 1;
    public DBHelpher(Context context)
    {
        // The null cursor factory selects the default cursors. Raising DATABASE_VERSION is what
        // makes onUpgrade run.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The timestamp is filled in by SQLite on insert, because ImageLayout supplies only the
        // two URLs. Fav sorts by it, newest first.
        final String CREATE_SQL_QUERY= "CREATE TABLE " +
                FavouritiesEntry.TABLE_NAME +" ("+
                FavouritiesEntry._ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                FavouritiesEntry.COLUMN_URL + " TEXT NOT NULL, "+
                FavouritiesEntry.COLUMN_THUMBNAL_URL+" TEXT NOT NULL, "+
                FavouritiesEntry.COLUMN_TIMESTAMP+" TIMESTAMP DEFAULT CURRENT_TIMESTAMP "+
                ");";
        db.execSQL(CREATE_SQL_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every saved favourite before recreating the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + FavouritiesEntry.TABLE_NAME);
        onCreate(db);
    }
}
