/*
 * Runs the entry screen of a person picker. A caller starts it for a result and passes the
 * selection options in the intent. The screen offers organization, department and group
 * sub-screens plus a list of recent contacts. Picked people and departments live in the
 * ChooseSelectionManager singleton, which this screen seeds from the intent and clears when it is
 * destroyed or left with a non-empty selection. Confirming first asks the manager to load the
 * users of chosen departments and then lets it finish with the result; sub-screens started with
 * request code 0 that return RESULT_OK end this screen the same way.
 */
package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.recycler.ImageScrollListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePersonActivity extends FrmBaseActivity implements ChoosePersonBottomBar.OnCheckAllListener,
        View.OnClickListener, ChoosePersonAdapter.SelectChangeListener {

    /**
     * These fields are filled by ChoosePersonActivity_ViewBinding and must be set before initView
     * reads them, or initView fails with a NullPointerException.
     */
    LinearLayout organizationLl;
    LinearLayout myOuLl;
    LinearLayout myGroupLl;
    LinearLayout publicGroupLl;
    RecyclerView recentlyRv;
    LinearLayout cyllrLl;
    TextView cyllrTv;

    private ChoosePersonBottomBar bottomBar;

    private ChoosePersonAdapter recentAdapter;

    /**
     * Both go overloads build the same intent, and the result comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void go(Activity activity, boolean isSingleSelect, String selectedUsers, String unableSelectedUsers, int requestCode) {
        Intent intent = buildIntent(activity, isSingleSelect, selectedUsers, unableSelectedUsers);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void go(Fragment fragment, boolean isSingleSelect, String selectedUsers, String unableSelectedUsers, int requestCode) {
        Intent intent = buildIntent(fragment.getContext(), isSingleSelect, selectedUsers, unableSelectedUsers);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Empty or null selection strings are left out of the intent. The single-select flag is always
     * put in, as the string "1" or "0" rather than a boolean.
     */
    private static Intent buildIntent(Context context, boolean isSingleSelect, String selectedUsers, String unableSelectedUsers) {
        Intent intent = new Intent(context, ChoosePersonActivity.class);
        if (!TextUtils.isEmpty(selectedUsers)) {
            intent.putExtra("selectedUsers", selectedUsers);
        }
        if (!TextUtils.isEmpty(unableSelectedUsers)) {
            intent.putExtra("unableSelectUsers", unableSelectedUsers);
        }
        intent.putExtra("singleSelect", isSingleSelect ? "1" : "0");
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_choose_person_activity);
        setTitle(getString(R.string.choose_person_title));

        initView();
        initData();
    }

    private void initView() {
        getNbViewHolder().rightIcons[0].setImageResource(R.mipmap.img_search_nav_btn);
        getNbViewHolder().rightIcons[0].setVisibility(View.VISIBLE);
        recentlyRv.setLayoutManager(new LinearLayoutManager(this));
        recentlyRv.addOnScrollListener(new ImageScrollListener());
        recentlyRv.setItemAnimator(new DefaultItemAnimator());

        bottomBar = new ChoosePersonBottomBar(pageControl, findViewById(R.id.bottom_action_bar), this);
        // Replaces the listener the bar set on its own confirm button. On this screen, confirming
        // therefore runs onClick below rather than the bar's handler, and ends through
        // finishWithResult instead of setResult with the launch intent.
        bottomBar.confirmBtn.setOnClickListener(this);

        organizationLl.setOnClickListener(this);
        myOuLl.setOnClickListener(this);
        myGroupLl.setOnClickListener(this);
        publicGroupLl.setOnClickListener(this);

        pageControl.reload();
    }

    private void initData() {
        // The intent is handed to the shared manager before fillUserInfo runs, so the details
        // request works on the state loaded here.
        ChooseSelectionManager.getInstance().loadFromIntent(getIntent());
        showLoading();
        // Only the loading overlay waits on this call; loadRecentContacts starts at once without
        // waiting for it.
        ChooseSelectionManager.getInstance().fillUserInfo(getContext(), new ResponseCallback<String>() {
            @Override
            public void onResponse(String data) {
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject object) {
                hideLoading();
                toast(msg);
            }

        });

        loadRecentContacts();
    }

    /**
     * Asks the local contact provider through PluginRouter for recent contacts, expected under
     * "infolist" as a JSON array of string maps. An empty or null result hides the header with
     * INVISIBLE, so its space stays reserved. The adapter is built only once, on the first
     * non-empty result, and this screen is registered as its selection listener.
     */
    private void loadRecentContacts() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRecentContacts");
        PluginRouter.getInstance().callByName(getContext(), "contact.provider.localOperation", params, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject data) {
                List<Map<String, String>> userList = new Gson().fromJson(data.getAsJsonArray("infolist"), (new TypeToken<List<Map<String, String>>>() {
                }).getType());
                if (userList == null || userList.isEmpty()) {
                    cyllrLl.setVisibility(View.INVISIBLE);
                    cyllrTv.setVisibility(View.INVISIBLE);
                } else {
                    cyllrLl.setVisibility(View.VISIBLE);
                    cyllrTv.setVisibility(View.VISIBLE);
                    if (recentAdapter == null) {
                        recentAdapter = new ChoosePersonAdapter(getContext(), userList);
                        recentAdapter.setSelectListener(ChoosePersonActivity.this);
                        recentlyRv.setAdapter(recentAdapter);
                    } else {
                        recentAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject object) {
                toast(msg);
            }
        });
    }

    /**
     * The organization and my-department rows open the same screen with mode "0" or "1". The
     * public and my-group rows open the group screen with 1 or 0. All four use request code 0,
     * which onActivityResult relies on.
     */
    @Override
    public void onClick(View v) {
        if (v == organizationLl) {
            ChooseOrganizationActivity.go(this, "0", 0);
        } else if (v == myOuLl) {
            ChooseOrganizationActivity.go(this, "1", 0);
        } else if (v == publicGroupLl) {
            ChooseGroupActivity.go(this, 1, 0);
        } else if (v == myGroupLl) {
            ChooseGroupActivity.go(this, 0, 0);
        } else if (v == bottomBar.confirmBtn) {
            showLoading();
            ChooseSelectionManager.getInstance().loadNextOuUsers(getContext(), new ResponseCallback<String>() {

                @Override
                public void onResponse(String data) {
                    hideLoading();
                    // The response can arrive after the screen has begun closing; isFinishing
                    // stops a result from being delivered from it then.
                    if (!isFinishing()) {
                        ChooseSelectionManager.getInstance().finishWithResult(getActivity());
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject object) {
                    hideLoading();
                    // Falls back to a fixed message when the server supplies none, so the toast is
                    // never empty.
                    toast(TextUtils.isEmpty(msg) ? getString(R.string.org_user_data_error) : msg);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any sub-screen under request code 0 that returns RESULT_OK makes this screen hand back
        // the shared selection too. Cancelled returns leave it open.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ChooseSelectionManager.getInstance().finishWithResult(this);
        }
    }

    @Override
    public void onBackPressed() {
        onNbBack();
    }

    /**
     * With nothing selected, the base back handling runs. Otherwise the selection is cleared and
     * the screen closes without setting a result here.
     */
    @Override
    public void onNbBack() {
        if (ChooseSelectionManager.getInstance().isSelectionEmpty()) {
            super.onNbBack();
        } else {
            ChooseSelectionManager.getInstance().clear();
            finish();
        }
    }

    @Override
    public void onNbRight(View rightView, int index) {
        super.onNbRight(rightView, index);
        ChoosePersonSearchActivity.start(this);
    }

    /**
     * Sub-screens and the search screen change the shared selection while this one is paused, so
     * the list checkboxes and the confirm count are redrawn on return. updateAllowSelectAll(false)
     * keeps the select-all row hidden and also refreshes the confirm button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (recentAdapter != null) {
            recentAdapter.notifyDataSetChanged();
        }
        bottomBar.updateAllowSelectAll(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing on destroy keeps a later picker from inheriting this session's choices from the
        // singleton.
        ChooseSelectionManager.getInstance().clear();
    }

    /**
     * Select-all is kept hidden on this screen by onResume, so this callback has nothing to do.
     */
    @Override
    public void onCheckAll(boolean isCheckedAll) {

    }

    /**
     * Only person rows reach the bottom bar. isFirst is passed on as the checked state, so the bar
     * adds the user when it is true and removes the user otherwise.
     */
    @Override
    public void onSelectChanged(int positon, boolean isFirst, int pageIndex) {
        RecyclerView.Adapter adapter = recentAdapter;
        // view type 1 marks a person item
        if (adapter.getItemViewType(positon) == 1) {
            Map<String, String> data = recentAdapter.getItem(positon);
            bottomBar.selectPerson(data, isFirst);
        }
    }
}
