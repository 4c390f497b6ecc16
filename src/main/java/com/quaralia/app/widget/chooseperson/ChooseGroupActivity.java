/*
 * Lets the user pick people through contact groups. It fetches the group list from the contact
 * provider through PluginRouter and shows it. Tapping a group row fetches that group's members and
 * swaps them into the same list. displayList is the one list the adapter renders, while groups and
 * members keep the fetched data, so handleBack can restore the group view by copying groups back
 * in. Checking a group row adds or removes all of its members in the shared ChooseSelectionManager
 * without leaving the group list. Checking a member row goes through the bottom bar instead.
 */
package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.EmptyStateView;
import com.quaralia.ui.baseactivity.control.StatusViewImpl;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ImageScrollListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseGroupActivity extends FrmBaseActivity implements ItemClickListener, ChoosePersonAdapter.SelectChangeListener, ChoosePersonBottomBar.OnCheckAllListener {
    RecyclerView rv;
    private ChoosePersonAdapter adapter;
    private ChoosePersonBottomBar bottomActionBar;
    /**
     * Last fetched group list; displayList is refilled from it when returning from a member list.
     */
    private List<Map<String, String>> groups = new ArrayList<>();
    /**
     * Last fetched member list of the opened group.
     */
    private List<Map<String, String>> members = new ArrayList<>();
    //rv中显示的是adager中的数据，会直接改变；groups与members只在需要的时候进行改变
    private List<Map<String, String>> displayList = new ArrayList<>();
    /**
     * True while displayList shows members; it decides what back does and whether select-all is
     * allowed.
     */
    private boolean inMemberList = false;
    /**
     * Taken from the "type" extra; 1 sends "public" as the type of both requests, and any other
     * value sends an empty string.
     */
    private int chooseType = 0;
    /**
     * Created in loadData before the first request, because both response callbacks parse with it.
     */
    private Gson gson;


    /**
     * The "type" extra set here is read in initView.
     */
    public static void go(Activity context, int type, int requestCode) {
        Intent intent = new Intent(context, ChooseGroupActivity.class);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestCode);

    }

    private void loadGroups() {
        showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("method", "getGroupList");
        param.put("type", chooseType == 1 ? "public" : "");
        PluginRouter.getInstance().callByName(getContext(), "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                hideLoading();
                List<Map<String, String>> pGroups = null;
                // The instanceof check fails when the key is absent or not an array, which leaves
                // pGroups null so that it becomes an empty list below.
                if (data.get("grouplist") instanceof JsonArray) {
                    pGroups = gson.fromJson(data.getAsJsonArray("grouplist"),new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                }
                if(pGroups != null){
                    // Copies the group fields under the keys the adapter reads (its template is
                    // "{ouname}"): groupname to ouname, objectguid to ouguid, addresscount to
                    // usercount; the original keys stay.
                    for(Map<String,String> map:pGroups){
                        if(map.containsKey("groupname")){
                            map.put("ouname",map.get("groupname"));
                        }
                        if(map.containsKey("objectguid")){
                            map.put("ouguid",map.get("objectguid"));
                        }
                        if(map.containsKey("addresscount")){
                            map.put("usercount",map.get("addresscount"));
                        }
                    }
                }else{
                    pGroups = new ArrayList<>();
                }

                // Both lists are filled from the same parsed list, so groups keeps the group data
                // after displayList is overwritten with members.
                groups.clear();
                groups.addAll(pGroups);
                displayList.clear();
                displayList.addAll(pGroups);
                // With no groups, no adapter is created and only the empty-state item is shown.
                if (groups.isEmpty()) {
                    pageControl.getTitleBar().setRightItem(R.mipmap.img_person_none_bg, "暂无分组");
                } else {
                    // The adapter is created once over displayList itself, so later refills only
                    // need notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new ChoosePersonAdapter(getContext(), displayList, "{ouname}");
                        adapter.setShowOuSelect(false);
                        adapter.setItemClickListener(ChooseGroupActivity.this);
                        adapter.setSelectListener(ChooseGroupActivity.this);
                        rv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject extra) {
                hideLoading();
                pageControl.getTitleBar().setRightIcon(1);
                toast(msg);
            }
        });
    }

    public void initView() {
        // Must run before loadData, which onCreate calls after initView, because both requests
        // read chooseType.
        chooseType = getIntent().getIntExtra("type", 0);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addOnScrollListener(new ImageScrollListener());
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_status);
        // The EmptyStateView wraps rv inside fl_status and becomes the page's title bar, so later
        // getTitleBar().setRightItem and clearItems calls act on it.
        StatusViewImpl view = new EmptyStateView(pageControl, frameLayout, rv);
        frameLayout.addView(view.getView());
        pageControl.setTitleBar(view);
        bottomActionBar = new ChoosePersonBottomBar(pageControl, findViewById(R.id.bottom_action_bar), this);
        pageControl.finishInit();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves a member list and returns to the groups; only at the group list does
        // the activity close.
        if (!handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_choose_group_activity);
        setTitle(getString(R.string.choose_person_title));
        initView();
        loadData();
    }

    @Override
    public void onNbBack() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selection lives in the shared ChooseSelectionManager, which other screens such as
        // ChooseOrderActivity can change, so the rows are redrawn on every return.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        bottomActionBar.updateAllowSelectAll(inMemberList);
    }

    /**
     * Returns true when it used the back press to restore the group list, or false when the group
     * list is already shown. members is not cleared here.
     */
    public boolean handleBack() {
        if (inMemberList && adapter != null) {
            displayList.clear();
            displayList.addAll(groups);
            adapter.notifyDataSetChanged();
            inMemberList = false;
            pageControl.getTitleBar().clearItems();
            bottomActionBar.setAllowSelectAll(inMemberList);
            bottomActionBar.updateAllState();
            return true;
        }
        return false;
    }

    public void loadData() {
        gson = new Gson();
        loadGroups();
    }

    @Override
    public void onCheckAll(boolean isChecked) {
        if (isChecked) {
            ChooseSelectionManager.getInstance().addItems(displayList);
        } else {
            ChooseSelectionManager.getInstance().removeItems(displayList);
        }
        bottomActionBar.updateConfirmButton();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter rvAdapter, View view, int position) {
        // View type 0 is treated as a group row and opens its members; taps on other rows do
        // nothing here.
        if (rvAdapter.getItemViewType(position) == 0) {
            loadMembers(position, 0);
        }
    }

    @Override
    public void onSelectChanged(int index, boolean state, int type) {

        // A group's checkbox fetches its members with loadType 1 when checked or 2 when unchecked,
        // and the list shown does not change; a member row's map goes straight to the bottom bar.
        if(adapter.getItemViewType(index) == 0){
            loadMembers(index,state?1:2);
        }else{
            bottomActionBar.selectPerson(displayList.get(index),state);
        }
    }

    /**
     * loadType 0 opens the group and shows its members, 1 adds all members to the selection and 2
     * removes them. index is read as a position in groups, so it matches only while displayList
     * mirrors groups.
     */
    private void loadMembers(int index, final int loadType) {
        showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("method", "getGroupMemberList");
        if (chooseType == 1) {
            param.put("type", "public");
        } else {
            param.put("type", "");
        }
        // groupguid is read from the group map as the server returned it, not from the keys copied
        // in loadGroups.
        param.put("groupguid", groups.get(index).get("groupguid"));
        PluginRouter.getInstance().callByName(getContext(), "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                hideLoading();
                List<Map<String,String>> items;
                if(data.get("userlist") instanceof JsonArray){
                    items = gson.fromJson(data.getAsJsonArray("userlist"),new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                }else{
                    items = new ArrayList<>();
                }

                // Copies objectname to displayname and objectguid to userguid on each member map;
                // the original keys stay.
                for(Map<String,String> map: items){
                    if(map.containsKey("objectname")){
                        map.put("displayname",map.get("objectname"));
                    }
                    if(map.containsKey("objectguid")){
                        map.put("userguid",map.get("objectguid"));
                    }
                }

                //组织人员的显示数据来自data中的userlist
                switch (loadType) {
                    case 0:
                        // Set before setAllowSelectAll below, which receives this flag.
                        inMemberList = true;
                        members.clear();
                        members.addAll(items);
                        displayList.clear();
                        displayList.addAll(items);
                        adapter.notifyDataSetChanged();
                        if (members.isEmpty()) {
                            pageControl.getTitleBar().setRightItem(R.mipmap.img_person_none_bg,
                                    getString(R.string.org_member_empty));
                        } else {
                            pageControl.getTitleBar().clearItems();
                        }
                        bottomActionBar.setAllowSelectAll(inMemberList);
                        bottomActionBar.updateAllState();
                        break;
                    case 1:
                        // Selection-only cases leave displayList untouched and refresh only the
                        // bottom bar.
                        ChooseSelectionManager.getInstance().addItems(items);
                        bottomActionBar.updateConfirmButton();
                        break;
                    case 2:
                        ChooseSelectionManager.getInstance().removeItems(items);
                        bottomActionBar.refresh();
                        break;
                    // Any other loadType changes nothing beyond hiding the loading view.
                    default:
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject extra) {
                hideLoading();
                toast(msg);
            }
        });
    }
}
