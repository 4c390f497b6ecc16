package com.quaralia.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.core.application.AppContextHolder;

/**
 * 消息本地缓存库：Frame_Message 表存每个消息类型的最后一条消息，列与 MessageBean.toContentValues 一致
 */
public class MessageDbHelper extends SQLiteOpenHelper {
    /**
     * Read when the helper is constructed. Raising it makes existing databases go through
     * onUpgrade.
     */
    public static int DATABASE_VERSION = 1;
    private static String DATABASE_NAME = "epointV7message";
    static final String TABLE = "Frame_Message";

    private static MessageDbHelper instance;

    private MessageDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized MessageDbHelper getInstance() {
        if (instance == null) {
            instance = new MessageDbHelper(AppContextHolder.getContext());
        }
        return instance;
    }

    /**
     * 关闭数据库，下次读写时重新打开
     */
    public static synchronized void closeDatabase() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // TypeId is the primary key, so each message type has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (TypeId TEXT NOT NULL PRIMARY KEY,MessageId TEXT,TypeName TEXT,"
                + "ModuleId TEXT,PushInfo TEXT,Sendtime TEXT,FromUsername TEXT,IsTop INTEGER,IsNotify INTEGER,Tips INTEGER,IsShow INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only creates the table if it is missing. An existing table keeps its rows and columns as
        // they are.
        onCreate(db);
    }
}
