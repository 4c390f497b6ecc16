/*
 * Generic host activity that shows one fragment named in its launch intent. go() stores the
 * fragment's class name under "fragment" and an optional bundle under "data". onCreate
 * instantiates that class by reflection, hands the bundle over as arguments and adds the fragment
 * into R.id.baseContent. The delegate's nav bar is hidden, so only the fragment's own UI shows.
 */
package com.quaralia.ui.baseactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.quaralia.ui.R;

/**
 * fragment容器
 */

public class FrmFragmentActivity extends FrmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNbView().hideNavBar();
        try {
            String pageUrl = getIntent().getStringExtra("fragment");
            Bundle data = getIntent().getBundleExtra("data");
            // On recreation the fragment manager restores the earlier fragment itself, so adding
            // only when savedInstanceState is null avoids a second copy.
            if (savedInstanceState == null && !TextUtils.isEmpty(pageUrl)) {
                // The class needs an accessible no-argument constructor. Reflection failures are
                // caught below and leave the container empty.
                Fragment f = (Fragment) Class.forName(pageUrl).newInstance();
                if (data != null) {
                    f.setArguments(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.baseContent, f).commit();
            } else {
                String msg = pageUrl + "未找到";
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void go(Context context, Class cls) {
        go(context, cls, null);
    }

    public static void go(Context context, Class cls, Bundle data) {
        Intent jump = new Intent(context, FrmFragmentActivity.class);
        jump.putExtra("fragment", cls.getName());
        // A null bundle makes getBundleExtra return null in onCreate, so no arguments are set.
        jump.putExtra("data", data);
        context.startActivity(jump);
    }
}
