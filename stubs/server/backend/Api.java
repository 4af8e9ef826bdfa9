package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Response;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * The endpoints of the backend stand-in. Hosts: ltapi.service.example and api.example serve
 * /LeListeningApi/appios/..., replying {status, info, result}; mapi.*.example serve /v1 and /v2 (the account API,
 * raw bodies: /v2 wraps its reply in {"data": ...}, /v1 replies bare); any host serves generated images under
 * *.png and the update APK named in the seed.
 * Who is asking: legacy calls name the user by uid (a body or query parameter); mapi calls by the ticket in the
 * Authorization header.
 */
public class Api {

    static final String APP = "/LeListeningApi/appios";

    final Store mStore;
    /** This server's own address, for links in replies that point back at it. */
    final String mSelf;

    /** The areas whose endpoints live in classes of their own. */
    final List<Area> mAreas = new ArrayList<>();

    Api(Store store, String self) {
        mStore = store;
        mSelf = self;
        mAreas.add(new ExamApi(store, self));
        mAreas.add(new AccountApi(store, self));
        mAreas.add(new OldMainApi(store, self));
        mAreas.add(new ListenApi(store, self));
        mAreas.add(new MyApi(store, self));
        mAreas.add(new AlbumApi(store, self));
        mAreas.add(new OldMyApi(store, self));
        mAreas.add(new PlayerApi(store, self));
    }

    Response handle(Request req) {
        String p = req.path;
        byte[] stored = mStore.storedFiles.get(p.substring(1)); // a file uploaded to the image storage (OldMyApi), by key
        if (stored != null) return Response.bytes("image/jpeg", stored);
        if (p.endsWith(".png") || p.endsWith(".jpg")) return Response.bytes("image/png", image(p));
        if (p.endsWith(".apk")) return apk(p);
        if (p.startsWith(APP)) p = p.substring(APP.length());
        switch (p) {
            // start-up ad
            case "/user/getStartupHomepageAdInfo.do": return adList();
            case "/user/updateStartupHomepageAdBrowseNum.do": return adClick(req);
            // phone + SMS code, WeChat/QQ/Weibo, then both register with the legacy server
            case "/v2/user/code/get": return sendCode(req);
            case "/v2/user/phoneValidCodeLoging": return phoneLogin(req);
            case "/v1/user/bindOpenid": return bindOpenid(req);
            case "/thirdLogin/isRegThirdLogin.do": return isRegThirdLogin(req);
            // subject
            case "/login/getSubjectsList": return subjects();
            case "/thirdLogin/updateSubject": return updateSubject(req);
            // bind / change phone
            case "/v2/user/phone/binding": return bindPhone(req);
            case "/v2/user/phone/update": return changePhone(req);
            // update
            case "/login/upVersion.do": return upVersion(req);
            default:
                for (Area area : mAreas) {
                    Response res = area.handle(p, req);
                    if (res != null) return res;
                }
                return Response.text(404, "no such endpoint: " + req.path);
        }
    }

    /** The endpoints of one area of the app, each in a class of its own; null for a path it doesn't serve. */
    interface Area {
        Response handle(String path, Request req);
    }

    /** The legacy envelope: status 1 = success, 0 = failure. */
    static Response ok(Object result) {
        return Response.json(BackendServer.obj("status", 1, "info", "成功", "result", result == null ? "" : result));
    }

    static Response fail(String info) {
        return Response.json(BackendServer.obj("status", 0, "info", info, "result", ""));
    }

    /** A mapi /v2 reply: the body wrapped in {"data": ...}. */
    static Response data(JsonObject body) {
        return Response.json(BackendServer.obj("data", body));
    }

    /** A mapi refusal as an HTTP error (the app's signed calls only fail on the transport). */
    static Response error(int code, String message) {
        byte[] body = BackendServer.GSON.toJson(BackendServer.obj("code", code, "message", message)).getBytes(StandardCharsets.UTF_8);
        return new Response(code, "application/json; charset=utf-8", body);
    }

    /** The user whose ticket the mapi request carries in Authorization, or null. */
    User signedIn(Request req) {
        String ticket = req.headers.getOrDefault("authorization", "");
        return ticket.isEmpty() ? null : mStore.byTicket(ticket);
    }

    // ---------------------------------------------------------------- start-up ad

    /** The start-up ads of the seed data, their windows in epoch milliseconds. */
    Response adList() {
        JsonArray ads = new JsonArray();
        for (JsonElement e : mStore.list("ads")) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject ad = new JsonObject();
            for (String key : new String[]{"id", "adName", "adDesc", "adType", "adLink"}) ad.add(key, seed.get(key));
            ad.addProperty("adImgPathTwo", seed.get("adImage").getAsString());
            ad.addProperty("startDate", Store.epochMillis(seed.get("startDate").getAsString(), false));
            ad.addProperty("endDate", Store.epochMillis(seed.get("endDate").getAsString(), true));
            ad.addProperty("browseNum", String.valueOf(mStore.adClicks.getOrDefault(seed.get("id").getAsString(), 0)));
            ads.add(ad);
        }
        return ok(BackendServer.obj("status", "1", "shAdList", ads));
    }

    /** Counts a tap on an ad; the result is the new count. */
    Response adClick(Request req) {
        String id = req.param("id");
        if (mStore.find("ads", "id", id) == null) return fail("广告不存在");
        synchronized (mStore) {
            return ok(String.valueOf(mStore.adClicks.merge(id, 1, Integer::sum)));
        }
    }

    // ---------------------------------------------------------------- log in

    /** Sends a 4-digit code to a mobile number (11 digits starting with 1); the code goes to the log. */
    Response sendCode(Request req) {
        String phone = req.param("phoneNum");
        if (!phone.matches("1\\d{10}")) return data(BackendServer.obj("success", false, "message", "手机号格式不正确"));
        mStore.sendCode(phone);
        return data(BackendServer.obj("success", true, "message", "验证码已发送"));
    }

    /** Logs in with a number and its code: errorCode "1" wrong, "2" expired; else the number's user, new if none. */
    Response phoneLogin(Request req) {
        String phone = req.param("phoneNum");
        String check = mStore.checkCode(phone, req.param("validCode"));
        if (!check.equals("0")) {
            return data(BackendServer.obj("success", false, "errorCode", check,
                    "message", check.equals("1") ? "验证码不正确" : "验证码超时"));
        }
        User u;
        boolean created;
        synchronized (mStore) {
            u = mStore.byPhone(phone);
            created = u == null;
            if (created) {
                u = mStore.newUser();
                u.phone = phone;
            }
        }
        JsonObject login = loginData(u, created, "Phone");
        login.addProperty("success", true);
        return data(login);
    }

    /**
     * Logs in with a platform account (platform Weixin/QQ/Weibo + openid): its user, new if none, named after the
     * platform profile. With a signed-in user (Authorization) the account is bound to that user instead, unless it
     * already belongs to another one (409).
     */
    Response bindOpenid(Request req) {
        String platform = req.param("platform");
        String openid = req.param("openid");
        if (platform.isEmpty() || openid.isEmpty()) return error(400, "platform and openid are required");
        User current = signedIn(req);
        synchronized (mStore) {
            User owner = mStore.byOpenid(platform, openid);
            if (current != null && owner != null && owner != current) return error(409, "该账号已绑定其他用户");
            User u = owner != null ? owner : current;
            boolean created = u == null;
            if (created) {
                u = mStore.newUser();
                if (!req.param("nickname").isEmpty()) u.nickname = req.param("nickname");
                if (!req.param("avatar").isEmpty()) u.avatar = req.param("avatar");
            }
            u.openids.put(platform, openid);
            return Response.json(loginData(u, created, "Openid" + platform));
        }
    }

    /** The legacy half of every login: the user named by unionid (the account uid) gets its token and subject. */
    Response isRegThirdLogin(Request req) {
        User u = mStore.byUid(req.param("unionid"));
        if (u == null) return fail("用户不存在");
        return ok(BackendServer.obj("token", u.token, "uid", u.uid, "subjectType", u.subjectType, "subjectName", u.subjectName));
    }

    /** LeLoginData: isRegist (1 = the account was created by this login), user, ticket. */
    JsonObject loginData(User u, boolean created, String authType) {
        JsonObject ticket = BackendServer.obj("uid", Integer.parseInt(u.uid), "ticket", u.ticket,
                "refreshToken", u.refreshToken, "validityPeriod", 30 * 24 * 3600, "authType", authType);
        return BackendServer.obj("isRegist", created ? 1 : 0, "user", userJson(u), "ticket", ticket);
    }

    /** LeLoginData.User: the profile and one userAuth entry for the phone and for each platform account. */
    static JsonObject userJson(User u) {
        JsonArray auths = new JsonArray();
        int uid = Integer.parseInt(u.uid);
        if (!u.phone.isEmpty()) auths.add(BackendServer.obj("uid", uid, "authType", "Phone", "phoneNum", u.phone));
        for (Map.Entry<String, String> e : u.openids.entrySet()) {
            auths.add(BackendServer.obj("uid", uid, "authType", "Openid" + e.getKey()));
        }
        return BackendServer.obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "createdAt", u.createdAt,
                "userAuth", auths);
    }

    // ---------------------------------------------------------------- subject

    /** The subjects of the seed data (LeSubjectData: subjectCode, subjectName, imgPath; the last one SYNGLISH_NEWS). */
    Response subjects() {
        return ok(mStore.list("subjects"));
    }

    /** Stores the subject (subjectType = a subject code) of the user named by uid. */
    Response updateSubject(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return fail("用户不存在");
        JsonObject subject = mStore.find("subjects", "subjectCode", req.param("subjectType"));
        if (subject == null) return fail("科目不存在");
        synchronized (mStore) {
            u.subjectType = subject.get("subjectCode").getAsString();
            u.subjectName = subject.get("subjectName").getAsString();
        }
        return ok(BackendServer.obj("subjectType", u.subjectType, "subjectName", u.subjectName));
    }

    // ---------------------------------------------------------------- bind / change phone

    /**
     * Puts a number on the signed-in user: errorCode "2" when another user has it, "1" wrong code, "0" expired code,
     * "" on success (the app reads errorCode before success).
     */
    Response bindPhone(Request req) {
        User u = signedIn(req);
        if (u == null) return error(401, "未登录");
        String phone = req.param("phoneNum");
        synchronized (mStore) {
            User owner = mStore.byPhone(phone);
            if (owner != null && owner != u) return phoneResult(false, "2", "手机号已被绑定");
            String check = mStore.checkCode(phone, req.param("verificationCode"));
            if (check.equals("1")) return phoneResult(false, "1", "验证码错误");
            if (check.equals("2")) return phoneResult(false, "0", "验证码超时");
            u.phone = phone;
        }
        return phoneResult(true, "", "绑定成功");
    }

    /** Changing the number is the same work: the new number replaces the user's old one. */
    Response changePhone(Request req) {
        return bindPhone(req);
    }

    static Response phoneResult(boolean success, String errorCode, String message) {
        return data(BackendServer.obj("success", success, "errorCode", errorCode, "message", message));
    }

    // ---------------------------------------------------------------- update

    /**
     * Compares the app's version with the seed's. Newer: updateType "1" (may be closed), or "0" (forced) when the
     * app is below forceBelow, with the APK link and the notes. Not newer: "1" with no link, which the app shows as
     * "当前已是最新版本" where it checks on request.
     */
    Response upVersion(Request req) {
        JsonObject v = mStore.seed.getAsJsonObject("version");
        String latest = v.get("versionName").getAsString();
        String version = req.param("version");
        boolean newer = compareVersions(latest, version) > 0;
        boolean forced = newer && compareVersions(v.get("forceBelow").getAsString(), version) > 0;
        return ok(BackendServer.obj("updateType", forced ? "0" : "1", "version", latest,
                "updateurl", newer ? v.get("apk").getAsString() : "",
                "updateMessage", newer ? v.get("desc").getAsString() : ""));
    }

    /** Compares dotted versions number by number ("2.10" > "2.9"); missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(number(x, i), number(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The seed version's APK: a small zip, not compressed, with a placeholder manifest, an empty classes.dex
     * (its header magic and zeros), an icon and the release notes.
     */
    Response apk(String path) {
        JsonObject v = mStore.seed.getAsJsonObject("version");
        if (!path.equals(URI.create(v.get("apk").getAsString()).getPath())) return Response.text(404, "no such file: " + path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(Deflater.NO_COMPRESSION);
            String manifest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<!-- placeholder: the backend stand-in's update package -->\n"
                    + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
                    + "    package=\"com.telroro.LeListening\"\n"
                    + "    android:versionCode=\"" + v.get("versionCode").getAsString() + "\"\n"
                    + "    android:versionName=\"" + v.get("versionName").getAsString() + "\" />\n";
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] dex = new byte[2048];
            System.arraycopy("dex\n035\0".getBytes(StandardCharsets.ISO_8859_1), 0, dex, 0, 8);
            zip.write(dex);
            zip.putNextEntry(new ZipEntry("res/drawable/ic_launcher.png"));
            zip.write(image(path));
            zip.putNextEntry(new ZipEntry("assets/release-notes.txt"));
            zip.write(v.get("desc").getAsString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Response.bytes("application/vnd.android.package-archive", out.toByteArray());
    }

    // ---------------------------------------------------------------- files

    /** A placeholder picture, its colour taken from the path, so different images look different. */
    static byte[] image(String path) {
        BufferedImage img = new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f));
        g.fillRect(0, 0, 320, 480);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
