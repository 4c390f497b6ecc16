/*
 * Shows the app's files in four category pages (tabs 0 to 3) inside a pager that cannot be swiped,
 * with a sliding tab indicator, a sort toggle and a multi-select mode for deleting files. The go
 * overloads start the screen, and those that expect a result also set isSelect. onCreate sets the
 * layout, runs initView and then creates and starts the presenter. The view callbacks showTitle,
 * showFolders, setRange, setItemSelected and refresh redraw the screen. View tags hold shared
 * state: the sort order, the select-all flag, a running count of selected items and each tab's
 * page index.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.adapter.FileListAdapter;
import com.quaralia.app.adapter.FileListView;
import com.quaralia.app.c.FileView;
import com.quaralia.app.c.MediaSelectView;
import com.quaralia.app.presenter.FileManagePresenter;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.EmptyStateView;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;
import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.quaralia.ui.widget.viewpager.ViewListPagerAdapter;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理列表页面
 * 该类用于展示应用内部文件管理界面，包含文件的分类、排序、多选、删除等功能。
 * 通过ViewPager实现多分类文件展示，结合自定义PageControl进行页面状态管理。
 * 实现了多种接口以响应用户操作和数据变化。
 */
public class FileManageActivity extends FrmBaseActivity implements MediaSelectView, View.OnClickListener, ItemLongClickListener, ItemClickListener {
    
    /**
     * 用于控制文件操作逻辑的Presenter
     */
    private FileView presenter;
    
    /**
     * 选择模式下显示的提示文本
     */
    TextView tvPrompt;
    
    /**
     * 文件排序按钮，点击可切换正序/逆序
     */
    DrawableText tvOrder;
    
    /**
     * 显示当前文件数量的文本
     */
    TextView tvCount;
    
    /**
     * 正常状态下的布局容器
     */
    View rlNormal;
    
    /**
     * 选择状态下的操作布局容器
     */
    View rlAction;
    
    /**
     * Word文件分类标签
     */
    TextView tvWord;
    
    /**
     * 媒体文件分类标签
     */
    TextView tvMedia;
    
    /**
     * 压缩文件分类标签
     */
    TextView tvZip;
    
    /**
     * 其他文件分类标签
     */
    TextView tvOther;
    
    /**
     * 全选按钮，支持选中和未选中两种状态
     */
    DrawableText tvSelect;
    
    /**
     * 删除已选文件的按钮
     */
    Button deleteBtn;
    
    /**
     * 用于指示当前选中项的滑动条视图
     */
    View viewSlide;
    
    /**
     * 存放各个文件分类视图的ViewPager组件
     */
    EpointViewPager vp;
    
    /**
     * ViewPager的适配器，用于管理各个分页内容
     */
    private ViewListPagerAdapter pagerAdapter;
    
    /**
     * 存放每个分页对应视图的列表
     */
    private List<ViewListPagerAdapter.PageViewProvider> pageHolders;
    
    /**
     * 当前选中文件数的文本显示
     */
    TextView tvSelectedCount;
    
    /**
     * 进入删除选择模式的按钮
     */
    DrawableText tvDelete;
    
    /**
     * 每个分类标签所占的宽度（屏幕宽度的四分之一），用于滑动条动画计算
     */
    private int pageWidth;
    
    /**
     * 启动文件管理界面
     * @param mContext 上下文环境
     */
    public static void go(Context mContext) {
        // Plain launch with no extras, so no path, title or isSelect flag reaches the intent.
        mContext.startActivity(new Intent(mContext, FileManageActivity.class));
    }

    /**
     * 启动文件管理界面，指定路径
     * @param mContext 上下文环境
     * @param path 文件路径
     * @param title 标题
     */
    public static void go(Context mContext, String path, String title) {
        Intent intent = new Intent(mContext, FileManageActivity.class);
        // These are the same path and title keys the select overloads use, but isSelect is left
        // unset here.
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    /**
     * 启动文件选择界面，返回结果
     * @param mActivity 当前Activity
     * @param requestCode 请求码
     */
    public static void go(Activity mActivity, int requestCode) {
        // Delegates with an empty path and title; showTitle replaces an empty title with the
        // default title string.
        go(mActivity, "", "", requestCode);
    }

    /**
     * 启动文件选择界面，支持路径和标题
     * @param mActivity 当前Activity
     * @param path 路径
     * @param title 标题
     * @param requestCode 请求码
     */
    public static void go(Activity mActivity, String path, String title, int requestCode) {
        Intent intent = new Intent(mActivity, FileManageActivity.class);
        // isSelect true marks this launch as a pick that is started for a result.
        intent.putExtra("isSelect", true);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动文件选择界面（Fragment支持）
     * @param mFragment 当前Fragment
     * @param requestCode 请求码
     */
    public static void go(Fragment mFragment, int requestCode) {
        // Same as the activity overload, but the result comes back through the fragment.
        go(mFragment, "", "", requestCode);
    }

    /**
     * 启动文件选择界面（Fragment支持）
     * @param mFragment 当前Fragment
     * @param path 路径
     * @param title 标题
     * @param requestCode 请求码
     */
    public static void go(Fragment mFragment, String path, String title, int requestCode) {
        // The intent is built from the fragment's context and started through the fragment, so the
        // fragment's onActivityResult receives the result.
        Intent intent = new Intent(mFragment.getContext(), FileManageActivity.class);
        intent.putExtra("isSelect", true);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        mFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 分类切换时的回调，处理分页切换、动画效果和选择状态更新
     * @param fromPosition 原始位置
     * @param toPosition 目标位置
     * @param totalCount 总数量
     */
    @Override
    public void setRange(int fromPosition, int toPosition, int totalCount) {
        // 移动滑动条视图
        ViewPropertyAnimator
                .animate(viewSlide)
                .setDuration(200)
                .translationXBy(pageWidth * (toPosition - fromPosition));
        
        // 更新计数显示
        tvCount.setText(getString(R.string.myfile_count, totalCount + ""));
        
        // 更新标签颜色，突出当前选中项
        int colorDef = this.getResources().getColor(R.color.text_grey);
        // The indicator move above is relative: on a 1080-pixel-wide screen pageWidth is 270, so
        // going from 0 to 3 shifts it 810 pixels right and going from 3 to 1 shifts it 540 left.
        // It stays aligned only if fromPosition is the tab it currently sits under.
        int colorBlue = this.getResources().getColor(R.color.text_blue);
        
        // 初始化所有标签颜色
        this.tvWord.setTextColor(colorDef);
        // All four tabs are reset to grey first so that only the target tab ends up blue.
        this.tvMedia.setTextColor(colorDef);
        this.tvZip.setTextColor(colorDef);
        this.tvOther.setTextColor(colorDef);
        
        // 根据位置设置对应标签颜色
        switch (toPosition) {
            // Positions 0 to 3 match the tab tags set in initView; any other position leaves every
            // tab grey.
            case 0:
                this.tvWord.setTextColor(colorBlue);
                break;
            case 1:
                this.tvMedia.setTextColor(this.getResources().getColor(R.color.text_blue));
                break;
            case 2:
                this.tvZip.setTextColor(this.getResources().getColor(R.color.text_blue));
                break;
            case 3:
                this.tvOther.setTextColor(this.getResources().getColor(R.color.text_blue));
                break;
            default:
                break;
        }
        
        // 切换ViewPager页面
        vp.setCurrentItem(toPosition, false);
        
        // 获取当前页面适配器
        FileListAdapter selectedAdapter = ((FileListView) pageHolders.get(toPosition)).getAdapter();
        
        // 如果是多选模式，更新全选按钮状态
        if (selectedAdapter.isMultiSelectMode()) {
            // Tag 1 means the page's items are all selected. The tag is read back on the next
            // line, so setItemSelected redraws the select-all icon for the page just shown.
            tvSelect.setTag(selectedAdapter.isAllSelected() ? 1 : 0);

            // This also pushes the same state back into that page's adapter through
            // setAllSelected.
            setItemSelected((int) tvSelect.getTag() != 0, toPosition);
        }
    }

    /**
     * 设置指定分页的全选状态，并更新全选按钮的样式
     * @param isChecked 是否选中
     * @param position 分页位置
     */
    @Override
    public void setItemSelected(boolean isChecked, int position) {
        // 获取当前页面适配器
        FileListAdapter adapter = ((FileListView) pageHolders.get(position)).getAdapter();
        
        // 根据选中状态设置全选按钮状态
        if (!isChecked) {
            // Unchecked clears every selection on that page's adapter. The tvSelect tag is not
            // changed here; setRange sets it before calling in.
            tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
            adapter.setAllSelected(false);
        } else {
            tvSelect.setDrawable(R.mipmap.img_checked_btn, 2);
            adapter.setAllSelected(true);
        }
    }

    /**
     * 显示文件夹数据
     * @param folders 文件数据列表
     * @param range 当前分页位置
     */
    @Override
    public void showFolders(List<List<File>> folders, int range) {
        // The count uses the list at range, so range must be a valid index into folders.
        tvCount.setText(getString(R.string.myfile_count, folders.get(range).size() + ""));

        // The first call builds one FileListView per list and binds it to selectHandler, with this
        // activity as the listener arguments. Later calls only call notifyDataSetChanged, so they
        // need the same number of lists, and those lists must be the same ones bound the first
        // time, changed in place.
        if (pagerAdapter == null) {
            pageHolders = new ArrayList<>();

            // 为每个数据源创建对应的视图
            for (int i = 0; i < folders.size(); i++) {
                // pageControl comes from the base activity.
                FileListView view = new FileListView(pageControl);
                view.bindAdapter(selectHandler, folders.get(i), this, this);
                pageHolders.add(view);
            }

            // 创建适配器并设置到ViewPager
            pagerAdapter = new ViewListPagerAdapter(pageHolders);

            // Keeps every other page alive: with four lists the limit is 3, so switching tabs
            // never destroys a page or its adapter.
            vp.setOffscreenPageLimit(folders.size() - 1);
            vp.setAdapter(pagerAdapter);
        } else {
            // 更新现有视图的数据
            for (int i = 0; i < folders.size(); i++) {
                ((FileListView) pageHolders.get(i)).getAdapter().notifyDataSetChanged();
            }
        }

        // 显示空状态提示
        for (int i = 0; i < folders.size(); i++) {
            // The empty state is refreshed for every page on each call, so a page that gains files
            // loses its placeholder.
            EmptyStateView emptyStateView = ((FileListView) pageHolders.get(i)).getControl();
            if (folders.get(i).isEmpty()) {
                emptyStateView.setRightItem(R.mipmap.img_file_none_bg, getString(R.string.myfile_empty));
            } else {
                emptyStateView.clearItems();
            }
        }
    }

    /**
     * 显示标题栏
     * @param title 标题内容
     */
    @Override
    public void showTitle(String title) {
        // TextUtils.isEmpty also treats null as empty, so a missing title falls back to the
        // default string.
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.myfile_title) : title);
    }

    /**
     * 处理选择数量的变化，更新已选文件数量的显示
     */
    private Handler selectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The running selection count lives in the tvSelectedCount tag, and msg.arg1 is a
            // delta. For example, count 3 with arg1 -1 becomes 2. Because a negative delta means
            // an item was deselected, select-all is reset to unchecked. A positive delta never
            // checks select-all. The tag must already be an int, which initView ensures; an unset
            // tag would fail when unboxed.
            int count = (int) tvSelectedCount.getTag();
            if (msg.arg1 < 0) {
                tvSelect.setTag(0);
                tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
            }
            count = count + msg.arg1;
            tvSelectedCount.setTag(count);
            tvSelectedCount.setText(getString(R.string.myfile_selected_count, count + ""));
        }
    };

    /**
     * 初始化视图组件，设置导航按钮、分页滑动、点击事件等
     */
    public void initView() {
        // 设置导航栏左侧取消按钮文字
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));

        // 计算每个分类标签的宽度
        pageWidth = KeyboardUtil.getScreenWidth(this) / 4;
        // Right icon 0 shows search. onNbRight reacts to every index the same way.
        getNbViewHolder().rightIcons[0].setImageResource(R.mipmap.img_search_nav_btn);
        getNbViewHolder().rightIcons[0].setVisibility(View.VISIBLE);

        // 禁用ViewPager手势滑动，由代码控制
        vp.setCanSlide(false);

        // 设置滑动指示器宽度
        viewSlide.setLayoutParams(new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 初始化排序按钮
        tvOrder.setText(getString(R.string.myfile_reverse));
        // Sort tag 0 goes with the reverse label and inverted icon; onClick flips between 0 and 1.
        tvOrder.setDrawable(R.mipmap.img_inverted_order_btn, 2, -1, -1);
        tvOrder.setTag(0);
        tvSelect.setTag(0);
        // The tab tags are the page indices that onClick passes to presenter.removeAt.
        tvWord.setTag(0);
        tvMedia.setTag(1);
        tvZip.setTag(2);
        tvOther.setTag(3);
        // Starts the running count used by selectHandler at 0.
        tvSelectedCount.setTag(0);

        // 绑定点击事件
        tvSelect.setOnClickListener(this);
        // All eight controls are routed to onClick, which tells them apart by identity.
        tvDelete.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        tvWord.setOnClickListener(this);
        tvMedia.setOnClickListener(this);
        tvZip.setOnClickListener(this);
        tvOther.setOnClickListener(this);
    }

    /**
     * 处理Activity返回结果，并刷新文件显示
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and a resultData extra reaches showMessage.
        // notifyChanged below runs for every result, whatever the code.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("resultData")) {
                String result = data.getStringExtra("resultData");
                presenter.showMessage(result);
            }
        }
        // 刷新文件显示信息
        presenter.notifyChanged();
    }

    /**
     * 处理返回按钮事件，如果是多选模式则退出，否则关闭Activity
     */
    @Override
    public void onBackPressed() {
        // The visibility of leftText1 doubles as the select-mode flag: enterSelectMode shows it
        // and refresh hides it. So back in select mode leaves the mode instead of closing the
        // screen.
        if (getNbViewHolder().leftText1.getVisibility() == View.VISIBLE) {
            refresh();
        } else
            super.onBackPressed();
    }
    
    /**
     * 点击事件处理，支持多种按钮操作
     * @param v 触发事件的视图
     */
    @Override
    public void onClick(View v) {
        // Each tab passes its stored page index from initView.
        if (v == tvWord || v == tvMedia || v == tvZip || v == tvOther) {
            // Tab切换
            presenter.removeAt((Integer) v.getTag());
        } else if (v == tvDelete) {
            // 进入删除选择模式
            enterSelectMode();
        } else if (v == tvOrder) {
            // 排序
            if ((int) tvOrder.getTag() == 0) {
                // Tag 0 becomes 1 with the order label and positive icon, and 1 becomes 0 with the
                // reverse label. Either way presenter.clearSelection runs afterwards.
                tvOrder.setTag(1);
                tvOrder.setText(getString(R.string.myfile_order));
                tvOrder.setDrawable(R.mipmap.img_positive_sequence_btn, 2, -1, -1);
            } else {
                tvOrder.setTag(0);
                tvOrder.setText(getString(R.string.myfile_reverse));
                tvOrder.setDrawable(R.mipmap.img_inverted_order_btn, 2, -1, -1);
            }
            presenter.clearSelection();
        } else if (v == deleteBtn) {
            // 删除文件
            List<File> fileList = new ArrayList<>();
            // The raw cast relies on showFolders filling pageHolders only with FileListView
            // instances. Selected files are gathered from all four pages, not only the visible
            // one.
            for (FileListView view : (List<FileListView>) (List) pageHolders) {
                fileList.addAll(view.getAdapter().getSelectedFiles());
            }
            // With nothing selected only a toast is shown and the presenter is not called.
            if (fileList.isEmpty()) {
                toast(getString(R.string.myfile_delete_empty));
            } else {
                presenter.showFiles(fileList);
            }
        } else if (v == tvSelect) {
            // 全选
            int select = (int) tvSelect.getTag();
            tvSelect.setTag(select == 0 ? 1 : 0);

            presenter.setMultiple(select == 0);
        }
    }
    
    /**
     * 页面创建时初始化布局和数据
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView uses the bound views.
        setLayout(R.layout.wpl_filemanage_activity);
        initView();
        presenter = new FileManagePresenter(pageControl, this);
        // The presenter starts after initView, so the tags its callbacks read are already set.
        // pageHolders stays null until the first showFolders, so refresh and enterSelectMode need
        // that call to have happened first.
        presenter.start();
    }
    
    /**
     * 导航栏左侧按钮点击事件，恢复界面初始状态
     * @param navView 导航栏视图
     */
    @Override
    public void onNbLeft(View navView) {
        super.onNbLeft(navView);
        // The left "cancel" text is visible only in select mode, and tapping it exits that mode.
        refresh();
    }
    
    /**
     * 导航栏右侧按钮点击事件
     * @param navView 导航栏视图
     * @param index 按钮索引
     */
    @Override
    public void onNbRight(View navView, int index) {
        super.onNbRight(navView, index);
        // Calls presenter.setSelectable(false) whichever right icon was tapped.
        presenter.setSelectable(false);
    }
    
    /**
     * 刷新界面，恢复初始状态，退出多选模式
     */
    @Override
    public void refresh() {
        // Undoes enterSelectMode, and also resets the count tag and the select-all tag and icon to
        // their initView values.
        this.getNbViewHolder().leftText1.setVisibility(View.GONE);
        pageControl.getNbView().showBackIcon();
        rlNormal.setVisibility(View.VISIBLE);
        tvPrompt.setVisibility(View.GONE);
        rlAction.setVisibility(View.GONE);

        // 清除所有多选状态
        for (FileListView view : (List<FileListView>) (List) pageHolders) {
            view.getAdapter().setMultiSelectMode(false);
            view.getAdapter().setAllSelected(false);
        }
        tvSelectedCount.setTag(0);
        tvSelectedCount.setText(getString(R.string.myfile_selected_count, 0 + ""));
        tvSelect.setTag(0);
        tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);

    }
    
    /**
     * 进入多选模式，显示编辑状态布局
     */
    public void enterSelectMode() {
        this.getNbViewHolder().leftText1.setVisibility(View.VISIBLE);
        pageControl.getNbView().hideBackIcon();
        // INVISIBLE rather than GONE keeps rlNormal's space in the layout while the action bar
        // shows.
        rlNormal.setVisibility(View.INVISIBLE);
        tvPrompt.setVisibility(View.VISIBLE);
        rlAction.setVisibility(View.VISIBLE);

        // 设置多选模式
        for (FileListView view : (List<FileListView>) (List) pageHolders) {
            // Only switches the mode; the selection count and select-all state keep the values
            // that refresh or initView set.
            view.getAdapter().setMultiSelectMode(true);
        }
    }
    
    /**
     * 列表项长按回调
     * @param adapter 适配器
     * @param view 视图
     * @param position 位置
     */
    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
        // position is the index within the adapter that raised the long click.
        presenter.setMax(position);
    }
    
    /**
     * 列表项点击回调
     * @param adapter 适配器
     * @param view 视图
     * @param position 位置
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // position is the index within the adapter that raised the click.
        presenter.setProgress(position);
    }
}
