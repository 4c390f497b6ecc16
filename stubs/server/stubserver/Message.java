/*
 * Stand-in for the message server (message/api/MessageApi, base = the app configuration's message-rest-url =
 * url() + "message/"), which can't be had. Calls are POST form-urlencoded with one field, params=<JSON>, and a
 * Bearer token; replies come in the {"status","custom"} envelope. It holds each user's messages (seeded from
 * seed.json's message_types and messages for every seed user), the per-type top and no-disturb settings and the
 * uploaded device numbers, and answers from them. Its own endpoint message/send stores a new message for a user
 * and publishes it over MQTT (paho) to topic-common-message-<userguid> at the broker of message-mqtt-uri, unless
 * the user turned that type's notifications off.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Request;

final class Message {

    private final Store store;
    /** The message types: {typeid, typename}. */
    private final JsonArray types;
    /** userguid -> the user's messages: {messageguid, typeid, typename, title, content, sendtime, fromusername, status (0 unread, 1 read), pushinfo}. */
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    /** userguid + "/" + typeid -> {istop, isenable}. */
    private final Map<String, JsonObject> settings = new HashMap<>();
    /** userguid -> the push device number last uploaded (kept in the store). */
    private final Map<String, String> deviceNumbers;

    private Message(Store store) {
        this.store = store;
        this.deviceNumbers = store.deviceNumbers;
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(StandInServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        types = seed.getAsJsonArray("message_types");
        for (JsonElement u : store.users) {
            for (JsonElement m : seed.getAsJsonArray("messages")) {
                add(u.getAsJsonObject().get("userguid").getAsString(), m.getAsJsonObject());
            }
        }
    }

    static void register(StandInServer server) {
        Message m = new Message(server.store);
        // The last message of each type that holds messages, in the types' order (MessagePlugin getLastMsg):
        // custom {infolist: [message + istop, isenable, tips = the type's unread count]}.
        m.route(server, "listfirstmessageeachtype_v7", (user, r) -> {
            JsonArray infolist = new JsonArray();
            for (JsonElement t : m.types) {
                List<JsonObject> ofType = m.ofType(user, t.getAsJsonObject().get("typeid").getAsString());
                if (!ofType.isEmpty()) {
                    JsonObject last = m.withSettings(user, ofType.get(0));
                    last.addProperty("tips", ofType.stream().filter(x -> x.get("status").getAsInt() == 0).count());
                    infolist.add(last);
                }
            }
            return Reply.ok(list(infolist));
        });
        // A type's messages, newest first, a page at a time (getHistoryMsg): {typeid, currentpageindex (from 1),
        // pagesize}; listallmessagebytype_v7 (getHistoryMsgByStatus) keeps those of the given status only.
        m.route(server, "listmessagebytype_v7", (user, r) -> m.page(m.ofType(user, r.param("typeid")), r));
        m.route(server, "listallmessagebytype_v7", (user, r) -> m.page(m.ofType(user, r.param("typeid")).stream()
                .filter(x -> x.get("status").getAsString().equals(r.param("status"))).collect(Collectors.toList()), r));
        // Top and no-disturb of a type (setMsgTop, setMsgNoDisturb, getEnableAndTop): {typeid, istop | isenable}.
        m.route(server, "setistop_v7", (user, r) -> m.set(user, r, "istop"));
        m.route(server, "setisenable_v7", (user, r) -> m.set(user, r, "isenable"));
        m.route(server, "getisenable_v7", (user, r) -> {
            JsonObject custom = new JsonObject();
            custom.add("info", m.setting(user, r.param("typeid")));
            return Reply.ok(custom);
        });
        // Read status of one message (setStatusByMessageguid, getStatus): {messageguid, status}; custom {status}.
        m.route(server, "setstatus_v7", (user, r) -> {
            JsonObject message = m.find(user, r.param("messageguid"));
            if (message == null) {
                return Reply.refuse("消息不存在");
            }
            message.addProperty("status", Integer.parseInt(r.param("status")));
            return Reply.ok(new JsonObject());
        });
        m.route(server, "getstatus_v7", (user, r) -> {
            JsonObject message = m.find(user, r.param("messageguid"));
            if (message == null) {
                return Reply.refuse("消息不存在");
            }
            JsonObject custom = new JsonObject();
            custom.add("status", message.get("status"));
            return Reply.ok(custom);
        });
        // All of a type read or unread (setStatusByTypeid): {typeid, status}.
        m.route(server, "updateallmessagebytype_v7", (user, r) -> {
            m.ofType(user, r.param("typeid")).forEach(x -> x.addProperty("status", Integer.parseInt(r.param("status"))));
            return Reply.ok(new JsonObject());
        });
        // Deletes (deleteMsgByMsgGuid, deleteMsgByTypeId): {messageguids: [..]} or {typeid}.
        m.route(server, "delmessage_v7", (user, r) -> {
            List<String> guids = new ArrayList<>();
            r.params().getAsJsonArray("messageguids").forEach(g -> guids.add(g.getAsString()));
            m.of(user).removeIf(x -> guids.contains(x.get("messageguid").getAsString()));
            return Reply.ok(new JsonObject());
        });
        m.route(server, "delmessagebytype_v7", (user, r) -> {
            m.of(user).removeIf(x -> x.get("typeid").getAsString().equals(r.param("typeid")));
            return Reply.ok(new JsonObject());
        });
        // Every message type with the user's settings (getAllMsgType): custom {infolist: [{typeid, typename, istop, isenable}]}.
        m.route(server, "listallmessagetype_v7", (user, r) -> {
            JsonArray infolist = new JsonArray();
            for (JsonElement t : m.types) {
                infolist.add(m.withSettings(user, t.getAsJsonObject()));
            }
            return Reply.ok(list(infolist));
        });
        // The push device number of the user (updateDeviceNum): {username, channelid, devicenumber}; "clean" clears it.
        m.route(server, "updateiosdevicenum_v7", (user, r) -> {
            if ("clean".equals(r.param("devicenumber"))) {
                m.deviceNumbers.remove(user);
            } else {
                m.deviceNumbers.put(user, r.param("devicenumber"));
            }
            return Reply.ok(new JsonObject());
        });
        // The server's own sending (no app call): params {loginid, typeid, title, content, url, params}; stores the message
        // for that user and publishes its JSON to topic-common-message-<userguid>, unless the user turned that
        // type's notifications off (isenable 0); custom = the message.
        server.route("message/send", r -> {
            JsonObject user = server.store.user(r.param("loginid"));
            if (user == null || m.type(r.param("typeid")) == null) {
                return Reply.refuse("用户或消息类型不存在");
            }
            String userguid = user.get("userguid").getAsString();
            JsonObject sent = r.params().deepCopy();
            sent.remove("loginid");
            sent.addProperty("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            JsonObject message = m.add(userguid, sent);
            synchronized (m) {
                if (m.setting(userguid, r.param("typeid")).get("isenable").getAsInt() == 0) {
                    return Reply.ok(message);
                }
            }
            try {
                MqttClient client = new MqttClient(server.store.appParam("message-mqtt-uri"), "stand-in-server-" + UUID.randomUUID(),
                        new MemoryPersistence());
                client.setTimeToWait(10000);
                client.connect();
                client.publish("topic-common-message-" + userguid, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
                client.disconnect();
                client.close();
            } catch (MqttException e) {
                return Reply.error(502, "消息推送失败: " + e);
            }
            return Reply.ok(message);
        });
    }

    /** Serves message/<name> to signed-in users, with the user's guid. */
    private void route(StandInServer server, String name, BiFunction<String, Request, Reply> endpoint) {
        server.route("message/" + name, StandInServer.signedIn(r -> {
            synchronized (this) {
                return endpoint.apply(r.user().get("userguid").getAsString(), r);
            }
        }));
    }

    /** Stores a new message {typeid, title, content, url?, params?, sendtime} for the user, unread. */
    private synchronized JsonObject add(String userguid, JsonObject sent) {
        JsonObject message = new JsonObject();
        message.addProperty("messageguid", UUID.randomUUID().toString());
        message.add("typeid", sent.get("typeid"));
        message.add("typename", type(sent.get("typeid").getAsString()).get("typename"));
        message.add("title", sent.get("title"));
        message.add("content", sent.get("content"));
        message.add("sendtime", sent.get("sendtime"));
        message.addProperty("fromusername", "system");
        message.addProperty("status", 0);
        JsonObject pushinfo = new JsonObject();
        pushinfo.add("title", sent.get("title"));
        pushinfo.add("content", sent.get("content"));
        pushinfo.addProperty("url", sent.has("url") ? sent.get("url").getAsString() : "");
        if (sent.has("params")) {
            pushinfo.add("params", sent.get("params"));
        }
        message.add("pushinfo", pushinfo);
        of(userguid).add(message);
        return message;
    }

    private List<JsonObject> of(String userguid) {
        return messages.computeIfAbsent(userguid, k -> new ArrayList<>());
    }

    /** The user's messages of a type, newest first. */
    private List<JsonObject> ofType(String userguid, String typeid) {
        return of(userguid).stream().filter(x -> x.get("typeid").getAsString().equals(typeid))
                .sorted(Comparator.comparing((JsonObject x) -> x.get("sendtime").getAsString()).reversed())
                .collect(Collectors.toList());
    }

    private JsonObject find(String userguid, String messageguid) {
        return of(userguid).stream().filter(x -> x.get("messageguid").getAsString().equals(messageguid)).findFirst().orElse(null);
    }

    private JsonObject type(String typeid) {
        for (JsonElement t : types) {
            if (t.getAsJsonObject().get("typeid").getAsString().equals(typeid)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's {istop, isenable} of a type: not on top, notifications on, until set. */
    private JsonObject setting(String userguid, String typeid) {
        return settings.computeIfAbsent(userguid + "/" + typeid, k -> {
            JsonObject s = new JsonObject();
            s.addProperty("istop", 0);
            s.addProperty("isenable", 1);
            return s;
        }).deepCopy();
    }

    private Reply set(String userguid, Request r, String field) {
        if (type(r.param("typeid")) == null) {
            return Reply.refuse("消息类型不存在");
        }
        JsonObject s = setting(userguid, r.param("typeid"));
        s.addProperty(field, Integer.parseInt(r.param(field)));
        settings.put(userguid + "/" + r.param("typeid"), s);
        return Reply.ok(new JsonObject());
    }

    private JsonObject withSettings(String userguid, JsonObject row) {
        JsonObject copy = row.deepCopy();
        setting(userguid, row.get("typeid").getAsString()).entrySet().forEach(e -> copy.add(e.getKey(), e.getValue()));
        return copy;
    }

    /** One page (currentpageindex from 1, pagesize, 20 when not given) of the rows. */
    private Reply page(List<JsonObject> rows, Request r) {
        int size = r.param("pagesize").isEmpty() ? 20 : Integer.parseInt(r.param("pagesize"));
        int from = (Integer.parseInt(r.param("currentpageindex")) - 1) * size;
        JsonArray infolist = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            infolist.add(rows.get(i));
        }
        return Reply.ok(list(infolist));
    }

    private static JsonObject list(JsonArray infolist) {
        JsonObject custom = new JsonObject();
        custom.add("infolist", infolist);
        return custom;
    }
}
