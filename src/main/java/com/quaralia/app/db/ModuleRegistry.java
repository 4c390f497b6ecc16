package com.quaralia.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quaralia.app.bean.MenuBean;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.bean.ModuleLoadBean;
import com.quaralia.core.application.AppContextHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地模块表，列为 ModuleBean.toContentValues 的各列；Froward 列是模块的打开方式（ModuleLoadBean 的JSON），
 * 读出时还原为 loadBean，其参数即模块的 params
 */
public class ModuleRegistry {

    private static final String TABLE = "Module";
    private static SQLiteOpenHelper helper;

    /**
     * Creates one shared helper on first use; synchronized so two threads cannot create it at
     * once.
     */
    private static synchronized SQLiteDatabase getDb() {
        if (helper == null) {
            // Version 1 with an empty onUpgrade: a schema change needs a new version number and
            // handling in onUpgrade.
            helper = new SQLiteOpenHelper(AppContextHolder.getContext(), "module.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The column is spelled "Froward" here and in query(); both must change
                    // together.
                    db.execSQL("CREATE TABLE " + TABLE + " (ModuleId TEXT PRIMARY KEY, Name TEXT, IconUrl TEXT, Type TEXT,"
                            + " Froward TEXT, OrderNum INTEGER, IsFav INTEGER, Tips INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * @param fav "1" 常用模块，"0" 其他模块
     */
    public static List<ModuleBean> queryModules(String fav) {
        return query("IsFav = ?", new String[]{fav});
    }

    public static List<ModuleBean> getAllModules() {
        return query(null, null);
    }

    /**
     * 有 menukey 的模块（如扫一扫）作为快捷菜单
     */
    public static List<MenuBean> queryMenus() {
        List<MenuBean> menus = new ArrayList<>();
        for (ModuleBean module : getAllModules()) {
            if (!TextUtils.isEmpty(module.loadBean.menukey)) {
                MenuBean menu = new MenuBean();
                menu.menulogo = module.logo;
                menu.loadBean = module.loadBean;
                menus.add(menu);
            }
        }
        return menus;
    }

    public static void updateModule(ModuleBean module) {
        // Matches on moduleguid; a module not already in the table is not added.
        getDb().update(TABLE, module.toContentValues(), "ModuleId = ?", new String[]{module.moduleguid});
    }

    /**
     * 以新的模块列表替换本地模块
     *
     * @return 保存的条数
     */
    public static int saveModules(List<ModuleBean> modules) {
        SQLiteDatabase db = getDb();
        int saved = 0;
        // Delete and inserts share one transaction, so a failure part way leaves the old list
        // rather than an empty table.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (ModuleBean module : modules) {
                // insert returns -1 on failure, e.g. a duplicate ModuleId; that row is skipped and
                // the others still commit.
                if (db.insert(TABLE, null, module.toContentValues()) != -1) {
                    saved++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return saved;
    }

    /** 按排序号，同号按保存的先后 */
    private static List<ModuleBean> query(String selection, String[] args) {
        List<ModuleBean> modules = new ArrayList<>();
        // rowid breaks ties so modules with the same OrderNum keep the order they were saved in.
        Cursor cursor = getDb().query(TABLE, null, selection, args, null, null, "OrderNum, rowid");
        try {
            while (cursor.moveToNext()) {
                ModuleBean module = new ModuleBean();
                module.moduleguid = cursor.getString(cursor.getColumnIndex("ModuleId"));
                module.modulename = cursor.getString(cursor.getColumnIndex("Name"));
                module.logo = cursor.getString(cursor.getColumnIndex("IconUrl"));
                module.type = cursor.getString(cursor.getColumnIndex("Type"));
                module.forward = cursor.getString(cursor.getColumnIndex("Froward"));
                module.orderNum = cursor.getInt(cursor.getColumnIndex("OrderNum"));
                module.isFav = cursor.getInt(cursor.getColumnIndex("IsFav"));
                module.tips = cursor.getInt(cursor.getColumnIndex("Tips"));
                // An empty Froward gives a blank ModuleLoadBean, so callers can read loadBean
                // fields directly.
                module.loadBean = TextUtils.isEmpty(module.forward) ? new ModuleLoadBean()
                        : new Gson().fromJson(module.forward, ModuleLoadBean.class);
                // params is set to an empty list when the JSON has none.
                module.params = module.loadBean.params != null ? module.loadBean.params : new ArrayList<>();
                modules.add(module);
            }
        } finally {
            cursor.close();
        }
        return modules;
    }
}
