package com.quaralia.ui.component.template.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.AppFlow;
import com.quaralia.contact.address.AddressApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;
import retrofit2.Call;
import stubserver.StandInServer;

/** A list page built on FrmListActivity as a caller would write one: the org's people, each with a swipe menu. */
@RunWith(RobolectricTestRunner.class)
public class FrmListActivityTest {
    private StandInServer server;

    public static class PeoplePage extends FrmListActivity {
        String menuClicked;

        @Override
        public BaseAdapter getAdapter() {
            return new BaseAdapter() {
                public int getCount() {
                    return listViewControl.getItems().size();
                }

                public Object getItem(int position) {
                    return listViewControl.getItems().get(position);
                }

                public long getItemId(int position) {
                    return position;
                }

                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView text = convertView != null ? (TextView) convertView : (TextView) getLayoutInflater()
                            .inflate(android.R.layout.simple_list_item_1, parent, false);
                    text.setText(name(position));
                    text.setBackgroundColor(Color.WHITE);
                    return text;
                }
            };
        }

        String name(int position) {
            return ((JsonObject) listViewControl.getItems().get(position)).get("displayname").getAsString();
        }

        @Override
        public Type getListModelType() {
            return new TypeToken<List<JsonObject>>() { }.getType();
        }

        @Override
        public Call<ResponseBody> getCall() {
            return AddressApi.searchUserByCondition("", listViewControl.getPage(), listViewControl.getPageSize());
        }

        @Override
        public void create(SwipeMenu menu) {
            super.create(menu);
            SwipeMenuItem delete = new SwipeMenuItem();
            delete.setTitle("删除");
            delete.setBackground(new ColorDrawable(Color.RED));
            menu.addMenuItem(delete);
        }

        @Override
        public void onMenuClik(int position, SwipeMenu menu, int index) {
            menuClicked = name(position) + menu.getMenuItem(index).getTitle();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
        AppFlow.signIn("zhangsan", "zhangsan123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> rows(SwipeMenuListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return names;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void listPageLoadsRefreshesAndOpensASwipeMenuItem() throws Exception {
        PeoplePage page = Robolectric.buildActivity(PeoplePage.class).setup().get();
        SwipeMenuListView list = page.listView;
        AppFlow.runUntil(() -> list.getChildCount() == 4);
        assertEquals(List.of("张三", "李四", "王五", "赵六"), rows(list));

        // a new colleague on the server; a pull on the list reloads it
        JsonObject sunqi = server.store.user("lisi").deepCopy();
        sunqi.addProperty("userguid", "user-sunqi");
        sunqi.addProperty("loginid", "sunqi");
        sunqi.addProperty("displayname", "孙七");
        server.store.users.add(sunqi);
        touch(page.mSwipeLayout, MotionEvent.ACTION_DOWN, 100, 5);
        for (int y = 25; y <= 600; y += 25) {
            touch(page.mSwipeLayout, MotionEvent.ACTION_MOVE, 100, y);
        }
        touch(page.mSwipeLayout, MotionEvent.ACTION_UP, 100, 600);
        assertTrue(page.mSwipeLayout.isRefreshing());
        // the layout tells its listener once the spinner has settled (an animation, which no frames run here)
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page.mSwipeLayout, "mListener")).onRefresh();
        AppFlow.runUntil(() -> list.getChildCount() == 5);
        assertEquals(List.of("张三", "李四", "王五", "赵六", "孙七"), rows(list));
        assertFalse(page.mSwipeLayout.isRefreshing());

        // swiping 李四's row to the left opens its menu
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int dx = 20; dx <= 300; dx += 20) {
            touch(list, MotionEvent.ACTION_MOVE, x - dx, y);
        }
        touch(list, MotionEvent.ACTION_UP, x - 300, y);
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
        found.get(0).performClick();
        assertEquals("李四删除", page.menuClicked);
        assertFalse(found.get(0).isShown());
    }

    /** Stops a scroll at the list's end, footer included, as the list tells its scroll listener. */
    private static void scrollToEnd(PeoplePage page) throws InterruptedException {
        SwipeMenuListView list = page.listView;
        list.setSelection(list.getCount() - 1);
        AppFlow.runUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        for (int i = 1; i <= 17; i++) {
            JsonObject colleague = server.store.user("lisi").deepCopy();
            colleague.addProperty("userguid", "user-colleague" + i);
            colleague.addProperty("loginid", "colleague" + i);
            colleague.addProperty("displayname", "同事" + i);
            server.store.users.add(colleague);
        }
        PeoplePage page = Robolectric.buildActivity(PeoplePage.class).setup().get();
        AppFlow.runUntil(() -> page.listViewControl.getItems().size() == 20);
        assertEquals(20, page.listViewControl.getItems().size());

        // the second page fails once, then is served
        String search = "rest/address_searchuserbycondition_v7";
        Map<String, StandInServer.Endpoint> routes = ReflectionHelpers.getField(server, "routes");
        StandInServer.Endpoint served = routes.get("/" + search);
        AtomicBoolean failedOnce = new AtomicBoolean();
        server.route(search, r -> failedOnce.getAndSet(true) ? served.handle(r) : StandInServer.Reply.error(500, "服务繁忙"));
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(page);
        AppFlow.runUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(20, page.listViewControl.getItems().size());

        scrollToEnd(page);
        AppFlow.runUntil(() -> page.listViewControl.getItems().size() == 21);
        assertEquals(21, page.listViewControl.getItems().size());
    }
}
