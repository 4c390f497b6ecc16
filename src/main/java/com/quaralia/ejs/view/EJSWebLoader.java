/*
 * Activity that shows one EJS page. go() starts it with an EJSBean in the intent. onCreate loads
 * the bean from saved state or the intent, applies the bottom-slide style, adds an EJSFragment to
 * the base content area and registers a connectivity receiver. Back presses, activity and
 * permission results, and network changes go to the fragment's EJSPageController. A missing bean
 * closes the activity with an error toast.
 */
package com.quaralia.ejs.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.controller.EJSPageController;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * web内容载入器
 */
public class EJSWebLoader extends FrmBaseActivity implements FrmBroadcastReceiver.ReceiverListener {
    public EJSBean bean;
    //fragment实例
    public EJSFragment fragment;

    /**
     * The bean travels as the bean extra, which loadBean reads.
     */
    public static void go(Context context, EJSBean bean) {
        Intent intent = new Intent(context, EJSWebLoader.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    public static void go(Context context, String url) {
        go(context, new EJSBean(url));
    }

    /**
     * 载入数据实体
     */
    public void loadBean(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated activity keeps the bean it saved. With
        // neither, a toast shows and the activity finishes, leaving bean null for onCreate to
        // check.
        if (savedInstanceState != null && savedInstanceState.containsKey("bean")) {
            //载入缓存中的数据实体
            bean = (EJSBean) savedInstanceState.getSerializable("bean");
        } else if (getIntent().hasExtra("bean")) {
            bean = (EJSBean) getIntent().getSerializableExtra("bean");
        }

        if (bean == null) {
            toast(getString(R.string.status_data_error));
            finish();
        }
    }

    //添加fragment
    public void addFragment(int id) {
        // newInstance works out the fragment's page style from this bean and its URL.
        fragment = EJSFragment.newInstance(bean);

        //添加fragment
        getSupportFragmentManager()
                .beginTransaction()
                .add(id, fragment)
                .commit();
    }

    @Override
    public void finish() {
        // For openStyle 1, the bottom slide animation is applied right after super.finish, so
        // closing mirrors the modal opening.
        super.finish();

        //模态打开时使用底部滑出动画
        if (bean != null && bean.openStyle == 1) {
            overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits of the request code are passed on, dropping any fragment index the
        // support library packs into the upper bits. For example, 0x10005 becomes 5.
        fragment.getController().handleActivityResult(requestCode & 0xFFFF, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A page that registered OnClickBack handles the system back press. Otherwise the
        // controller goes back in page history, and without a controller the base class's nav-back
        // behaviour runs.
        EJSPageController controller = fragment.getController();
        if (controller != null) {
            if (controller.eventDispatcher.hasEvent("OnClickBack")) {
                controller.eventDispatcher.trigger();
            } else {
                controller.goBack(false);
            }
        } else {
            super.onNbBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment is added only when a bean exists. A null bean returns early after finish(),
        // so fragment stays null. The page fragment builds the navigation bar (bean.pageStyle), so
        // the activity shows none; this must be set before super.onCreate, which reads the intent.
        getIntent().putExtra("pageStyle", -1);
        super.onCreate(savedInstanceState);

        //隐藏loading
        pageControl.hideLoading();

        //载入数据
        loadBean(savedInstanceState);

        //没有数据实体时页面已关闭
        if (bean == null) {
            return;
        }

        //从底部弹出
        if (bean != null && bean.openStyle == 1) {
            // The slide-in here matches the slide-out that finish applies for the same style.
            overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
            //禁止滑动
            pageControl.setSlidClose(false);
        }

        //创建fragment
        addFragment(R.id.baseContent);
        // the page's own navigation bar keeps clear of the status bar; without one the activity does
        pageControl.setStatusBarPadding(fragment.getArguments().getInt("pageStyle") == -1);

        //注册网络广播
        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //注销网络广播
        if (receiver != null) {
            // The receiver is unregistered only if registerNetworkReceiver created it.
            unregisterReceiver(receiver);
        }

        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result reaches the controller after the base class, whatever its
        // request code.
        fragment.getController().handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses the same key that onSaveInstanceState writes.
        if (savedInstanceState.containsKey("bean")) {
            bean = (EJSBean) savedInstanceState.getSerializable("bean");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null bean is not saved, so a later loadBean falls back to the intent.
        if (bean != null) {
            outState.putSerializable("bean", bean);
        }
        super.onSaveInstanceState(outState);
    }

    public FrmBroadcastReceiver receiver;

    //注册监听网络动态
    public void registerNetworkReceiver() {
        //注册监听器
        if (receiver == null) {
            // The null check means repeat calls register only one receiver. This activity is the
            // receiver's listener, so broadcasts arrive in onReceive.
            receiver = new FrmBroadcastReceiver(this);

            IntentFilter mIntentFilter = new IntentFilter();
            //网络状态改变
            mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(receiver, mIntentFilter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A broadcast that arrives before the fragment or its controller exists is ignored.
            // Otherwise the change is sent only when the page registered OnNetChanged, with the
            // current network type under netWorkType.
            if (fragment == null) {
                return;
            }
            EJSPageController controller = fragment.getController();
            if (controller == null) {
                return;
            }

            if (controller.eventDispatcher.hasEvent("OnNetChanged")) {
                Map<String, Object> map = new HashMap<>();
                //通用数据
                map.put("netWorkType", KeyboardUtil.getNetworkType(context));
                controller.eventDispatcher.dispatch(map);
            }
        }
    }
}
