/*
 * Shows a scrollable file list and passes the user's actions to a FileListPresenter. The presenter
 * sends results back through showFiles and showEmpty. File check changes call refreshCount,
 * directory taps call openItem, and taps on the host nav bar's back icon call goBack. A
 * MessageEvent addressed to this exact instance calls reload. The adapter is created once and then
 * only refreshed, so rows always come from the list handed to the first showFiles call.
 */
package com.quaralia.ui.component.filechoose;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.NavBar;
import com.quaralia.ui.component.filechoose.listener.FileListView;
import com.quaralia.ui.component.filechoose.page.FileListAdapter;
import com.quaralia.ui.component.filechoose.presenter.FileListPresenter;
import com.quaralia.ui.widget.recycler.ItemClickListener;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的文件App我的文件
 */
public class FileChooseFragment extends FrmBaseFragment implements FileListView,
        FileListAdapter.OnItemCheckListener, View.OnClickListener, ItemClickListener {
    private RecyclerView recyclerView;
    private NavBar bottomBar;

    private FileListAdapter adapter;
    private FileListPresenter presenter;

    /**
     * Every instance made here carries a "pageStyle" argument of -1 in its arguments bundle.
     */
    public static FileChooseFragment newInstance() {
        FileChooseFragment fragment = new FileChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The bottom bar is only wired when the host activity is a FrmBaseActivity; otherwise
     * bottomBar stays null, and onClick and showFiles both check for that before touching it.
     */
    public void initView() {
        if (getActivity() instanceof FrmBaseActivity) {
            bottomBar = ((FrmBaseActivity) getActivity()).pageControl.getNbView();
            bottomBar.getViews().backIcon.setOnClickListener(this);
        }

        recyclerView = (RecyclerView) findViewById(R.id.choose_file_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉过度滚动的阴影
    }

    /**
     * Both arguments are ignored; the presenter recounts the selection itself, so one handler
     * covers checking and unchecking alike.
     */
    @Override
    public void onItemChecked(int idx, boolean isCheck) {
        presenter.refreshCount();
    }

    /**
     * The empty state is drawn in the title bar's right item, not in the list area.
     */
    @Override
    public void showEmpty() {
        getTitleBar().setRightItem(R.mipmap.img_file_none_bg, getString(R.string.myfile_empty));
    }


    /**
     * Layout, event bus registration and views come before the presenter, because
     * presenter.resetToRoot() can call showFiles at once and needs recyclerView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.frm_filechoose_local_fragment);
        EventBus.getDefault().register(this);
        initView();
        presenter = new FileListPresenter(this);
        presenter.resetToRoot();
    }

    @Override
    public void onClick(View view) {
        // The left title button takes the list up one level.
        if (bottomBar != null && view == bottomBar.getViews().backIcon) {
            presenter.goBack();
        }
    }

    /**
     * Unregistering here balances the register call in onActivityCreated, so each created view
     * holds exactly one EventBus registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * MAIN delivery runs the handler on the UI thread, which lets reload update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent msg) {
        // The "fragment" entry is compared by identity, so other instances of this fragment ignore
        // an event meant for a sibling even when the type matches.
        if (FileChoose2Activity.eventType == msg.type && msg.data != null && msg.data.get("fragment") == this) {
            presenter.reload();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // FileListAdapter only calls this for directory rows; file rows go through onItemChecked
        // instead.
        presenter.openItem(position);
    }

    @Override
    public void showFiles(List<File> files, Boolean isLoading) {
        // On the first call the adapter keeps a reference to files; later calls just notify it, so
        // the presenter must keep updating that same list object for new contents to appear.
        if (adapter == null) {
            adapter = new FileListAdapter(getContext(), files);
            recyclerView.setAdapter(adapter);
            adapter.setCheckListener(this);
            adapter.setItemClickListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (bottomBar != null) {
            // A true isLoading shows the back icon and false hides it.
            if (isLoading) {
                bottomBar.showBackIcon();
            } else {
                bottomBar.hideBackIcon();
            }
        }

    }
}
