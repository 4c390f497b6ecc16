/*
 * Card container that shows an EJS page as a fragment inside its content frame. showFragment asks
 * createFragment for a card-mode EJSFragment. createFragment forces the caller's bean to style -1,
 * and removes any earlier fragment added under the same frame-and-URL tag. The new fragment is
 * then attached with setContentFragment at the given minimum height.
 */
package com.quaralia.ejs.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.widget.cardview.CardView;

public class EJSCardView extends CardView {
    public EJSCardView(Context context) {
        super(context);
    }

    //打开fragment
    public void showFragment(final AppCompatActivity context, EJSBean bean, int miniH) {
        Fragment fragment = createFragment(context, bean, miniH, 0);
        if (fragment != null) {
            // contentFrame is non-null here, because createFragment returns null without it. The
            // tag is the same one createFragment searches for.
            String tag = contentFrame.getId() + ":" + bean.pageUrl;
            setContentFragment(context, fragment, miniH, tag);
        }
    }

    private Fragment createFragment(final AppCompatActivity context, EJSBean bean, int miniH, int maxH) {
        if (context == null) {
            return null;
        }

        if (bean == null) {
            return null;
        }

        if (contentFrame == null) {
            return null;
        }

        //重写样式,强行默认框架
        bean.pageStyle = -1;
        //获取标签
        String tag = contentFrame.getId() + ":" + bean.pageUrl;

        FragmentManager fm = context.getSupportFragmentManager();

        //销毁旧fragment
        Fragment oldFragment = fm.findFragmentByTag(tag);
        // Removing the old fragment with this tag means showing the same URL again in this frame
        // replaces its card instead of adding a second one.
        if (oldFragment != null) {
            fm.beginTransaction().remove(oldFragment).commit();
        }

        return EJSFragment.newCardInstance(bean, miniH, maxH, this);
    }
}
