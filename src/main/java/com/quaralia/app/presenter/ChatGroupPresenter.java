/*
 * Presents a two-section list of chat groups and rooms and keeps it in step with edits. Loading
 * goes through GroupRoomListModel with the presenter itself as the ResponseCallback, so onResponse
 * and onFailure close both the loading indicator and pull-to-refresh. Group entries live in the
 * model's getHistory list and room entries in getItems. The add, rename and remove methods edit
 * those lists in place and then redraw from getFavorites and getGroups. checkEmpty sets or clears
 * the title bar's empty indicator, and showForm also clears it before adding.
 */
package com.quaralia.app.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.c.ModuleEditView;
import com.quaralia.app.c.RefreshListView;
import com.quaralia.app.c.SearchDataSource;
import com.quaralia.app.home.GroupRoomListModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ChatGroupPresenter implements ModuleEditView, ResponseCallback
{

    private PageControl control;
    private SearchDataSource dataModel;
    private RefreshListView view;

    public ChatGroupPresenter(PageControl control, RefreshListView view) {
        this.control = control;
        this.view = view;
        // The model is built once per presenter and holds every list this class edits.
        dataModel = new GroupRoomListModel(control.getContext());
    }

    @Override
    public void clearAll() {
        // Same load as refreshView, but with the flag false and the activity passed instead of the
        // context.
        dataModel.loadGroups(control.getActivity(), false, this);
    }

    @Override
    public void showForm(Map<String, String> map) {
        if (map == null) {
            return;
        }
        control.getTitleBar().clearItems();
        // Type "2" adds a group and type "3" adds a room; any other type adds nothing and does not
        // redraw.
        if (TextUtils.equals("2", map.get("type"))) {
            dataModel.getHistory().add(map);
            view.showGroups(dataModel.getFavorites(), dataModel.getGroups());
        }
        else if (TextUtils.equals("3", map.get("type"))) {
            dataModel.getItems().add(map);
            view.showGroups(dataModel.getFavorites(), dataModel.getGroups());
        }
    }

    @Override
    public void refreshView() {
        dataModel.loadGroups(control.getContext(), true, this);
    }

    @Override
    public void start() {
        refreshView();
    }

    @Override
    public void fillForm(Map<String, String> map) {
        if (map == null) {
            return;
        }
        String type = map.get("type");
        // Updates only the first entry with a matching id. A null groupname, roomname or
        // introduction in the input keeps the stored value, and no match leaves both the list and
        // the screen unchanged.
        if ("2".equals(type)) {
            String id = map.get("groupid");
            String name = map.get("groupname");
            String introduction = map.get("introduction");
            for (Map<String, String> item : dataModel.getHistory()) {
                if (TextUtils.equals(item.get("groupid"), id)) {
                    if (name != null) {
                        item.put("groupname", name);
                    }
                    if (introduction != null) {
                        item.put("introduction", introduction);
                    }
                    refreshList();
                    return;
                }
            }
        }
        else if ("3".equals(type)) {
            String roomid = map.get("roomid");
            String roomname = map.get("roomname");
            String introduction = map.get("introduction");
            for (Map<String, String> item : dataModel.getItems()) {
                if (TextUtils.equals(item.get("roomid"), roomid)) {
                    if (roomname != null) {
                        item.put("roomname", roomname);
                    }
                    if (introduction != null) {
                        item.put("introduction", introduction);
                    }
                    refreshList();
                    return;
                }
            }
        }
    }

    /**
     * Updates the title bar first, then redraws even when both lists are empty.
     */
    private void refreshList() {
        checkEmpty();
        view.showGroups(dataModel.getFavorites(), dataModel.getGroups());
    }

    @Override
    public void setField(String identify, String type) {
        // Type "1" removes a group by groupid and "2" removes a room by roomid. An empty type
        // tries groups first and then rooms, and removes at most one entry overall.
        if ("1".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> item : dataModel.getHistory()) {
                if (TextUtils.equals(item.get("groupid"), identify)) {
                    // Returning right after the removal stops the for-each loop from advancing
                    // over the changed list, which would throw ConcurrentModificationException.
                    dataModel.getHistory().remove(item);
                    refreshList();
                    return;
                }
            }
        }
        if ("2".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> item : dataModel.getItems()) {
                if (TextUtils.equals(item.get("roomid"), identify)) {
                    dataModel.getItems().remove(item);
                    refreshList();
                    return;
                }
            }
        }
    }

    /**
     * 进入聊天
     */
    @Override
    public void updateRange(int section, int row) {
        Map<String, String> param = new HashMap<>(16);
        // Section 0 holds groups (usertype "2") and section 1 holds rooms (usertype "3"); the row
        // index picks the entry inside that section's list.
        if (section == 0) {
            Map<String, String> group = dataModel.getGroups().get(section).get(row);
            param.put("method", "goChatting");
            param.put("sequenceid", group.get("groupid"));
            param.put("name", group.get("groupname"));
            param.put("usertype", "2");
        }
        else if (section == 1) {
            Map<String, String> room = dataModel.getGroups().get(section).get(row);
            param.put("method", "goChatting");
            param.put("sequenceid", room.get("roomid"));
            param.put("name", room.get("roomname"));
            param.put("usertype", "3");
        }
        // Only a failure is reported to the user; a success needs no action here.
        PluginRouter.getInstance()
                .callWithParams(control.getContext(), dataModel.getParams(), "provider", "openNewPage", param,
                        new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject jsonObject) {

                            }

                            @Override
                            public void onFailure(int errCode, @Nullable String errDesc, @Nullable JsonObject extra) {
                                control.toast(errDesc);
                            }
                        });
    }

    @Override
    public void onResponse(Object data) {
        control.hideLoading();
        // The list is redrawn only when at least one group or room exists; otherwise checkEmpty
        // has already put the empty indicator in the title bar.
        if (checkEmpty()) {
            view.showGroups(dataModel.getFavorites(), dataModel.getGroups());
        }
        view.stopRefreshing();
    }

    @Override
    public void onFailure(int errCode, @Nullable String errDesc, @Nullable JsonObject extra) {
        control.hideLoading();
        view.stopRefreshing();
        // Falls back to the stock "get groups failed" string when the server gives no description.
        control.toast(TextUtils.isEmpty(errDesc) ? control.getContext().getString(R.string.org_im_getgroupsfail) : errDesc);
        checkEmpty();
    }

    /**
     * Returns false and shows the empty icon and text as a title bar item when both lists are
     * empty; otherwise clears the title bar items and returns true.
     */
    private boolean checkEmpty() {
        if (dataModel.getHistory().isEmpty() && dataModel.getItems().isEmpty()) {
            control.getTitleBar().setRightItem(R.mipmap.img_person_none_bg,
                    control.getContext().getString(R.string.org_im_nogroups));
            return false;
        }
        else {
            control.getTitleBar().clearItems();
        }
        return true;
    }
}
