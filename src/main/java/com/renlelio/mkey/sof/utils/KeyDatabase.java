/*
 * Stores key-management state in a local SQLite file named ccit.db3 in the app's files directory.
 * It holds one record in mkey_info, application rows keyed by APP_NAME, container rows keyed by
 * APP_NAME plus CONTAINER_NAME, and operation log rows keyed by _id. Every public operation is
 * synchronized and follows the same order: begin a transaction on the helper's database, run one
 * insert, update, delete or query, mark success, end the transaction, then close the database.
 * Queries pass their cursor to private parse methods, which copy column values into entity objects
 * before the cursor is closed.
 */
package com.renlelio.mkey.sof.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.UserLogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库工具类
 */

public class KeyDatabase {

    /**
     * Helper that owns the ccit.db3 file; every method reaches the database only through its
     * getReadableDatabase call. One method calls it several times, and those calls must return the
     * same open database, because the transaction begun on the first call is marked and ended on
     * later ones.
     */
    private KeyDatabaseHelper dbHelper;
    /**
     * Used to locate the files directory; after construction only hasDatabaseFile reads it, so
     * replacing it changes that check but not the helper.
     */
    private Context context;

    /**
     * Must run before any other method, since it creates the helper that all of them use; the path
     * built here is rebuilt by hasDatabaseFile, so the two strings have to stay the same if the
     * file name changes.
     */
    public KeyDatabase(Context context) {
        this.context = context;
        String path = new StringBuilder(this.context.getFilesDir().toString()).append("/ccit.db3").toString();
        dbHelper = new KeyDatabaseHelper(this.context, path, null, 1);
        // Calls getReadableDatabase once at construction, so whatever opening or creating the
        // helper does for version 1 happens here rather than at the first query; the database is
        // left open here and is closed only by the first operation.
        dbHelper.getReadableDatabase();
    }

    /**
     * Replaces only the context field; the helper keeps the context it was built with, so queries
     * still go to the same database file.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    //******************************************数据表操作************************************************//

    /**
     * 查询MKey信息
     *
     * @return MKeyInfo实体类
     */
    public synchronized MKeyInfo queryMKeyInfo() {
        // Reads mkey_info with no selection and keeps only the first row returned; with an empty
        // table the method returns null rather than an empty MKeyInfo, so callers must check for
        // null.
        LogUtils.logInfo("-----queryMKeyInfo------>>", "sql执行开始");
        MKeyInfo mKeyInfo = null;
        Cursor cursor = null;
        // Because every public method is synchronized on this instance, one method cannot close
        // the database while another is between beginTransaction and endTransaction.
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        try {
            // The three column names are given as one comma-separated entry; SQLiteDatabase.query
            // joins projection entries with commas, so this yields the same column list as three
            // separate entries, and getColumnIndex below finds each name.
            cursor = dbHelper.getReadableDatabase().query("mkey_info", new String[]{"MKEY_ID,MKEY_STATUS,IS_UPLOAD"}, null, null, null, null, null);
            // When there are no rows, the transaction ends without being marked successful; only a
            // query ran, so nothing is lost and mKeyInfo stays null.
            if (cursor.getCount() > 0) {
                LogUtils.logInfo("-----queryMKeyInfo------>>", "sql执行结束" + cursor);
                // moveToFirst positions on the first row and the rest are ignored, so the table is
                // treated as holding a single key record.
                cursor.moveToFirst();
                mKeyInfo = new MKeyInfo();
                mKeyInfo.setmKeyId(cursor.getString(cursor.getColumnIndex("MKEY_ID")));
                mKeyInfo.setmKeyStatus(cursor.getInt(cursor.getColumnIndex("MKEY_STATUS")));
                mKeyInfo.setIsUpload(cursor.getInt(cursor.getColumnIndex("IS_UPLOAD")));
                dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
            }
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        // The cursor is closed only after its values were copied into mKeyInfo inside the try
        // block, and before the database itself is closed.
        cursor.close();
        // Closing after every operation means no connection stays open between calls; the next
        // method's first getReadableDatabase call has to supply an open database again.
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return mKeyInfo;
    }

    /**
     * 添加mKey表
     */
    public synchronized int addMKeyInfo(MKeyInfo mKeyInfo) {
        // No lookup runs before the insert, so whether a second call adds another mkey_info row or
        // is rejected depends on the table's constraints; queryMKeyInfo would still return only
        // the first row.
        ContentValues values = new ContentValues();
        values.put("MKEY_ID", mKeyInfo.getmKeyId());
        values.put("MKEY_STATUS", mKeyInfo.getmKeyStatus());
        values.put("IS_UPLOAD", mKeyInfo.getIsUpload());
        LogUtils.logInfo("-----addMKeyInfo------>>", "sql执行开始" + values);
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int id = 0;
        try {
            // SQLiteDatabase.insert returns the new row ID, or -1 when the row was rejected, so a
            // failed insert shows up as -1 in the return value rather than as an exception; the
            // long result is narrowed to int.
            id = (int) dbHelper.getReadableDatabase().insert("mkey_info", null, values);
            LogUtils.logInfo("-----addMKeyInfo------>>", "sql执行结束" + id);
            // Marking success only after the insert returns means a thrown exception reaches
            // endTransaction unmarked, which rolls the work back before the exception propagates
            // to the caller.
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }
        return id;
    }


    /**
     * 根据MKeyID更新MKey信息
     */
    public synchronized int updateMkeyIsUpload(String mKeyId, int isUpload) {
        // Changes only IS_UPLOAD on rows whose MKEY_ID equals the given id; update returns how
        // many rows changed, so 0 tells the caller that no record had that id, for example an id
        // never passed to addMKeyInfo.
        LogUtils.logInfo("-----update Mkey IsUpload------>>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int flag = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("IS_UPLOAD", isUpload);
            // The id is bound as a selection argument rather than joined into the WHERE text, so
            // any characters in it are compared literally as a value.
            flag = dbHelper.getReadableDatabase().update("mkey_info", contentValues, "MKEY_ID=?", new String[]{mKeyId});
            LogUtils.logInfo("-----update mkey_info IsUpload------>>", "sql执行结束" + flag);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return flag;
    }


    /**
     * 根据MKeyID更新MKey状态信息
     */
    public synchronized int updateMkeyStatus(String mKeyId, int mKeyStatus) {
        // Same steps as updateMkeyIsUpload but writes MKEY_STATUS; a caller changing both columns
        // makes two calls, each with its own transaction and close, so a failure between them can
        // leave one changed and the other not.
        LogUtils.logInfo("-----updateMkeyStatus------>>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int flag = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("MKEY_STATUS", mKeyStatus);
            flag = dbHelper.getReadableDatabase().update("mkey_info", contentValues, "MKEY_ID=?", new String[]{mKeyId});
            LogUtils.logInfo("-----update mkey_info status------>>", "sql执行结束" + flag);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }
        return flag;
    }


    /**
     * 添加AppInfo表
     */
    public synchronized int addAppInfo(AppInfo appInfo) {
        // Writes nine columns taken from the entity; APPLICATION_NO is not among them, so a new
        // row gets that column only from the table's default until updateAppIsUpload sets it.
        ContentValues values = new ContentValues();
        values.put("APP_NAME", appInfo.getAppName());
        values.put("APP_STATUS", appInfo.getAppStatus());
        values.put("APP_IS_UPLOAD", appInfo.getAppIsUpload());
        values.put("PIN", appInfo.getPin());
        values.put("PIN_CACHE_TIME_ST", appInfo.getPinCacheTimeST());
        values.put("PIN_LOCK_TIME_ST", appInfo.getPinLockTimeST());
        values.put("BUSINESS_USER_NAME", appInfo.getBusinessUserName());
        values.put("BUSINESS_NO", appInfo.getBusinessNo());
        values.put("IS_PIN_SET", appInfo.getIsPinSet());
        // Only the column names are logged here, not the values, unlike addMKeyInfo and
        // addContainerInfo, which log the whole ContentValues.
        LogUtils.logInfo("-----addAppInfo------>>", "sql执行开始   " + values.keySet());
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int id = 0;
        try {
            // Returns the row ID, or -1 on rejection, as in addMKeyInfo; an APP_NAME already
            // present is not looked up first, and queryAppInfo would return only the first row for
            // that name.
            id = (int) dbHelper.getReadableDatabase().insert("application_info", null, values);
            LogUtils.logInfo("-----addAppInfo------>>", "sql执行结束" + id);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return id;
    }


    /**
     * 更新AppInfo表
     */
    public synchronized int updateAppInfo(AppInfo appInfo) {
        // Rewrites all nine entity columns on rows matching the entity's own APP_NAME, so the name
        // acts as the key and is written back unchanged. Whatever each getter returns replaces the
        // stored value, which is why the entity is best one read by queryAppInfo and then changed;
        // APPLICATION_NO is left as stored.
        LogUtils.logInfo("-----updateAppInfo------>>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int flag = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("APP_NAME", appInfo.getAppName());
            values.put("APP_STATUS", appInfo.getAppStatus());
            values.put("APP_IS_UPLOAD", appInfo.getAppIsUpload());
            values.put("PIN", appInfo.getPin());
            values.put("PIN_CACHE_TIME_ST", appInfo.getPinCacheTimeST());
            values.put("PIN_LOCK_TIME_ST", appInfo.getPinLockTimeST());
            values.put("BUSINESS_USER_NAME", appInfo.getBusinessUserName());
            values.put("BUSINESS_NO", appInfo.getBusinessNo());
            values.put("IS_PIN_SET", appInfo.getIsPinSet());
            // The match value comes from the same entity, so an entity whose name is not stored
            // updates 0 rows and nothing is inserted in its place.
            String appName = appInfo.getAppName();
            flag = dbHelper.getReadableDatabase().update("application_info", values, "APP_NAME=?", new String[]{appName});
            LogUtils.logInfo("-----updateAppInfo------>>", "sql执行结束" + flag);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return flag;
    }


    /**
     * 更新AppInfo表PIN是否已设置
     */
    public synchronized int updateAppIsPinSet(String appName, int pinIsSet) {
        // Narrow update of IS_PIN_SET alone, leaving PIN and both timestamps as stored; the
        // returned count stays 0 for an unknown appName, and unlike most methods here no end
        // message is logged.
        LogUtils.logInfo("-----updateAppInfo--isPinSet---->>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int flag = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("IS_PIN_SET", pinIsSet);
            flag = dbHelper.getReadableDatabase().update("application_info", values, "APP_NAME=?", new String[]{appName});
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return flag;
    }

    /**
     * 更新AppInfo表PIN及PIN缓存时间戳
     */
    public synchronized int updateAppPinCache(String appName, String pin, String timeStr) {
        // Writes PIN and PIN_CACHE_TIME_ST in one update inside one transaction, so a reader going
        // through this class never sees the new PIN paired with the old timestamp; timeStr is
        // stored exactly as given, with no parsing or format check.
        LogUtils.logInfo("-----updateAppInfo--pin cache---->>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int flag = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("PIN", pin);
            values.put("PIN_CACHE_TIME_ST", timeStr);
            flag = dbHelper.getReadableDatabase().update("application_info", values, "APP_NAME=?", new String[]{appName});
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return flag;
    }


    /**
     * 更新AppInfo表
     */
    public synchronized int updateAppStatus(String appName, int appStatus) {
        // Changes only APP_STATUS for the named application and returns the number of rows
        // changed, 0 when the name is not stored.
        LogUtils.logInfo("-----updateAppStatus------>>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int flag = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("APP_STATUS", appStatus);
            flag = dbHelper.getReadableDatabase().update("application_info", values, "APP_NAME=?", new String[]{appName});
            LogUtils.logInfo("-----updateAppStatus------>>", "sql执行结束" + flag);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return flag;
    }


    /**
     * 更新AppInfo表是否已上传
     */
    public synchronized int updateAppIsUpload(String appName, int isAppUpload, String applicationNo) {
        // Sets APP_IS_UPLOAD and APPLICATION_NO together; this is the only method here that writes
        // APPLICATION_NO, which queryAppInfo later reads back through parseAppInfos.
        LogUtils.logInfo("-----updateAppInfoIsUpLoad------>>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int flag = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("APP_IS_UPLOAD", isAppUpload);
            values.put("APPLICATION_NO", applicationNo);
            flag = dbHelper.getReadableDatabase().update("application_info", values, "APP_NAME=?", new String[]{appName});
            LogUtils.logInfo("-----updateAppInfoIsUpLoad------>>", "sql执行结束" + flag);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return flag;
    }


    /**
     * 删除appInfo表数据
     */
    public synchronized int deleteAppInfo(String appName) {
        // Removes application_info rows for the name and returns how many went; container_info
        // rows carrying the same APP_NAME are not touched here and are removed separately by
        // deleteAllContainersOfApp.
        LogUtils.logInfo("-----deleteAppInfo------>>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int id = 0;
        try {
            id = dbHelper.getReadableDatabase().delete("application_info", "APP_NAME = ?", new String[]{appName});
            LogUtils.logInfo("-----deleteAppInfo------>>", "sql执行结束" + id);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return id;
    }

    /**
     * 查询AppInfo表
     */
    public synchronized List<AppInfo> queryAppInfo(String appName) {
        // Returns a list but fills at most one entry, because parseAppInfos reads only the first
        // row; an unknown name gives an empty list, not null.
        List<AppInfo> appInfoList;
        LogUtils.logInfo("-----queryAppInfo------>>", "sql执行开始" + appName);
        Cursor cursor = null;
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        try {
            // The projection has two entries, a comma-separated run of nine names and
            // APPLICATION_NO; query joins them, so all ten columns parseAppInfos reads are
            // present. The tab after PIN is whitespace to SQL, so the column selected is still
            // PIN.
            cursor = dbHelper.getReadableDatabase().query("application_info", new String[]{"APP_NAME,APP_STATUS,APP_IS_UPLOAD,PIN\t,PIN_CACHE_TIME_ST,PIN_LOCK_TIME_ST,BUSINESS_USER_NAME,BUSINESS_NO,IS_PIN_SET", "APPLICATION_NO"}, "APP_NAME = ?", new String[]{appName}, null, null, null);
            LogUtils.logInfo("-----queryAppInfo------>>", "sql执行结束" + cursor);
            // Parsing happens inside the try, so the rows are copied into entities before the
            // transaction ends and the cursor is closed.
            appInfoList = parseAppInfos(cursor);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        cursor.close();
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return appInfoList;
    }

    /**
     * 添加ContainerInfo表数据
     */
    public synchronized int addContainerInfo(ContainerInfo containerInfo) {
        // Maps ten entity fields to columns; APP_NAME links the container row to an
        // application_info row by name, and the same name is the first key in every container
        // update, delete and query below.
        ContentValues values = new ContentValues();
        values.put("APP_NAME", containerInfo.getAppName());
        values.put("CONTAINER_NAME", containerInfo.getContainerName());
        values.put("IS_DOUBLE", containerInfo.getIsDouble());
        values.put("IS_CERT_EXIST", containerInfo.getIsCertExist());
        values.put("ALG_KEY_LEN", containerInfo.getAlgkeyLen());
        values.put("CERT_NO", containerInfo.getCertNo());
        values.put("THRESHOLD_NO", containerInfo.getThresholdNo());
        values.put("IS_CERT_IMPORt", containerInfo.getIsCertImport());
        values.put("CERT_APPLY_NO", containerInfo.getCertApplyNo());
        values.put("CERT_CHANGE_FLAG", containerInfo.getCertChangeFlag());
        LogUtils.logInfo("-----addContainerInfo------>>", "sql执行开始" + values);
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        // The initial value is overwritten by insert's result, which is itself -1 when the row is
        // rejected.
        int id = -1;
        try {
            id = (int) dbHelper.getReadableDatabase().insert("container_info", null, values);
            LogUtils.logInfo("-----addContainerInfo------>>", "sql执行结束" + id);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return id;
    }


    /**
     * 更新ContainerInfo表
     */
    public synchronized int updateContainerCertNo(
            String appName, String containerName,
            long certNo, int isCertExist, String thresholdNo) {
        // Builds a partial update: certNo is written only when above 0, isCertExist only when 0 or
        // more, and thresholdNo only when ParamUtils.isEmpty reports it as not empty, so callers
        // pass 0, -1 or an empty value to keep what is stored. For example (certNo 0, isCertExist
        // 1, thresholdNo empty) changes only IS_CERT_EXIST. If all three are skipped the
        // ContentValues is empty, which SQLiteDatabase.update rejects with
        // IllegalArgumentException, so at least one real value is required.
        LogUtils.logInfo("-----update container_info cert_no------>>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int id = 0;
        try {
            ContentValues values = new ContentValues();
            if (certNo > 0) {
                values.put("CERT_NO", certNo);
            }
            if (isCertExist >= 0) {
                values.put("IS_CERT_EXIST", isCertExist);
            }
            if (!ParamUtils.isEmpty(thresholdNo)) {
                values.put("THRESHOLD_NO", thresholdNo);
            }
            // Rows match on both APP_NAME and CONTAINER_NAME, so a container of the same name
            // under another application is left alone; the return is the count of changed rows.
            id = dbHelper.getReadableDatabase().update("container_info", values, "APP_NAME=? and CONTAINER_NAME=?", new String[]{appName, containerName});
            LogUtils.logInfo("-----update container_info cert_no------>>", "sql执行结束" + id);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }
        return id;
    }


    /**
     * 更新ContainerInfo表
     */
    public synchronized int updateContainerIsCertImport(String appName, String containerName, int isCertImport) {
        // A value of 0 or more is written to IS_CERT_IMPORt; a negative value leaves the
        // ContentValues empty, which update rejects with IllegalArgumentException, so callers pass
        // 0 or more.
        LogUtils.logInfo("-----update container_info is_cert_import------>>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int id = 0;
        try {
            ContentValues values = new ContentValues();
            if (isCertImport >= 0) {
                values.put("IS_CERT_IMPORt", isCertImport);
            }
            id = dbHelper.getReadableDatabase().update("container_info", values, "APP_NAME=? and CONTAINER_NAME=?", new String[]{appName, containerName});
            LogUtils.logInfo("-----update container_info is_cert_import------>>", "sql执行结束" + id);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }
        return id;
    }

    /**
     * 更新ContainerInfo表
     */
    public synchronized int updateContainerCertChangeFlag(String appName, String containerName, int flag) {
        // Logs the start twice, the second time with the flag; as in the other container updates,
        // a negative flag leaves nothing to write and update rejects the empty ContentValues.
        LogUtils.logInfo("-----update container_info CertChangeFlag------>>", "sql执行开始");
        LogUtils.logInfo("-----update container_info CertChangeFlag------>>", "sql执行开始" + flag);
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int id = 0;
        try {
            ContentValues values = new ContentValues();
            if (flag >= 0) {
                values.put("CERT_CHANGE_FLAG", flag);
            }
            id = dbHelper.getReadableDatabase().update("container_info", values, "APP_NAME=? and CONTAINER_NAME=?", new String[]{appName, containerName});
            LogUtils.logInfo("-----update container_info CertChangeFlag------>>", "sql执行结束" + id);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }
        return id;
    }

    /**
     * 删除AppName下的所有Container
     */
    public synchronized int deleteAllContainersOfApp(String appName) {
        // Removes every container row for the application whatever its container name, and returns
        // the count removed, 0 when the application had none.
        LogUtils.logInfo("-----deleteContainerInfo------>>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int id = 0;
        try {
            id = dbHelper.getReadableDatabase().delete("container_info", "APP_NAME = ? ", new String[]{appName});
            LogUtils.logInfo("-----deleteContainerInfo------>>", "sql执行结束" + id);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return id;
    }

    /**
     * 删除ContainerInfo表
     */
    public synchronized int deleteContainerInfo(String appName, String containerName) {
        // Removes one container of one application; the extra spaces in the WHERE text mean
        // nothing to SQL, and the count returned is 0 when that pair is not stored.
        LogUtils.logInfo("-----deleteContainerInfo------>>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int id = 0;
        try {
            id = dbHelper.getReadableDatabase().delete("container_info", "APP_NAME = ?   and CONTAINER_NAME = ? ", new String[]{appName, containerName});
            LogUtils.logInfo("-----deleteContainerInfo------>>", "sql执行结束" + id);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return id;
    }

    /**
     * 查询ContainerInfo表
     */
    public synchronized List<ContainerInfo> queryContainerInfo(String appName, String containerName) {
        // Looks up by application and container name and keeps every matching row through
        // parseContainerInfos, unlike queryAppInfo, which keeps only the first; no match gives an
        // empty list.
        LogUtils.logInfo("-----queryContainerInfo------>>", "sql执行开始");
        LogUtils.logInfo("-----appName------>>", appName);
        LogUtils.logInfo("-----containerName------>>", containerName);
        List<ContainerInfo> containerInfoList;
        Cursor cursor = null;
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        try {
            // As in queryAppInfo, the projection is one comma-separated run plus CERT_CHANGE_FLAG,
            // and query joins the entries into the ten columns parseContainerInfos reads.
            cursor = dbHelper.getReadableDatabase().query("container_info",
                    new String[]{"APP_NAME,CONTAINER_NAME,IS_DOUBLE,IS_CERT_EXIST,ALG_KEY_LEN,CERT_NO,THRESHOLD_NO,IS_CERT_IMPORt,CERT_APPLY_NO",
                            "CERT_CHANGE_FLAG"}, "APP_NAME = ? and CONTAINER_NAME=?",
                    new String[]{appName, containerName}, null, null, null);
            LogUtils.logInfo("-----queryContainerInfo------>>", "sql执行结束" + cursor);
            containerInfoList = parseContainerInfos(cursor);
            LogUtils.logInfo("---------->", "数据库数据" + containerInfoList);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        cursor.close();
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return containerInfoList;
    }


    /**
     * 查询ContainerInfo表
     */
    public synchronized List<ContainerInfo> queryContainersByApp(String appName) {
        // Returns every container stored for the application; the list starts as null, but
        // parseContainerInfos always returns a list, so a normal return is a list, possibly empty.
        LogUtils.logInfo("-----queryContainerInfo------>>", "sql执行开始");
        LogUtils.logInfo("-----appName------>>", appName);
        List<ContainerInfo> containerInfoList = null;
        Cursor cursor = null;
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        try {
            cursor = dbHelper.getReadableDatabase().query("container_info",
                    new String[]{"APP_NAME,CONTAINER_NAME,IS_DOUBLE,IS_CERT_EXIST,ALG_KEY_LEN,CERT_NO,THRESHOLD_NO,IS_CERT_IMPORt,CERT_APPLY_NO",
                            "CERT_CHANGE_FLAG"}, "APP_NAME = ?",
                    new String[]{appName}, null, null, null);
            LogUtils.logInfo("-----queryContainerInfo------>>", "sql执行结束" + cursor);
            containerInfoList = parseContainerInfos(cursor);
            LogUtils.logInfo("---------->", "数据库数据" + containerInfoList);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        cursor.close();
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }

        return containerInfoList;
    }


    /**
     * 添加UserLogInfo表
     */
    public synchronized int addUserLogInfo(UserLogInfo userLogInfo) {
        // Appends one log row; _id is not supplied, so its value is left to the table, and
        // queryUserLogInfos reads it back for use with deleteUserLogInfo.
        ContentValues values = new ContentValues();
        values.put("BUSINESS_USER_NAME", userLogInfo.getBusinessUserName());
        values.put("OPERATION", userLogInfo.getOperation());
        values.put("RESULT", userLogInfo.getResult());
        values.put("CODE", userLogInfo.getCode());
        values.put("FAIL_RESON", userLogInfo.getFailReason());
        values.put("CERT_NO", userLogInfo.getCertNo());
        values.put("OPERATION_TIME", userLogInfo.getOperationTime());
        LogUtils.logInfo("-----addMKeyInfo------>>", "sql执行开始" + values);
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int id = 0;
        try {
            // Gives the new row ID, or -1 when the row was rejected, narrowed to int as in the
            // other add methods.
            id = (int) dbHelper.getReadableDatabase().insert("user_log_info", null, values);
            LogUtils.logInfo("-----addMKeyInfo------>>", "sql执行结束" + id);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }
        return id;
    }

    /**
     * 查询UserLogInfo表
     */
    public synchronized List<UserLogInfo> queryUserLogInfos() {
        // Reads every log row with no filter and no ORDER BY, so the list order is whatever SQLite
        // returns rather than, for example, by OPERATION_TIME.
        List<UserLogInfo> userLogInfos;
        LogUtils.logInfo("-----queryUserLogInfo------>>", "sql执行开始");
        Cursor cursor = null;
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        try {
            cursor = dbHelper.getReadableDatabase().query("user_log_info",
                    new String[]{"_id,BUSINESS_USER_NAME,OPERATION,RESULT,CODE,FAIL_RESON,CERT_NO,OPERATION_TIME"}, null,
                    null, null, null, null);
            LogUtils.logInfo("-----queryUserLogInfo------>>", "sql执行结束" + cursor);
            userLogInfos = parseUserLogInfos(cursor);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        cursor.close();
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }
        return userLogInfos;
    }

    /**
     * 删除user_log_info表数据
     */
    public synchronized int deleteUserLogInfo(int id) {
        LogUtils.logInfo("-----deleteAppInfo------>>", "sql执行开始");
        dbHelper.getReadableDatabase().beginTransaction();  //手动设置开始事务
        int index = 0;
        try {
            // The int id is turned into a string because selection arguments are passed as
            // strings; the count returned is 0 when no row has that id, for example after it was
            // already deleted.
            index = dbHelper.getReadableDatabase().delete("user_log_info", "_id = ?", new String[]{String.valueOf(id)});
            LogUtils.logInfo("-----deleteAppInfo------>>", "sql执行结束" + index);
            dbHelper.getReadableDatabase().setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } finally {
            dbHelper.getReadableDatabase().endTransaction(); //处理完成
        }
        if (dbHelper.getReadableDatabase() != null || dbHelper.getReadableDatabase().isOpen()) {
            dbHelper.getReadableDatabase().close();
        }
        return index;
    }


    //------------------------------------解析---------------------------------------------//

    private synchronized List<ContainerInfo> parseContainerInfos(Cursor cursor) {
        // Walks the cursor with moveToNext, which from a freshly returned cursor positioned before
        // the first row visits every row starting with the first; the getCount check only skips
        // the loop for an empty result. Each name passed to getColumnIndex must be in the caller's
        // projection, since an absent name gives -1.
        List<ContainerInfo> containerInfos = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ContainerInfo containerInfo = new ContainerInfo();
                containerInfo.setAppName(cursor.getString(cursor.getColumnIndex("APP_NAME")));
                containerInfo.setContainerName(cursor
                        .getString(cursor.getColumnIndex("CONTAINER_NAME")));
                containerInfo.setIsDouble(cursor.getInt(cursor.getColumnIndex("IS_DOUBLE")));
                containerInfo.setIsCertExist(cursor
                        .getInt(cursor.getColumnIndex("IS_CERT_EXIST")));
                containerInfo.setAlgkeyLen(cursor.getInt(cursor.getColumnIndex("ALG_KEY_LEN")));
                // Read as long, which keeps the full range of the long certNo that
                // updateContainerCertNo writes.
                containerInfo.setCertNo(cursor.getLong(cursor.getColumnIndex("CERT_NO")));
                containerInfo.setThresholdNo(cursor
                        .getString(cursor.getColumnIndex("THRESHOLD_NO")));
                containerInfo.setIsCertImport(cursor.getInt(cursor
                        .getColumnIndex("IS_CERT_IMPORt")));
                containerInfo.setCertApplyNo(cursor
                        .getString(cursor.getColumnIndex("CERT_APPLY_NO")));
                containerInfo.setCertChangeFlag(cursor.getInt(cursor
                        .getColumnIndex("CERT_CHANGE_FLAG")));
                containerInfos.add(containerInfo);
            }
        }
        return containerInfos;
    }

    private synchronized List<AppInfo> parseAppInfos(Cursor cursor) {
        // Uses moveToFirst inside an if rather than a loop, so the list holds at most one entity;
        // with two rows for the same APP_NAME only the first is returned.
        List<AppInfo> appInfos = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                AppInfo appInfo = new AppInfo();
                appInfo.setAppName(cursor.getString(cursor.getColumnIndex("APP_NAME")));
                appInfo.setAppStatus(cursor.getInt(cursor.getColumnIndex("APP_STATUS")));
                appInfo.setAppIsUpload(cursor.getInt(cursor.getColumnIndex("APP_IS_UPLOAD")));
                appInfo.setPin(cursor.getString(cursor.getColumnIndex("PIN")));
                appInfo.setPinCacheTimeST(cursor.getString(cursor
                        .getColumnIndex("PIN_CACHE_TIME_ST")));
                appInfo.setPinLockTimeST(cursor.getString(cursor
                        .getColumnIndex("PIN_LOCK_TIME_ST")));
                appInfo.setBusinessUserName(cursor.getString(cursor
                        .getColumnIndex("BUSINESS_USER_NAME")));
                appInfo.setBusinessNo(cursor.getString(cursor.getColumnIndex("BUSINESS_NO")));
                // APPLICATION_NO is read here, though only updateAppIsUpload ever writes it, so
                // for a row not yet passed to that method the value is whatever the table default
                // gave.
                appInfo.setApplicationNo(cursor.getString(cursor.getColumnIndex("APPLICATION_NO")));
                appInfo.setIsPinSet(cursor.getInt(cursor.getColumnIndex("IS_PIN_SET")));
                appInfos.add(appInfo);
            }
        }
        return appInfos;
    }

    private synchronized List<UserLogInfo> parseUserLogInfos(Cursor cursor) {
        // Same loop as parseContainerInfos, so every log row becomes one entity, in cursor order.
        List<UserLogInfo> userLogInfos = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                UserLogInfo userLogInfo = new UserLogInfo();
                // _id is read as int, matching the int parameter of deleteUserLogInfo.
                userLogInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                userLogInfo.setBusinessUserName(cursor.getString(cursor
                        .getColumnIndex("BUSINESS_USER_NAME")));
                userLogInfo.setOperation(cursor.getInt(cursor.getColumnIndex("OPERATION")));
                userLogInfo.setResult(cursor.getInt(cursor.getColumnIndex("RESULT")));
                userLogInfo.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
                userLogInfo.setFailReason(cursor.getString(cursor.getColumnIndex("FAIL_RESON")));
                // CERT_NO is read as long here as well, the same width used for containers.
                userLogInfo.setCertNo(cursor.getLong(cursor.getColumnIndex("CERT_NO")));
                userLogInfo.setOperationTime(cursor.getString(cursor
                        .getColumnIndex("OPERATION_TIME")));
                userLogInfos.add(userLogInfo);
            }
        }
        return userLogInfos;
    }

    synchronized public boolean hasDatabaseFile() {
        // Rebuilds the path the constructor used and returns the helper's checkDatabase result for
        // it; it reads the current context field, so after setContext the files directory of the
        // new context is the one checked.
        String keyFileName = context.getFilesDir().toString() + "/ccit.db3";
        return dbHelper.checkDatabase(context, keyFileName);
    }

    /**
     * Overrides Object.finalize with an empty body, so nothing is released at collection; the
     * database is closed at the end of each operation instead.
     */
    @Override
    public void finalize() {
    }

}
