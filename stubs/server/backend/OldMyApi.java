package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Response;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The endpoints of the older shell's "my" screens: profile fields, collections, practice and
 * mock-exam reports, the credits leaderboard, the invited friends and the feedback conversation with
 * its image upload, and the recommended list. The papers a user can collect or have reports of are
 * seed-oldmy.json's oldmyPapers (type "1" listening, "2" practice, "3" mock exam); what users do is kept in Store.
 * Nothing in the app makes reports or these collections, so the seeded users have theirs from the seed
 * (oldmyCollects, oldmyReports, oldest first).
 * <p>
 * It also stands in for the image storage (qiniu) the feedback screen uploads to: the SDK first asks
 * uc.qbox.me/v2/query which upload host serves the bucket named in the upload token, then posts the file as a form
 * to that host; the token is the one /user/getQiniuTokenDomain gave out, signed with the bucket's secret key.
 */
class OldMyApi implements Api.Area {

    private final Store mStore;

    OldMyApi(Store store, String self) {
        mStore = store;
        for (Map.Entry<String, JsonElement> e : store.seed.getAsJsonObject("oldmyCollects").entrySet()) {
            List<String> pids = new ArrayList<>();
            for (JsonElement pid : e.getValue().getAsJsonArray()) pids.add(pid.getAsString());
            store.collects.put(e.getKey(), pids);
        }
        for (JsonElement e : store.list("oldmyReports")) {
            JsonArray r = e.getAsJsonArray();
            store.addReport(r.get(0).getAsString(), r.get(1).getAsString(), r.get(2).getAsString());
        }
    }

    @Override
    public Response handle(String path, Request req) {
        JsonObject qiniu = mStore.seed.getAsJsonObject("oldmyQiniu");
        if (req.host.equals("uc.qbox.me") && path.equals("/v2/query")) return zone(req, qiniu);
        if (req.host.equals(qiniu.get("upHost").getAsString()) && path.equals("/")) return upload(req, qiniu);
        switch (path) {
            // profile
            case "/user/getUserDate": return profile(req);
            case "/user/updateUserDate": return updateProfile(req);
            // collections
            case "/collect/getCollect": return collects(req);
            case "/collect/deleteCollectById": return deleteCollect(req);
            case "/collect/deleteAllCollect": return deleteAllCollects(req);
            // reports
            case "/user/getPracticeReportDate": return reports(req, "1");
            case "/user/getModeTestReportDate": return reports(req, "2");
            case "/user/deleteExamInfo": return deleteReport(req);
            case "/user/deleteExamInfoByTypes": return deleteReports(req);
            // leaderboard, invited friends
            case "/user/userIntegralList": return leaderboard(req);
            case "/user/relationInviteCodeList": return invited(req);
            // feedback
            case "/user/feedbackList": return feedbackList(req);
            case "/user/addFeedback": return addFeedback(req);
            case "/user/getQiniuTokenDomain": return uploadToken(req, qiniu);
            // recommended
            case "/recommend/getRecommendList": return Api.ok(page(mStore.list("oldmyRecommend").asList(), req));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- profile

    /** UserInfo: the account's nickname, head image and phone (user_login) beside the fields the user set. */
    Response profile(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        synchronized (mStore) {
            Map<String, String> fields = mStore.profiles.getOrDefault(u.uid, new LinkedHashMap<>());
            return Api.ok(BackendServer.obj("head_img_path", u.avatar, "nickname", u.nickname, "user_login", u.phone,
                    "birthday", fields.getOrDefault("BIRTHDAY", ""), "sex", fields.getOrDefault("SEX", ""),
                    "constellation", fields.getOrDefault("CONSTELLATION", ""), "address", fields.getOrDefault("ADDRESS", ""),
                    "BG_IMAGE_2", fields.getOrDefault("BG_IMAGE_2", ""), "exam_date", ""));
        }
    }

    /** Sets one field: parms1 names it (NICKNAME is the account's nickname), parms2 is the value. */
    Response updateProfile(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        String field = req.param("parms1");
        String value = req.param("parms2");
        synchronized (mStore) {
            switch (field) {
                case "NICKNAME":
                    u.nickname = value;
                    break;
                case "BIRTHDAY":
                case "SEX":
                case "CONSTELLATION":
                case "ADDRESS":
                    mStore.profiles.computeIfAbsent(u.uid, k -> new LinkedHashMap<>()).put(field, value);
                    break;
                default:
                    return Api.fail("没有这个资料项");
            }
        }
        return Api.ok("");
    }

    // ---------------------------------------------------------------- collections

    /** One page (pageNo from 1, pageNumber a page) of the user's collected papers of a type, newest first. */
    Response collects(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        String type = req.param("type");
        List<JsonObject> papers = new ArrayList<>();
        synchronized (mStore) {
            for (String pid : mStore.collects.getOrDefault(u.uid, new ArrayList<>())) {
                JsonObject paper = mStore.find("oldmyPapers", "P_ID", pid);
                if (paper != null && paper.get("type").getAsString().equals(type)) papers.add(0, paper);
            }
        }
        return Api.ok(page(papers, req, "type"));
    }

    Response deleteCollect(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        synchronized (mStore) {
            List<String> pids = mStore.collects.get(u.uid);
            if (pids == null || !pids.remove(req.param("pid"))) return Api.fail("没有这个收藏");
        }
        return Api.ok("");
    }

    /** Removes every collected paper of the type. */
    Response deleteAllCollects(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        String type = req.param("type");
        synchronized (mStore) {
            List<String> pids = mStore.collects.getOrDefault(u.uid, new ArrayList<>());
            pids.removeIf(pid -> {
                JsonObject paper = mStore.find("oldmyPapers", "P_ID", pid);
                return paper != null && paper.get("type").getAsString().equals(type);
            });
        }
        return Api.ok("");
    }

    // ---------------------------------------------------------------- reports

    /** One page of the user's reports of a type ("1" practice, "2" mock exam), newest first. */
    Response reports(Request req, String type) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        List<JsonObject> mine = new ArrayList<>();
        synchronized (mStore) {
            for (JsonObject r : mStore.reports) {
                if (r.get("uid").getAsString().equals(u.uid) && r.get("type").getAsString().equals(type)) mine.add(0, r);
            }
        }
        return Api.ok(page(mine, req, "uid", "type"));
    }

    Response deleteReport(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        synchronized (mStore) {
            boolean removed = mStore.reports.removeIf(r -> r.get("uid").getAsString().equals(u.uid)
                    && r.get("EX_ID").getAsString().equals(req.param("exId")));
            if (!removed) return Api.fail("没有这份报告");
        }
        return Api.ok("");
    }

    /** Removes every report of the type ("1" practice, "2" mock exam). */
    Response deleteReports(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        synchronized (mStore) {
            mStore.reports.removeIf(r -> r.get("uid").getAsString().equals(u.uid) && r.get("type").getAsString().equals(req.param("type")));
        }
        return Api.ok("");
    }

    // ---------------------------------------------------------------- leaderboard, invited friends

    /**
     * Every user ranked by credits (more first; equal credits by who joined first): the asking user's own rank and
     * credits, the rules (lines separated by "{;}"), and one page of the ranking.
     */
    Response leaderboard(Request req) {
        User me = mStore.byUid(req.param("uid"));
        if (me == null) return Api.fail("用户不存在");
        List<User> ranked;
        synchronized (mStore) {
            ranked = new ArrayList<>(mStore.users);
            ranked.sort(Comparator.comparing((User u) -> -credits(u)).thenComparing(u -> Integer.parseInt(u.uid)));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            User u = ranked.get(i);
            rows.add(BackendServer.obj("uid", Integer.parseInt(u.uid), "ranking", i + 1, "nickName", u.nickname,
                    "headImg", u.avatar, "integral_2", credits(u)));
        }
        return Api.ok(BackendServer.obj("ranking", String.valueOf(ranked.indexOf(me) + 1), "nickName", me.nickname,
                "headImg", me.avatar, "integral_2", String.valueOf(credits(me)),
                "integralRule", mStore.seed.get("oldmyIntegralRule").getAsString(), "integralList", page(rows, req)));
    }

    /** The users who entered the asking user's invitation code, in the order they did. */
    Response invited(Request req) {
        User me = mStore.byUid(req.param("uid"));
        if (me == null) return Api.fail("用户不存在");
        JsonArray friends = new JsonArray();
        synchronized (mStore) {
            for (Map.Entry<String, String> e : mStore.invitedBy.entrySet()) {
                User u = mStore.byUid(e.getKey());
                if (u != null && e.getValue().equals(me.uid)) {
                    friends.add(BackendServer.obj("id", Integer.parseInt(u.uid), "nickName", u.nickname,
                            "integral_2", credits(u), "headImagPath", u.avatar));
                }
            }
        }
        return Api.ok(friends);
    }

    private int credits(User u) {
        return mStore.credits.getOrDefault(u.uid, 0);
    }

    // ---------------------------------------------------------------- feedback

    /** One page of the user's conversation with support, oldest first; an image message links to the stored file. */
    Response feedbackList(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        String domain = mStore.seed.getAsJsonObject("oldmyQiniu").get("domain").getAsString();
        List<JsonObject> list = new ArrayList<>();
        synchronized (mStore) {
            for (JsonObject f : mStore.feedback) {
                if (!f.get("uid").getAsString().equals(u.uid)) continue;
                String image = f.has("fbImgUrl") ? f.get("fbImgUrl").getAsString() : "";
                // the app uploads an image under "upload" + the key it reports here
                list.add(BackendServer.obj("fbContent", f.get("fbContent").getAsString(),
                        "fbContentType", f.get("fbContentType").getAsInt(), "fbReplyType", f.get("fbReplyType").getAsInt(),
                        "createDate", f.get("createDate").getAsLong(), "imgUrl", image.isEmpty() ? "" : domain + "/upload" + image));
            }
        }
        return Api.ok(page(list, req));
    }

    /**
     * A message from the user: text (fbContentType 1, the default) or an uploaded image (2, fbImgUrl the key). The
     * chat screen names the user uid, the feedback form UID. Everything the app sends is kept with it.
     */
    Response addFeedback(Request req) {
        String uid = req.params.containsKey("uid") ? req.param("uid") : req.param("UID");
        User u = mStore.byUid(uid);
        if (u == null) return Api.fail("用户不存在");
        String type = req.param("fbContentType").isEmpty() ? "1" : req.param("fbContentType");
        if (type.equals("1") && req.param("fbContent").trim().isEmpty()) return Api.fail("反馈内容不能为空");
        if (type.equals("2") && req.param("fbImgUrl").isEmpty()) return Api.fail("反馈图片不能为空");
        JsonObject f = BackendServer.GSON.toJsonTree(req.params).getAsJsonObject();
        f.addProperty("uid", u.uid);
        f.addProperty("fbContent", req.param("fbContent"));
        f.addProperty("fbContentType", Integer.parseInt(type));
        f.addProperty("fbReplyType", 1);
        f.addProperty("createDate", System.currentTimeMillis());
        synchronized (mStore) {
            mStore.feedback.add(f);
        }
        return Api.ok("");
    }

    /** An upload token for the feedback bucket, good for an hour, and the domain its files are seen at; signed-in users only. */
    Response uploadToken(Request req, JsonObject qiniu) {
        if (mStore.byToken(req.param("token")) == null) return Api.fail("请先登录");
        JsonObject policy = BackendServer.obj("scope", qiniu.get("bucket").getAsString(),
                "deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        String token = qiniu.get("accessKey").getAsString() + ":" + sign(qiniu, encoded) + ":" + encoded;
        return Api.ok(BackendServer.obj("token", token, "domain", qiniu.get("domain").getAsString()));
    }

    // ---------------------------------------------------------------- the image storage (qiniu)

    /** Which hosts serve the bucket of this access key: all of them are the upload host of the seed. */
    Response zone(Request req, JsonObject qiniu) {
        if (!req.param("ak").equals(qiniu.get("accessKey").getAsString()) || !req.param("bucket").equals(qiniu.get("bucket").getAsString())) {
            return storageError(612, "no such bucket");
        }
        JsonArray hosts = new JsonArray();
        hosts.add(qiniu.get("upHost").getAsString());
        JsonObject up = new JsonObject();
        for (String kind : new String[]{"acc", "src", "old_acc", "old_src"}) up.add(kind, BackendServer.obj("main", hosts, "backup", new JsonArray()));
        return Response.json(BackendServer.obj("ttl", 86400, "up", up));
    }

    /**
     * The form upload (token, key, file): a token signed with the bucket's key and not past its deadline lets the
     * file be kept under the key; the reply is the key and the file's etag hash.
     */
    Response upload(Request req, JsonObject qiniu) {
        String[] token = req.param("token").split(":");
        if (token.length != 3 || !token[0].equals(qiniu.get("accessKey").getAsString()) || !token[1].equals(sign(qiniu, token[2]))) {
            return storageError(401, "bad token");
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) return storageError(401, "token out of date");
        byte[] file = req.files.get("file");
        if (file == null || file.length == 0) return storageError(400, "file is empty");
        String key = req.param("key");
        synchronized (mStore) {
            mStore.storedFiles.put(key, file);
        }
        return Response.json(BackendServer.obj("key", key, "hash", etag(file)));
    }

    private static Response storageError(int code, String error) {
        return new Response(code, "application/json; charset=utf-8",
                BackendServer.GSON.toJson(BackendServer.obj("error", error)).getBytes(StandardCharsets.UTF_8));
    }

    /** HMAC-SHA1 of the encoded policy with the bucket's secret key, URL-safe base64. */
    private static String sign(JsonObject qiniu, String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(qiniu.get("secretKey").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The storage's hash of a file: SHA-1 of each 4 MB block; one block: 0x16 + its SHA-1, else 0x96 + SHA-1 of the SHA-1s. */
    static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            byte[] last = null;
            int blocks = 0;
            for (int off = 0; off < data.length || blocks == 0; off += block) {
                MessageDigest one = MessageDigest.getInstance("SHA-1");
                one.update(data, off, Math.min(block, data.length - off));
                last = one.digest();
                all.update(last);
                blocks++;
            }
            byte[] sha = blocks == 1 ? last : all.digest();
            byte[] out = new byte[21];
            out[0] = (byte) (blocks == 1 ? 0x16 : 0x96);
            System.arraycopy(sha, 0, out, 1, 20);
            return base64(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    // ---------------------------------------------------------------- paging

    /** Page pageNo (from 1) of pageNumber items, without the fields named in hide. */
    private static JsonArray page(List<? extends JsonElement> all, Request req, String... hide) {
        JsonArray out = new JsonArray();
        int size = Integer.parseInt(req.param("pageNumber"));
        int from = (Integer.parseInt(req.param("pageNo")) - 1) * size;
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) {
            JsonObject item = all.get(i).getAsJsonObject().deepCopy();
            for (String field : hide) item.remove(field);
            out.add(item);
        }
        return out;
    }
}
