package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/** The contacts tab of the main screen against the stand-in server's org, signed in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class ContactTabTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
        AppFlow.signIn("zhangsan", "zhangsan123");
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /** The rows' texts (department name or person's name) once the list shows something other than before. */
    private static List<String> rows(RecyclerView list, List<String> before) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        AppFlow.runUntil(() -> {
            texts.clear();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                TextView text = row.findViewById(R.id.tv_text);
                texts.add((text != null ? text : (TextView) row.findViewById(R.id.tv_title)).getText().toString());
            }
            return !texts.isEmpty() && !texts.equals(before);
        });
        return texts;
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void contactsTabWalksTheOrgAndOpensAPersonsDetail() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.rv_list);
        RecyclerView crumbs = main.findViewById(R.id.rv_parentou);
        List<String> top = rows(list, null);
        assertEquals(List.of("本地单位"), top);
        assertTrue("the rows' parents show", list.isShown());
        tap(list, 0);
        List<String> departments = rows(list, top);
        assertEquals(List.of("办公室", "财务处", "信息中心"), departments);
        assertEquals(List.of(main.getString(R.string.org_topou) + " ＞", "本地单位"), rows(crumbs, null));
        tap(list, 0);
        assertEquals(List.of("张三", "李四"), rows(list, departments));

        // A crumb leads back up the path.
        crumbs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_text).performClick();
        assertEquals(departments, rows(list, List.of("张三", "李四")));
        tap(list, 1);
        assertEquals(List.of("王五"), rows(list, departments));

        tap(list, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        ContactDetailActivity page = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup().get();
        TextView name = page.findViewById(R.id.tv_name);
        LinearLayout info = page.findViewById(R.id.ll_infocontainer);
        AppFlow.runUntil(() -> info.getChildCount() > 0 && "会计".equals(((TextView) info.getChildAt(info.getChildCount() - 1).findViewById(R.id.tv_info)).getText().toString()));
        assertEquals("王五", name.getText().toString());
        assertEquals("13800000003", ((TextView) info.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());
        assertTrue(((TextView) info.getChildAt(4).findViewById(R.id.tv_info)).getText().toString().contains("财务处"));

        // The mobile's row opens a sheet over a dimmed overlay; tapped twice, cancel still takes the overlay away.
        View mobile = info.getChildAt(0).findViewById(R.id.ll_btn);
        mobile.performClick();
        mobile.performClick();
        assertEquals(1, overlays());
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.tv_cancel_item).performClick();
        assertEquals(0, overlays());
    }

    /** Windows on screen whose view is an action sheet's dimmed overlay. */
    private static long overlays() throws Exception {
        Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.callInstanceMethod(windows, "getWindowViews");
        return views.stream().filter(v -> v.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) v.getBackground()).getColor() == 0x7F000000).count();
    }
}
