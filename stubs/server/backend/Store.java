package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The backend stand-in's state: the seed data, and what the app creates (users, codes, counters) in memory. */
public class Store {

    /** A user account. */
    public static class User {
        public String uid;
        public String token;
        public String ticket;
        public String phone = "";
        public String nickname;
        public String avatar;
        public String refreshToken;
        public String createdAt;
        public String subjectType = "";
        public String subjectName = "";
        public final Map<String, String> openids = new LinkedHashMap<>();
    }

    /** An SMS code sent to a number. */
    static class Code {
        String code;
        long expires;
    }

    public final JsonObject seed;
    public final List<User> users = new ArrayList<>();
    public final Map<String, Integer> adClicks = new LinkedHashMap<>();
    final Map<String, Code> codes = new LinkedHashMap<>();
    /** How long an SMS code stays valid. */
    public long codeLifetimeMillis = 5 * 60 * 1000;
    private final Random mRandom = new Random();
    private int mNextUid = 10001;

    public Store(Path seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        // Each area of the app may keep its seed lists in a seed-*.json beside the main one.
        try (DirectoryStream<Path> more = Files.newDirectoryStream(seedFile.toAbsolutePath().getParent(), "seed-*.json")) {
            for (Path file : more) {
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) seed.add(e.getKey(), e.getValue());
            }
        }
    }

    public JsonArray list(String name) {
        JsonElement e = seed.get(name);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    /** The entry of a seed list whose field key has the value, or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static long epochMillis(String date, boolean endOfDay) {
        LocalDate d = LocalDate.parse(date);
        return (endOfDay ? d.plusDays(1) : d).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - (endOfDay ? 1 : 0);
    }

    /** Issues a new 4-digit code for the number and writes it to the log, as an SMS gateway would send it. */
    public synchronized String sendCode(String phone) {
        Code c = new Code();
        c.code = String.format("%04d", mRandom.nextInt(10000));
        c.expires = System.currentTimeMillis() + codeLifetimeMillis;
        codes.put(phone, c);
        System.out.println("[backend] SMS to " + phone + ": your code is " + c.code);
        return c.code;
    }

    /** The code last sent to the number and not used up yet, or null (for tests, which can't read the SMS). */
    public synchronized String sentCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** "0" when the code is right (and uses it up), "1" when wrong, "2" when expired. */
    public synchronized String checkCode(String phone, String code) {
        Code c = codes.get(phone);
        if (c == null || !c.code.equals(code)) return "1";
        if (System.currentTimeMillis() > c.expires) return "2";
        codes.remove(phone);
        return "0";
    }

    public synchronized User newUser() {
        User u = new User();
        u.uid = String.valueOf(mNextUid++);
        u.token = "tk" + Long.toHexString(mRandom.nextLong());
        u.ticket = "tc" + Long.toHexString(mRandom.nextLong());
        u.refreshToken = "rt" + Long.toHexString(mRandom.nextLong());
        u.nickname = "用户" + u.uid;
        u.avatar = "http://img.service.example/avatars/" + u.uid + ".png";
        u.createdAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        users.add(u);
        return u;
    }

    public synchronized User byPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    public synchronized User byToken(String token) {
        for (User u : users) if (u.token.equals(token)) return u;
        return null;
    }

    public synchronized User byTicket(String ticket) {
        for (User u : users) if (u.ticket.equals(ticket)) return u;
        return null;
    }

    public synchronized User byUid(String uid) {
        for (User u : users) if (u.uid.equals(uid)) return u;
        return null;
    }

    public synchronized User byOpenid(String platform, String openid) {
        for (User u : users) if (openid.equals(u.openids.get(platform))) return u;
        return null;
    }

    // ---------------------------------------------------------------- account: passwords, invitation codes, exam information

    /** Each user's password as the app sends it (already encoded by the app), by uid; none for accounts made by SMS code. */
    public final Map<String, String> passwords = new LinkedHashMap<>();
    /** Each user's own invitation code (4 upper-case letters and digits), by uid, given out the first time it is asked for; the seeded users' come from seed-oldmain.json. */
    public final Map<String, String> inviteCodes = new LinkedHashMap<>();
    /** Who entered whose invitation code: the invited user's uid -> the inviter's uid. */
    public final Map<String, String> invitedBy = new LinkedHashMap<>();
    /** The exam information a user saved for a subject ("1" IELTS, "2" TOEFL), by uid + "/" + subject, the last saved last; the seeded users' exam dates come from seed-oldmain.json. */
    public final Map<String, JsonObject> examInfos = new LinkedHashMap<>();

    /** The user's invitation code, made up (unused by anyone else) the first time. */
    public synchronized String inviteCode(User u) {
        String code = inviteCodes.get(u.uid);
        while (code == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(mRandom.nextInt(32)));
            if (byInviteCode(sb.toString()) == null) code = sb.toString();
        }
        inviteCodes.put(u.uid, code);
        return code;
    }

    /** The user whose invitation code this is, letters in either case, or null. */
    public synchronized User byInviteCode(String code) {
        for (Map.Entry<String, String> e : inviteCodes.entrySet()) {
            if (e.getValue().equalsIgnoreCase(code)) return byUid(e.getKey());
        }
        return null;
    }

    /** Each user's cover picture (address), set by /user/UploadBgImage, by uid. */
    public final Map<String, String> covers = new LinkedHashMap<>();

    // ---------------------------------------------------------------- heartbeat (ListenApi)

    /** Per uid: the heartbeats received (the listening seconds they report go to dayListenSeconds). */
    public final Map<String, Integer> heartbeats = new LinkedHashMap<>();

    // ---------------------------------------------------------------- the "my" pages (MyApi)

    /** Each uid's favourites (收藏夹), newest first: the paper's fields as the favourites list gives them (CollectData). */
    public final Map<String, List<JsonObject>> favourites = new LinkedHashMap<>();
    /** The system notices (ids) each uid has been shown. */
    public final Map<String, java.util.Set<String>> readNotices = new LinkedHashMap<>();
    /** Each uid's feedback chat (mapi), oldest first: content, direction (0 the user, 1 support), createdAt. */
    public final Map<String, List<JsonObject>> feedbackChats = new LinkedHashMap<>();
    /** Uploaded avatar pictures by their path. */
    public final Map<String, byte[]> avatarFiles = new LinkedHashMap<>();

    /** Each user's credits (学分), by uid; none counts as 0; the seeded users' come from seed-oldmain.json. */
    public final Map<String, Integer> credits = new LinkedHashMap<>();
    /** Every credit given: uid, userType, modelDesc, pid, exId, points, createDate. */
    public final List<JsonObject> creditLog = new ArrayList<>();
    /** The push device token of each uid (cleared at logout). */
    public final Map<String, String> deviceTokens = new LinkedHashMap<>();
    /** Seconds listened, by uid and day ("uid yyyy-MM-dd"), as the app's heartbeat reports them (addListenSeconds) and the seed gives them. */
    public final Map<String, Long> dayListenSeconds = new LinkedHashMap<>();

    /** Puts a paper (one of a seed list's entries) at the top of the user's favourites, once; CreateTime is now. */
    public synchronized void addFavourite(String uid, JsonObject paper) {
        List<JsonObject> mine = favourites.computeIfAbsent(uid, k -> new ArrayList<>());
        String qid = paper.get("Q_ID").getAsString();
        mine.removeIf(c -> c.get("Q_ID").getAsString().equals(qid));
        JsonObject c = paper.deepCopy();
        c.addProperty("ID", uid + "-" + qid);
        c.addProperty("CreateTime", System.currentTimeMillis());
        mine.add(0, c);
    }

    public synchronized void addListenSeconds(String uid, long seconds) {
        dayListenSeconds.merge(uid + " " + LocalDate.now(), seconds, Long::sum);
    }

    public synchronized long listenSecondsToday(String uid) {
        return dayListenSeconds.getOrDefault(uid + " " + LocalDate.now(), 0L);
    }

    // ---------------------------------------------------------------- the player (PlayerApi)

    /** How often each paper (qid) was opened in the player, as /album/resourceClicks and /listening/upCorpusClickNum count it. */
    public final Map<String, Integer> resourceClicks = new LinkedHashMap<>();
    public final Map<String, Integer> corpusClicks = new LinkedHashMap<>();
    /** Each uid's sentence library (句库), newest first: the sentence and its paper's fields as explosiveList gives them. */
    public final Map<String, List<JsonObject>> sentenceLib = new LinkedHashMap<>();
    /** The sentences (1-based numbers, as text) a user understood of a paper, by uid + "/" + pid. */
    public final Map<String, List<String>> understood = new LinkedHashMap<>();

    // ---------------------------------------------------------------- O area: the "my" screens of the older shell (OldMyApi)

    /** Profile fields the user set with /user/updateUserDate (BIRTHDAY, SEX, CONSTELLATION, ADDRESS), by uid. */
    public final Map<String, Map<String, String>> profiles = new LinkedHashMap<>();
    /** The P_IDs (of seed-oldmy.json's oldmyPapers) each user has collected, by uid, oldest first. */
    public final Map<String, List<String>> collects = new LinkedHashMap<>();
    /** Practice (type "1") and mock-exam (type "2") reports: uid, type, EX_ID, P_ID, Name, Subtitle, puseType, browsesNum, CreateTime. */
    public final List<JsonObject> reports = new ArrayList<>();
    /** The feedback conversation: uid, fbReplyType (1 the user, 2 support), fbContentType (1 text, 2 image), fbContent, fbImgUrl, createDate, ... */
    public final List<JsonObject> feedback = new ArrayList<>();
    /** The files kept by the stand-in of the image storage (qiniu), by key. */
    public final Map<String, byte[]> storedFiles = new LinkedHashMap<>();
    private int mNextExId = 9001;

    /** Records a finished practice ("1") or mock exam ("2") of a seed paper for the user; returns the report. */
    public synchronized JsonObject addReport(String uid, String type, String pid) {
        JsonObject paper = find("oldmyPapers", "P_ID", pid);
        JsonObject r = new JsonObject();
        r.addProperty("uid", uid);
        r.addProperty("type", type);
        r.addProperty("EX_ID", mNextExId++);
        r.addProperty("P_ID", pid);
        r.addProperty("Name", paper.get("Name").getAsString());
        r.addProperty("Subtitle", paper.has("Subtitle") ? paper.get("Subtitle").getAsString() : "");
        for (String key : new String[]{"puseType", "browsesNum"}) if (paper.has(key)) r.add(key, paper.get(key));
        r.addProperty("CreateTime", System.currentTimeMillis());
        reports.add(r);
        return r;
    }
}
