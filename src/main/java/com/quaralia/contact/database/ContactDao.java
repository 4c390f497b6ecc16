/*
 * Stores and reads a contact directory in local SQLite: users, organisational units (OUs), each
 * user's secondary-OU memberships, and a per-owner list of recent contacts. Every method gets its
 * database from ContactDbHelper.getInstance(). All writers are synchronized on the class, while
 * most readers are not. Sync data arrives as all/update/delete lists through saveUsers and
 * saveOus, each run in one transaction. Recent contacts are keyed to the "userguid" of the
 * AppSession user, so their reads and writes depend on that session being set.
 */
package com.quaralia.contact.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.contact.bean.OUBean;
import com.quaralia.contact.bean.SecondOUBean;
import com.quaralia.contact.bean.UserBean;
import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactDao {

    /**
     * Empties the three directory tables but leaves Frame_CurrentContact alone. There is no
     * transaction, so each delete commits on its own, and a failure partway through leaves the
     * earlier tables already empty.
     */
    public synchronized static void clearAll() {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        db.delete("Frame_User", null, null);
        db.delete("Frame_OU", null, null);
        db.delete("Frame_SecondOU", null, null);
    }

    /**
     * Applies a full load, then updates, then deletes inside one transaction, so a user found in
     * several lists ends with the last step's effect. Null lists are skipped. An exception skips
     * setTransactionSuccessful, and endTransaction runs in a finally block.
     */
    public synchronized static void saveUsers(List<UserDetailBean> allUser, List<UserDetailBean> updateUser,
            List<UserDetailBean> deleteUser) {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
        if (allUser != null) {
            for (UserDetailBean u : allUser) {
                // SQLiteDatabase.insert returns -1 instead of replacing when the UserGuid primary
                // key already exists, so the stored row is kept as it was. insertSecondOus still
                // rewrites that user's secondary OUs.
                db.insert("Frame_User", null, u.getContentValues());
                insertSecondOus(db, u);
            }
        }
        if (updateUser != null) {
            for (UserDetailBean u : updateUser) {
                // An update for a guid that is not stored matches no row and adds nothing to
                // Frame_User, but its secondary OUs are still written below.
                db.update("Frame_User", u.getContentValues(), "UserGuid=?", new String[] { u.userguid });
                insertSecondOus(db, u);
            }
        }
        if (deleteUser != null) {
            for (UserDetailBean u : deleteUser) {
                db.delete("Frame_User", "UserGuid=?", new String[] { u.userguid });
                // Removing the memberships as well drops the user from listOusByUser and from the
                // secondary half of listUsersByOu.
                db.delete("Frame_SecondOU", "UserGuid=?", new String[] { u.userguid });
            }
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces rather than merges. When secondoulist is non-null, every existing row for the user
     * is deleted and each entry is re-inserted. A null list leaves the existing rows untouched,
     * while an empty list clears them. Callers pass their own db, so this work joins their
     * transaction.
     */
    private static void insertSecondOus(SQLiteDatabase db, UserDetailBean detail) {
        List<SecondOUBean> secondoulist = detail.secondoulist;
        if (secondoulist != null) {
            db.delete("Frame_SecondOU", "UserGuid=?", new String[] { detail.userguid });
            for (SecondOUBean bean : secondoulist) {
                ContentValues contentValues = bean.getContentValues();
                // Stamping UserGuid from the detail ties each row to its user, and listOusByUser
                // and listUsersByOu join on this column.
                contentValues.put("UserGuid", detail.userguid);
                db.insert("Frame_SecondOU", null, contentValues);
            }
        }
    }

    /**
     * Follows the same all, then update, then delete order as saveUsers inside one transaction,
     * skipping null lists and rolling back on an exception. Deleting an OU does not touch
     * Frame_SecondOU or users whose OuGuid points at it.
     */
    public synchronized static void saveOus(List<OUBean> all, List<OUBean> update, List<OUBean> delete) {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
        if (all != null) {
            for (OUBean ou : all) {
                db.insert("Frame_OU", null, ou.getContentValues());
            }
        }
        if (update != null) {
            for (OUBean ou : update) {
                db.update("Frame_OU", ou.getContentValues(), "OuGuid=?", new String[] { ou.ouguid });
            }
        }
        if (delete != null) {
            for (OUBean ou : delete) {
                db.delete("Frame_OU", "OuGuid=?", new String[] { ou.ouguid });
            }
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null for a null or empty guid, but "" when no user row matches, so callers must
     * handle both.
     */
    public static String getUserOuGuid(String userGuid) {
        if (TextUtils.isEmpty(userGuid)) return null;
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_User", new String[] { "OuGuid" }, "UserGuid=?", new String[] { userGuid }, null, null, null);
        String ouGuid = "";
        if (cursor.moveToNext()) {
            ouGuid = cursor.getString(0);
        }
        cursor.close();
        return ouGuid;
    }

    /**
     * Looks up one OU by its primary key and returns null for empty input or no match. The order
     * of the projection fixes the getString indices used below.
     */
    public static OUBean getOu(String ouGuid) {
        if (TextUtils.isEmpty(ouGuid)) return null;
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_OU", new String[] { "OuGuid", "FullOuName", "OuName", "ParentOuGuid", "HasChildUser", "HasChildOu",
                "OrderNum", "UserCount" }, "OuGuid=?", new String[] { ouGuid }, null, null, null);
        OUBean bean = null;
        if (cursor.moveToNext()) {
            bean = new OUBean();
            bean.ouguid = cursor.getString(0);
            bean.fullouname = cursor.getString(1);
            bean.ouname = cursor.getString(2);
            bean.parentouguid = cursor.getString(3);
            bean.haschilduser = cursor.getString(4);
            bean.haschildou = cursor.getString(5);
            bean.ordernum = cursor.getString(6);
            bean.usercount = cursor.getString(7);
        }
        cursor.close();
        return bean;
    }

    public static List<OUBean> listChildOus(String parentOuguid) {
        List<OUBean> list = new ArrayList<>();
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_OU", new String[] { "OuGuid", "FullOuName", "OuName", "ParentOuGuid", "HasChildUser", "HasChildOu",
                "OrderNum", "UserCount" }, "ParentOuGuid=?", new String[] { parentOuguid }, null, null, "OrderNum desc");
        while (cursor.moveToNext()) {
            OUBean bean = new OUBean();
            bean.ouguid = cursor.getString(0);
            bean.fullouname = cursor.getString(1);
            bean.ouname = cursor.getString(2);
            bean.parentouguid = cursor.getString(3);
            bean.haschilduser = cursor.getString(4);
            bean.haschildou = cursor.getString(5);
            bean.ordernum = cursor.getString(6);
            bean.usercount = cursor.getString(7);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the OUs where the user holds a secondary membership, not the user's primary OU.
     * Because of the IN subquery, duplicate membership rows still yield each OU once. There is no
     * ORDER BY, so the order is whatever SQLite returns.
     */
    public static List<OUBean> listOusByUser(String userguid) {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "select OuGuid,FullOuName,OuName,ParentOuGuid,HasChildUser,HasChildOu,OrderNum,UserCount from Frame_OU Where OuGuid in "
                        + "(Select OuGuid From Frame_SecondOU Where UserGuid=?)", new String[] { userguid });
        List<OUBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            OUBean bean = new OUBean();
            bean.ouguid = cursor.getString(0);
            bean.fullouname = cursor.getString(1);
            bean.ouname = cursor.getString(2);
            bean.parentouguid = cursor.getString(3);
            bean.haschilduser = cursor.getString(4);
            bean.haschildou = cursor.getString(5);
            bean.ordernum = cursor.getString(6);
            bean.usercount = cursor.getString(7);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * The single argument is matched against both UserGuid and SequenceId, so either identifier
     * finds the user. If several rows match, only the first is read, and none gives null.
     * PinYinInitials and secondoulist are not loaded.
     */
    public static UserDetailBean getUser(String userGuidOrSequenceId) {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor cursor =
                db.rawQuery("select UserGuid,LoginId,DisplayName,OuGuid,OuName,OrderNumber,Title,Telephoneoffice,Telephonehome,Mobile,Email,Sex,"
                                + "Fax,PostalAddress,PostalCode,SequenceId,ShortMobile,PhotoUrl,BaseOuName from Frame_User Where UserGuid = ? OR SequenceId = ?",
                        new String[] { userGuidOrSequenceId, userGuidOrSequenceId });
        UserDetailBean detail;
        if (cursor.moveToNext()) {
            detail = new UserDetailBean();
            detail.userguid = cursor.getString(0);
            detail.loginid = cursor.getString(1);
            detail.displayname = cursor.getString(2);
            detail.ouguid = cursor.getString(3);
            detail.ouname = cursor.getString(4);
            detail.ordernumber = cursor.getString(5);
            detail.title = cursor.getString(6);
            detail.telephoneoffice = cursor.getString(7);
            detail.telephonehome = cursor.getString(8);
            detail.mobile = cursor.getString(9);
            detail.email = cursor.getString(10);
            detail.sex = cursor.getString(11);
            detail.fax = cursor.getString(12);
            detail.postaladdress = cursor.getString(13);
            detail.postalcode = cursor.getString(14);
            detail.sequenceid = cursor.getString(15);
            detail.shortmobile = cursor.getString(16);
            detail.photourl = cursor.getString(17);
            detail.baseouname = cursor.getString(18);
        } else {
            detail = null;
        }
        cursor.close();
        return detail;
    }

    public static List<UserBean> searchUsers(String keyword) {
        // A pageIndex of 0 gives startIndex -1 in searchUsersPage, so no LIMIT is applied and
        // every match is returned.
        return searchUsersPage(keyword, 0, 0);
    }

    /**
     * Merges primary members (Frame_User.OuGuid) with secondary members from Frame_SecondOU, then
     * applies Collections.sort using UserBean's own ordering. That final sort decides the result
     * order, not the SQL "OrderNumber desc". A user who is both a primary and a secondary member
     * of this OU appears twice.
     */
    public static List<UserBean> listUsersByOu(String ouguid) {
        List<UserBean> list = new ArrayList<>();
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_User",
                new String[] { "UserGuid", "LoginId", "DisplayName", "OrderNumber", "Title", "PhotoUrl", "PinYinInitials", "SequenceId", "OuName","BaseOuName" },
                "OuGuid=? ", new String[] { ouguid }, null, null, "OrderNumber desc");
        while (cursor.moveToNext()) {
            UserBean detail = new UserBean();
            detail.userguid = cursor.getString(0);
            detail.loginid = cursor.getString(1);
            detail.displayname = cursor.getString(2);
            detail.ordernumber = cursor.getString(3);
            detail.title = cursor.getString(4);
            detail.photourl = cursor.getString(5);
            detail.pinyininitials = cursor.getString(6);
            detail.sequenceid = cursor.getString(7);
            detail.ouname = cursor.getString(8);
            detail.baseouname = cursor.getString(9);
            // Set from the argument because the projection omits OuGuid.
            detail.ouguid = ouguid;
            list.add(detail);
        }
        cursor.close();
        // users who belong to this OU as a secondary OU
        Cursor sec = db.rawQuery(
                "Select a.UserGuid,a.LoginId,a.DisplayName,a.PinYinInitials,b.OrderNumber,b.Title,a.PhotoUrl,a.SequenceId,a.OuName,a.BaseOuName From "
                        + "Frame_User a Join (Select * From Frame_SecondOU Where OuGuid=?) b On a.UserGuid=b.UserGuid", new String[] { ouguid });
        while (sec.moveToNext()) {
            UserBean detail = new UserBean();
            detail.userguid = sec.getString(0);
            detail.loginid = sec.getString(1);
            detail.displayname = sec.getString(2);
            detail.pinyininitials = sec.getString(3);
            // OrderNumber and Title come from the membership row b, so the user is listed with the
            // rank and title held in this OU. ouname and baseouname still come from the user's
            // primary row.
            detail.ordernumber = sec.getString(4);
            detail.title = sec.getString(5);
            detail.photourl = sec.getString(6);
            detail.sequenceid = sec.getString(7);
            detail.ouname = sec.getString(8);
            detail.baseouname = sec.getString(9);
            // Set to the requested OU even though the user's primary OuGuid differs.
            detail.ouguid = ouguid;
            list.add(detail);
        }
        sec.close();
        Collections.sort(list);
        return list;
    }

    /** Returns the ancestor OUs of the given OU, outermost first, not including the OU itself. */
    public static List<OUBean> listOuPath(String ouguid) {
        List<OUBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(ouguid)) return list;
        OUBean bean = getOu(ouguid);
        if (bean != null) {
            // Each level costs one getOu query. The walk stops at an empty parentouguid or at a
            // parent not stored locally, which cuts the path there. For example, C→B→A, where A
            // has no parent, gives [A, B].
            while (bean != null && !TextUtils.isEmpty(bean.parentouguid)) {
                bean = getOu(bean.parentouguid);
                // Inserting at index 0 is what puts the outermost ancestor first.
                if (bean != null) list.add(0, bean);
            }
        }
        return list;
    }

    /**
     * Reads only the current session owner's rows, sorted by the DateTime text in descending
     * order. The local variable named loginId holds the session's "userguid", which must match the
     * OwnerId that saveRecentContact writes.
     */
    public static synchronized List<UserBean> listRecentContacts() {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        String loginId = AppSession.getInstance().getUserInfo().optString("userguid");
        Cursor cursor = db.rawQuery(
                "SELECT UserGuid,DisplayName,Title,PhotoUrl,SequenceId FROM Frame_CurrentContact WHERE OwnerId=? Order by DateTime desc",
                new String[] { loginId });
        List<UserBean> uls = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserBean detail = new UserBean();
            detail.userguid = cursor.getString(0);
            detail.displayname = cursor.getString(1);
            detail.title = cursor.getString(2);
            detail.photourl = cursor.getString(3);
            detail.sequenceid = cursor.getString(4);
            uls.add(detail);
        }
        cursor.close();
        return uls;
    }

    public static List<UserBean> searchUsersPage(String keyword, int pageIndex, int pageSize) {
        // phone numbers are matched exactly for short keywords, fuzzily from 4 characters on
        String mobileKeyword = keyword;
        if (keyword.length() >= 4) {
            // For example, "12" must equal a whole phone value, while "1380" becomes "%1380%". Any
            // % or _ inside the keyword also acts as a LIKE wildcard, and a null keyword throws
            // here at length().
            mobileKeyword = "%" + keyword + "%";
        }
        List<UserBean> list = new ArrayList<>();
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        String limit = null;
        // pageIndex is 1-based. pageIndex 3 with pageSize 20 gives startIndex 40 and limit
        // "40,20", which is rows 41 to 60. A pageIndex below 1 or a pageSize of 0 or less leaves
        // limit null and returns all matches. There is no ORDER BY, so pages follow SQLite's row
        // order.
        int startIndex = pageIndex - 1;
        if (startIndex >= 0 && pageSize > 0) {
            startIndex = startIndex * pageSize;
            limit = startIndex + "," + pageSize;
        }
        Cursor cursor = db.query("Frame_User",
                new String[] { "UserGuid", "LoginId", "DisplayName", "OrderNumber", "Title", "PhotoUrl", "OuGuid", "SequenceId", "OuName","BaseOuName" },
                "DisplayName like ? or PinYinInitials like ? or Mobile like ? or Telephoneoffice like ? or Telephonehome like ? or ShortMobile like ?",
                new String[] { "%" + keyword + "%", "%" + keyword + "%", mobileKeyword, mobileKeyword, mobileKeyword, mobileKeyword }, null, null,
                null, limit);
        while (cursor.moveToNext()) {
            UserBean detail = new UserBean();
            detail.userguid = cursor.getString(0);
            detail.loginid = cursor.getString(1);
            detail.displayname = cursor.getString(2);
            detail.ordernumber = cursor.getString(3);
            detail.title = cursor.getString(4);
            detail.photourl = cursor.getString(5);
            detail.ouguid = cursor.getString(6);
            detail.sequenceid = cursor.getString(7);
            detail.ouname = cursor.getString(8);
            detail.baseouname = cursor.getString(9);
            list.add(detail);
        }
        cursor.close();
        return list;
    }

    /**
     * Does nothing when there is no session user. Because UserGuid is the table's primary key,
     * replace overwrites an existing entry for the same user, which refreshes DateTime and moves
     * it to the top of listRecentContacts.
     */
    public synchronized static void saveRecentContact(UserBean detail) {
        String loginId = AppSession.getInstance().getUserInfo().optString("userguid");
        if (TextUtils.isEmpty(loginId)) return;
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("UserGuid", detail.userguid);
        values.put("PhotoUrl", detail.photourl);
        values.put("DisplayName", detail.displayname);
        values.put("Title", detail.title);
        values.put("DateTime", DateUtils.getCurrentDateTime());
        values.put("OwnerId", loginId);
        values.put("SequenceId", detail.sequenceid);
        // replace returns -1 on failure, and trimming happens only after a successful write.
        long rowid = db.replace("Frame_CurrentContact", null, values);
        if (rowid > -1) {
            // keep at most 20 recent contacts per owner
            String sql = "delete from Frame_CurrentContact where (select count(UserGuid) from Frame_CurrentContact where OwnerId = ?)>20 and "
                    + "UserGuid in (select UserGuid from Frame_CurrentContact where OwnerId = ? order by DateTime desc limit (select count(UserGuid) from Frame_CurrentContact "
                    + "where OwnerId = ?) offset 20)";
            // The LIMIT count subquery exists only because SQLite requires a LIMIT before OFFSET.
            // With 22 rows for the owner, the newest 20 are skipped and the two oldest are
            // deleted.
            db.execSQL(sql, new String[] { loginId, loginId, loginId });
        }
    }

    /**
     * Refreshes the owner's recent-contact copy, then the Frame_User row and secondary OUs. Title
     * becomes "ouname-title", for example "Sales" plus "Manager" gives "Sales-Manager", and either
     * value alone when the other is empty. Returns -1 only for null input and 1 otherwise,
     * whatever the row counts.
     */
    public synchronized static long updateUser(UserDetailBean detail) {
        if (detail == null) return -1;
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PhotoUrl", detail.photourl);
        values.put("DisplayName", detail.displayname);
        String title = TextUtils.isEmpty(detail.ouname) ? detail.title : (TextUtils.isEmpty(detail.title) ? detail.ouname : detail.ouname + "-" + detail.title);
        values.put("Title", title);
        // Matching on SequenceId as well means a recent-contact row saved without one is not
        // refreshed.
        db.update("Frame_CurrentContact", values, "UserGuid=? and OwnerId=? and SequenceId=?",
                new String[] { detail.userguid, AppSession.getInstance().getUserInfo().optString("userguid"), detail.sequenceid });
        int num = db.update("Frame_User", detail.getContentValues(), "UserGuid=?", new String[] { detail.userguid });
        if (num > -1) {
            insertSecondOus(db, detail);
        }
        return 1;
    }

    public synchronized static long deleteRecentContact(String userGuid) {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        // Returns the number of rows deleted, which is 0 when the user is not in the current
        // owner's list.
        return db.delete("Frame_CurrentContact", "UserGuid=? and OwnerId=?",
                new String[] { userGuid, AppSession.getInstance().getUserInfo().optString("userguid") });
    }
}
