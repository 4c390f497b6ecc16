/*
 * Hosts two fragment pages, the phone's local files and the app's files, in a pager that cannot be
 * swiped; the title popup is the only way to switch between them. FileChooseManager keeps the
 * selection and calls onFileChecked, which drives the confirm button, the count bar and the
 * preview button. On resume and on each switch an EventBus event naming the visible fragment is
 * posted, so that fragment redraws. The static helpers start this screen, or the system file
 * chooser, for a result.
 */
package com.quaralia.ui.component.filechoose;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.filechoose.listener.FileCheckView;
import com.quaralia.ui.component.filechoose.page.FilePagerAdapter;
import com.quaralia.ui.component.filechoose.presenter.FileChooseManager;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.popup.FullWidthPopupMenu;
import com.quaralia.ui.widget.popup.ItemSelectListener;
import com.quaralia.ui.widget.previewimage.ImagePreview;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件选择页面：app文件+本地文件
 */
public class FileChoose2Activity extends FrmBaseActivity implements FileCheckView, View.OnClickListener, ItemSelectListener {
    /**
     * Event type shared with the fragments; they act only on messages of this type.
     */
    public static int eventType = 16385;
    /**
     * Index 0 is the local page and index 1 the app page, the same order as tabTitles, so a popup
     * position is also a pager index.
     */
    public List<Fragment> fragments = new ArrayList<>();
    private NbTextView previewView;
    private DrawableText confirmButton;
    private LinearLayout selectedBar;
    private TextView selectedCountText;
    private EpointViewPager fileViewPager;
    public FilePagerAdapter pagerAdapter;
    private FullWidthPopupMenu titlePopup;
    private String[] tabTitles;
    private Object[] tabIcons;


    @Override
    public void onFileChecked(int checkedCount, String totalSize, Boolean showPreview) {
        // A count above zero enables confirming and shows the bar; zero disables confirming and
        // hides the bar.
        if (checkedCount > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.frm_btn_blue_bg);
            selectedBar.setVisibility(View.VISIBLE);
            // The count is wrapped in a blue font tag and rendered through Html.fromHtml;
            // totalSize goes in as already formatted text.
            String tip = String.format(getString(R.string.file_selected), "<font color='#3c80e6' size='30'>" + checkedCount + "</font>", totalSize);
            selectedCountText.setText(Html.fromHtml(tip));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.frm_btn_grey_bg);
            selectedBar.setVisibility(View.GONE);
        }
        if (showPreview) {
            previewView.setVisibility(View.VISIBLE);
        } else {
            previewView.setVisibility(View.GONE);
        }
    }

    public void initView() {
        // Title and icon arrays are index-aligned with fragments and passed to the popup together.
        tabTitles = new String[]{getString(R.string.file_phone), getString(R.string.file_app)};
        tabIcons = new Object[]{R.mipmap.img_file_local_icon, R.mipmap.img_file_app_icon};
        // The screen opens on the app page (index 1), so the title, the pager's current item and
        // the popup's selected index all start at 1.
        setTitle(tabTitles[1] + "  ");
        pageControl.getNbView().setTitleArrow(true, R.mipmap.img_arrow_black_down);
        pageControl.getNbView().hideBackIcon();
        // The first right text is a cancel button; onNbRight closes the screen when index 0 is
        // tapped.
        pageControl.getNbView().getViews().rightTexts[0].setVisibility(View.VISIBLE);
        pageControl.getNbView().getViews().rightTexts[0].setText(R.string.cancel);

        previewView = (NbTextView) findViewById(R.id.ntv_view);
        selectedBar = (LinearLayout) findViewById(R.id.ll_choosefile);
        selectedCountText = (TextView) findViewById(R.id.tv_choosefile);
        confirmButton = (DrawableText) findViewById(R.id.choose_file_confirm_dt);

        fileViewPager = (EpointViewPager) findViewById(R.id.file_vp);
        fileViewPager.setCanSlide(false);
        // Runs before any fragment has been added to the list.
        fileViewPager.setOffscreenPageLimit(fragments.size() - 1);
        fragments.add(FileChooseFragment.newInstance());
        fragments.add(FileAppFragment.newInstance());
        pagerAdapter = new FilePagerAdapter(getSupportFragmentManager(), fragments);
        fileViewPager.setAdapter(pagerAdapter);
        fileViewPager.setCurrentItem(1, false);

        previewView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        selectedBar.setOnClickListener(this);

        // The popup reports picks to onItemSelected through this activity as its listener.
        titlePopup = new FullWidthPopupMenu(getContext(), pageControl.getNbView().getRootView(), tabTitles, tabIcons, 1, this);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = fragments.get(fileViewPager.getCurrentItem());
        // While the local page shows its back icon, the back key is routed to that fragment's own
        // back-icon click; otherwise the activity closes as usual.
        if (fragment instanceof FileChooseFragment && getNbViewHolder().backIcon.getVisibility() == View.VISIBLE) {
            ((FileChooseFragment) fragment).onClick(getNbViewHolder().backIcon);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // The manager builds and returns the result; this activity only starts it.
            FileChooseManager.getInstance().finishWithResult(getActivity());
        } else if (v == selectedBar) {
            FileChoosedActivity.startSelectedFiles(this);
        } else if (v == previewView) {
            ImagePreview.ImagePreviewBuilder builder = ImagePreview.newBuilder();
            // The preview is fed the paths of the files selected so far.
            builder.withPhotos(FileChooseManager.getInstance().getSelectedPaths());
            builder.start(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_localfilechoose_activity);
        // The manager must know this view before the mode and return settings below and before any
        // selection change triggers onFileChecked.
        FileChooseManager.getInstance().setView(this);
        // "multi" defaults to 0 when the launching intent carries no extra, as with
        // startFileChooseForResult.
        int selectMode = getIntent().getIntExtra("multi", 0);
        FileChooseManager.getInstance().setSelectMode(selectMode);
        boolean fromEjs = getIntent().getBooleanExtra("fromEjs", false);
        FileChooseManager.getInstance().setReturnPath(fromEjs);

        initView();
    }


    @Override
    public void onNbRight(View v, int i) {
        super.onNbRight(v, i);
        if (i == 0) {
            finish();
        }
    }

    /**
     * 点击标题弹出分类菜单
     */
    @Override
    public void onNbTitle(View titleView) {
        super.onNbTitle(titleView);
        titlePopup.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On return from another screen, such as FileChoosedActivity where the selection can be
        // cleared, the manager pushes its state again and the visible fragment is told to redraw.
        FileChooseManager.getInstance().updateView();
        // 通知当前显示的页面
        MessageEvent msg = new MessageEvent(FileChoose2Activity.eventType);
        Map<String, Object> map = new HashMap();
        map.put("fragment", fragments.get(fileViewPager.getCurrentItem()));
        msg.data = map;
        EventBus.getDefault().post(msg);
    }

    // 选择下拉分类
    @Override
    public void onItemSelected(int position) {
        // The guard drops positions beyond the two titles, so fragments.get cannot go out of
        // range.
        if (position < tabTitles.length) {
            setTitle(tabTitles[position] + "  ");
            titlePopup.setSelectedIndex(position);
            fileViewPager.setCurrentItem(position, false);
            // 切换
            MessageEvent msg = new MessageEvent(FileChoose2Activity.eventType);
            Map<String, Object> map = new HashMap();
            map.put("fragment", fragments.get(position));
            msg.data = map;
            EventBus.getDefault().post(msg);
        }
    }

    /*******************************静态方法********************************/
    public static void startFileChooseFrom(Object target, int requestCode) {
        // A framework Fragment gets the system chooser, a support Fragment opens this activity
        // directly, and any other target does nothing.
        if (target instanceof android.app.Fragment) {
            startFileChooseFromNative((android.app.Fragment) target, requestCode);
        } else if (target instanceof android.support.v4.app.Fragment) {
            startFileChooseForResult((android.support.v4.app.Fragment) target, requestCode);
        }
    }

    public static void startFileChooseForResult(android.support.v4.app.Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FileChoose2Activity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFileChooseWithOptions(android.support.v4.app.Fragment fragment, int multi, boolean fromEjs, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FileChoose2Activity.class);
        // Any value other than 1 becomes 0, e.g. 2 is sent as 0.
        intent.putExtra("multi", (multi == 1) ? multi : 0);
        intent.putExtra("fromEjs", fromEjs);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * If no app handles the system chooser intent, this activity is started with the same request
     * code instead.
     */
    public static void startFileChooseFromNative(android.app.Fragment fragment, int requestCode) {
        try {
            Intent intent = FileUtil.getFileChooserIntent(fragment.getActivity());
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // 启动失败时，改为启动本页面
            Intent intent = new Intent(fragment.getActivity(), FileChoose2Activity.class);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
