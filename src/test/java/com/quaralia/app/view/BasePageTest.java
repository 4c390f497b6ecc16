package com.quaralia.app.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.NavBar;
import com.quaralia.ui.baseactivity.control.SearchNavBarImpl;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.dialog.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import com.quaralia.TestApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BasePageTest {

    @Test
    public void pageShowsTitleBindsFieldsAndFinishesOnBack() {
        // setup() runs create, start and resume, so the nav bar and the ButterKnife bindings are
        // in place.
        ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class).setup();
        ConfigActivity page = controller.get();
        NavBar.NavBarViews views = page.getNbViewHolder();
        assertEquals("配置参数", views.titleView.getText().toString());
        // The page's own layout is inflated inside the base layout's baseContent.
        assertNotNull(page.findViewById(R.id.baseContent).findViewById(R.id.lv_platform));
        // ButterKnife bound the page's fields from its layout
        assertNotNull(page.sb);
        assertEquals(4, page.lvPlatform.getAdapter().getCount());
        // the right text calls onNbRight, which copies and toasts
        assertEquals(View.VISIBLE, views.rightTexts[0].getVisibility());
        views.rightTexts[0].performClick();
        assertEquals(page.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        views.backIcon.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void searchBarDebouncesTyping() {
        CommonSearchActivity page = Robolectric.buildActivity(CommonSearchActivity.class,
                CommonSearchActivity.createIntent("t", false)).setup().get();
        SearchNavBarImpl bar = (SearchNavBarImpl) page.pageControl.getNbView();
        bar.searchEdit.setText("合");
        bar.searchEdit.setText("合同");
        // At 400 ms after the last keystroke nothing has been searched yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(page.searchText);
        // By 600 ms the search has run once, with the latest text only, not "合".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("合同", page.searchText);
        assertEquals(View.VISIBLE, page.resultList.getVisibility());
        // Clearing the box applies at once, with no debounce wait.
        bar.searchEdit.setText("");
        assertEquals("", page.searchText);
    }

    @Test
    public void confirmDialogCallsTheChosenButton() {
        ConfigActivity page = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        // One listener serves both buttons. The which argument tells them apart.
        DialogHelper.showConfirmCancelDialog(page, "标题", "内容", true, listener, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.btn_negative)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());

        DialogHelper.showConfirmCancelDialog(page, "标题", "内容", true, listener, listener);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_negative).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(1));
        assertFalse(dialog.isShowing());

        // The single-button dialog hides the negative button. A null listener still lets the
        // positive button close it, and clicks stays at 2.
        DialogHelper.showSingleButtonDialog(page, "标题", "内容", false, null);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, clicks.size());
    }
}
