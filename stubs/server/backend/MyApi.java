package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Response;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The endpoints of the "my" pages: system notices and their unread dot, today's study time, the profile (show,
 * nickname, avatar upload and the uploaded pictures), the feedback thread, favourites, share credits and the
 * push token cleared at logout. State is kept in {@link Store} (its "my" part); the notices, the support reply
 * and the credit rules are in seed-my.json.
 */
class MyApi implements Api.Area {

    /** Where uploaded avatars are served: a path without an extension, so Api's generated images don't take it. */
    static final String AVATARS = "/avatars/";

    final Store mStore;
    final String mSelf;

    MyApi(Store store, String self) {
        mStore = store;
        mSelf = self;
    }

    @Override
    public Response handle(String path, Request req) {
        if (path.startsWith(AVATARS)) return avatarFile(path);
        switch (path) {
            // notices, my page
            case "/message/getMessageList": return messageList(req);
            case "/message/getMessageStatus": return messageStatus(req);
            case "/thirdLogin/userHomePage": return userHomePage(req);
            // profile
            case "/v1/user/profile": return profile(req);
            case "/v1/user/profile/update": return updateProfile(req);
            case "/v1/user/avatar/upload": return uploadAvatar(req);
            // feedback
            case "/v1/user/feedback/list": return feedbackList(req);
            case "/v1/user/feedback/create": return createFeedback(req);
            // favourites
            case "/collect/collectData": return collectData(req);
            case "/collect/deleteResourceCollectById": return deleteCollect(req);
            // share credits
            case "/shareReport/addUsrIntegral": return addCredits(req);
            // log out
            case "/user/clearDeviceToken": return clearDeviceToken(req);
            default: return null;
        }
    }

    /** The user a legacy call names by its uid parameter, or null. */
    private User byUid(Request req) {
        return mStore.byUid(req.param("uid"));
    }

    private static int intParam(Request req, String name, int fallback) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The items of page pageNo (from 1) of pageNumber items each. */
    private static List<JsonElement> page(List<JsonElement> all, Request req) {
        int size = Math.max(1, intParam(req, "pageNumber", 20));
        int from = (Math.max(1, intParam(req, "pageNo", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<JsonElement>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    // ---------------------------------------------------------------- notices

    /** A page of the system notices (newest first: title, content, createDate); the user has now seen them. */
    Response messageList(Request req) {
        User u = byUid(req);
        if (u == null) return Api.fail("用户不存在");
        List<JsonElement> shown = page(mStore.list("my_notices").asList(), req);
        synchronized (mStore) {
            Set<String> read = mStore.readNotices.computeIfAbsent(u.uid, k -> new HashSet<>());
            for (JsonElement e : shown) read.add(e.getAsJsonObject().get("id").getAsString());
        }
        return Api.ok(array(shown));
    }

    /** result true while a notice is left the user has not been shown. */
    Response messageStatus(Request req) {
        User u = byUid(req);
        if (u == null) return Api.fail("用户不存在");
        synchronized (mStore) {
            Set<String> read = mStore.readNotices.getOrDefault(u.uid, new HashSet<>());
            for (JsonElement e : mStore.list("my_notices")) {
                if (!read.contains(e.getAsJsonObject().get("id").getAsString())) return Api.ok(true);
            }
        }
        return Api.ok(false);
    }

    // ---------------------------------------------------------------- study time

    /** Today's study time in whole minutes (dayLength), from the listening seconds reported today. */
    Response userHomePage(Request req) {
        User u = byUid(req);
        if (u == null) return Api.fail("用户不存在");
        long seconds = mStore.listenSecondsToday(u.uid);
        return Api.ok(BackendServer.obj("uid", u.uid, "dayLength", String.valueOf(seconds / 60)));
    }

    // ---------------------------------------------------------------- profile

    /** The signed-in user's profile (LeLoginData.User, bare). */
    Response profile(Request req) {
        User u = signedIn(req);
        if (u == null) return Api.error(401, "未登录");
        synchronized (mStore) {
            return Response.json(Api.userJson(u));
        }
    }

    /** Renames the signed-in user; the reply is the profile (nickname, avatar). */
    Response updateProfile(Request req) {
        User u = signedIn(req);
        if (u == null) return Api.error(401, "未登录");
        String nickname = req.param("nickname").trim();
        if (nickname.isEmpty()) return Api.error(400, "昵称不能为空");
        synchronized (mStore) {
            u.nickname = nickname;
            return Response.json(Api.userJson(u));
        }
    }

    /** Keeps the picture of the multipart part "file" as the signed-in user's new avatar; the reply is the profile. */
    Response uploadAvatar(Request req) {
        User u = signedIn(req);
        if (u == null) return Api.error(401, "未登录");
        byte[] picture = req.files.get("file");
        if (picture == null || picture.length == 0) return Api.error(400, "缺少图片");
        synchronized (mStore) {
            String path = AVATARS + u.uid + "/" + (mStore.avatarFiles.size() + 1);
            mStore.avatarFiles.put(path, picture);
            u.avatar = "http://img.service.example" + path;
            return Response.json(Api.userJson(u));
        }
    }

    Response avatarFile(String path) {
        byte[] picture;
        synchronized (mStore) {
            picture = mStore.avatarFiles.get(path);
        }
        return picture == null ? Response.text(404, "no such file: " + path) : Response.bytes("image/jpeg", picture);
    }

    private User signedIn(Request req) {
        String ticket = req.headers.getOrDefault("authorization", "");
        return ticket.isEmpty() ? null : mStore.byTicket(ticket);
    }

    // ---------------------------------------------------------------- feedback

    /** The signed-in user's feedback thread, oldest first: content, direction (0 the user, 1 support), createdAt. */
    Response feedbackList(Request req) {
        User u = signedIn(req);
        if (u == null) return Api.error(401, "未登录");
        synchronized (mStore) {
            return Response.json(array(mStore.feedbackChats.getOrDefault(u.uid, new ArrayList<>())));
        }
    }

    /** Adds the user's message (content, contactInfo) to the thread; support's seed reply follows it. */
    Response createFeedback(Request req) {
        User u = signedIn(req);
        if (u == null) return Api.error(401, "未登录");
        String content = req.param("content");
        if (content.trim().isEmpty()) return Api.error(400, "内容不能为空");
        JsonObject mine = BackendServer.obj("content", content, "contactInfo", req.param("contactInfo"),
                "direction", 0, "createdAt", now());
        synchronized (mStore) {
            List<JsonObject> thread = mStore.feedbackChats.computeIfAbsent(u.uid, k -> new ArrayList<>());
            thread.add(mine);
            thread.add(BackendServer.obj("content", mStore.seed.get("my_feedback_reply").getAsString(),
                    "direction", 1, "createdAt", now()));
        }
        return Response.json(mine);
    }

    // ---------------------------------------------------------------- favourites

    /** A page of the user's favourites, newest first (CollectData). */
    Response collectData(Request req) {
        User u = byUid(req);
        if (u == null) return Api.fail("用户不存在");
        synchronized (mStore) {
            List<JsonElement> all = new ArrayList<>(mStore.favourites.getOrDefault(u.uid, new ArrayList<>()));
            return Api.ok(array(page(all, req)));
        }
    }

    /** Removes the papers qid (one id or ids joined with commas) from the user's favourites. */
    Response deleteCollect(Request req) {
        User u = byUid(req);
        if (u == null) return Api.fail("用户不存在");
        Set<String> ids = new HashSet<>();
        for (String id : req.param("qid").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) return Api.fail("请选择要删除的收藏");
        int removed = 0;
        synchronized (mStore) {
            List<JsonObject> mine = mStore.favourites.getOrDefault(u.uid, new ArrayList<>());
            for (int i = mine.size() - 1; i >= 0; i--) {
                if (ids.contains(mine.get(i).get("Q_ID").getAsString())) {
                    mine.remove(i);
                    removed++;
                }
            }
        }
        if (removed == 0) return Api.fail("收藏不存在");
        return Api.ok(String.valueOf(removed));
    }

    // ---------------------------------------------------------------- credits

    /** Adds the credits the seed's rules give for userType (a share, a full-text listen...) to the user. */
    Response addCredits(Request req) {
        User u = byUid(req);
        if (u == null) return Api.fail("用户不存在");
        JsonElement points = mStore.seed.getAsJsonObject("my_credit_rules").get(req.param("userType"));
        if (points == null) return Api.fail("没有这种学分");
        synchronized (mStore) {
            int total = mStore.credits.merge(u.uid, points.getAsInt(), Integer::sum);
            mStore.creditLog.add(BackendServer.obj("uid", u.uid, "userType", req.param("userType"),
                    "modelDesc", req.param("modelDesc"), "pid", req.param("pid"), "exId", req.param("exId"),
                    "points", points.getAsInt(), "createDate", now()));
            return Api.ok(BackendServer.obj("integral", total));
        }
    }

    // ---------------------------------------------------------------- log out

    /** Forgets the push device token of the user, so no more pushes go to the device that logged out. */
    Response clearDeviceToken(Request req) {
        User u = byUid(req);
        if (u == null) return Api.fail("用户不存在");
        synchronized (mStore) {
            mStore.deviceTokens.remove(u.uid);
        }
        return Api.ok("");
    }
}
