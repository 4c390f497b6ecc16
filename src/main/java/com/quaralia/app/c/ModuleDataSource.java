package com.quaralia.app.c;

import android.content.Context;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.core.net.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * 模块数据源
 */
public interface ModuleDataSource {
    List<ModuleBean> getModules();

    List<Map<String, String>> getUserList();

    int getTag();

    /**
     * The result is delivered through callback; getUserList reads what was found.
     */
    void searchUsers(Context context, String keyword, ResponseCallback callback);
}
