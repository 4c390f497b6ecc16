package com.quaralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.Mosquitto;
import com.quaralia.Recorder;
import com.quaralia.app.AppFlow;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.message.service.MessageMqttService;
import com.quaralia.mqttshell.SharedMqttClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

/** message.provider.* through PluginRouter (message's ApplicationLogic registers it from plugin_provider) and its MQTT push, signed in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class MessagePluginTest {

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

    /** A router call that must succeed. */
    private Recorder call(String name, String... keyValues) throws InterruptedException {
        Recorder cb = Recorder.call(app, name, keyValues);
        assertNull(cb.message, cb.code);
        return cb;
    }

    /** typeid -> the row of infolist. */
    private static Map<String, JsonObject> byType(Recorder r) {
        Map<String, JsonObject> rows = new HashMap<>();
        for (JsonElement e : r.response.getAsJsonArray("infolist")) {
            rows.put(e.getAsJsonObject().get("typeid").getAsString(), e.getAsJsonObject());
        }
        return rows;
    }

    @Test
    public void serverOperationsAreSeenInTheNextLastMessages() throws Exception {
        String op = "message.provider.serverOperation";
        Map<String, JsonObject> last = byType(call(op, "method", "getLastMsg"));
        assertEquals("办公系统升级公告", last.get("type-notice").getAsJsonObject("pushinfo").get("title").getAsString());
        assertEquals(2, last.get("type-notice").get("tips").getAsInt());
        assertEquals(0, last.get("type-notice").get("istop").getAsInt());

        call(op, "method", "setMsgTop", "typeid", "type-notice", "istop", "1");
        call(op, "method", "setMsgNoDisturb", "typeid", "type-todo", "isnodisturb", "0");
        last = byType(call(op, "method", "getLastMsg"));
        assertEquals(1, last.get("type-notice").get("istop").getAsInt());
        assertEquals(0, last.get("type-todo").get("isenable").getAsInt());
        assertEquals(0, byType(call(op, "method", "getAllMsgType")).get("type-todo").get("isenable").getAsInt());

        JsonArray history = call(op, "method", "getHistoryMsg", "typeid", "type-notice",
                "currentpageindex", "1", "pagesize", "20").response.getAsJsonArray("infolist");
        assertEquals(2, history.size());
        call(op, "method", "deleteMsgByMsgGuid", "messageguid", history.get(0).getAsJsonObject().get("messageguid").getAsString());
        history = call(op, "method", "getHistoryMsg", "typeid", "type-notice",
                "currentpageindex", "1", "pagesize", "20").response.getAsJsonArray("infolist");
        assertEquals(1, history.size());
        assertEquals("关于五一放假安排的通知", history.get(0).getAsJsonObject().get("title").getAsString());

        call(op, "method", "deleteMsgByTypeId", "typeid", "type-todo");
        assertEquals("[type-notice]", byType(call(op, "method", "getLastMsg")).keySet().toString());
        call(op, "method", "updateDeviceNum", "devicenumber", "device-token-1");
        assertEquals("device-token-1", server.store.deviceNumbers.get("user-zhangsan"));

        // A reply without infolist can't be processed: the caller is told it failed.
        server.route("message/listfirstmessageeachtype_v7", r -> StandInServer.Reply.ok(new JsonObject()));
        Recorder unread = Recorder.call(app, op, "method", "getLastMsg");
        assertTrue(unread.answered);
        assertEquals(Integer.valueOf(-1), unread.code);
    }

    @Test
    public void localStoreHoldsTheLastServerRead() throws Exception {
        call("message.provider.serverOperation", "method", "getLastMsg");
        call("message.provider.serverOperation", "method", "setMsgTop", "typeid", "type-notice", "istop", "1");

        JsonArray local = call("message.provider.localOperation", "method", "getLastMsg").response.getAsJsonArray("infolist");
        assertEquals(2, local.size());
        // Top first, though the todo is newer.
        assertEquals("type-notice", local.get(0).getAsJsonObject().get("typeid").getAsString());
        assertEquals(1, local.get(0).getAsJsonObject().get("istop").getAsInt());
        assertEquals("请审批差旅报销单", call("message.provider.localOperation", "method", "getMsgWithTypeid", "typeid", "type-todo")
                .response.getAsJsonObject("pushinfo").get("title").getAsString());
    }

    public static class Events {
        final BlockingQueue<MessageEvent> received = new LinkedBlockingQueue<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            received.add(event);
        }
    }

    @Test
    public void aMessageSentToTheUserArrivesThroughMqtt() throws Exception {
        // The main screen registers the MQTT push on its start; the service is run as the system would.
        Robolectric.setupActivity(MainActivity.class);
        ServiceController<MessageMqttService> service = AppFlow.runStartedMqttService();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            MessageEvent event = null;
            // Sent until the service's subscription is in place.
            for (int i = 0; i < 10 && event == null; i++) {
                AppFlow.sendMessage(server, "{\"loginid\":\"zhangsan\",\"typeid\":\"type-todo\",\"title\":\"请审批会议室预订\",\"content\":\"周五下午\"}");
                event = events.received.poll(1, TimeUnit.SECONDS);
            }
            assertNotNull("no message arrived", event);
            assertEquals(4099, event.type);
            assertEquals("topic-common-message-user-zhangsan", event.data.get("topic"));

            ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
            AppFlow.runUntil(() -> notifications.size() > 0);
            Notification shown = notifications.getAllNotifications().get(0);
            assertEquals("待办事项", shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("请审批会议室预订", shown.extras.getString(Notification.EXTRA_TEXT));

            // A type whose notifications the user turned off is kept on the server, not pushed; the others still are,
            // and with vibration only chosen in the settings they vibrate without sound.
            call("message.provider.serverOperation", "method", "setMsgNoDisturb", "typeid", "type-notice", "isnodisturb", "0");
            PreferenceUtil.saveNotifyMode(app, "2");
            events.received.clear();
            AppFlow.sendMessage(server, "{\"loginid\":\"zhangsan\",\"typeid\":\"type-notice\",\"title\":\"静音通知\",\"content\":\"不推送\"}");
            AppFlow.sendMessage(server, "{\"loginid\":\"zhangsan\",\"typeid\":\"type-todo\",\"title\":\"请审批用车\",\"content\":\"周六\"}");
            event = events.received.poll(10, TimeUnit.SECONDS);
            assertNotNull("no message arrived", event);
            assertTrue(event.data.get("message").toString().contains("请审批用车"));
            AppFlow.runUntil(() -> notifications.getAllNotifications().stream().anyMatch(n -> "请审批用车".equals(n.extras.getString(Notification.EXTRA_TEXT))));
            Notification vibrating = notifications.getAllNotifications().stream().filter(n -> "请审批用车".equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
            NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(vibrating.getChannelId());
            assertNull(channel.getSound());
            assertTrue(channel.shouldVibrate());
        } finally {
            EventBus.getDefault().unregister(events);
            service.destroy();
            for (int i = 0; i < 100 && ReflectionHelpers.getStaticField(SharedMqttClient.class, "instance") != null; i++) {
                Thread.sleep(50);
            }
        }
    }
}
