package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Response;
import backend.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * The account endpoints of the legacy server (ltapi, {status, info, result}): log in with a password, register,
 * forgotten password, change password, bind a phone number with a password, invitation codes, exam information,
 * and the two agreement pages the registration screen links to.
 * Passwords travel already encoded by the app; they are stored and compared as sent (Store.passwords).
 * SMS codes are Store's (sendCode / checkCode: the code goes to the log).
 */
public class AccountApi implements Api.Area {

    final Store mStore;

    /** Numbers whose forgotten-password code was checked: each may set a new password once. */
    private final Set<String> mResetAllowed = new HashSet<>();

    AccountApi(Store store, String self) {
        mStore = store;
    }

    @Override
    public Response handle(String path, Request req) {
        switch (path) {
            // log in with phone + password
            case "/login/login.do": return login(req);
            // register, forgotten password, bind a phone
            case "/login/isregist.do": return isRegist(req);
            case "/login/verifyCode.do": return verifyCode(req);
            case "/login/regist.do": return regist(req);
            case "/login/forgetPassword.do": return forgetPassword(req);
            case "/login/resetPassword.do": return resetPassword(req);
            case "/thirdLogin/bindingThirdUser": return bindingThirdUser(req);
            case "/Apps/appios/registprotocol_2.html": return page("用户注册协议", REGIST_PROTOCOL);
            case "/Apps/appios/exemptionprotocol_2.html": return page("免责申明", EXEMPTION_PROTOCOL);
            // invitation code
            case "/user/checkInviteCode": return checkInviteCode(req);
            case "/user/addRelationInviteCode": return addRelationInviteCode(req);
            // exam information
            case "/login/1/getTestCenterDate": return testCenters(req);
            case "/login/1/getUserExamInfoDate": return examInfo(req);
            case "/login/1/savePersonalExamData": return saveExamInfo(req);
            // change the password
            case "/login/updatepassword": return updatePassword(req);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- log in

    /** Number + password: the account's uid, token and invitation code (LoginAccountInfo). */
    Response login(Request req) {
        User u = mStore.byPhone(req.param("mobilePhone"));
        if (u == null) return Api.fail("该手机号未注册");
        if (!req.param("password").equals(mStore.passwords.get(u.uid))) return Api.fail("密码错误");
        return Api.ok(BackendServer.obj("uid", u.uid, "token", u.token, "nickname", u.nickname,
                "userLogin", u.phone, "loginType", "0", "head_img_path", u.avatar,
                "inviteCode", mStore.inviteCode(u)));
    }

    // ---------------------------------------------------------------- register, forgotten password

    /** Whether a number belongs to an account: isregist 1 or 0. */
    Response isRegist(Request req) {
        return Api.ok(BackendServer.obj("isregist", mStore.byPhone(req.param("mobilePhone")) != null ? 1 : 0));
    }

    /**
     * Sends a code to the number by SMS (the log). The reply names the code the app waits for, masked: the code
     * itself only goes by SMS.
     */
    Response verifyCode(Request req) {
        String phone = req.param("mobilePhone");
        if (!phone.matches("1\\d{10}")) return Api.fail("手机号格式不正确");
        String code = mStore.sendCode(phone);
        return Api.ok(BackendServer.obj("mobilePhone", phone, "verifyCode", code.replaceAll(".", "*")));
    }

    /** A new account for a number not yet registered, with its code and password. */
    Response regist(Request req) {
        String phone = req.param("mobilePhone");
        synchronized (mStore) {
            if (mStore.byPhone(phone) != null) return Api.fail("该手机号已注册");
            Response wrong = codeRefused(phone, req.param("verifyCode"));
            if (wrong != null) return wrong;
            User u = mStore.newUser();
            u.phone = phone;
            mStore.passwords.put(u.uid, req.param("password"));
            return Api.ok(BackendServer.obj("uid", u.uid, "token", u.token, "loginType", "0"));
        }
    }

    /** Checks the code sent to a registered number; the number may then set a new password. */
    Response forgetPassword(Request req) {
        String phone = req.param("mobilePhone");
        if (mStore.byPhone(phone) == null) return Api.fail("该手机号未注册");
        Response wrong = codeRefused(phone, req.param("verifyCode"));
        if (wrong != null) return wrong;
        synchronized (mResetAllowed) {
            mResetAllowed.add(phone);
        }
        return Api.ok("");
    }

    /** The new password of a number whose code was just checked by forgetPassword.do. */
    Response resetPassword(Request req) {
        String phone = req.param("mobilePhone");
        synchronized (mResetAllowed) {
            if (!mResetAllowed.remove(phone)) return Api.fail("请先验证手机号");
        }
        User u = mStore.byPhone(phone);
        if (u == null) return Api.fail("该手机号未注册");
        mStore.passwords.put(u.uid, req.param("newPassword"));
        return Api.ok("");
    }

    /** The refusal of a wrong or expired code (Store.checkCode uses a right one up), or null when it is right. */
    private Response codeRefused(String phone, String code) {
        String check = mStore.checkCode(phone, code);
        if (check.equals("1")) return Api.fail("验证码错误");
        if (check.equals("2")) return Api.fail("验证码已过期，请重新获取");
        return null;
    }

    // ---------------------------------------------------------------- bind a phone

    /** Puts a number not used by another account, with its code, and a password on the user named by uid. */
    Response bindingThirdUser(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        String phone = req.param("mobilePhone");
        synchronized (mStore) {
            User owner = mStore.byPhone(phone);
            if (owner != null && owner != u) return Api.fail("该手机号已被其他账号绑定");
            Response wrong = codeRefused(phone, req.param("verifyCode"));
            if (wrong != null) return wrong;
            u.phone = phone;
            mStore.passwords.put(u.uid, req.param("password"));
        }
        return Api.ok("");
    }

    // ---------------------------------------------------------------- change the password

    /** Old password, then the new one twice. */
    Response updatePassword(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        if (!req.param("oldpassword").equals(mStore.passwords.get(u.uid))) return Api.fail("原始密码错误");
        if (!req.param("newpassword").equals(req.param("againpassword"))) return Api.fail("两次输入的新密码不一致");
        mStore.passwords.put(u.uid, req.param("newpassword"));
        return Api.ok("");
    }

    // ---------------------------------------------------------------- invitation code

    /** "true" when the code is some user's invitation code, else "false". */
    Response checkInviteCode(Request req) {
        return Api.ok(mStore.byInviteCode(req.param("inviteCode")) != null ? "true" : "false");
    }

    /** Records that the user named by uid was invited by the owner of the code; once per user. */
    Response addRelationInviteCode(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        User inviter = mStore.byInviteCode(req.param("relationInviteCode"));
        if (inviter == null) return Api.fail("无效的邀请码");
        synchronized (mStore) {
            if (mStore.invitedBy.containsKey(u.uid)) return Api.fail("已填写过邀请码");
            mStore.invitedBy.put(u.uid, inviter.uid);
        }
        return Api.ok("");
    }

    // ---------------------------------------------------------------- exam information

    /** The test centres of a subject by city (ExamPlacePack); the first entry is the picker's heading. */
    Response testCenters(Request req) {
        JsonElement cities = mStore.seed.getAsJsonObject("accountTestCenters").get(req.param("subjectType"));
        if (cities == null) return Api.fail("科目不存在");
        return Api.ok(cities);
    }

    /** What the user saved for the subject (ExamInfoPack.Result), or an empty result when nothing yet. */
    Response examInfo(Request req) {
        if (mStore.byUid(req.param("uid")) == null) return Api.fail("用户不存在");
        JsonObject info = mStore.examInfos.get(req.param("uid") + "/" + req.param("subjectType"));
        return Api.ok(info == null ? "" : info);
    }

    /** Saves target score, destination, test centre and date for the user and subject. */
    Response saveExamInfo(Request req) {
        if (mStore.byUid(req.param("uid")) == null) return Api.fail("用户不存在");
        String subject = req.param("subjectType");
        JsonObject info = BackendServer.obj("subjectType", subject, "targetScore", req.param("targetScore"),
                "abroadStudyLoc", req.param("abroadStudyLoc"), "examLocation", req.param("examLocation"),
                "exam_location_id", req.param("examLocationId"), "examDate", req.param("examDate"));
        synchronized (mStore) {
            mStore.examInfos.remove(req.param("uid") + "/" + subject); // the last saved comes last
            mStore.examInfos.put(req.param("uid") + "/" + subject, info);
        }
        return Api.ok("");
    }

    // ---------------------------------------------------------------- agreement pages

    static final String REGIST_PROTOCOL = "欢迎注册乐听账号。注册即表示您同意：使用真实有效的手机号码注册，妥善保管账号与密码；"
            + "不利用本应用传播违法或侵权内容；本应用提供的听力材料仅供个人学习使用。";
    static final String EXEMPTION_PROTOCOL = "本应用中的听力材料与解析仅供学习参考，不代表考试机构的官方观点。"
            + "因网络、设备等不可抗力造成的服务中断或数据丢失，本应用不承担责任。";

    static Response page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        return Response.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
