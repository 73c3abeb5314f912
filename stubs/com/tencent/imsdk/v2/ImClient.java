/*
 * Part of the Tencent IM SDK v2 stand-in (not an SDK class): the client of the backend stand-in's
 * IM paths (im/sdk/*, stubs/server/backend/ImSdkApi.java). Requests are JSON POSTs to the base
 * URL (the HOST meta-data of the Context given to initSDK) made on one background thread; their
 * results, and the listeners, run on the main looper as the real SDK's callbacks do. While logged
 * in it asks im/sdk/sync every POLL_MS (and right after each change the user makes) for what
 * happened since, and fires the registered listeners.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls must come in order: login fails until init has run, and call, upload and the poll refuse
 * to run until login has stored a token. The IO thread never touches the state fields; it captures
 * what it needs and posts its answers to the main looper. The login and sync answers check the
 * session counter and drop themselves once another login or logout has happened.
 */
final class ImClient {

    static final String TAG = "ImStandIn";
    /** How often the logged-in client asks the backend for news. */
    static final long POLL_MS = 2000;
    static final String DEFAULT_HOST = "http://127.0.0.1:18090/";

    /** IM error codes the stand-in gives itself. */
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_NETWORK = 6012;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ImClient instance;

    /** Answers a request's data; runs on the main looper. */
    interface Done {
        void done(JsonElement data);
    }

    /** A request's failure; runs on the main looper. */
    interface Failed {
        void failed(int code, String desc);
    }

    final Handler main = new Handler(Looper.getMainLooper());
    final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    String baseUrl = DEFAULT_HOST;
    boolean initialized;
    private Context appContext;
    V2TIMSDKListener sdkListener;
    int status = V2TIMManager.V2TIM_STATUS_LOGOUT;
    String userID;
    private String token;
    private long syncSeq;
    /** Changes on each login and logout: answers of an older session are dropped. */
    private int session;
    private boolean polling;
    private String loggingIn;
    private final List<V2TIMCallback> loginCallbacks = new ArrayList<>();
    private boolean pollAgain;
    private final Set<String> knownConversations = new HashSet<>();

    final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new CopyOnWriteArrayList<>();
    V2TIMConversationListener conversationListener;
    V2TIMFriendshipListener friendshipListener;
    V2TIMGroupListener groupListener;

    private final Runnable pollTask = this::poll;

    static synchronized ImClient get() {
        if (instance == null) {
            instance = new ImClient();
        }
        return instance;
    }

    /**
     * Makes the client the one the SDK's calls go to from now on: a second phone's in one process (a test's two
     * users, each logged in with a client of its own, which keeps its sync and listeners while the other is used).
     */
    static synchronized void use(ImClient client) {
        instance = client;
    }

    // ---- init, login

    boolean init(Context context, V2TIMSDKListener listener) {
        if (context == null) {
            return false;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context means a new app in the same process, so the old app's
        // login and listeners are cleared first.
        if (appContext != null && appContext != app) {
            // a new application in the same process (a test's): start over
            reset();
        }
        appContext = app;
        sdkListener = listener;
        baseUrl = host(context);
        initialized = true;
        final V2TIMSDKListener l = listener;
        main.post(() -> {
            if (l != null) {
                l.onConnecting();
            }
        });
        // the "connection": whether the backend answers at all
        io.execute(() -> {
            String error = null;
            try (Response ignored = http.newCall(new Request.Builder().url(baseUrl + "im/sdk/ping").get().build()).execute()) {
                // any answer will do
            } catch (IOException e) {
                error = String.valueOf(e);
            }
            final String failure = error;
            main.post(() -> {
                if (l == null) {
                    return;
                }
                if (failure == null) {
                    l.onConnectSuccess();
                } else {
                    l.onConnectFailed(ERR_NETWORK, failure);
                }
            });
        });
        return true;
    }

    /** Logged out, no listeners, nothing known. */
    private void reset() {
        loginCallbacks.clear();
        loggingIn = null;
        session++;
        status = V2TIMManager.V2TIM_STATUS_LOGOUT;
        userID = null;
        token = null;
        polling = false;
        main.removeCallbacks(pollTask);
        knownConversations.clear();
        simpleMsgListeners.clear();
        advancedMsgListeners.clear();
        conversationListener = null;
        friendshipListener = null;
        groupListener = null;
    }

    /** The HOST meta-data of the app, ending with "/". */
    private static String host(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String host = meta == null ? null : meta.getString("HOST");
            if (host != null && !host.isEmpty()) {
                return host.endsWith("/") ? host : host + "/";
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.w(TAG, "no HOST meta-data: " + e);
        }
        return DEFAULT_HOST;
    }

    void login(final String user, String sig, final V2TIMCallback cb) {
        if (!initialized) {
            fail(cb, ERR_NOT_LOGGED_IN, "sdk not init");
            return;
        }
        if (user == null || user.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        // Already logged in as this user: no request is sent, just a success answer and the next
        // poll rescheduled.
        if (status == V2TIMManager.V2TIM_STATUS_LOGINED && user.equals(userID)) {
            schedulePoll();
            main.post(() -> {
                if (cb != null) {
                    cb.onSuccess();
                }
            });
            return;
        }
        if (status == V2TIMManager.V2TIM_STATUS_LOGINING && user.equals(loggingIn)) {
            // the same login is on its way: answered with it
            loginCallbacks.add(cb);
            return;
        }
        // A different user, or a login while logged in as someone else, first fails the pending
        // callbacks; bumping session then makes the older login's answer drop itself.
        answerLogins(ERR_NOT_LOGGED_IN, "login interrupted by another login");
        final int mySession = ++session;
        token = null;
        status = V2TIMManager.V2TIM_STATUS_LOGINING;
        loggingIn = user;
        loginCallbacks.add(cb);
        JsonObject body = new JsonObject();
        body.addProperty("user_id", user);
        body.addProperty("usersig", sig == null ? "" : sig);
        post("im/sdk/login", body, data -> {
            if (mySession != session) {
                return;
            }
            JsonObject o = data.getAsJsonObject();
            token = ImJson.s(o, "token");
            syncSeq = ImJson.l(o, "seq");
            userID = user;
            status = V2TIMManager.V2TIM_STATUS_LOGINED;
            // The conversations the server lists at login seed knownConversations, so dispatch
            // reports only later ones as new.
            knownConversations.clear();
            knownConversations.addAll(ImJson.strings(o.get("conversations")));
            schedulePoll();
            answerLogins(0, null);
        }, (code, desc) -> {
            if (mySession != session) {
                return;
            }
            status = V2TIMManager.V2TIM_STATUS_LOGOUT;
            answerLogins(code, desc);
        });
    }

    /** Answers the callbacks of the login on its way (code 0: success). */
    private void answerLogins(int code, String desc) {
        List<V2TIMCallback> callbacks = new ArrayList<>(loginCallbacks);
        loginCallbacks.clear();
        loggingIn = null;
        for (V2TIMCallback cb : callbacks) {
            if (cb == null) {
                continue;
            }
            if (code == 0) {
                cb.onSuccess();
            } else {
                cb.onError(code, desc);
            }
        }
    }

    void logout(final V2TIMCallback cb) {
        answerLogins(ERR_NOT_LOGGED_IN, "login interrupted by logout");
        JsonObject body = new JsonObject();
        String old = token;
        // The session changes before the logout request is sent, so a sync already on its way is
        // dropped when it answers.
        session++;
        status = V2TIMManager.V2TIM_STATUS_LOGOUT;
        userID = null;
        token = null;
        main.removeCallbacks(pollTask);
        if (old == null) {
            main.post(() -> {
                if (cb != null) {
                    cb.onSuccess();
                }
            });
            return;
        }
        body.addProperty("im_token", old);
        post("im/sdk/logout", body, data -> {
            if (cb != null) {
                cb.onSuccess();
            }
        }, (code, desc) -> {
            // logged out here whatever the server says
            if (cb != null) {
                cb.onSuccess();
            }
        });
    }

    boolean loggedIn() {
        return status == V2TIMManager.V2TIM_STATUS_LOGINED && token != null;
    }

    // ---- requests

    /** A request of the logged-in user; its changes are synced right after it succeeds. */
    void call(String path, JsonObject body, final Done done, final Failed failed) {
        if (!loggedIn()) {
            main.post(() -> failed.failed(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        body.addProperty("im_token", token);
        final int mySession = session;
        post(path, body, data -> {
            done.done(data);
            // The caller's answer runs even after a logout; only the follow-up sync is held to the
            // session that made the request.
            if (mySession == session) {
                syncSoon();
            }
        }, failed);
    }

    /** call(), answering a V2TIMCallback. */
    void call(String path, JsonObject body, final V2TIMCallback cb) {
        call(path, body, data -> {
            if (cb != null) {
                cb.onSuccess();
            }
        }, (code, desc) -> {
            if (cb != null) {
                cb.onError(code, desc);
            }
        });
    }

    /** call(), answering a V2TIMValueCallback with what the mapper makes of the data. */
    <T> void call(String path, JsonObject body, final V2TIMValueCallback<T> cb, final Mapper<T> mapper) {
        call(path, body, data -> {
            if (cb != null) {
                cb.onSuccess(mapper.map(data));
            }
        }, (code, desc) -> {
            if (cb != null) {
                cb.onError(code, desc);
            }
        });
    }

    interface Mapper<T> {
        T map(JsonElement data);
    }

    void fail(final V2TIMCallback cb, final int code, final String desc) {
        main.post(() -> {
            if (cb != null) {
                cb.onError(code, desc);
            }
        });
    }

    <T> void fail(final V2TIMValueCallback<T> cb, final int code, final String desc) {
        main.post(() -> {
            if (cb != null) {
                cb.onError(code, desc);
            }
        });
    }

    /** POSTs the JSON body on the IO thread; the envelope's data or error comes back on main. */
    private void post(final String path, final JsonObject body, final Done done, final Failed failed) {
        io.execute(() -> {
            int code;
            String message;
            JsonElement data = null;
            try {
                Request request = new Request.Builder().url(baseUrl + path)
                        .post(RequestBody.create(JSON, body.toString())).build();
                try (Response response = http.newCall(request).execute()) {
                    // Any IOException or parse failure, including a non-JSON body or one without
                    // an object envelope, becomes ERR_NETWORK; an errcode of 0 hands over data,
                    // which is null if the envelope has none.
                    String text = response.body() == null ? "" : response.body().string();
                    JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
                    code = ImJson.i(envelope, "errcode");
                    message = ImJson.s(envelope, "message");
                    data = envelope.get("data");
                }
            } catch (IOException | RuntimeException e) {
                code = ERR_NETWORK;
                message = "network error: " + e;
            }
            final int c = code;
            final String m = message;
            final JsonElement d = data;
            main.post(() -> {
                if (c == 0) {
                    done.done(d);
                } else {
                    failed.failed(c, m);
                }
            });
        });
    }

    /** Uploads the file on the IO thread; answers its URL (on main), or fails. */
    void upload(final String path, final Done done, final Failed failed) {
        if (!loggedIn()) {
            main.post(() -> failed.failed(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        final String myToken = token;
        io.execute(() -> {
            String url = null;
            String error;
            File file = new File(path == null ? "" : path);
            if (!file.isFile()) {
                error = "no such file: " + path;
            } else {
                try {
                    RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("im_token", myToken)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                            .build();
                    try (Response response = http.newCall(new Request.Builder().url(baseUrl + "im/sdk/upload").post(form).build()).execute()) {
                        JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
                        if (ImJson.i(envelope, "errcode") == 0) {
                            url = ImJson.s(envelope.getAsJsonObject("data"), "url");
                            error = null;
                        } else {
                            error = ImJson.s(envelope, "message");
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    error = "network error: " + e;
                }
            }
            final String u = url;
            final String err = error;
            main.post(() -> {
                if (err == null) {
                    done.done(new com.google.gson.JsonPrimitive(u));
                } else {
                    // Every upload failure, including a missing file or a network error, is
                    // reported with ERR_INVALID_PARAMETERS.
                    failed.failed(ERR_INVALID_PARAMETERS, err);
                }
            });
        });
    }

    // ---- sync

    private void schedulePoll() {
        main.removeCallbacks(pollTask);
        main.postDelayed(pollTask, POLL_MS);
    }

    /** Syncs now (after the running sync, if one runs). */
    void syncSoon() {
        if (!loggedIn()) {
            return;
        }
        // A sync is already running, so pollAgain makes its success handler start another one at
        // once; requests therefore never overlap.
        if (polling) {
            pollAgain = true;
            return;
        }
        main.removeCallbacks(pollTask);
        poll();
    }

    private void poll() {
        if (!loggedIn() || polling) {
            return;
        }
        polling = true;
        pollAgain = false;
        final int mySession = session;
        JsonObject body = new JsonObject();
        body.addProperty("im_token", token);
        body.addProperty("after", syncSeq);
        post("im/sdk/sync", body, data -> {
            polling = false;
            if (mySession != session) {
                return;
            }
            JsonObject o = data.getAsJsonObject();
            if (ImJson.i(o, "kicked") == 1) {
                kicked();
                return;
            }
            // max keeps the cursor from moving back if the server answers with a lower seq: 40
            // followed by 38 stays 40.
            syncSeq = Math.max(syncSeq, ImJson.l(o, "seq"));
            try {
                dispatch(ImJson.list(o.get("events")));
            } finally {
                if (pollAgain) {
                    syncSoon();
                } else {
                    schedulePoll();
                }
            }
        }, (code, desc) -> {
            polling = false;
            if (mySession != session) {
                return;
            }
            // ERR_NOT_LOGGED_IN from sync means the server dropped the token, so the client logs
            // out locally and reports an expired sig; any other error just retries after POLL_MS.
            if (code == ERR_NOT_LOGGED_IN) {
                // the server no longer knows the session: as with an expired sig
                loggedOut();
                if (sdkListener != null) {
                    sdkListener.onUserSigExpired();
                }
            } else {
                schedulePoll();
            }
        });
    }

    private void kicked() {
        loggedOut();
        if (sdkListener != null) {
            sdkListener.onKickedOffline();
        }
    }

    private void loggedOut() {
        session++;
        status = V2TIMManager.V2TIM_STATUS_LOGOUT;
        userID = null;
        token = null;
        main.removeCallbacks(pollTask);
    }

    /** Fires the listeners for a batch of events, conversations last, as the SDK does. */
    private void dispatch(List<JsonObject> events) {
        Map<String, V2TIMConversation> created = new LinkedHashMap<>();
        Map<String, V2TIMConversation> changed = new LinkedHashMap<>();
        for (JsonObject e : events) {
            String type = ImJson.s(e, "type");
            switch (type) {
                case "msg":
                    received(ImJson.message(ImJson.obj(e, "message")));
                    break;
                case "conv":
                    V2TIMConversation c = ImJson.conversation(ImJson.obj(e, "conversation"));
                    String id = c.getConversationID();
                    // An id already created in this batch stays new: a conversation created and
                    // then changed in one sync gives one onNewConversation and no
                    // onConversationChanged.
                    if (created.containsKey(id) || !knownConversations.contains(id)) {
                        created.put(id, c);
                        changed.remove(id);
                    } else {
                        changed.put(id, c);
                    }
                    knownConversations.add(id);
                    break;
                case "friend_added":
                    if (friendshipListener != null) {
                        friendshipListener.onFriendListAdded(ImJson.friends(e.get("friends")));
                    }
                    break;
                case "friend_deleted":
                    if (friendshipListener != null) {
                        friendshipListener.onFriendListDeleted(ImJson.strings(e.get("ids")));
                    }
                    break;
                case "friend_changed":
                    if (friendshipListener != null) {
                        friendshipListener.onFriendInfoChanged(ImJson.friends(e.get("friends")));
                    }
                    break;
                case "friend_app_added":
                    if (friendshipListener != null) {
                        friendshipListener.onFriendApplicationListAdded(ImJson.applications(e.get("applications")));
                    }
                    break;
                case "friend_app_deleted":
                    if (friendshipListener != null) {
                        friendshipListener.onFriendApplicationListDeleted(ImJson.strings(e.get("ids")));
                    }
                    break;
                case "black_added":
                    if (friendshipListener != null) {
                        friendshipListener.onBlackListAdd(ImJson.friends(e.get("friends")));
                    }
                    break;
                case "black_deleted":
                    if (friendshipListener != null) {
                        friendshipListener.onBlackListDeleted(ImJson.strings(e.get("ids")));
                    }
                    break;
                case "group":
                    group(e);
                    break;
                default:
                    break;
            }
        }
        if (conversationListener != null) {
            if (!created.isEmpty()) {
                conversationListener.onNewConversation(new ArrayList<>(created.values()));
            }
            if (!changed.isEmpty()) {
                conversationListener.onConversationChanged(new ArrayList<>(changed.values()));
            }
        }
    }

    /** A message from someone else (or a group tips message): the message listeners. */
    private void received(V2TIMMessage m) {
        // getGroupID() must be non-null here; an empty id marks a one-to-one message.
        boolean group = !m.getGroupID().isEmpty();
        V2TIMGroupMemberInfo member = new V2TIMGroupMemberInfo();
        member.userID = m.sender;
        member.nickName = m.nickName;
        member.nameCard = m.nameCard;
        member.friendRemark = m.friendRemark;
        member.faceUrl = m.faceUrl;
        V2TIMUserInfo user = new V2TIMUserInfo();
        user.userID = m.sender;
        user.nickName = m.nickName;
        user.faceUrl = m.faceUrl;
        for (V2TIMSimpleMsgListener l : simpleMsgListeners) {
            // Only text and custom messages reach the simple listeners; every message reaches the
            // advanced ones.
            if (m.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                if (group) {
                    l.onRecvGroupTextMessage(m.msgID, m.groupID, member, m.textElem.getText());
                } else {
                    l.onRecvC2CTextMessage(m.msgID, user, m.textElem.getText());
                }
            } else if (m.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                if (group) {
                    l.onRecvGroupCustomMessage(m.msgID, m.groupID, member, m.customElem.getData());
                } else {
                    l.onRecvC2CCustomMessage(m.msgID, user, m.customElem.getData());
                }
            }
        }
        for (V2TIMAdvancedMsgListener l : advancedMsgListeners) {
            l.onRecvNewMessage(m);
        }
    }

    private void group(JsonObject e) {
        if (groupListener == null) {
            return;
        }
        String groupID = ImJson.s(e, "group_id");
        switch (ImJson.s(e, "kind")) {
            case "created":
                groupListener.onGroupCreated(groupID);
                break;
            case "member_enter":
                groupListener.onMemberEnter(groupID, ImJson.memberInfos(e.get("members")));
                break;
            case "member_leave":
                groupListener.onMemberLeave(groupID, ImJson.memberInfo(ImJson.obj(e, "member")));
                break;
            case "invited":
                groupListener.onMemberInvited(groupID, ImJson.memberInfo(ImJson.obj(e, "op_user")), ImJson.memberInfos(e.get("members")));
                break;
            case "kicked":
                groupListener.onMemberKicked(groupID, ImJson.memberInfo(ImJson.obj(e, "op_user")), ImJson.memberInfos(e.get("members")));
                break;
            case "dismissed":
                groupListener.onGroupDismissed(groupID, ImJson.memberInfo(ImJson.obj(e, "op_user")));
                break;
            case "info_changed":
                groupListener.onGroupInfoChanged(groupID, ImJson.changes(e.get("changes")));
                break;
            case "quit":
                groupListener.onQuitFromGroup(groupID);
                break;
            default:
                break;
        }
    }

    // ---- helpers

    static JsonArray array(List<String> items) {
        JsonArray a = new JsonArray();
        if (items != null) {
            for (String s : items) {
                a.add(s);
            }
        }
        return a;
    }
}
