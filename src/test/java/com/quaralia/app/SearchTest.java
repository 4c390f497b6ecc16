package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.ModuleFragment;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.ui.baseactivity.control.SearchNavBarImpl;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/** The search screen of the apps tab: modules of the local registry by name, people through the contact plugin. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 18686 is the one the app's platform URL points at, so the server must be up before
        // signing in.
        server = StandInServer.start(18686);
        AppFlow.signIn("zhangsan", "zhangsan123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The rows' texts of a list (module names, or people's names). */
    private static List<String> rows(RecyclerView list, int textId) {
        // A fixed 1080x1920 measure and layout makes the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition finds a holder for each shown row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        // A list that is not shown counts as empty, which is how List.of() is asserted for the
        // list the search hides.
        for (int i = 0; list.isShown() && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void searchFindsAModuleByNameAndAPersonByName() throws Exception {
        // The apps tab stores the server's modules; its search icon opens the search.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AppFlow.openTab(main, R.string.tab_module);
        // Keeps the last ModuleFragment among the fragments; tab stays null if there is none.
        ModuleFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof ModuleFragment ? (ModuleFragment) f : tab;
        }
        ViewPager grid = main.findViewById(R.id.vp_module);
        // The pager only gets pages once the server's modules are stored, and the search needs
        // them.
        AppFlow.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        tab.getNbViewHolder().rightIcons[0].performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        // Built from the captured intent so the search gets whatever extras the tab put in it.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        RecyclerView modules = search.findViewById(R.id.rv_module);
        RecyclerView people = search.findViewById(R.id.rv_user);
        View nothingFound = search.findViewById(R.id.fl_status);
        // With nothing typed, every module shows, in this order.
        assertEquals(List.of("通知公告", "我的文件", "扫一扫", "移动证书"), rows(modules, R.id.tv_content));

        SearchNavBarImpl bar = (SearchNavBarImpl) search.pageControl.getNbView();
        bar.searchEdit.setText("李");
        // People arrive asynchronously through the contact plugin, so wait for a row; no module
        // name matches this text.
        AppFlow.runUntil(() -> !rows(people, R.id.tv_title).isEmpty());
        assertEquals(List.of(), rows(modules, R.id.tv_content));
        assertEquals(List.of("李四"), rows(people, R.id.tv_title));
        people.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());

        // A module's name matches, no one's: the people list tells nothing was found.
        bar.searchEdit.setText("通知");
        // Waits on the status view, because an empty people list is already true before the search
        // has answered.
        AppFlow.runUntil(nothingFound::isShown);
        assertEquals(List.of("通知公告"), rows(modules, R.id.tv_content));
        assertEquals(List.of(), rows(people, R.id.tv_title));
        assertEquals(search.getString(R.string.search_no_result), ((TextView) nothingFound.findViewById(com.quaralia.ui.R.id.tv_status)).getText().toString());
    }
}
