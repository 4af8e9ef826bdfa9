/*
 * Builds the HTTP headers for API calls. The api-sign header is an uppercased SHA1 digest of the
 * request path, the sorted non-empty parameters, a hashed device id, the app id, the TestManager
 * string and the current hour as yyyyMMddHH. The other headers are User-Agent, app-time,
 * device-id, app-minorid and app-id. sign writes these into a map from the caller, the sign2Header
 * overloads return a new map, and noSign2Header leaves out api-sign. Times come from
 * TimeCheckManager, which equals the local clock until NetConfigController supplies the server
 * time.
 */
package com.telroro.LeListening.activity.login;

import com.telroro.LeListening.IELTSApplication;
import com.drasato.ielts.tools.L;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RequestSignUtils {

    /**
     * Version prefixes placed between HOST and a path constant; for example V1 + Config gives
     * "/v1/common/config".
     */
    public static final String V1 = "/v1";
    public static final String V2 = "/v2";
    public static final String HOST = "http://mapi.example";


    public static final String profile = "/user/profile";
    public static final String phoneValidCodeLoging = "/user/phoneValidCodeLoging";
    public static final String upload = "/user/avatar/upload";
    /**
     * 绑定三方账号
     */
    public static final String bindOpenid = "/user/bindOpenid";
    public static final String newVocabularyList = "/user/code/get";

    public static final String binding = "/user/phone/binding";

    public static String phoneUpdate = "/user/phone/update";
    public static String refreshTicket = "/user/refreshTicket";

    public static String update = "/user/profile/update";

    public static String Config = "/common/config";

    public static String feedback = "/user/feedback/list";
    public static String feedback_create = "/user/feedback/create";

    /**
     * 计算签名，并把签名和公共请求头写入 stringStringMap
     */
    public static String sign(Map<String, String> args, String orgUrl, Map<String, String> stringStringMap) {
        // A null args map is signed as if the request had no parameters.
        if (args == null) {
            args = new HashMap<>();
        }
        String[] keys = args.keySet().toArray(new String[]{});
        // Sorting the keys makes the string independent of map order; for example orgUrl "/v1/x"
        // with {b=2, a=1} starts "/v1/xa1b2".
        Arrays.sort(keys);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(orgUrl);
        for (String key : keys) {
            // Null or empty values are left out, so a parameter k="" signs the same as leaving k
            // out.
            if (!StringTools.isNullOrEmpty(args.get(key))) {
                stringBuilder.append(key).append(args.get(key));
            }
        }
        // The uppercase 32-character MD5 hex of Common.getUnique; the same value is hashed here
        // and sent as device-id, so both stay consistent.
        String deviceId = MD5.getMD5Str(Common.getUnique(IELTSApplication.getInstance().getApplicationContext()));

        // 签名串: url + 排序后的参数 + deviceId + appId + secret + 时间(精确到小时)
        stringBuilder.append(deviceId);
        stringBuilder.append(Condefine.AppId);
        // The TestManager string is filled lazily on first use and is never sent as a header.
        stringBuilder.append(TestManager.getInstance().getString());

        // Used only for logging; the signature uses the formatted hour below.
        int dateLong = (int) (TimeCheckManager.getInstance().getNow() / 1000);
        L.d("dateLong=" + dateLong);
        // The time has hour precision: two calls in the same clock hour get the same ten-digit
        // value, and a call just after the hour gets the next one.
        String date = DateTools.dateFormatterOfDateTime("yyyyMMddHH", TimeCheckManager.getInstance().getNow());

        stringBuilder.append(date);
        L.d("--date--" + date);
        String secret = stringBuilder.toString();
        // The server time needs to be aligned before this point, because the same hour value has
        // to be reproduced from the same inputs to get a matching signature.
        String sign = new SHA1().getDigestOfString(secret.getBytes()).toUpperCase();

        L.d("----加密后的参数-----" + sign);

        stringStringMap.put("api-sign", sign);
        GlobalVariable global = GlobalVariable.getInstance();
        // Every state other than WIFI, including NO_CONNECT, passes " OTHER", with its leading
        // space, to getGent.
        String agent = " OTHER";
        NetStates states = NetStatesUtil.getNetStaues();
        if (states == NetStates.WIFI) {
            agent = "WIFI";
        }
        stringStringMap.put("User-Agent", global.getGent(agent));
        L.d("--agent---" + global.getGent(agent));
        // app-time carries full milliseconds from the same aligned clock, but it is read again
        // here, so near an hour boundary it can fall in the hour after the one that was signed.
        stringStringMap.put("app-time", "" + TimeCheckManager.getInstance().getNow());
        // This logs DateTool.nowInt, which is not the value sent in app-time.
        L.d("----nowInt--" + DateTool.nowInt());
        stringStringMap.put("device-id", deviceId);

        L.d("=deviceId===" + deviceId);
        stringStringMap.put("app-minorid", "1");
        stringStringMap.put("app-id", Condefine.AppId);

        L.d("--Condefine.AppId---" + Condefine.AppId);
        // The result is returned only through stringStringMap, which must not be null; the
        // returned string is always empty.
        return "";
    }

    /**
     * Builds the same signature string and headers as sign, but into a fresh map that it returns.
     */
    public static HashMap<String, String> sign2Header(Map<String, String> args, String orgUrl) {
        if (args == null) {
            args = new HashMap<>();
        }
        HashMap<String, String> stringStringMap = new HashMap<>();
        String[] keys = args.keySet().toArray(new String[]{});
        Arrays.sort(keys);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(orgUrl);

        for (String key : keys) {
            if (!StringTools.isNullOrEmpty(args.get(key))) {
                stringBuilder.append(key).append(args.get(key));
            }
        }
        String deviceId = MD5.getMD5Str(Common.getUnique(IELTSApplication.getInstance().getApplicationContext()));

        stringBuilder.append(deviceId);
        stringBuilder.append(Condefine.AppId);

        stringBuilder.append(TestManager.getInstance().getString());

        int dateLong = (int) (TimeCheckManager.getInstance().getNow() / 1000);
        L.d("dateLong=" + dateLong);

        String date = DateTools.dateFormatterOfDateTime("yyyyMMddHH", TimeCheckManager.getInstance().getNow());

        stringBuilder.append(date);
        L.d("--date--" + date);


        String secret = stringBuilder.toString();


        String sign = new SHA1().getDigestOfString(secret.getBytes()).toUpperCase();
        L.d("----加密后的参数-----" + sign);
        stringStringMap.put("api-sign", sign);

        GlobalVariable global = GlobalVariable.getInstance();
        String agent = " OTHER";
        NetStates states = NetStatesUtil.getNetStaues();
        if (states == NetStates.WIFI) {
            agent = "WIFI";
        }
        stringStringMap.put("User-Agent", global.getGent(agent));
        L.d("--agent---" + global.getGent(agent));

        stringStringMap.put("app-time", "" + TimeCheckManager.getInstance().getNow());

        L.d("----nowInt--" + DateTool.nowInt());
        stringStringMap.put("device-id", deviceId);
        L.d("=deviceId===" + deviceId);
        stringStringMap.put("app-minorid", "1");
        stringStringMap.put("app-id", Condefine.AppId);
        L.d("--Condefine.AppId---" + Condefine.AppId);
        return stringStringMap;
    }

    /**
     * When b is false, parameters are left out of the signature, so it covers only the path,
     * device id, app id, TestManager string and hour.
     */
    public static HashMap<String, String> sign2Header(Map<String, String> args, String orgUrl, boolean b) {
        if (args == null) {
            args = new HashMap<>();
        }
        HashMap<String, String> stringStringMap = new HashMap<>();
        String[] keys = args.keySet().toArray(new String[]{});
        Arrays.sort(keys);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(orgUrl);

        // 只有 b 为 true 时才把参数加入签名串
        for (String key : keys) {
            // For example, with b false, {a=1} and an empty map give the same api-sign.
            if (!StringTools.isNullOrEmpty(args.get(key)) && b) {
                stringBuilder.append(key).append(args.get(key));
            }
        }

        String deviceId = MD5.getMD5Str(Common.getUnique(IELTSApplication.getInstance().getApplicationContext()));

        stringBuilder.append(deviceId);
        stringBuilder.append(Condefine.AppId);

        stringBuilder.append(TestManager.getInstance().getString());

        int dateLong = (int) (TimeCheckManager.getInstance().getNow() / 1000);
        L.d("dateLong=" + dateLong);

        String date = DateTools.dateFormatterOfDateTime("yyyyMMddHH", TimeCheckManager.getInstance().getNow());

        stringBuilder.append(date);
        L.d("--date--" + date);


        String secret = stringBuilder.toString();


        String sign = new SHA1().getDigestOfString(secret.getBytes()).toUpperCase();
        L.d("----加密后的参数-----" + sign);
        stringStringMap.put("api-sign", sign);

        GlobalVariable global = GlobalVariable.getInstance();
        String agent = " OTHER";
        NetStates states = NetStatesUtil.getNetStaues();
        if (states == NetStates.WIFI) {
            agent = "WIFI";
        }
        stringStringMap.put("User-Agent", global.getGent(agent));
        L.d("--agent---" + global.getGent(agent));

        stringStringMap.put("app-time", "" + TimeCheckManager.getInstance().getNow());

        L.d("----nowInt--" + DateTool.nowInt());
        stringStringMap.put("device-id", deviceId);
        L.d("=deviceId===" + deviceId);
        stringStringMap.put("app-minorid", "1");
        stringStringMap.put("app-id", Condefine.AppId);
        L.d("--Condefine.AppId---" + Condefine.AppId);
        return stringStringMap;
    }

    /**
     * Returns the same non-signature headers as the other methods, with no api-sign and nothing
     * hashed except the device id.
     */
    public static HashMap<String, String> noSign2Header() {
        HashMap<String, String> stringStringMap = new HashMap<>();

        String deviceId = MD5.getMD5Str(Common.getUnique(IELTSApplication.getInstance().getApplicationContext()));
        // Computed only for the log line that follows.
        int dateLong = (int) (TimeCheckManager.getInstance().getNow() / 1000);
        L.d("dateLong=" + dateLong);

        GlobalVariable global = GlobalVariable.getInstance();
        String agent = " OTHER";
        NetStates states = NetStatesUtil.getNetStaues();
        if (states == NetStates.WIFI) {
            agent = "WIFI";
        }
        stringStringMap.put("User-Agent", global.getGent(agent));
        L.d("--agent---" + global.getGent(agent));

        stringStringMap.put("app-time", "" + TimeCheckManager.getInstance().getNow());

        L.d("----nowInt--" + DateTool.nowInt());
        stringStringMap.put("device-id", deviceId);
        L.d("=deviceId===" + deviceId);
        stringStringMap.put("app-minorid", "1");
        stringStringMap.put("app-id", Condefine.AppId);
        L.d("--Condefine.AppId---" + Condefine.AppId);
        return stringStringMap;
    }
}
