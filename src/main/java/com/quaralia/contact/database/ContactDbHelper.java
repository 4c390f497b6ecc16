/*
 * Opens the contact database through one lazily built SQLiteOpenHelper that every ContactDao query
 * goes through. onCreate builds the four tables with IF NOT EXISTS. onUpgrade reruns onCreate
 * before adding the columns older schemas lack, so the later steps can assume each table exists. A
 * static DbUpgradeListener, when set, runs after both steps to extend the schema.
 */
package com.quaralia.contact.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.db.DbUpgradeListener;

public class ContactDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes the next open call onUpgrade with the stored version as oldVersion.
     */
    public static int DATABASE_VERSION = 3;
    private static String DATABASE_NAME = "epointV7contact";

    private static DbUpgradeListener listener;
    private static ContactDbHelper instance;

    private ContactDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Built on the first call from the context held by AppContextHolder, so that context must
     * exist before any ContactDao method runs.
     */
    public static ContactDbHelper getInstance() {
        if (instance == null) {
            synchronized (ContactDbHelper.class) {
                if (instance == null) {
                    instance = new ContactDbHelper(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    @Override public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS Frame_User (UserGuid TEXT NOT NULL PRIMARY KEY,LoginId TEXT,DisplayName TEXT,"
                + "OuGuid TEXT,BaseOuName TEXT,OuName TEXT,OrderNumber INTEGER,Title TEXT,Telephoneoffice TEXT,"
                + "Telephonehome TEXT,Mobile TEXT,Email TEXT,"
                + "Sex TEXT,Fax TEXT,PostalAddress TEXT,PostalCode TEXT,SequenceId TEXT,ShortMobile TEXT,PinYinInitials TEXT,PhotoUrl TEXT)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS Frame_OU (OuGuid TEXT NOT NULL PRIMARY KEY,FullOuName TEXT,OuName TEXT,ParentOuGuid TEXT,"
                + "HasChildUser TEXT,HasChildOu TEXT,OrderNum TEXT,UserCount TEXT)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS Frame_SecondOU (" + "RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "UserGuid TEXT,OuGuid TEXT,Title TEXT,OrderNumber INTEGER,Mark TEXT)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS Frame_CurrentContact (UserGuid TEXT NOT NULL PRIMARY KEY,PhotoUrl TEXT,DisplayName TEXT,"
                + "Title TEXT,DateTime TEXT,OwnerId TEXT,SequenceId TEXT)";
        db.execSQL(sql);

        if (listener != null) listener.onCreate(db);
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rerunning onCreate creates any table missing on an old install, and IF NOT EXISTS leaves
        // existing tables and their data alone.
        onCreate(db);
        // Schemas older than version 2 have no BaseOuName column on Frame_User.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE Frame_User ADD COLUMN BaseOuName Text");
        }
        // newVersion always equals DATABASE_VERSION when this helper upgrades, so this ALTER runs
        // on any upgrade where the column is still missing.
        if (newVersion == DATABASE_VERSION && !hasColumn(db, "Frame_CurrentContact", "SequenceId")) {
            String sql = "ALTER TABLE Frame_CurrentContact ADD COLUMN SequenceId Text";
            db.execSQL(sql);
        }
        if (listener != null) listener.onUpgrade(db, oldVersion, newVersion);
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // LIMIT 0 returns no rows but still reports the column names, so the check reads the
        // schema without scanning data.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        try {
            return cursor.getColumnIndex(column) != -1;
        } finally {
            cursor.close();
        }
    }
}
