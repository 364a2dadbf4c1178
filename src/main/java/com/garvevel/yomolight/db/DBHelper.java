/*
 * Opens the yomo.db SQLite database at version 1 and, when the file is first created, builds the
 * smartlamp table that DBManager uses. deviceId is the primary key, so no two rows can share an
 * id.
 */
package com.garvevel.yomolight.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "yomo.db";
    public static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //设备列表
        db.execSQL("create table smartlamp(deviceId" +
                " varchar(20) PRIMARY KEY,deviceuuid varchar(20),type varchar(10))");
        // The on column that DBManager.update writes; quoted, as on is an SQL keyword.
        db.execSQL("alter table smartlamp add column \"on\" integer");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
