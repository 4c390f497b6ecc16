package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.c.CardGridView;
import com.quaralia.app.c.CardListView;
import com.quaralia.app.presenter.CardPresenter2;
import com.quaralia.app.util.ModuleLauncher;
import com.quaralia.app.widget.modulecard.MenuIconBinder;
import com.quaralia.app.widget.modulecard.ModuleAdapter;
import com.quaralia.app.widget.modulecard.ModuleCardManager;
import com.quaralia.app.widget.modulecard.ModuleCardPageView;
import com.quaralia.core.net.DataCallback;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSCardView;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.NavBar;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.viewpager.ViewListPagerAdapter;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用：常用模块宫格（服务端的模块，带角标）、快捷菜单、首页卡片和卡片编辑、搜索入口
 */
public class ModuleFragment extends FrmBaseFragment implements CardGridView, DataCallback<Object>, ItemClickListener {
    private ModuleCardManager moduleManager;
    private ModuleLauncher launcher;
    private MenuIconBinder menuBinder;
    private CardListView cardPresenter;
    private ViewPager modulePager;
    private LinearLayout cardLayout;
    private Map<String, View> cardViews = new HashMap<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_module_fragment);
        setTitle(getString(R.string.tab_module));
        pageControl.getNbView().hideBackIcon();
        NavBar.NavBarViews nb = getNbViewHolder();
        // 最右侧为搜索，其余为快捷菜单
        nb.rightIcons[0].setImageResource(R.mipmap.img_search_nav_btn);
        nb.rightIcons[0].setVisibility(View.VISIBLE);
        ImageView[] menuIcons = {nb.rightIcons[1], nb.rightIcons[2], nb.rightIcons[3]};
        // 菜单图标取不到时显示默认图标
        for (ImageView icon : menuIcons) {
            icon.setImageResource(R.mipmap.img_apply_normal);
        }
        menuBinder = new MenuIconBinder(pageControl, menuIcons);
        modulePager = (ViewPager) findViewById(R.id.vp_module);
        cardLayout = (LinearLayout) findViewById(R.id.ll_card);
        findViewById(R.id.tv_edit_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditCardActivity.startForResult(ModuleFragment.this, EditCardActivity.requestCode);
            }
        });
        // Registered here and unregistered in onDestroyView. Views recreated for the same fragment
        // register again.
        EventBus.getDefault().register(this);

        launcher = new ModuleLauncher(pageControl);
        moduleManager = new ModuleCardManager();
        moduleManager.setListener(this);
        moduleManager.loadModuleList();
        moduleManager.requestModuleList(getContext());

        cardPresenter = new CardPresenter2(pageControl, this);
        cardPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 主页回到前台校验通过后（4098）同步模块列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        // Event type 4098 triggers another server request for the module list.
        if (4098 == event.type) {
            moduleManager.requestModuleList(getContext());
        }
    }

    @Override
    public void onNbRight(View view, int index) {
        if (index == 0) {
            SearchActivity.go(getContext());
        }
    }

    /**
     * 模块列表（List）或角标（JsonObject）更新后重建宫格，每页 getPageSize() 行
     */
    @Override
    public void onData(Object data) {
        // Nothing is built for null data or once the fragment has no context.
        if (data == null || getContext() == null) {
            return;
        }
        List<ModuleBean> modules = moduleManager.getModules();
        // Items per page are columns × rows. With 4 columns and 2 rows, 19 modules give pages of
        // 8, 8 and 3.
        int pageCount = moduleManager.getColumnCount() * moduleManager.getPageSize();
        List<ViewListPagerAdapter.PageViewProvider> pages = new ArrayList<>();
        // An empty module list gives a pager with no pages.
        for (int i = 0; i < modules.size(); i += pageCount) {
            ModuleCardPageView page = new ModuleCardPageView(getContext(), moduleManager.getColumnCount());
            // Math.min keeps the last, shorter page inside the list.
            page.bindModules(modules.subList(i, Math.min(i + pageCount, modules.size())), this);
            pages.add(page);
        }
        // A new adapter is set on every update, so the pages are rebuilt from scratch.
        modulePager.setAdapter(new ViewListPagerAdapter(pages));
        // Menus reload only when the module list changes, not on badge-only updates.
        if (data instanceof List) {
            menuBinder.loadMenus();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // The cast relies on grid clicks coming from a ModuleAdapter.
        launcher.launchModule(((ModuleAdapter) adapter).getItem(position).loadBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After editing, the cards are reloaded, all card views are removed and then re-added in
        // the new order.
        if (requestCode == EditCardActivity.requestCode && resultCode == Activity.RESULT_OK) {
            cardPresenter.refreshView();
            refreshView();
            init(getContext());
        }
    }

    /**
     * 按要显示的卡片排列卡片视图，卡片第一次显示时打开其页面
     */
    @Override
    public void init(Context context) {
        for (CardBean card : cardPresenter.getCards()) {
            // Makes sure a view exists for this card before it is looked up by id.
            showCards(Collections.singletonList(card));
            EJSCardView view = (EJSCardView) cardViews.get(card.id);
            // cardLayout must not already hold this view. refreshView empties it before init is
            // called again.
            cardLayout.addView(view);
            // The tag marks a card whose page is already loaded, so later calls only re-add the
            // view. Height is heightunit × defaultHeight; 2 units give twice the default.
            if (view.getTag() == null) {
                view.setTag(card.pageurl);
                view.showFragment((AppCompatActivity) getActivity(), new EJSBean(card.pageurl), card.heightunit * view.defaultHeight);
            }
        }
    }

    /**
     * 为还没有视图的卡片建好卡片视图（标题和图标）
     */
    @Override
    public void showCards(List<CardBean> cards) {
        if (cards != null) {
            for (CardBean card : cards) {
                // Views are keyed by card id and reused, so cards sharing an id share one view.
                if (!cardViews.containsKey(card.id)) {
                    EJSCardView view = new EJSCardView(getContext());
                    view.setNavigationImage(card.title, card.iconurl);
                    cardViews.put(card.id, view);
                }
            }
        }
    }

    @Override
    public void refreshView() {
        cardLayout.removeAllViews();
    }

    @Override
    public Map<String, View> getViewMap() {
        return cardViews;
    }
}
