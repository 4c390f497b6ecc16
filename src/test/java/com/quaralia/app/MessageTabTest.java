package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.Mosquitto;
import com.quaralia.app.view.ConfigActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MessageFragment;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.message.service.MessageMqttService;
import com.quaralia.mqttshell.SharedMqttClient;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StandInServer;

/** The message tab, a type's history and its settings, against the stand-in message server, signed in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Mosquitto broker;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
        broker = Mosquitto.start();
        server.useBroker(broker.uri());
        AppFlow.signIn("zhangsan", "zhangsan123");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        broker.stop();
    }

    /** The tv_title texts of the rows laid out (on a 1080x1920 screen) once done holds for them. */
    private static List<String> titles(RecyclerView list, Predicate<List<String>> done) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        AppFlow.runUntil(() -> {
            texts.clear();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                if (list.findViewHolderForAdapterPosition(i) != null) {
                    texts.add(text(list, i, R.id.tv_title));
                }
            }
            return done.test(texts);
        });
        return texts;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String tabBadge(MainActivity main) {
        TextView badge = ((LinearLayout) main.findViewById(R.id.ll_tab)).getChildAt(0).findViewById(R.id.tv_tips);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Long-presses the row, checks the dialog's items and taps one. */
    private static void longPressAndChoose(RecyclerView list, int position, int rowId, List<String> items, int choice) {
        ShadowDialog.reset();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(rowId).performLongClick();
        ListView dialogList = AppFlow.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < dialogList.getAdapter().getCount(); i++) {
            shown.add(((java.util.Map<?, ?>) dialogList.getAdapter().getItem(i)).get("text").toString());
        }
        assertEquals(items, shown);
        dialogList.performItemClick(null, choice, choice);
    }

    /** Until the page's loading dialog (shown while a request runs) is gone. */
    private static void awaitLoaded() throws InterruptedException {
        AppFlow.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }


    @Test
    public void tabListsTheTypesFromTheServerThenPinsAndRemoves() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(main.getString(R.string.tab_message), ((TextView) ((LinearLayout) main.findViewById(R.id.ll_tab)).getChildAt(0).findViewById(R.id.tv_tab)).getText().toString());
        RecyclerView list = main.findViewById(R.id.rv_notice);
        // Newest type first, with its last message and unread count; the tab shows the total.
        assertEquals(List.of("待办事项", "通知公告"), titles(list, t -> t.size() == 2));
        assertEquals("请审批差旅报销单", text(list, 0, R.id.tv_content));
        assertEquals("2", text(list, 1, R.id.tv_tips));
        AppFlow.runUntil(() -> "3".equals(tabBadge(main)));
        assertEquals("3", tabBadge(main));

        longPressAndChoose(list, 1, R.id.lay_root, List.of("从列表中移除", "置顶", "关闭通知"), 1);
        assertEquals(List.of("通知公告", "待办事项"), titles(list, t -> t.get(0).equals("通知公告")));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_overhead).getVisibility());
        longPressAndChoose(list, 1, R.id.lay_root, List.of("从列表中移除", "置顶", "关闭通知"), 0);
        assertEquals(List.of("通知公告"), titles(list, t -> t.size() == 1));
        AppFlow.runUntil(() -> "2".equals(tabBadge(main)));
        assertEquals("2", tabBadge(main));
        // Reloaded from the server (as the main screen asks on resume): the pin and the removal hold.
        EventBus.getDefault().post(new MessageEvent(4098));
        AppFlow.settle();
        assertEquals(List.of("通知公告"), titles(list, t -> true));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_overhead).getVisibility());

        // The nav bar's "+" menu (its button shows only with an IM module): scan opens the scanner.
        MessageFragment tab = (MessageFragment) main.getSupportFragmentManager().getFragments().get(0);
        tab.onNbRight(null, 0);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ListView items = AppFlow.listIn(menu.getContentView());
        assertEquals(3, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);
        assertEquals(ScanCaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTypeOpensItsHistoryInPagesAndItsSettingsDeleteAllLeavesTheList() throws Exception {
        for (int i = 1; i <= 19; i++) {
            AppFlow.sendMessage(server, "{\"loginid\":\"zhangsan\",\"typeid\":\"type-notice\",\"title\":\"会议通知" + i + "\",\"content\":\"第" + i + "次\"}");
        }
        // One second apart: the newest two come first.
        Thread.sleep(1000);
        AppFlow.sendMessage(server, "{\"loginid\":\"zhangsan\",\"typeid\":\"type-notice\",\"title\":\"配置\",\"content\":\"本机\",\"url\":\"android://" + ConfigActivity.class.getName() + "\",\"params\":{\"readonly\":true}}");
        Thread.sleep(1000);
        AppFlow.sendMessage(server, "{\"loginid\":\"zhangsan\",\"typeid\":\"type-notice\",\"title\":\"网页通知\",\"content\":\"详见网页\",\"url\":\"https://127.0.0.1/notice.html\"}");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.rv_notice);
        titles(list, t -> t.size() == 2);
        int notice = titles(list, t -> true).indexOf("通知公告");
        list.findViewHolderForAdapterPosition(notice).itemView.findViewById(R.id.lay_root).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageHistoryActivity.class.getName(), opened.getComponent().getClassName());
        MessageHistoryActivity history = Robolectric.buildActivity(MessageHistoryActivity.class, opened).setup().get();

        // Pages of 20, newest first; the next page comes at the end of the list.
        RecyclerView rows = history.findViewById(R.id.rv);
        titles(rows, t -> !t.isEmpty());
        assertEquals(20, rows.getAdapter().getItemCount());
        rows.scrollToPosition(19);
        titles(rows, t -> rows.getAdapter().getItemCount() == 23);
        assertEquals(23, rows.getAdapter().getItemCount());
        rows.scrollToPosition(22);
        List<String> end = titles(rows, t -> true);
        assertEquals("关于五一放假安排的通知", end.get(end.size() - 1));
        // A message opens its url: a web page in the EJS page, an android:// class as that activity.
        rows.scrollToPosition(0);
        assertEquals(List.of("网页通知", "配置"), titles(rows, t -> t.get(0).equals("网页通知")).subList(0, 2));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_content).performClick();
        Intent page = shadowOf(history).getNextStartedActivity();
        assertEquals(EJSWebLoader.class.getName(), page.getComponent().getClassName());
        assertEquals("https://127.0.0.1/notice.html", ((EJSBean) page.getSerializableExtra("bean")).pageUrl);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_content).performClick();
        Intent config = shadowOf(history).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), config.getComponent().getClassName());
        assertEquals("true", config.getStringExtra("readonly"));
        // A long press deletes a message.
        longPressAndChoose(rows, 0, R.id.ll_content, List.of("删除"), 0);
        assertEquals("配置", titles(rows, t -> t.get(0).equals("配置")).get(0));
        assertEquals(22, rows.getAdapter().getItemCount());

        // Settings: pin and no-disturb are kept; delete all empties the history and the type leaves the tab.
        history.getNbViewHolder().rightTexts[0].performClick();
        Intent setIntent = shadowOf(history).getNextStartedActivityForResult().intent;
        assertEquals(MessageSetActivity.class.getName(), setIntent.getComponent().getClassName());
        MessageSetActivity set = Robolectric.buildActivity(MessageSetActivity.class, setIntent).setup().get();
        awaitLoaded();
        SwitchButton top = set.findViewById(R.id.tb_top);
        SwitchButton noDisturb = set.findViewById(R.id.tb_nodisturb);
        assertTrue(!top.isChecked() && !noDisturb.isChecked());
        top.performClick();
        awaitLoaded();
        noDisturb.performClick();
        awaitLoaded();
        MessageSetActivity again = Robolectric.buildActivity(MessageSetActivity.class, setIntent).setup().get();
        awaitLoaded();
        assertTrue(((SwitchButton) again.findViewById(R.id.tb_top)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.tb_nodisturb)).isChecked());

        ShadowDialog.reset();
        again.findViewById(R.id.rl_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.quaralia.ui.R.id.btn_positive).performClick();
        AppFlow.runUntil(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        shadowOf(history).receiveResult(setIntent, Activity.RESULT_OK, null);
        AppFlow.runUntil(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(0, rows.getAdapter().getItemCount());

        EventBus.getDefault().post(new MessageEvent(4098));
        assertEquals(List.of("待办事项"), titles(list, t -> t.size() == 1));
    }

    @Test
    public void aMessagePushedThroughMqttRefreshesTheListAndTheBadge() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.rv_notice);
        titles(list, t -> t.size() == 2);
        ServiceController<MessageMqttService> service = AppFlow.runStartedMqttService();
        try {
            int sent = 0;
            // Sent until the service's subscription is in place.
            while (sent < 5 && !"请审批会议室预订".equals(text(list, 0, R.id.tv_content))) {
                AppFlow.sendMessage(server, "{\"loginid\":\"zhangsan\",\"typeid\":\"type-todo\",\"title\":\"请审批会议室预订\",\"content\":\"周五下午\"}");
                sent++;
                titles(list, t -> "请审批会议室预订".equals(text(list, 0, R.id.tv_content)));
            }
            assertEquals("请审批会议室预订", text(list, 0, R.id.tv_content));
            String badge = String.valueOf(3 + sent);
            AppFlow.runUntil(() -> badge.equals(tabBadge(main)));
            assertEquals(badge, tabBadge(main));
        } finally {
            service.destroy();
            for (int i = 0; i < 100 && ReflectionHelpers.getStaticField(SharedMqttClient.class, "instance") != null; i++) {
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void notificationSettingsSwitchATypesNoDisturbOnTheServer() throws Exception {
        NotificationSettingActivity page = Robolectric.setupActivity(NotificationSettingActivity.class);
        RecyclerView types = page.findViewById(R.id.rv_msg_type);
        List<String> names = new ArrayList<>();
        AppFlow.runUntil(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 2);
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 2; i++) {
            names.add(text(types, i, R.id.tv_msg_name));
        }
        assertEquals(List.of("通知公告", "待办事项"), names);
        SwitchButton todo = types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tb_msg_nodisturb);
        assertTrue(!todo.isChecked());
        todo.performClick();
        awaitLoaded();

        NotificationSettingActivity again = Robolectric.setupActivity(NotificationSettingActivity.class);
        RecyclerView reloaded = again.findViewById(R.id.rv_msg_type);
        AppFlow.runUntil(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getItemCount() == 2);
        reloaded.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        reloaded.layout(0, 0, 1080, 1920);
        assertTrue(((SwitchButton) reloaded.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tb_msg_nodisturb)).isChecked());
        assertTrue(!((SwitchButton) reloaded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tb_msg_nodisturb)).isChecked());
    }
}
