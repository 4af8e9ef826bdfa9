package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Response;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Area O, the older main shell (MainActivity): the screening lists (/listening/getHearingScreen); the listen tab's
 * label row (/listening/listenNewLabData) and lessons (/listening/listenNewData) with each lesson's zip; the home
 * page with its study statistics (/user/personalHomePage) and the practice / exam charts
 * (/user/PhpListeningReport2); changing the cover (/user/UploadBgImage) and the avatar (/user/upHeadPortrait).
 * The statistics come from each user's study history: the listening time by day the heartbeat adds to
 * (Store.dayListenSeconds) and answered / correct questions by day, seeded for the users of seed-oldmain.json
 * (oldmainUsers) with their credits (Store.credits) and invitation codes (Store.inviteCodes). Uploaded pictures
 * are kept and served back under /oldmain/uploads/.
 */
public class OldMainApi implements Api.Area {

    /** The listen tab's categories (categoryType) and the keys of their label lists. */
    static final String[] CATEGORIES = {"ielts", "toefl", "englishstudy"};
    /** Seconds of audio a lyric line gets in a lesson's recording. */
    static final int LINE_SECONDS = 3;
    /** Where a lesson's zip is served: LESSON_ZIP + pid + ".zip". */
    static final String LESSON_ZIP = "http://download.service.example/oldmain/lessons/listen-";

    final Store mStore;
    final String mSelf;

    /** Answered questions by uid: day, puseType ("1" practice, "2" mock exam), answered, correct. */
    final Map<String, List<Answer>> mAnswers = new LinkedHashMap<>();
    /** Uploaded pictures by name (served under /oldmain/uploads/). */
    final Map<String, byte[]> mUploads = new LinkedHashMap<>();
    private int mNextUpload = 1;

    /** Answers given on one day. */
    static class Answer {
        LocalDate day;
        String puseType;
        int count;
        int correct;
    }

    OldMainApi(Store store, String self) {
        mStore = store;
        mSelf = self;
        LocalDate today = LocalDate.now();
        for (JsonElement e : store.list("oldmainUsers")) {
            JsonObject seed = e.getAsJsonObject();
            User u = new User();
            u.uid = seed.get("uid").getAsString();
            u.token = "tk" + u.uid;
            u.ticket = "tc" + u.uid;
            u.refreshToken = "rt" + u.uid;
            u.phone = seed.get("phone").getAsString();
            u.nickname = seed.get("nickname").getAsString();
            u.avatar = "http://img.service.example/avatars/" + u.uid + ".png";
            u.createdAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            synchronized (store) {
                store.users.add(u);
                store.credits.put(u.uid, seed.get("integral").getAsInt());
                store.inviteCodes.put(u.uid, seed.get("inviteCode").getAsString());
                if (seed.has("examInDays")) store.examInfos.put(u.uid + "/1", BackendServer.obj("subjectType", "1",
                        "examDate", today.plusDays(seed.get("examInDays").getAsInt()).toString()));
            }
            for (JsonElement day : seed.getAsJsonArray("listening")) {
                JsonArray d = day.getAsJsonArray();
                store.dayListenSeconds.merge(u.uid + " " + today.minusDays(d.get(0).getAsInt()), d.get(1).getAsInt() * 60L, Long::sum);
            }
            List<Answer> answers = new ArrayList<>();
            for (JsonElement day : seed.getAsJsonArray("answers")) {
                JsonArray d = day.getAsJsonArray();
                Answer a = new Answer();
                a.day = today.minusDays(d.get(0).getAsInt());
                a.puseType = d.get(1).getAsString();
                a.count = d.get(2).getAsInt();
                a.correct = d.get(3).getAsInt();
                answers.add(a);
            }
            mAnswers.put(u.uid, answers);
        }
    }

    @Override
    public Response handle(String path, Request req) {
        switch (path) {
            // old main shell
            case "/listening/getHearingScreen": return Api.ok(mStore.list("oldmainScreening"));
            // listen tab
            case "/listening/listenNewLabData": return labels();
            case "/listening/listenNewData": return lessons(req);
            // home page, charts, cover and avatar
            case "/user/personalHomePage": return homePage(req);
            case "/user/PhpListeningReport2": return answerReport(req);
            case "/user/UploadBgImage": return uploadCover(req);
            case "/user/upHeadPortrait": return uploadHead(req);
            default:
                if (path.startsWith("/oldmain/lessons/") && path.endsWith(".zip")) return lessonZip(path);
                if (path.startsWith("/oldmain/uploads/")) return upload(path);
                return null;
        }
    }

    // ---------------------------------------------------------------- listen tab

    /** The label rows of the three categories: {ielts|toefl|englishstudy: {subject: [...]}}. */
    Response labels() {
        JsonObject labels = mStore.seed.getAsJsonObject("listenLabels");
        JsonObject result = new JsonObject();
        for (String category : CATEGORIES) {
            JsonArray subjects = new JsonArray();
            for (JsonElement e : labels.getAsJsonArray(category)) subjects.add(label(e.getAsJsonObject()));
            result.add(category, BackendServer.obj("subject", subjects));
        }
        return Api.ok(result);
    }

    /** A label with its picture; a label with labels under it keeps them in subject. */
    static JsonObject label(JsonObject seed) {
        JsonObject label = BackendServer.obj("tid", seed.get("tid").getAsString(), "title", seed.get("title").getAsString(),
                "desc", seed.get("desc").getAsString(),
                "labImgeUrl", "http://img.service.example/labels/" + seed.get("tid").getAsString() + ".png");
        if (seed.has("subject")) {
            JsonArray children = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("subject")) children.add(label(e.getAsJsonObject()));
            label.add("subject", children);
        }
        return label;
    }

    /** The lessons of a category (categoryType 1 IELTS, 2 TOEFL, 3 general), newest first: result.newList. */
    Response lessons(Request req) {
        String category = req.param("categoryType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : mStore.list("oldmainLessons")) {
            if (e.getAsJsonObject().get("category").getAsString().equals(category)) found.add(e.getAsJsonObject());
        }
        if (found.isEmpty()) return Api.fail("分类不存在");
        found.sort((a, b) -> b.get("PUBLIC_DATE").getAsString().compareTo(a.get("PUBLIC_DATE").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject seed : found) {
            int pid = seed.get("pid").getAsInt();
            list.add(BackendServer.obj("ID", pid, "pid", pid, "Name", seed.get("Name").getAsString(),
                    "PUBLIC_DATE", seed.get("PUBLIC_DATE").getAsString(),
                    "PAPER_PIC_PATH", "http://img.service.example/lessons/" + pid + ".png",
                    "IS_RECOMMEND", seed.get("IS_RECOMMEND").getAsInt(), "playtimes", seed.get("playtimes").getAsInt(),
                    "lrcNum", seed.getAsJsonArray("lines").size(),
                    "htmlurl", LESSON_ZIP + pid + ".zip"));
        }
        return Api.ok(BackendServer.obj("newList", list));
    }

    /**
     * A lesson's zip, one folder named like the zip: config.json (ListenConfig) naming the recording, the English
     * and Chinese lyrics and the question page beside it.
     */
    Response lessonZip(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".zip".length());
        JsonObject lesson = name.startsWith("listen-") ? mStore.find("oldmainLessons", "pid", name.substring("listen-".length())) : null;
        if (lesson == null) return Response.text(404, "no such file: " + path);
        JsonArray lines = lesson.getAsJsonArray("lines");
        StringBuilder en = new StringBuilder();
        StringBuilder ch = new StringBuilder();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(lesson.get("Name").getAsString()).append("</title></head><body><h3>")
                .append(lesson.get("Name").getAsString()).append("</h3>\n");
        for (int i = 0; i < lines.size(); i++) {
            String tag = String.format("[%02d:%02d.00]", i * LINE_SECONDS / 60, i * LINE_SECONDS % 60);
            en.append(tag).append(lines.get(i).getAsJsonArray().get(0).getAsString()).append('\n');
            ch.append(tag).append(lines.get(i).getAsJsonArray().get(1).getAsString()).append('\n');
            html.append("<p>").append(lines.get(i).getAsJsonArray().get(0).getAsString()).append("</p>\n");
        }
        int seconds = lines.size() * LINE_SECONDS;
        String end = String.format("[%02d:%02d.00]\n", seconds / 60, seconds % 60);
        en.append(end);
        ch.append(end);
        html.append("</body></html>\n");
        JsonObject config = BackendServer.obj("PID", lesson.get("pid").getAsInt(), "FileName", "question.html",
                "lrc_english", "en.lrc", "lrc_chinese", "ch.lrc", "jxFileName", "", "AudioFiles", "audio.wav");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name + "/"));
            entry(zip, name + "/config.json", BackendServer.GSON.toJson(config).getBytes(StandardCharsets.UTF_8));
            entry(zip, name + "/en.lrc", en.toString().getBytes(StandardCharsets.UTF_8));
            entry(zip, name + "/ch.lrc", ch.toString().getBytes(StandardCharsets.UTF_8));
            entry(zip, name + "/question.html", html.toString().getBytes(StandardCharsets.UTF_8));
            entry(zip, name + "/audio.wav", wav(seconds));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Response.bytes("application/zip", out.toByteArray());
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A recording of the given length: 8 kHz, 16-bit mono PCM WAV, a quiet 440 Hz tone. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (2000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }

    // ---------------------------------------------------------------- home page

    /**
     * A user's home page: profile (nickName, headImg, bgImage, inviteCode), rank by credits, exam date and its
     * weekday, and the statistics of the study history: total listening minutes (sTotalLength), days listened
     * (cumulativeDay), the run of days listened up to today or yesterday (continuousDay), questions answered
     * (userExamCount) and the last 30 days' listening minutes, today first (phpListeningReport1, date y.M.d).
     */
    Response homePage(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        LocalDate today = LocalDate.now();
        TreeMap<LocalDate, Integer> minutes = listening(u.uid);
        int total = 0;
        int days = 0;
        for (int m : minutes.values()) {
            total += m;
            if (m > 0) days++;
        }
        LocalDate day = minutes.getOrDefault(today, 0) > 0 ? today : today.minusDays(1);
        int run = 0;
        while (minutes.getOrDefault(day, 0) > 0) {
            run++;
            day = day.minusDays(1);
        }
        int answered = 0;
        for (Answer a : answers(u.uid)) answered += a.count;
        JsonArray report = new JsonArray();
        for (int i = 0; i < 30; i++) {
            LocalDate d = today.minusDays(i);
            report.add(BackendServer.obj("times", String.valueOf(minutes.getOrDefault(d, 0)), "date", dotted(d)));
        }
        LocalDate exam = null; // the date of the exam information the user saved last (Store.examInfos)
        synchronized (mStore) {
            for (Map.Entry<String, JsonObject> info : mStore.examInfos.entrySet()) {
                if (info.getKey().startsWith(u.uid + "/")) exam = LocalDate.parse(info.getValue().get("examDate").getAsString());
            }
        }
        JsonObject result = BackendServer.obj("nickName", u.nickname, "headImg", u.avatar,
                "bgImage", mStore.covers.getOrDefault(u.uid, "http://img.service.example/covers/default.png"),
                "inviteCode", mStore.inviteCode(u), "ranking", String.valueOf(ranking(u.uid)),
                "integral_2", String.valueOf(credits(u.uid)),
                "sTotalLength", String.valueOf(total), "dayLength", String.valueOf(minutes.getOrDefault(today, 0)),
                "cumulativeDay", String.valueOf(days), "continuousDay", String.valueOf(run),
                "userExamCount", String.valueOf(answered),
                "examDate", exam == null ? "" : exam.toString(), "week", exam == null ? "" : weekday(exam),
                "phpListeningReport1", report);
        return Api.ok(result);
    }

    /**
     * The practice (puseType 1) or mock-exam (2) questions a user answered, newest first, per day for the last 30
     * days (type 1, date y.M.d), per week for the last 12 weeks (type 2, date y年第N周) or per month for the last 12
     * months (type 3, date y.M): examCount answered, examRate of them correct.
     */
    Response answerReport(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        String puseType = req.param("puseType");
        String type = req.param("type");
        if (!puseType.equals("1") && !puseType.equals("2")) return Api.fail("类型错误");
        LocalDate today = LocalDate.now();
        JsonArray result = new JsonArray();
        switch (type) {
            case "1":
                for (int i = 0; i < 30; i++) {
                    LocalDate d = today.minusDays(i);
                    result.add(period(u.uid, puseType, d, d, dotted(d)));
                }
                break;
            case "2":
                LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                for (int i = 0; i < 12; i++) {
                    LocalDate from = monday.minusWeeks(i);
                    String label = from.get(IsoFields.WEEK_BASED_YEAR) + "年第" + from.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + "周";
                    result.add(period(u.uid, puseType, from, from.plusDays(6), label));
                }
                break;
            case "3":
                LocalDate first = today.withDayOfMonth(1);
                for (int i = 0; i < 12; i++) {
                    LocalDate from = first.minusMonths(i);
                    result.add(period(u.uid, puseType, from, from.plusMonths(1).minusDays(1),
                            from.getYear() + "." + from.getMonthValue()));
                }
                break;
            default:
                return Api.fail("类型错误");
        }
        return Api.ok(result);
    }

    /** One bar: the answers of a kind given from one day to another, both included. */
    private JsonObject period(String uid, String puseType, LocalDate from, LocalDate to, String date) {
        int count = 0;
        int correct = 0;
        for (Answer a : answers(uid)) {
            if (a.puseType.equals(puseType) && !a.day.isBefore(from) && !a.day.isAfter(to)) {
                count += a.count;
                correct += a.correct;
            }
        }
        return BackendServer.obj("date", date, "examCount", count, "examRate", correct);
    }

    /** Stores the picture in the multipart field bgImage as the user's cover; the result is its address. */
    Response uploadCover(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        byte[] picture = req.files.get("bgImage");
        if (picture == null || picture.length == 0) return Api.fail("请选择图片");
        String url = keep(picture);
        synchronized (mStore) {
            mStore.covers.put(u.uid, url);
        }
        return Api.ok(url);
    }

    /** Stores the picture in the multipart field head_img_path as the user's avatar; the result is its address. */
    Response uploadHead(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        byte[] picture = req.files.get("head_img_path");
        if (picture == null || picture.length == 0) return Api.fail("请选择图片");
        String url = keep(picture);
        synchronized (mStore) {
            u.avatar = url;
        }
        return Api.ok(url);
    }

    private synchronized String keep(byte[] picture) {
        String name = "pic" + (mNextUpload++);
        mUploads.put(name, picture);
        return "http://img.service.example/oldmain/uploads/" + name;
    }

    synchronized Response upload(String path) {
        byte[] picture = mUploads.get(path.substring("/oldmain/uploads/".length()));
        return picture == null ? Response.text(404, "no such file: " + path) : Response.bytes("image/jpeg", picture);
    }

    /** The user's listening minutes by day, from the seconds of Store.dayListenSeconds ("uid yyyy-MM-dd"). */
    private TreeMap<LocalDate, Integer> listening(String uid) {
        TreeMap<LocalDate, Integer> minutes = new TreeMap<>();
        synchronized (mStore) {
            for (Map.Entry<String, Long> e : mStore.dayListenSeconds.entrySet()) {
                if (e.getKey().startsWith(uid + " ")) minutes.put(LocalDate.parse(e.getKey().substring(uid.length() + 1)), (int) (e.getValue() / 60));
            }
        }
        return minutes;
    }

    private synchronized List<Answer> answers(String uid) {
        return mAnswers.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** 1 + the number of users with more credits. */
    private int ranking(String uid) {
        int mine = credits(uid);
        int higher = 0;
        synchronized (mStore) {
            for (User other : mStore.users) if (credits(other.uid) > mine) higher++;
        }
        return higher + 1;
    }

    private int credits(String uid) {
        synchronized (mStore) {
            return mStore.credits.getOrDefault(uid, 0);
        }
    }

    static String dotted(LocalDate d) {
        return d.getYear() + "." + d.getMonthValue() + "." + d.getDayOfMonth();
    }

    static String weekday(LocalDate d) {
        return "星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
    }
}
