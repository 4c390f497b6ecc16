/*
 * Lets the user browse an organisation tree and pick people. ContactListModel holds two lists.
 * getSelected() is the breadcrumb path of organisation maps, shown horizontally by
 * ParentOuAdapter. getItems() holds the rows loaded for the last path entry, shown vertically by
 * ChoosePersonAdapter. Tapping an organisation row extends the path, and tapping a breadcrumb or
 * pressing back shortens it. Each path change goes through refreshPath, which reloads the rows.
 * Selections go to ChooseSelectionManager through the bottom bar.
 */
package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.home.ContactListModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.EmptyStateView;
import com.quaralia.ui.baseactivity.control.StatusViewImpl;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ImageScrollListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ChooseOrganizationActivity extends FrmBaseActivity implements ChoosePersonAdapter.SelectChangeListener, ChoosePersonBottomBar.OnCheckAllListener {
    RecyclerView orientationRv;
    RecyclerView verticalRv;
    //bottomActionBar负责选人的逻辑
    private ChoosePersonBottomBar bottomActionBar;
    private ContactListModel orgData;
    private ParentOuAdapter parentAdapter;
    private ChoosePersonAdapter listAdapter;
    /**
     * True only when the "isMyOU" extra equals "1"; the path then starts at the signed-in user's
     * organisation instead of the top level.
     */
    private boolean isMyOu = false;
    /**
     * Set in initData so the first onResume after onCreate skips its refresh; every onResume
     * resets it.
     */
    private boolean suppressRefresh;

    private void showUsers() {
        if (listAdapter == null) {
            // Created once over the model's item list itself; later calls only notify.
            listAdapter = new ChoosePersonAdapter(this, orgData.getItems());
            listAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, final int position) {
                    // Rows without "userguid" are treated as organisations and opened by adding
                    // them to the path; taps on user rows do nothing here.
                    if (!((Map) orgData.getItems().get(position)).containsKey("userguid")) {
                        //如果item是集团，点击进行集团组织人员的加载
                        orgData.getSelected().add((Map) orgData.getItems().get(position));
                        refreshPath();
                    }
                }
            });
            listAdapter.setSelectListener(ChooseOrganizationActivity.this);
            verticalRv.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
        if (orgData.getItems().isEmpty()) {
            pageControl.getTitleBar().setRightItem(R.mipmap.img_person_none_bg, getContext().getString(R.string.org_user_empty));
        } else {
            pageControl.getTitleBar().clearItems();
        }
    }

    public static void go(Activity context, String isMyOU, int requestCode) {
        Intent intent = new Intent(context, ChooseOrganizationActivity.class);
        intent.putExtra("isMyOU", isMyOU);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Redraws the breadcrumb, scrolls to its last entry, unchecks select-all for the new rows and
     * reloads. Before showParentPath has built parentAdapter, only the reload happens.
     */
    private void refreshPath() {
        if (parentAdapter != null) {
            parentAdapter.notifyDataSetChanged();
            orientationRv.smoothScrollToPosition(parentAdapter.getItemCount() - 1);
        }
        bottomActionBar.allCb.setChecked(false);
        loadUsers();
    }

    private void loadUsers() {
        showLoading();
        if (listAdapter != null) {
            // Old rows are removed before the request so they are not shown under the new path
            // while loading.
            orgData.getItems().clear();
            listAdapter.notifyDataSetChanged();
        }
        Map<String, String> seletedOu = null;
        if (orgData.getSelected() != null && !orgData.getSelected().isEmpty()) {
            // The last path entry is the organisation to load; with an empty path, null is passed
            // to submit.
            seletedOu = (Map) orgData.getSelected().get(orgData.getSelected().size() - 1);
        }
        orgData.submit(seletedOu, new ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                hideLoading();
                showUsers();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject extra) {
                hideLoading();
                toast(msg);
                // On failure the list is still refreshed, so the empty state matches whatever the
                // model's items now hold.
                showUsers();
            }
        });
    }

    private void showParentPath() {
        if (parentAdapter == null) {
            // With an empty path, a root entry is added first: the user's own organisation, or a
            // top-level entry with an empty ouguid.
            if (orgData.getSelected().isEmpty()) {
                Map<String, String> items = new HashMap<>();
                if (isMyOu) {
                    items.put("ouguid", AppSession.getInstance().getUserInfo().optString("ouguid"));
                    items.put("ouname", AppSession.getInstance().getUserInfo().optString("ouname"));
                } else {
                    items.put("ouguid", "");
                    items.put("ouname", getString(R.string.org_topou));
                }
                orgData.getSelected().add(items);
            }
            parentAdapter = new ParentOuAdapter(getContext(), orgData.getSelected());
            parentAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                    // Keeps entries up to the tapped one. Example: with 4 entries, tapping
                    // position 1 gives len 2 and leaves entries 0 and 1; tapping the last entry
                    // gives len 0 but still reloads.
                    int len = orgData.getSelected().size() - position - 1;
                    for (int i = 0; i < len; i++) {
                        orgData.getSelected().remove(orgData.getSelected().size() - 1);
                    }
                    refreshPath();
                }
            });
            orientationRv.setAdapter(parentAdapter);
        } else {
            parentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckAll(boolean isChecked) {
        //全选
        if (isChecked) {
            // Acts on every row now loaded, organisation rows included.
            ChooseSelectionManager.getInstance().addItems(orgData.getItems());
        } else {
            ChooseSelectionManager.getInstance().removeItems(orgData.getItems());
        }
        listAdapter.notifyDataSetChanged();
        bottomActionBar.updateConfirmButton();
    }

    public void initView() {
        //搜索
        getNbViewHolder().rightIcons[0].setImageResource(R.mipmap.img_search_nav_btn);
        getNbViewHolder().rightIcons[0].setVisibility(View.VISIBLE);
        bottomActionBar = new ChoosePersonBottomBar(pageControl, findViewById(R.id.bottom_action_bar), this);
        bottomActionBar.refresh();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orientationRv.setLayoutManager(manager);
        verticalRv.setLayoutManager(new LinearLayoutManager(this));
        verticalRv.addOnScrollListener(new ImageScrollListener());
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_status);
        StatusViewImpl view = new EmptyStateView(pageControl, frameLayout, verticalRv);
        frameLayout.addView(view.getView());
        pageControl.setTitleBar(view);
        pageControl.finishInit();
    }

    @Override
    public void onBackPressed() {
        // With one entry or none, the activity closes; otherwise the last entry is dropped and the
        // rows reload, so 3 entries become 2.
        if (orgData.getSelected().size() <= 1) {
            super.onBackPressed();
        } else {
            orgData.getSelected().remove(orgData.getSelected().size() - 1);
            refreshPath();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_choose_organization_activity);
        setTitle(getString(R.string.choose_person_title));
        initView();
        // initView must run first, because initData's loading path uses the bottom bar and the
        // lists set up there.
        initData();
    }


    @Override
    public void onNbRight(View rView, int id) {
        super.onNbRight(rView, id);
        ChoosePersonSearchActivity.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!suppressRefresh) {
            bottomActionBar.updateConfirmButton();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
        suppressRefresh = false;
    }

    public void initData() {
        suppressRefresh = true;
        orgData = new ContactListModel(getContext());
        String isMyOUString = getIntent().getStringExtra("isMyOU");
        isMyOu = TextUtils.equals("1", isMyOUString);

        // Stays an empty string unless the user's own organisation was requested.
        String appointOUGuid = "";
        if (isMyOu) {
            appointOUGuid = AppSession.getInstance().getUserInfo().optString("ouguid");
            Map<String, String> items = new HashMap<>();
            items.put("ouguid", appointOUGuid);
            items.put("ouname", AppSession.getInstance().getUserInfo().optString("ouname"));
            // loadUsers runs right after loadParentOuList is called, so unless that callback has
            // already run, a path that started empty gives submit a null organisation.
            orgData.getSelected().add(items);
        }
        orgData.loadParentOuList(appointOUGuid, new ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                showParentPath();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject extra) {
                toast(msg);
                showParentPath();
            }
        });
        loadUsers();
    }

    @Override
    public void onSelectChanged(int index, boolean state, int type) {
        // Passes the row's map and the adapter to the bottom bar, which updates the selection.
        bottomActionBar.setItemSelected((Map) orgData.getItems().get(index), state, listAdapter);
    }


}
