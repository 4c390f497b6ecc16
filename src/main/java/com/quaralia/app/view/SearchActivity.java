package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.app.adapter.SearchModuleAdapter;
import com.quaralia.app.adapter.SearchResultAdapter;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.c.ModuleManageView;
import com.quaralia.app.c.TitleView;
import com.quaralia.app.presenter.UserSearchPresenterImpl;
import com.quaralia.app.util.ModuleLauncher;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.EmptyStateView;
import com.quaralia.ui.baseactivity.control.StatusViewImpl;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索：名称含关键字的模块（本地模块表），及通讯录中的人员（搜索前50个）
 */
public class SearchActivity extends FrmBaseActivity implements ModuleManageView, ItemClickListener {
    private TitleView presenter;
    private ModuleLauncher launcher;
    private List<ModuleBean> allModules = new ArrayList<>();
    private List<ModuleBean> modules = new ArrayList<>();
    private List<Map<String, String>> users = new ArrayList<>();
    private SearchModuleAdapter moduleAdapter;
    private SearchResultAdapter userAdapter;

    public static void go(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 搜索样式的导航栏
        getIntent().putExtra("pageStyle", 2);
        // pageStyle is put into the intent before this call, so it is already present while the
        // base activity is created.
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_search_activity);
        RecyclerView moduleList = (RecyclerView) findViewById(R.id.rv_module);
        moduleList.setLayoutManager(new GridLayoutManager(this, 3));
        moduleAdapter = new SearchModuleAdapter(this, modules);
        moduleAdapter.setOnItemClickListener(this);
        moduleList.setAdapter(moduleAdapter);
        RecyclerView userList = (RecyclerView) findViewById(R.id.rv_user);
        userList.setLayoutManager(new LinearLayoutManager(this));
        userAdapter = new SearchResultAdapter(this, users, this);
        userList.setAdapter(userAdapter);
        // 无结果时显示在人员列表处
        FrameLayout status = (FrameLayout) findViewById(R.id.fl_status);
        // The empty state sits over the user list. Making it the title bar routes setRightItem and
        // clearItems to it.
        StatusViewImpl statusView = new EmptyStateView(pageControl, status, userList);
        status.addView(statusView.getView());
        pageControl.setTitleBar(statusView);

        launcher = new ModuleLauncher(pageControl);
        presenter = new UserSearchPresenterImpl(pageControl, this);
        presenter.start();
    }

    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);
        modules.clear();
        // Filters from the full list. contains is case-sensitive, modules with no name never
        // match, and an empty keyword matches all.
        for (ModuleBean module : allModules) {
            if (module.modulename != null && module.modulename.contains(keyword)) {
                modules.add(module);
            }
        }
        moduleAdapter.notifyDataSetChanged();
        userAdapter.setKeyword(keyword);
        presenter.search(keyword);
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        // A copy is passed because allModules must never be the same object as modules, which is
        // cleared on every search.
        showModules(new ArrayList<>(allModules));
        showList(new ArrayList<Map<String, String>>());
        pageControl.getTitleBar().clearItems();
    }

    @Override
    public void showList(List<Map<String, String>> list) {
        // Copied into the list the adapter was built with, rather than swapped for a new list.
        users.clear();
        users.addAll(list);
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void showModules(List<ModuleBean> list) {
        // allModules holds the full list and modules the filtered subset shown.
        allModules = list;
        modules.clear();
        modules.addAll(list);
        moduleAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        // A null message removes the empty state. Any other message shows it with that text.
        if (msg == null) {
            pageControl.getTitleBar().clearItems();
        } else {
            pageControl.getTitleBar().setRightItem(R.mipmap.img_person_none_bg, msg);
        }
    }

    @Override
    public void setLoading(boolean isShow) {
        if (isShow) {
            pageControl.showLoading();
        } else {
            pageControl.hideLoading();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // The source list is chosen by adapter identity. Any other adapter is treated as the user
        // list.
        if (adapter == moduleAdapter) {
            launcher.launchModule(modules.get(position).loadBean);
        } else {
            ContactDetailActivity.go(this, users.get(position).get("userguid"));
        }
    }
}
