/*
 * Creates the SQLite schema for four tables: operation logs, mkey_info, application records and
 * container records. It does this through Android's SQLiteOpenHelper and also offers an existence
 * check and a deletion call for database files. All four CREATE TABLE statements run inside one
 * transaction when the helper first creates a database, and a version change leaves the existing
 * tables as they are.
 */
package com.renlelio.mkey.sof.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class KeyDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * key操作记录表
	 */
	public static final String CREATE_USER_LOG_INFO = "create table user_log_info ("
			+ "_id integer primary key autoincrement,"
			// 用户名
			+ "BUSINESS_USER_NAME varchar(32),"
			// 操作
			+ "OPERATION integer,"
			// 结果
			+ "RESULT integer,"
			// 业务错误码
			+ "CODE varchar(10),"
			// 失败原因
			+ "FAIL_RESON varchar(32),"
			// 操作时间
			+ "OPERATION_TIME varchar(20),"
			// 证书号
			+ "CERT_NO integer"
			+ ")";
	
	/**
	 * mkey信息表
	 */
	public static final String CREATE_MKEY_INFO = "create table mkey_info ("
			+ "_id integer,"
			// mkeyId
			+ "MKEY_ID varchar(32),"
			// 有效性
			+ "MKEY_STATUS integer,"
			+ "IS_UPLOAD integer,"
			+ "primary key(MKEY_ID)"
			+ ")";
	
	/**
	 * 应用信息表
	 */
	public static final String CREATE_APPLICATION_INFO = "create table application_info ("
			+ "_id integer," +
			// 应用名称
			"APP_NAME varchar(44),"
			// 应用状态
			+ "APP_STATUS integer,"
			+ "APP_IS_UPLOAD integer,"
			// PIN码
			+ "PIN varchar(44),"
			// PIN码的缓存时间
			+ "PIN_CACHE_TIME_ST datetime,"
			// PIN码的锁定时间
			+ "PIN_LOCK_TIME_ST datetime,"
			// 用户名
			+ "BUSINESS_USER_NAME varchar(32),"
			// 用户订单号
			+ "BUSINESS_NO varchar(16),"
			// 应用申请证书号
			+ "APPLICATION_NO varchar(19),"
			// 是否已设置PIN码
			+ "IS_PIN_SET integer,"
			+ "primary key(APP_NAME)"
			+ ")";
	
	/**
	 * 容器信息表 
	 */
	public static final String CREATE_CONTAINER_INFO = "create table container_info ("
	        + "_id integer,"
			// 应用名称
			+ "APP_NAME varchar(44),"
			// 容器名称
			+ "CONTAINER_NAME varchar(44),"
			// 是否双证
			+ "IS_DOUBLE integer,"
			// 是否存在证书
			+ "IS_CERT_EXIST integer,"
			// 密钥位数
			+ "ALG_KEY_LEN integer,"
			// 证书编号
			+ "CERT_NO integer,"
			// 门限描述
			+ "THRESHOLD_NO varchar(32),"
			// 是否导入过证书
			+ "IS_CERT_IMPORt integer,"
			// 证书申请编号
			+ "CERT_APPLY_NO varchar(16),"
			//证书修改标示位
			+ "CERT_CHANGE_FLAG integer not null,"
			+ "primary key(APP_NAME , CONTAINER_NAME)"
			+ ")";

	public KeyDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// name, factory and version go straight to SQLiteOpenHelper, which decides from the stored
		// version whether onCreate or onUpgrade runs.
		super(context, name, factory, version);
	}

	/**
	 * 删除db
	 */
	public boolean checkDatabase(Context context, String dbPath) {
		// Only tests that a file exists at the given path; the context argument is not used.
		return new File(dbPath).exists();
	}

	public boolean removeDatabase(Context context, String dbName) {
		// Context.deleteDatabase returns false when no database with that name was removed.
		return context.deleteDatabase(dbName);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.logInfo("----------->>", "sql执行开始");
		// If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
		// back every table created so far, leaving none of the four.
		db.beginTransaction();
		try {
			db.execSQL(CREATE_USER_LOG_INFO);
			db.execSQL(CREATE_MKEY_INFO);
			db.execSQL(CREATE_APPLICATION_INFO);
			// container_info declares CERT_CHANGE_FLAG not null, so every insert into it must
			// supply that column. mkey_info keys on MKEY_ID, application_info on APP_NAME and
			// container_info on APP_NAME plus CONTAINER_NAME, so a plain insert repeating a key
			// fails.
			db.execSQL(CREATE_CONTAINER_INFO);
			
			LogUtils.logInfo("----------->>", "sql执行结束");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
