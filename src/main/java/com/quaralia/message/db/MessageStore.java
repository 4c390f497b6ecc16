package com.quaralia.message.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.core.support.ValueUtils;
import com.quaralia.message.bean.MessageBean;
import com.quaralia.message.bean.PushInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息本地缓存：每个消息类型的最后一条消息及其置顶、免打扰状态
 */
public class MessageStore {

    /**
     * 用服务端返回的各类型最后一条消息替换本地缓存
     */
    public static synchronized void saveAll(List<MessageBean> messages) {
        // The delete and all inserts share one transaction. An exception rolls everything back and
        // the old rows stay. An empty list clears the table.
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(MessageDbHelper.TABLE, null, null);
            for (MessageBean message : messages) {
                // When several messages share a TypeId, replace keeps only the last one in the
                // list.
                db.replace(MessageDbHelper.TABLE, null, message.toContentValues());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 各类型最后一条消息，按 MessageBean 的顺序（置顶在前，新消息在前）
     */
    public static synchronized List<MessageBean> getLastMessageList() {
        List<MessageBean> list = new ArrayList<>();
        Cursor cursor = MessageDbHelper.getInstance().getReadableDatabase()
                .query(MessageDbHelper.TABLE, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        // The query has no ORDER BY, so the order comes only from MessageBean's compareTo.
        Collections.sort(list);
        return list;
    }

    public static synchronized MessageBean getMessageByTypeId(String typeId) {
        Cursor cursor = MessageDbHelper.getInstance().getReadableDatabase()
                .query(MessageDbHelper.TABLE, null, "TypeId=?", new String[]{typeId}, null, null, null);
        try {
            // Null when no row has this type.
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public static void deleteByTypeId(String typeId) {
        MessageDbHelper.getInstance().getWritableDatabase().delete(MessageDbHelper.TABLE, "TypeId=?", new String[]{typeId});
    }

    public static void setTop(String typeId, String istop) {
        ContentValues values = new ContentValues();
        values.put("IsTop", ValueUtils.toInt(istop));
        update(typeId, values);
    }

    public static void setNoDisturb(String typeId, String isnodisturb) {
        ContentValues values = new ContentValues();
        values.put("IsNotify", ValueUtils.toInt(isnodisturb));
        update(typeId, values);
    }

    public static void setTopAndEnable(String typeId, int istop, int isenable) {
        ContentValues values = new ContentValues();
        values.put("IsTop", istop);
        values.put("IsNotify", isenable);
        update(typeId, values);
    }

    /**
     * A typeId with no row changes nothing.
     */
    private static void update(String typeId, ContentValues values) {
        MessageDbHelper.getInstance().getWritableDatabase().update(MessageDbHelper.TABLE, values, "TypeId=?", new String[]{typeId});
    }

    private static MessageBean read(Cursor cursor) {
        MessageBean bean = new MessageBean();
        bean.messageguid = cursor.getString(cursor.getColumnIndex("MessageId"));
        bean.typeid = cursor.getString(cursor.getColumnIndex("TypeId"));
        bean.typename = cursor.getString(cursor.getColumnIndex("TypeName"));
        bean.moduleguid = cursor.getString(cursor.getColumnIndex("ModuleId"));
        // PushInfo is stored as JSON text. A null column gives a null pushinfo.
        bean.pushinfo = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("PushInfo")), PushInfoBean.class);
        bean.sendtime = cursor.getString(cursor.getColumnIndex("Sendtime"));
        bean.fromusername = cursor.getString(cursor.getColumnIndex("FromUsername"));
        bean.istop = cursor.getInt(cursor.getColumnIndex("IsTop"));
        // The IsNotify column backs isenable, and setNoDisturb writes to the same column.
        bean.isenable = cursor.getInt(cursor.getColumnIndex("IsNotify"));
        bean.tips = cursor.getInt(cursor.getColumnIndex("Tips"));
        bean.isshow = cursor.getInt(cursor.getColumnIndex("IsShow"));
        return bean;
    }
}
