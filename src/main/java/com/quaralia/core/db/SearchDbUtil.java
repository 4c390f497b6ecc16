package com.quaralia.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.core.application.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史，按搜索类型分别保存，最近的在前
 */
public class SearchDbUtil {

	private static final String TABLE = "SearchRecord";
	private static SQLiteOpenHelper helper;

	/**
	 * Helper created once, under the class lock, with the application context.
	 */
	private static synchronized SQLiteDatabase getDb() {
		if (helper == null) {
			Context context = AppContextHolder.getContext();
			// Version 1 with an empty onUpgrade: raising the version changes no schema.
			helper = new SQLiteOpenHelper(context, "search_record.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE " + TABLE
							+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, type TEXT, time INTEGER)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	public static void saveRecord(String keyword, String type) {
		SQLiteDatabase db = getDb();
		// Delete then insert keeps one row per keyword and type and moves a repeated search to the
		// top.
		db.delete(TABLE, "keyword = ? AND type = ?", new String[]{keyword, type});
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		values.put("type", type);
		values.put("time", System.currentTimeMillis());
		// No cap on the number of rows per type.
		db.insert(TABLE, null, values);
	}

	/**
	 * @return 删除的条数
	 */
	public static long deleteRecords(String type) {
		return getDb().delete(TABLE, "type = ?", new String[]{type});
	}

	public static List<String> getRecords(String type) {
		List<String> records = new ArrayList<>();
		// id DESC breaks ties when two saves share a millisecond.
		Cursor cursor = getDb().query(TABLE, new String[]{"keyword"}, "type = ?", new String[]{type},
				null, null, "time DESC, id DESC");
		try {
			while (cursor.moveToNext()) {
				records.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return records;
	}
}
