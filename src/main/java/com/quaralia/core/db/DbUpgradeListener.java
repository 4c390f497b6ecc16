package com.quaralia.core.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库创建与升级时的回调
 */
public interface DbUpgradeListener {

	void onCreate(SQLiteDatabase db);

	/**
	 * Receives the version found on disk and the version now requested.
	 */
	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
