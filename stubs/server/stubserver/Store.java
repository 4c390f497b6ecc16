/*
 * Stand-in server's data (see StandInServer): the seed it ships (seed.json: the app and its
 * configuration, the org's departments, the users with their passwords, the public address groups) and
 * what it was sent or changed since: the sign-in sessions (access and refresh tokens), one-time
 * passwords, users' own address groups and when it changed a user or department.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {

    /** {appguid, name, params:{preference name: value}}; "{server}" in a value stands for the server's url(). */
    public final JsonObject app;
    /** Departments: {ouguid, ouname, parentouguid, ordernum}. */
    public final JsonArray ous;
    /** Users: the contact fields (userguid, loginid, displayname, ouguid, ...) and password. */
    public final JsonArray users;
    /**
     * Address-book groups: {groupguid, groupname, ordernumber, members: [userguid]}; the seed's are
     * "public" ones, those users add carry owner (the userguid whose own group it is).
     */
    public final JsonArray groups;
    /** The cert SDK's server: {ca: the CA's name, businesses: the business numbers (busiNo) it serves}. */
    public final JsonObject mkey;
    /** The mobiles the cert server sends its white-list check's text message to (mkey_whitelist). */
    public final JsonArray mkeyWhitelist;
    /** The app's modules (modulelist): {moduleguid, modulename, logo, type, forward: {h5Enter|androidEnter|menukey, params}}. */
    public final JsonArray modules;
    /** The H5 pages it serves (h5/<name>): {name: {title, items: [text]}}; a page's items count as the badge of its type. */
    public final JsonObject pages;
    /** Feedback sent to the platform: {userid, displayname, content, deviceinfo}, oldest first. */
    public final JsonArray feedback = new JsonArray();
    /** Text messages the cert server sent (its white-list check): {mobile, code}, oldest first. */
    public final JsonArray smsSent = new JsonArray();
    /** The cert SDK's user logs it was sent (recordUserLog): the fields as sent, oldest first. */
    public final JsonArray userLogs = new JsonArray();
    /** Lifetime of a new access token, in seconds (the seed's token_lifetime). */
    public volatile int tokenLifetime;
    /** userguid -> the push device number the user's app last uploaded (message server, Message). */
    public final Map<String, String> deviceNumbers = new ConcurrentHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final Map<String, Long> oneTimePasswords = new HashMap<>();
    /** When the server last changed a user or department, by its guid ("yyyy-MM-dd HH:mm:ss"). */
    private final Map<String, String> changedAt = new HashMap<>();

    /** A signed-in user: one access token, valid until expiresAt, and the refresh token that replaces it. */
    static final class Session {
        final JsonObject user;
        final String accessToken = token();
        final String refreshToken = token();
        final int lifetime;
        final long expiresAt;

        Session(JsonObject user, int lifetime) {
            this.user = user;
            this.lifetime = lifetime;
            this.expiresAt = System.currentTimeMillis() + lifetime * 1000L;
        }
    }

    Store(InputStream seed) {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        app = root.getAsJsonObject("app");
        ous = root.getAsJsonArray("ous");
        users = root.getAsJsonArray("users");
        groups = root.getAsJsonArray("address_groups");
        mkey = root.getAsJsonObject("mkey");
        mkeyWhitelist = root.getAsJsonArray("mkey_whitelist");
        modules = root.getAsJsonArray("modules");
        pages = root.getAsJsonObject("pages");
        tokenLifetime = root.get("token_lifetime").getAsInt();
    }

    /** The user with this loginid, or null. */
    public JsonObject user(String loginid) {
        for (JsonElement u : users) {
            if (u.getAsJsonObject().get("loginid").getAsString().equals(loginid)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user with this mobile (the mobile shield service's token), or null. */
    public JsonObject userByMobile(String mobile) {
        for (JsonElement u : users) {
            if (!mobile.isEmpty() && mobile.equals(u.getAsJsonObject().get("mobile").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Changes a field of a user or department (row of users or ous, guid under guidField) and records
     * when, for the org delta sync (org_makesame_user_v7 / org_makesame_ou_v7).
     */
    public synchronized void change(JsonObject row, String guidField, String field, String value) {
        row.addProperty(field, value);
        changedAt.put(row.get(guidField).getAsString(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /** True when the server changed the user or department with this guid at or after time ("yyyy-MM-dd HH:mm:ss"). */
    public synchronized boolean changedSince(String guid, String time) {
        String at = changedAt.get(guid);
        return at != null && at.compareTo(time) >= 0;
    }

    /** An app configuration value, as stored (with "{server}" unreplaced). */
    public String appParam(String name) {
        JsonElement v = app.getAsJsonObject("params").get(name);
        return v == null ? "" : v.getAsString();
    }

    /** True when password is the user's, or a one-time password issued to the user (used up here). */
    public synchronized boolean passwordMatches(JsonObject user, String password) {
        if (user.get("password").getAsString().equals(password)) {
            return true;
        }
        Long expiresAt = oneTimePasswords.remove(user.get("loginid").getAsString() + "/" + password);
        return expiresAt != null && expiresAt > System.currentTimeMillis();
    }

    /** Issues a six-digit one-time password to the user, valid for lifetimeSeconds. */
    public synchronized String oneTimePassword(JsonObject user, int lifetimeSeconds) {
        String otp = String.format("%06d", RANDOM.nextInt(1000000));
        oneTimePasswords.put(user.get("loginid").getAsString() + "/" + otp, System.currentTimeMillis() + lifetimeSeconds * 1000L);
        return otp;
    }

    synchronized Session signIn(JsonObject user) {
        Session s = new Session(user, tokenLifetime);
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        return s;
    }

    /** Replaces the session of this refresh token by a new one; null when the token is unknown or revoked. */
    synchronized Session refresh(String refreshToken) {
        Session old = byRefresh.get(refreshToken);
        if (old == null) {
            return null;
        }
        revoke(old.accessToken);
        return signIn(old.user);
    }

    /** Ends the session of this access token (live or expired); false when there is none. */
    public synchronized boolean revoke(String accessToken) {
        Session s = byAccess.remove(accessToken);
        if (s != null) {
            byRefresh.remove(s.refreshToken);
        }
        return s != null;
    }

    /** The user of a live (issued, unexpired, unrevoked) access token, or null. */
    public synchronized JsonObject userOfAccessToken(String accessToken) {
        Session s = byAccess.get(accessToken);
        return s != null && s.expiresAt > System.currentTimeMillis() ? s.user : null;
    }

    /** True while the user holds a session that can still be refreshed (signed in, not revoked). */
    public synchronized boolean isSignedIn(String loginid) {
        for (Session s : byRefresh.values()) {
            if (s.user.get("loginid").getAsString().equals(loginid)) {
                return true;
            }
        }
        return false;
    }

    private static String token() {
        return new BigInteger(128, RANDOM).toString(16);
    }
}
