package com.quaralia.app.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.quaralia.app.adapter.MainPageAdapter;
import com.quaralia.app.adapter.TabBarHelper;
import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.c.MainPageView;
import com.quaralia.app.presenter.MainPagePresenter;
import com.quaralia.app.secretdialog.SecretDialog;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页：底部Tab和各Tab页面；回到前台时校验用户和刷新token.
 */
public class MainActivity extends FrmBaseActivity implements MainPageView,
        ApplyEnterpriseCertCallBack, ReApplyEnterpriseCertCallBack, UpdateCertCallBack, DelayCertCallBack {
    /** 当前的主页，证书操作(CertBridge)以它为上下文 */
    public static MainActivity activity;
    /** 发起证书操作的页面回调，证书SDK的异步结果交给它 */
    private static Callback jsCallback;

    private MainPagePresenter presenter;
    private TabBarHelper tabBar;
    private ViewPager viewPager;
    private MainPageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static handle to the live main page, used as the context for certificate operations. It
        // is cleared in onDestroy only while it still points to this instance.
        activity = this;
        setLayout(R.layout.wpl_main_activity);
        pageControl.getNbView().hideNavBar();
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabBar = new TabBarHelper(this);
        tabBar.setSelectedColor(ContextCompat.getColor(this, R.color.text_blue));
        presenter = new MainPagePresenter(pageControl, this);
        presenter.showTabs(getTabs(), 0);
        presenter.start();
        // The privacy dialog appears on every create until the preference "secretagree" holds
        // exactly "1". A missing value or any other value shows it again.
        if (!"1".equals(PreferenceUtil.getValue("secretagree"))) {
            new SecretDialog(this).show();
        }
    }

    /** 主页的Tab：消息、通讯录、应用、我的 */
    private List<MainPageBean> getTabs() {
        List<MainPageBean> tabs = new ArrayList<>();
        tabs.add(new MainPageBean(MessageFragment.newInstance(), getString(R.string.tab_message),
                R.mipmap.img_tab_message_selected, R.mipmap.img_tab_message_normal));
        tabs.add(new MainPageBean(ContactFragment.newInstance(0), getString(R.string.tab_contact),
                R.mipmap.img_tab_contact_selected, R.mipmap.img_tab_contact_normal));
        tabs.add(new MainPageBean(new ModuleFragment(), getString(R.string.tab_module),
                R.mipmap.img_tab_module_selected, R.mipmap.img_tab_module_normal));
        tabs.add(new MainPageBean(PersonalFragment.newInstance(), getString(R.string.tab_personal),
                R.mipmap.img_tab_personal_selected, R.mipmap.img_tab_personal_normal));
        return tabs;
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        // A newer MainActivity may already have replaced the handle. Clearing it unconditionally
        // would drop that instance's reference.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void setPages(List<MainPageBean> tabList, int checkIndex) {
        adapter = new MainPageAdapter(getSupportFragmentManager(), tabList);
        viewPager.setAdapter(adapter);
        // Keeps the tab bar in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabBar.selectTab(position);
            }
        });
        tabBar.setupTabs((LinearLayout) findViewById(R.id.ll_tab), tabList, new TabBarHelper.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                // false switches pages without the smooth-scroll animation.
                viewPager.setCurrentItem(index, false);
            }
        });
        // Pager and tab bar are both set here because onPageSelected may not fire when checkIndex
        // is already the current page, for example 0 right after setAdapter.
        viewPager.setCurrentItem(checkIndex, false);
        tabBar.selectTab(checkIndex);
    }

    /** 页面的角标：bindData为未读数(Integer)或红点(Boolean) */
    @Override
    public void showFragment(Fragment fragment, Object bindData) {
        // The badge goes on the tab whose page is this fragment.
        tabBar.setBadge(adapter.indexOfFragment(fragment), bindData);
    }

    /** 需要强制修改密码：打开修改密码页 */
    @Override
    public void refresh() {
        ChangePwdActivity.go(this);
    }

    /**
     * Only one page callback is held at a time. A later call replaces it, so SDK results go to the
     * most recent caller.
     */
    public static void setJsCallback(Callback callback) {
        jsCallback = callback;
    }

    /** 证书SDK的结果：成功交回证书，失败交回错误码和说明 */
    private static void forwardCertResult(ApplyCertResultVo result) {
        // With no waiting page, the SDK result is dropped.
        if (jsCallback == null) {
            return;
        }
        // A result code of 0 counts as success and returns the three certificate fields. Any other
        // code is passed back as a string under "code", with the SDK description as the message.
        if (result.getResultCode() == 0) {
            JsonObject responseJson = new JsonObject();
            responseJson.addProperty("signCert", result.getSignCert());
            responseJson.addProperty("encCert", result.getEncCert());
            responseJson.addProperty("applicationNo", result.getApplicationNo());
            jsCallback.applySuccess(responseJson);
        } else {
            Map<String, Object> responseMap = new HashMap<>();
            responseMap.put("code", result.getResultCode() + "");
            jsCallback.apply(0, result.getResultDesc(), responseMap);
        }
    }

    /**
     * All four SDK callbacks share the same forwarding, so the page cannot tell which operation
     * produced the result.
     */
    @Override
    public void applyEnterpriseCertCallBack(ApplyCertResultVo applyCertResultVo) {
        forwardCertResult(applyCertResultVo);
    }

    @Override
    public void reApplyEnterpriseCertCallBack(ApplyCertResultVo applyCertResultVo) {
        forwardCertResult(applyCertResultVo);
    }

    @Override
    public void updateCertCallBack(ApplyCertResultVo applyCertResultVo) {
        forwardCertResult(applyCertResultVo);
    }

    @Override
    public void delayCertCallBack(ApplyCertResultVo applyCertResultVo) {
        forwardCertResult(applyCertResultVo);
    }
}
