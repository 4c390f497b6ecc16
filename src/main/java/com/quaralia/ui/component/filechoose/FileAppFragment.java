/*
 * Shows the files of the app's own storage split into five category tabs, with a pager holding one
 * list page per category and a sliding underline below the tabs. ChooseTabPresenter loads the
 * groups and reports back through showGroups and onFileCountChanged, and tab clicks go to the
 * presenter rather than straight to the pager. Checking an item on one page makes the other pages
 * redraw, then asks the presenter for a new count. EventBus messages from FileChoose2Activity tell
 * this fragment when it has become the visible page.
 */
package com.quaralia.ui.component.filechoose;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.EmptyStateView;
import com.quaralia.ui.component.filechoose.listener.FileGroupView;
import com.quaralia.ui.component.filechoose.page.FileChoosePage;
import com.quaralia.ui.component.filechoose.page.FileListAdapter;
import com.quaralia.ui.component.filechoose.presenter.ChooseTabPresenter;
import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.quaralia.ui.widget.viewpager.ViewListPagerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import com.quaralia.core.receiver.MessageEvent;

public class FileAppFragment extends FrmBaseFragment implements FileGroupView,
        View.OnClickListener, FileListAdapter.OnItemCheckListener {
    private TextView tabAll, tabWord, tabMedia, tabZip, tabOther;
    private View slideIndicator;
    private EpointViewPager categoryPager;
    private ViewListPagerAdapter pageAdapter;
    private List<ViewListPagerAdapter.PageViewProvider> pages;
    private int tabWidth;
    private ChooseTabPresenter presenter;

    /**
     * The only argument set is "pageStyle" = -1; it is passed through the Bundle for the base
     * fragment to read.
     */
    public static FileAppFragment newInstance() {
        FileAppFragment fragment = new FileAppFragment();
        Bundle args = new Bundle();
        args.putInt("pageStyle", -1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the layout already set by setLayout, or every findViewById here returns null.
     */
    public void bindViews() {
        tabAll = (TextView) findViewById(R.id.tv_all);
        tabWord = (TextView) findViewById(R.id.tv_word);
        tabMedia = (TextView) findViewById(R.id.tv_media);
        tabZip = (TextView) findViewById(R.id.tv_zip);
        tabOther = (TextView) findViewById(R.id.tv_other);
        slideIndicator = findViewById(R.id.view_slide);
        categoryPager = (EpointViewPager) findViewById(R.id.vp);

        // The five tabs share the screen width equally, so the indicator is one fifth wide; on a
        // 1080 px screen each tab is 216 px.
        tabWidth = KeyboardUtil.getScreenWidth(getContext()) / 5;
        slideIndicator.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Swiping is turned off so the page changes only through tab clicks routed via the
        // presenter, which keeps the indicator and the tab colours in step with the pager.
        categoryPager.setCanSlide(false);
        // Each tag is the tab's index, which onClick hands to the presenter and which matches the
        // page order built in showGroups.
        tabAll.setTag(0);
        tabWord.setTag(1);
        tabMedia.setTag(2);
        tabZip.setTag(3);
        tabOther.setTag(4);
        tabAll.setOnClickListener(this);
        tabWord.setOnClickListener(this);
        tabMedia.setOnClickListener(this);
        tabZip.setOnClickListener(this);
        tabOther.setOnClickListener(this);
    }

    @Override
    public void onItemChecked(int position, boolean isCheck) {
        // A check on the first page redraws pages 1 and up; a check on any other page redraws only
        // page 0, so the same file shows the same mark on both pages.
        if (presenter.getSelectedTab() == 0) {
            // 同步其他页面
            for (int i = 1; i < pages.size(); i++) {
                ((FileChoosePage) pages.get(i)).getAdapter().notifyDataSetChanged();
            }
        } else {
            // 同步全部的页面
            ((FileChoosePage) pages.get(0)).getAdapter().notifyDataSetChanged();
        }
        presenter.refreshCount();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must be set before bindViews, and the presenter is created after the views
        // are bound, so the callbacks it makes into this fragment find the views ready.
        setLayout(R.layout.frm_filechoose_app_fragment);
        // Registration here is paired with unregistration in onDestroyView.
        EventBus.getDefault().register(this);
        bindViews();
        presenter = new ChooseTabPresenter(pageControl, this);
        presenter.load();
    }

    /**
     * 切换分类
     */
    @Override
    public void onClick(View view) {
        // The check keeps clicks from any other view from reaching the cast of the tag to int.
        if (view == tabAll || view == tabWord || view == tabMedia || view == tabZip || view == tabOther) {
            presenter.setSelectedTab((int) view.getTag());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent messageEvent) {
        // The activity posts the fragment that is now shown under "fragment"; the identity check
        // drops events meant for the other page or carrying no data.
        if (FileChoose2Activity.eventType == messageEvent.type) {
            if (messageEvent.data == null || messageEvent.data.get("fragment") != this) {
                return;
            }
            ((FrmBaseActivity) getActivity()).pageControl.getNbView().hideBackIcon();
            // pageAdapter stays null until the first showGroups, so an event that comes before the
            // data has loaded redraws nothing.
            if (pageAdapter != null) {
                for (FileChoosePage page : (List<FileChoosePage>) (List) pageAdapter.getViews()) {
                    page.getAdapter().notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public void showGroups(List<List<File>> grpFiles, int position) {
        // The first call builds one page per group; later calls only redraw the existing pages, so
        // a later call must not bring more groups than there are pages, or pages.get(i) runs past
        // the end.
        if (pageAdapter == null) {
            pages = new ArrayList<>();
            // 加入各个分页
            for (int i = 0; i < grpFiles.size(); i++) {
                FileChoosePage page = new FileChoosePage(pageControl);
                page.load(grpFiles.get(i), this);
                pages.add(page);
            }
            pageAdapter = new ViewListPagerAdapter(pages);
            // A limit of size - 1 keeps every page alive off screen, e.g. 4 for five groups, so
            // redraws in onItemChecked reach pages that are not shown.
            categoryPager.setOffscreenPageLimit(grpFiles.size() - 1);
            categoryPager.setAdapter(pageAdapter);
        } else {
            // 分页更新数据
            for (int i = 0; i < grpFiles.size(); i++) {
                ((FileChoosePage) pages.get(i)).getAdapter().notifyDataSetChanged();
            }
        }
        // 遍历所有的文件列表
        for (int i = 0; i < grpFiles.size(); i++) {
            // Runs on both first and later calls, so a group that has become empty gains the
            // empty-state image and one that has filled loses it.
            EmptyStateView state = ((FileChoosePage) pages.get(i)).getListHelper();
            if (grpFiles.get(i).isEmpty()) {
                state.setRightItem(R.mipmap.img_file_none_bg, getString(R.string.myfile_empty));
            } else {
                state.clearItems();
            }
        }
    }

    @Override
    public void onFileCountChanged(int oldIndex, int newIndex, int count) {
        // The move is relative: going from tab 1 to tab 3 with 216 px tabs shifts the indicator by
        // 432 px. Its place is right only if it starts at tab 0 and every tab change passes
        // through here.
        ViewPropertyAnimator.animate(slideIndicator).setDuration(200).translationXBy(tabWidth * (newIndex - oldIndex));

        // Every tab is reset to grey before the new one turns blue, so only one tab is ever
        // highlighted; an index outside 0 to 4 leaves all tabs grey.
        int black = getResources().getColor(R.color.text_grey);
        int blue = getResources().getColor(R.color.text_blue);
        tabAll.setTextColor(black);
        tabWord.setTextColor(black);
        tabMedia.setTextColor(black);
        tabZip.setTextColor(black);
        tabOther.setTextColor(black);
        switch (newIndex) {
            case 0:
                tabAll.setTextColor(blue);
                break;
            case 1:
                tabWord.setTextColor(blue);
                break;
            case 2:
                tabMedia.setTextColor(blue);
                break;
            case 3:
                tabZip.setTextColor(blue);
                break;
            case 4:
                tabOther.setTextColor(blue);
                break;
            default:
                break;
        }
        categoryPager.setCurrentItem(newIndex, false);
    }

}
