/*
 * Builds one pager page holding a grid of modules for a ViewListPagerAdapter. It is a
 * RelativeLayout wrapping a RecyclerView laid out as a grid with columnCount columns, with
 * scrolling effects turned off. The page shows no items until bindModules attaches an adapter, and
 * getView returns the container.
 */
package com.quaralia.app.widget.modulecard;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.viewpager.ViewListPagerAdapter;

import java.util.List;

public class ModuleCardPageView implements ViewListPagerAdapter.PageViewProvider {

    private Context context;

    private RelativeLayout container;
    private RecyclerView recyclerView;

    private ModuleAdapter adapter;

    public ModuleCardPageView(Context context, int columnCount) {
        this.context = context;
        container = new RelativeLayout(context);
        container.setGravity(Gravity.CENTER);
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        // Full width but wrap-content height, so with the container's gravity a short grid sits
        // centred.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(lp);
        container.addView(recyclerView);
    }


    public void bindModules(List<ModuleBean> moduleList, ItemClickListener itemClickListener) {
        // Each call creates a new ModuleAdapter for the given list and replaces the earlier one.
        adapter = new ModuleAdapter(context, moduleList);

        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * Replaces the CENTER gravity set in the constructor.
     */
    public void setGravity(int gravity) {
        container.setGravity(gravity);
    }
}
