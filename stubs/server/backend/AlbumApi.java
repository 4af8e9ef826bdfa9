package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The album area of the backend stand-in (the discover feed, past papers by year, more albums, an
 * album's papers, the paper download): albums of each subject with their papers from seed-albums.json, and the
 * zip of each paper, built here in the layout the app reads after unzipping it into its file cache:
 * <pre>
 * q&lt;qid&gt;/config.json    names the files below (FileName, jxFileName, lrc_english, lrc_chinese, AudioFiles, RQID)
 * q&lt;qid&gt;/audio.wav      6 s of 16-bit mono PCM, one tone a lyric line
 * q&lt;qid&gt;/en.lrc         [mm:ss.xx] lines, the last tag empty to close the line before it
 * q&lt;qid&gt;/ch.lrc         the same times, Chinese text
 * q&lt;qid&gt;/question.html  the questions, with isFinished() getAnswers() getScoreList() setAnswers(data)
 * q&lt;qid&gt;/analysis.html  the answers explained and the transcript
 * q&lt;qid&gt;/figure.png     the picture the question page shows (tap: protocol://webview.enterImage|figure.png)
 * </pre>
 */
public class AlbumApi implements Api.Area {

    /** The news subject: its feed is the news album, drawn without years (DiscoverFragment.NEWS_SUBJECT_CODE). */
    static final String NEWS_SUBJECT = "1007";
    /** Where the paper zips are served, on any host: /albums/zip/q&lt;qid&gt;.zip. */
    static final String ZIP_PATH = "/albums/zip/";
    static final String ZIP_HOST = "http://res.service.example";

    /** The lyric lines of every paper (after its title line), English and Chinese, 1.5 s each. */
    static final String[][] LINES = {
            {"Good morning, and welcome to today's listening practice.", "早上好，欢迎来到今天的听力练习。"},
            {"Listen carefully and answer the questions that follow.", "请仔细听，然后回答后面的问题。"},
            {"Now, let's begin.", "现在，我们开始吧。"},
    };
    static final double LINE_SECONDS = 1.5;

    /** The questions of every paper: text, four choices, the right one. */
    static final String[][] QUESTIONS = {
            {"What is the speaker doing?", "Giving a history lecture.", "Welcoming listeners to a listening practice.",
                    "Reading the weather report.", "Asking for directions.", "B"},
            {"When does the practice take place?", "In the morning.", "At noon.", "In the evening.", "At midnight.", "A"},
            {"What should the listeners do?", "Take a short break.", "Listen carefully and answer the questions.",
                    "Read the transcript aloud.", "Call the speaker back.", "B"},
    };

    final Store mStore;
    final String mSelf;

    AlbumApi(Store store, String self) {
        mStore = store;
        mSelf = self;
    }

    @Override
    public Response handle(String path, Request req) {
        switch (path) {
            case "/album/getFindAlbumDataV3": return find(req);
            case "/album/getAlbumMoreDataV3": return moreByYear(req);
            case "/album/getAlbumMoreData": return more(req);
            case "/album/getQuestionsList": return questions(req);
            case "/album/getQuestionInfo": return questionInfo(req);
            default:
                if (path.startsWith(ZIP_PATH)) return zip(path.substring(ZIP_PATH.length()));
                return null;
        }
    }

    // ---------------------------------------------------------------- discover feed

    /**
     * FindPack: the years the subject has albums for (albumList, newest first) and one page of its papers
     * (newsList, the most listened first); the news subject has no years, its papers are the news album's, newest
     * first, and newsObj is that album.
     */
    Response find(Request req) {
        String subject = req.param("subjectType");
        List<JsonObject> papers = new ArrayList<>();
        JsonObject newsAlbum = null;
        for (JsonObject album : albums(subject, null)) {
            if (NEWS_SUBJECT.equals(subject)) newsAlbum = album;
            for (JsonElement p : album.getAsJsonArray("papers")) papers.add(paper(album, p.getAsJsonObject()));
        }
        if (!NEWS_SUBJECT.equals(subject)) {
            papers.sort((a, b) -> Integer.compare(number(b.get("accessTimes").getAsString()), number(a.get("accessTimes").getAsString())));
        }
        JsonArray years = new JsonArray();
        if (!NEWS_SUBJECT.equals(subject)) for (String year : years(subject)) years.add(year);
        JsonObject result = BackendServer.obj(
                "subjectSubtitle", subtitle(subject),
                "albumList", years,
                "albumSize", years.size(),
                "newsSize", String.valueOf(papers.size()),
                "newsList", page(papers, req));
        if (newsAlbum != null) result.add("newsObj", albumJson(newsAlbum));
        return Api.ok(result);
    }

    // ---------------------------------------------------------------- past papers by year, more albums

    /** MoreAlbunData: all the subject's years (yearList) and one page of the albums of the asked year. */
    Response moreByYear(Request req) {
        String subject = req.param("subjectType");
        String year = req.param("year");
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject album : albums(subject, null)) {
            if (album.get("year").getAsString().equals(year)) albums.add(albumJson(album));
        }
        JsonArray years = new JsonArray();
        for (String y : years(subject)) years.add(y);
        return Api.ok(BackendServer.obj("yearList", years, "albumYearList", page(albums, req)));
    }

    /** MoreAlbunData: one page of the subject's albums, of one category when cataCode is given, newest first. */
    Response more(Request req) {
        String cataCode = req.params.containsKey("cataCode") ? req.param("cataCode") : null;
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject album : albums(req.param("subjectType"), cataCode)) albums.add(albumJson(album));
        return Api.ok(BackendServer.obj("albumYearList", page(albums, req)));
    }

    // ---------------------------------------------------------------- an album, download

    /** SubjectListPack: the album (albumObj) and one page of its papers (resultList), in their order. */
    Response questions(Request req) {
        JsonObject album = mStore.find("albums", "id", req.param("albumId"));
        if (album == null) return Api.fail("专辑不存在");
        List<JsonObject> papers = new ArrayList<>();
        for (JsonElement p : album.getAsJsonArray("papers")) papers.add(paper(album, p.getAsJsonObject()));
        JsonObject albumObj = albumJson(album);
        // SubjectListPack.AlbumObj keeps its dates as epoch milliseconds
        long created = LocalDate.parse(album.get("createDate").getAsString()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        albumObj.addProperty("createDate", created);
        albumObj.addProperty("updateDate", created);
        return Api.ok(BackendServer.obj("albumObj", albumObj, "resultList", page(papers, req)));
    }

    /** QusetionInfo of a paper (qid) that PlayerApi.paper knows: its album and the zip served for it. */
    Response questionInfo(Request req) {
        String qid = req.param("qid");
        JsonObject[] found = new PlayerApi(mStore, mSelf).paper(qid);
        if (found == null) return Api.fail("题目不存在");
        JsonObject album = found[0];
        return Api.ok(BackendServer.obj("albumId", album.get("id").getAsString(),
                "albumTitle", album.get("albumTitle").getAsString(),
                "albumSubtitle", album.get("albumSubtitle").getAsString(),
                "albumDesc", album.get("albumDesc").getAsString(),
                "albumImgPath", album.get("imgPath").getAsString(),
                "subjectType", album.get("subjectType").getAsString(),
                "resourceZip", servedPaper(qid) != null ? zipUrl(qid) : OldMainApi.LESSON_ZIP + qid + ".zip"));
    }

    /** The zip of a paper, q&lt;qid&gt;.zip; 404 for a paper that isn't in the seed. */
    Response zip(String name) {
        Matcher m = Pattern.compile("q(\\w+)\\.zip").matcher(name);
        JsonObject[] found = m.matches() ? servedPaper(m.group(1)) : null;
        if (found == null) return Response.text(404, "no such file: " + name);
        return Response.bytes("application/zip", paperZip(found[0], found[1]));
    }

    // ---------------------------------------------------------------- the paper zip

    /** The zip of one paper: a folder named like the zip with the files config.json names. */
    static byte[] paperZip(JsonObject album, JsonObject paper) {
        String qid = paper.get("id").getAsString();
        String title = paper.get("QName").getAsString();
        String dir = "q" + qid + "/";
        JsonObject config = BackendServer.obj("PID", Integer.parseInt(qid), "QID", Integer.parseInt(qid), "RQID", qid,
                "FileName", "question.html", "jxFileName", "analysis.html",
                "lrc_english", "en.lrc", "lrc_chinese", "ch.lrc", "AudioFiles", "audio.wav",
                "isFinshedfuncname", "isFinished()", "getAnswerFuncname", "getAnswers()",
                "getScoreList", "getScoreList()", "setAnswers", "setAnswers");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(dir));
            put(zip, dir + "config.json", BackendServer.GSON.toJson(config).getBytes(StandardCharsets.UTF_8));
            put(zip, dir + "audio.wav", wav());
            put(zip, dir + "en.lrc", lrc(title, 0).getBytes(StandardCharsets.UTF_8));
            put(zip, dir + "ch.lrc", lrc(title, 1).getBytes(StandardCharsets.UTF_8));
            put(zip, dir + "question.html", questionPage(qid, title).getBytes(StandardCharsets.UTF_8));
            put(zip, dir + "analysis.html", analysisPage(title).getBytes(StandardCharsets.UTF_8));
            put(zip, dir + "figure.png", Api.image("/albums/figure/" + album.get("id").getAsString() + ".png"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** The lyrics: the title at 0, a line every 1.5 s, and an empty tag where the last line ends. */
    static String lrc(String title, int language) {
        StringBuilder s = new StringBuilder("[ti:" + title + "]\n");
        s.append(tag(0)).append(title).append('\n');
        for (int i = 0; i < LINES.length; i++) s.append(tag((i + 1) * LINE_SECONDS)).append(LINES[i][language]).append('\n');
        s.append(tag((LINES.length + 1) * LINE_SECONDS)).append('\n');
        return s.toString();
    }

    private static String tag(double seconds) {
        int minutes = (int) (seconds / 60);
        return String.format(Locale.ROOT, "[%02d:%05.2f]", minutes, seconds - minutes * 60);
    }

    /** How long the audio of a paper is, in seconds: the title and the lines, 1.5 s each. */
    static double audioSeconds() {
        return (LINES.length + 1) * LINE_SECONDS;
    }

    /** A RIFF/WAVE file, 8 kHz 16-bit mono: one tone a lyric line, faded in and out so the lines are heard apart. */
    static byte[] wav() {
        int rate = 8000;
        int lineSamples = (int) (rate * LINE_SECONDS);
        int samples = lineSamples * (LINES.length + 1);
        double[] tones = {392.0, 440.0, 523.25, 659.25};
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        int fade = rate / 20;
        for (int i = 0; i < samples; i++) {
            int line = i / lineSamples;
            int at = i % lineSamples;
            double envelope = Math.min(1.0, Math.min(at, lineSamples - 1 - at) / (double) fade);
            double v = Math.sin(2 * Math.PI * tones[line % tones.length] * i / rate) * envelope * 0.4;
            b.putShort((short) (v * Short.MAX_VALUE));
        }
        return b.array();
    }

    /**
     * The question page. Each question has a code (&lt;qid&gt;_&lt;n&gt;). The app calls: isFinished() → true when every
     * question is answered; getAnswers() → "code:choice,..." (choice empty when unanswered); getScoreList() → the
     * codes, "code,..."; setAnswers("code:right:chosen,...") marks the right choice and the one chosen.
     */
    static String questionPage(String qid, String title) {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < QUESTIONS.length; i++) {
            String code = qid + "_" + (i + 1);
            q.append("<div class=\"q\" id=\"").append(code).append("\"><p>").append(i + 1).append(". ")
                    .append(QUESTIONS[i][0]).append("</p>\n");
            for (int c = 0; c < 4; c++) {
                char letter = (char) ('A' + c);
                q.append("<label><input type=\"radio\" name=\"").append(code).append("\" value=\"").append(letter)
                        .append("\"> ").append(letter).append(". ").append(QUESTIONS[i][c + 1]).append("</label><br>\n");
            }
            q.append("<p class=\"key\"></p></div>\n");
        }
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < QUESTIONS.length; i++) codes.append(i == 0 ? "" : ",").append('"').append(qid).append('_').append(i + 1).append('"');
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n<title>" + title + "</title>\n"
                + "<style>body{font-family:sans-serif;padding:12px;color:#323232}.q{margin:14px 0}"
                + ".right{color:#2bae66}.wrong{color:#e94b3c}img{width:100%}</style>\n"
                + "<script>\nvar CODES = [" + codes + "];\n"
                + "function chosen(code) { var r = document.getElementsByName(code);"
                + " for (var i = 0; i < r.length; i++) if (r[i].checked) return r[i].value; return \"\"; }\n"
                + "function isFinished() { for (var i = 0; i < CODES.length; i++) if (chosen(CODES[i]) == \"\") return false; return true; }\n"
                + "function getAnswers() { var a = []; for (var i = 0; i < CODES.length; i++) a.push(CODES[i] + \":\" + chosen(CODES[i])); return a.join(\",\"); }\n"
                + "function getScoreList() { return CODES.join(\",\"); }\n"
                + "function setAnswers(data) { var items = data.split(\",\");\n"
                + "  for (var i = 0; i < items.length; i++) { var f = items[i].split(\":\"); var q = document.getElementById(f[0]); if (!q) continue;\n"
                + "    var r = document.getElementsByName(f[0]); for (var j = 0; j < r.length; j++) { r[j].checked = r[j].value == f[2]; r[j].disabled = true; }\n"
                + "    var key = q.getElementsByClassName(\"key\")[0]; key.className = \"key \" + (f[1] == f[2] ? \"right\" : \"wrong\");\n"
                + "    key.innerHTML = \"正确答案：\" + f[1] + (f[2] ? \"　你的答案：\" + f[2] : \"　未作答\"); }\n"
                + "  return true; }\n"
                + "</script></head><body>\n<h3>" + title + "</h3>\n"
                + "<a href=\"protocol://webview.enterImage|figure.png\"><img src=\"figure.png\"></a>\n"
                + q + "</body></html>\n";
    }

    /** The analysis page: each question's answer explained, then the transcript. */
    static String analysisPage(String title) {
        StringBuilder s = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n<title>" + title + " 解析</title>\n"
                + "<style>body{font-family:sans-serif;padding:12px;color:#323232}</style></head><body>\n<h3>" + title + " 解析</h3>\n");
        for (int i = 0; i < QUESTIONS.length; i++) {
            String right = QUESTIONS[i][5];
            s.append("<p>").append(i + 1).append(". ").append(QUESTIONS[i][0]).append("<br>答案：").append(right).append(". ")
                    .append(QUESTIONS[i][right.charAt(0) - 'A' + 1]).append("<br>原文依据：").append(LINES[Math.min(i, LINES.length - 1)][0])
                    .append("</p>\n");
        }
        s.append("<h4>原文</h4>\n");
        for (String[] line : LINES) s.append("<p>").append(line[0]).append("<br>").append(line[1]).append("</p>\n");
        return s.append("</body></html>\n").toString();
    }

    /** The right choices of a paper's questions by question code (&lt;qid&gt;_&lt;n&gt;), for grading its answers. */
    public static Map<String, String> answerKey(String qid) {
        Map<String, String> key = new LinkedHashMap<>();
        for (int i = 0; i < QUESTIONS.length; i++) key.put(qid + "_" + (i + 1), QUESTIONS[i][5]);
        return key;
    }

    // ---------------------------------------------------------------- seed helpers

    /** The subject's albums in seed order (newest first), of one category when cataCode isn't null. */
    List<JsonObject> albums(String subject, String cataCode) {
        List<JsonObject> albums = new ArrayList<>();
        for (JsonElement e : mStore.list("albums")) {
            JsonObject album = e.getAsJsonObject();
            if (!album.get("subjectType").getAsString().equals(subject)) continue;
            if (cataCode != null && !album.get("cataCode").getAsString().equals(cataCode)) continue;
            albums.add(album);
        }
        return albums;
    }

    /** The years the subject has albums for, newest first. */
    TreeSet<String> years(String subject) {
        TreeSet<String> years = new TreeSet<>((a, b) -> b.compareTo(a));
        for (JsonObject album : albums(subject, null)) years.add(album.get("year").getAsString());
        return years;
    }

    String subtitle(String subject) {
        JsonElement s = mStore.seed.getAsJsonObject("albumSubtitles").get(subject);
        return s == null ? "" : s.getAsString();
    }

    /** An album as the lists carry it (FindPack.Result.AlbumList / NewsObj): its fields without the papers. */
    JsonObject albumJson(JsonObject album) {
        JsonObject a = album.deepCopy();
        a.remove("papers");
        a.remove("cataCode");
        a.addProperty("sourceNum", String.valueOf(album.getAsJsonArray("papers").size()));
        a.addProperty("updateDate", album.get("createDate").getAsString());
        JsonObject subject = mStore.find("subjects", "subjectCode", album.get("subjectType").getAsString());
        a.addProperty("subjectName", subject == null ? "" : subject.get("subjectName").getAsString());
        a.addProperty("subjectSubtitle", subtitle(album.get("subjectType").getAsString()));
        a.addProperty("isTrueExam", !NEWS_SUBJECT.equals(album.get("subjectType").getAsString()));
        for (String flag : new String[]{"isDelete", "isNew", "isSole"}) a.addProperty(flag, "0");
        a.addProperty("isPublic", "1");
        a.addProperty("orderIndex", "0");
        return a;
    }

    /** A paper as the lists carry it (ResultList): its seed fields, its album and its zip. */
    JsonObject paper(JsonObject album, JsonObject seed) {
        JsonObject p = seed.deepCopy();
        String qid = seed.get("id").getAsString();
        p.remove("id");
        p.addProperty("Q_ID", qid);
        p.addProperty("rqid", qid);
        if (!p.has("labelName")) p.addProperty("labelName", album.get("albumTitle").getAsString());
        p.addProperty("imgPath", "http://img.service.example/albums/papers/" + qid + ".png");
        p.addProperty("subjectType", album.get("subjectType").getAsString());
        JsonObject subject = mStore.find("subjects", "subjectCode", album.get("subjectType").getAsString());
        p.addProperty("subjectName", subject == null ? "" : subject.get("subjectName").getAsString());
        p.addProperty("albumId", album.get("id").getAsString());
        p.addProperty("albumTitle", album.get("albumTitle").getAsString());
        p.addProperty("albumImgPath", album.get("imgPath").getAsString());
        p.addProperty("resourceZip", zipUrl(qid));
        return p;
    }

    /** Where a paper's zip (audio, lyrics, question pages) is downloaded from: this area serves it. */
    static String zipUrl(String qid) {
        return ZIP_HOST + ZIP_PATH + "q" + qid + ".zip";
    }

    /** {album, paper} of the seed paper with this id, or null. */
    JsonObject[] findPaper(String qid) {
        for (JsonElement e : mStore.list("albums")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("papers")) {
                if (p.getAsJsonObject().get("id").getAsString().equals(qid)) return new JsonObject[]{e.getAsJsonObject(), p.getAsJsonObject()};
            }
        }
        return null;
    }

    /** {album, paper} of a paper whose zip is served here: an album's, or one of the listening labels' (ListenApi) under its label; or null. */
    JsonObject[] servedPaper(String qid) {
        JsonObject[] found = findPaper(qid);
        JsonObject listen = found == null ? mStore.find("listenPapers", "pid", qid) : null;
        return listen == null ? found : PlayerApi.listenPaper(listen);
    }

    /** Page pageNo (from 1) of pageNumber entries; past the end, empty. */
    static JsonArray page(List<JsonObject> all, Request req) {
        int pageNo = Math.max(1, number(req.param("pageNo")));
        int size = number(req.param("pageNumber"));
        if (size <= 0) size = 20;
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(all.size(), (long) pageNo * size); i++) out.add(all.get(i));
        return out;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
