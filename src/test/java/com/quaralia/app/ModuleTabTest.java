package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quaralia.app.bean.CardBean;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.ModuleFragment;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.cardview.CardView;
import com.quaralia.ui.widget.viewpager.ViewListPagerAdapter;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/** The apps tab of the main screen against the stand-in server's modules, signed in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTabTest {
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Every test starts the server on the same fixed port and stops it in tearDown, so a
        // failed stop would leave the next test unable to bind. Sign-in needs the server already
        // running.
        server = StandInServer.start(18686);
        AppFlow.signIn("zhangsan", "zhangsan123");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        AppFlow.openTab(main, R.string.tab_module);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Views are not laid out without a frame here, and a RecyclerView binds view holders only
     * during layout. Measuring at a fixed 1080x1920 makes findViewHolderForAdapterPosition return
     * holders.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The grid's first page: its rows (name, or name + badge text when the badge shows). */
    private List<String> grid() {
        layout(main.getWindow().getDecorView());
        List<String> cells = new ArrayList<>();
        ViewPager pager = main.findViewById(R.id.vp_module);
        // An empty list until the modules arrive, so polling callers get no null adapter.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return cells;
        }
        // The pager's first page is a ViewGroup whose first child is the grid. Only page 0 is
        // read, so modules that spill onto a later page never appear here.
        RecyclerView page = (RecyclerView) ((ViewGroup) ((ViewListPagerAdapter) pager.getAdapter()).getViews().get(0).getView()).getChildAt(0);
        // The page is laid out on its own as well, so holders exist after the adapter changes.
        layout(page);
        for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
            // Every position must fit in one 1080x1920 layout, or the holder is null and this
            // throws.
            View cell = page.findViewHolderForAdapterPosition(i).itemView;
            TextView tips = cell.findViewById(R.id.tv_tips);
            String name = ((TextView) cell.findViewById(R.id.tv_name)).getText().toString();
            // A visible badge of 2 on "通知公告" gives "通知公告(2)". A hidden badge gives the bare name.
            cells.add(tips.getVisibility() == View.VISIBLE ? name + "(" + tips.getText() + ")" : name);
        }
        return cells;
    }

    private View cell(int position) {
        // Called only for its layout, so the holder at position is bound.
        grid();
        ViewPager pager = main.findViewById(R.id.vp_module);
        RecyclerView page = (RecyclerView) ((ViewGroup) ((ViewListPagerAdapter) pager.getAdapter()).getViews().get(0).getView()).getChildAt(0);
        return page.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> cards() {
        List<String> titles = new ArrayList<>();
        LinearLayout cards = main.findViewById(R.id.ll_card);
        for (int i = 0; i < cards.getChildCount(); i++) {
            titles.add(((CardView) cards.getChildAt(i)).navigationTitle.getText().toString());
        }
        return titles;
    }

    private static int navBars(View view) {
        // Counts nbRoot views anywhere in the tree, including the root itself.
        int count = view.getId() == com.quaralia.ui.R.id.nbRoot ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += navBars(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    private ModuleFragment fragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ModuleFragment) {
                return (ModuleFragment) f;
            }
        }
        // Null when no ModuleFragment is attached, so callers then throw.
        return null;
    }

    @Test
    public void gridShowsTheServersModulesWithTheirBadgeAndANewModuleAtTheEnd() throws Exception {
        List<String> expected = List.of("通知公告(2)", "我的文件", "扫一扫", "移动证书");
        // The grid fills only after the server answers, so it is polled before the assertion.
        AppFlow.runUntil(() -> grid().equals(expected));
        assertEquals(expected, grid());

        // The server adds a module (at the end of its list) and a notice; back on the main screen the grid follows.
        server.store.modules.add(JsonParser.parseString("{\"moduleguid\":\"module-todo\",\"modulename\":\"待办事项\",\"logo\":\"\",\"type\":\"h5\","
                + "\"forward\":{\"h5Enter\":\"{server}h5/todo\"}}"));
        server.store.pages.getAsJsonObject("notice").getAsJsonArray("items").add("新通知");
        // Pausing and resuming is what makes the tab fetch the modules and badge again.
        controller.pause().resume();
        List<String> updated = List.of("通知公告(3)", "我的文件", "扫一扫", "移动证书", "待办事项");
        AppFlow.runUntil(() -> grid().equals(updated));
        assertEquals(updated, grid());
    }

    @Test
    public void modulesOpenAsWebPageNativeScreenOrScan() throws Exception {
        AppFlow.runUntil(() -> grid().size() == 3);
        cell(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(EJSWebLoader.class.getName(), web.getComponent().getClassName());
        // The URL is the server's base URL plus the module's path, with the badge's tip type added
        // as a query parameter.
        assertEquals(server.url() + "h5/notice?tip-type=notice", ((EJSBean) web.getSerializableExtra("bean")).pageUrl);
        // one navigation bar: the page's
        EJSWebLoader page = Robolectric.buildActivity(EJSWebLoader.class, web).setup().get();
        // Exactly one bar: the web page's own, with none added for the module.
        assertEquals(1, navBars(page.getWindow().getDecorView()));

        cell(1).performClick();
        Intent files = shadowOf(main).getNextStartedActivity();
        assertEquals(FileManageActivity.class.getName(), files.getComponent().getClassName());
        assertEquals("我的文件", files.getStringExtra("title"));

        cell(2).performClick();
        // Scan is started for a result, not as a plain activity.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan module, having a menu key, is also the tab's quick menu.
        View menu = fragment().getNbViewHolder().rightIcons[1];
        AppFlow.runUntil(() -> menu.getTag() != null);
        menu.performClick();
        scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
    }

    @Test
    public void editedCardsShowAfterRefresh() throws Exception {
        assertEquals(List.of("通知公告", "待办事项"), cards());
        main.findViewById(R.id.tv_edit_card).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditCardActivity.class.getName(), edit.intent.getComponent().getClassName());
        EditCardActivity editor = Robolectric.buildActivity(EditCardActivity.class, edit.intent).setup().get();
        RecyclerView fav = editor.findViewById(R.id.rv_fav);
        layout(editor.getWindow().getDecorView());
        // Position 0 is "通知公告". Its button moves it out of the favourites, and rightTexts[0]
        // saves.
        fav.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_btn).performClick();
        editor.getNbViewHolder().rightTexts[0].performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result is not delivered to the main activity on its own, so it is fed in here.
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("待办事项"), cards());

        // The next edit starts from what was saved; a card added back goes after the kept ones.
        main.findViewById(R.id.tv_edit_card).performClick();
        edit = shadowOf(main).getNextStartedActivityForResult();
        editor = Robolectric.buildActivity(EditCardActivity.class, edit.intent).setup().get();
        // The editor is rebuilt from the saved list, not the server's original order.
        assertEquals(List.of("待办事项"), titles(editor.favCards));
        assertEquals(List.of("通知公告"), titles(editor.otherCards));
        layout(editor.getWindow().getDecorView());
        ((RecyclerView) editor.findViewById(R.id.rv_other)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_btn).performClick();
        editor.getNbViewHolder().rightTexts[0].performClick();
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("待办事项", "通知公告"), cards());
    }

    /** A card dragged to the top of the editor's list is the one its button then removes. */
    @Test
    public void aDraggedCardIsTheOneItsButtonRemoves() throws Exception {
        main.findViewById(R.id.tv_edit_card).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        EditCardActivity editor = Robolectric.buildActivity(EditCardActivity.class, edit.intent).setup().get();
        RecyclerView fav = editor.findViewById(R.id.rv_fav);
        layout(editor.getWindow().getDecorView());
        RecyclerView.ViewHolder todo = fav.findViewHolderForAdapterPosition(1);
        // ItemTouchHelper attaches itself as the list's item decoration, so decoration 0 is the
        // helper. Its callback is read by field name because there is no getter.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(fav.getItemDecorationAt(0), "mCallback");
        // Moves the second card (position 1, "待办事项") onto position 0 without simulating touch
        // events.
        drag.onMove(fav, todo, fav.findViewHolderForAdapterPosition(0));
        layout(editor.getWindow().getDecorView());
        // After the move, this holder sits at position 0. Its button must remove "待办事项", not the
        // card that was first before the drag, which leaves only "通知公告".
        todo.itemView.findViewById(R.id.ll_btn).performClick();
        editor.getNbViewHolder().rightTexts[0].performClick();
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("通知公告"), cards());
    }

    private static List<String> titles(List<CardBean> cards) {
        List<String> titles = new ArrayList<>();
        cards.forEach(c -> titles.add(c.title));
        return titles;
    }
}
