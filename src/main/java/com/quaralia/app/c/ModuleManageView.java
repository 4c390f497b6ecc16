/*
 * Module management display that shows a string-map list or ModuleBean modules, an error message
 * and a loading state.
 */
package com.quaralia.app.c;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.util.List;
import java.util.Map;

public interface ModuleManageView extends ControlMarker {
    void showList(List<Map<String, String>> list);

    void showModules(List<ModuleBean> modules);

    void showError(String msg);

    void setLoading(boolean isShow);
}
