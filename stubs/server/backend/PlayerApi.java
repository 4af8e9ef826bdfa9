package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Response;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The player's endpoints: counting the papers opened in the intensive-listening screen, the credits for a
 * paper listened to the end, favourites added and removed there, the sentences a user understood of a paper, the
 * sentence library, and the analysis and original-text pages of a paper.
 * Papers are the albums area's (the seed's "albums", each with its "papers": id, QName, subtitle); a paper the seed
 * doesn't have is refused. What users do is kept in Store (resourceClicks, corpusClicks, favourites, credits,
 * sentenceLib, understood). Removing a favourite and adding credits, which the player calls too, are the "my" pages'
 * endpoints (MyApi, over the same Store fields).
 */
class PlayerApi implements Api.Area {

    final Store mStore;
    final String mSelf;
    private int mNextSentenceId = 1;

    PlayerApi(Store store, String self) {
        mStore = store;
        mSelf = self;
    }

    @Override
    public Response handle(String path, Request req) {
        switch (path) {
            // intensive listening: the paper opened, its favourite state, credits at its end
            case "/album/resourceClicks": return resourceClicks(req);
            case "/listening/upCorpusClickNum": return corpusClick(req);
            // favourites
            case "/collect/addResourceCollect": return collect(req);
            // sentence drill
            case "/listening/examUnderstandList": return understoodList(req);
            case "/listening/1/addExamUnderstand": return setUnderstood(req);
            case "/listening/addExamExplosive": return addSentence(req);
            // sentence library
            case "/listening/explosiveList": return sentenceLib(req);
            case "/listening/addExamUnderstand": return understandSentence(req);
            // the analysis and the original text of a paper
            case "/loadQuestion/viewAnswerDetail": return page(req, "解析");
            case "/loadQuestion/viewAnswermkText": return page(req, "原文");
            default: return null;
        }
    }

    // ---------------------------------------------------------------- intensive listening

    /** Counts an opening of paper qid; the result is its new count. */
    Response resourceClicks(Request req) {
        if (paper(req.param("qid")) == null) return Api.fail("试卷不存在");
        synchronized (mStore) {
            return Api.ok(String.valueOf(mStore.resourceClicks.merge(req.param("qid"), 1, Integer::sum)));
        }
    }

    /** Counts an opening of paper pid by the user and answers whether the user has it among the favourites. */
    Response corpusClick(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        String pid = req.param("pid");
        if (paper(pid) == null) return Api.fail("试卷不存在");
        synchronized (mStore) {
            mStore.corpusClicks.merge(pid, 1, Integer::sum);
            boolean collected = false;
            for (JsonObject c : mStore.favourites.getOrDefault(u.uid, new ArrayList<>())) {
                if (c.get("Q_ID").getAsString().equals(pid)) collected = true;
            }
            return Api.ok(BackendServer.obj("isCollect", collected ? "1" : "0"));
        }
    }

    // ---------------------------------------------------------------- favourites

    /** Puts paper qid at the top of the user's favourites, with its fields as the favourites list gives them. */
    Response collect(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        JsonObject[] found = paper(req.param("qid"));
        if (found == null) return Api.fail("试卷不存在");
        JsonObject album = found[0];
        JsonObject p = found[1];
        String qid = p.get("id").getAsString();
        mStore.addFavourite(u.uid, BackendServer.obj("Q_ID", qid, "rqid", qid, "QName", p.get("QName").getAsString(),
                "subtitle", p.get("subtitle").getAsString(),
                "imgPath", "http://img.service.example/albums/papers/" + qid + ".png",
                "subjectType", album.get("subjectType").getAsString(), "albumId", album.get("id").getAsString(),
                "albumTitle", album.get("albumTitle").getAsString(), "albumImgPath", album.get("imgPath").getAsString()));
        return Api.ok("");
    }


    // ---------------------------------------------------------------- sentence drill

    /** The sentences of paper pid the user understood, as explosiveList (1-based numbers). */
    Response understoodList(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        JsonArray nums = new JsonArray();
        synchronized (mStore) {
            for (String n : mStore.understood.getOrDefault(u.uid + "/" + req.param("pid"), new ArrayList<>())) nums.add(n);
        }
        return Api.ok(BackendServer.obj("explosiveList", nums));
    }

    /** The drill's understood sentences of paper pid ("3,7": 1-based numbers) become the user's. */
    Response setUnderstood(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        if (paper(req.param("pid")) == null) return Api.fail("试卷不存在");
        List<String> nums = new ArrayList<>();
        for (String n : req.param("num").split(",")) if (!n.trim().isEmpty() && !nums.contains(n.trim())) nums.add(n.trim());
        synchronized (mStore) {
            mStore.understood.put(u.uid + "/" + req.param("pid"), nums);
        }
        return Api.ok("");
    }

    /** Adds sentence num of paper pid (its text and its start and end in seconds) to the user's library, once. */
    Response addSentence(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        JsonObject[] found = paper(req.param("pid"));
        if (found == null) return Api.fail("试卷不存在");
        synchronized (mStore) {
            List<JsonObject> mine = mStore.sentenceLib.computeIfAbsent(u.uid, k -> new ArrayList<>());
            for (JsonObject s : mine) {
                if (s.get("pid").getAsString().equals(req.param("pid")) && s.get("Num").getAsString().equals(req.param("num"))) {
                    return Api.fail("该句已在句库中");
                }
            }
            JsonObject album = found[0];
            JsonObject p = found[1];
            String pid = p.get("id").getAsString();
            int id = mNextSentenceId++;
            mine.add(0, BackendServer.obj("id", id, "pid", Integer.parseInt(pid), "Num", Integer.parseInt(req.param("num")),
                    "QContent", req.param("qContent"), "StartTime", req.param("startTime"), "EndTime", req.param("endTime"),
                    "paperName", p.get("QName").getAsString(), "Subtitle", p.get("subtitle").getAsString(),
                    "labName", album.get("albumTitle").getAsString(), "LabCode", Integer.parseInt(album.get("id").getAsString()),
                    "PAPER_PIC_PATH", "http://img.service.example/albums/papers/" + pid + ".png",
                    "htmlurl", AlbumApi.zipUrl(pid), "PaperZip", "q" + pid + ".zip"));
            return Api.ok(BackendServer.obj("id", id));
        }
    }

    // ---------------------------------------------------------------- sentence library

    /** A page (pageNo from 1, pageNumber rows) of the user's sentence library, newest first. */
    Response sentenceLib(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        int pageNo = Math.max(1, number(req.param("pageNo")));
        int size = number(req.param("pageNumber")) > 0 ? number(req.param("pageNumber")) : 20;
        JsonArray out = new JsonArray();
        synchronized (mStore) {
            List<JsonObject> mine = mStore.sentenceLib.getOrDefault(u.uid, new ArrayList<>());
            for (int i = (pageNo - 1) * size; i < Math.min(mine.size(), pageNo * size); i++) out.add(mine.get(i));
        }
        return Api.ok(out);
    }

    /** The user understood library sentence id (num of paper pid): it leaves the library and counts as understood. */
    Response understandSentence(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        synchronized (mStore) {
            List<JsonObject> mine = mStore.sentenceLib.getOrDefault(u.uid, new ArrayList<>());
            if (!mine.removeIf(s -> s.get("id").getAsString().equals(req.param("id")))) return Api.fail("句子不存在");
            List<String> nums = mStore.understood.computeIfAbsent(u.uid + "/" + req.param("pid"), k -> new ArrayList<>());
            if (!nums.contains(req.param("num"))) nums.add(req.param("num"));
        }
        return Api.ok("");
    }

    // ---------------------------------------------------------------- the analysis and the original text

    /** The analysis (解析) or original-text (原文) page of paper qid. */
    Response page(Request req, String kind) {
        JsonObject[] found = paper(req.param("qid"));
        if (found == null) return Response.text(404, "no such paper: " + req.param("qid"));
        String title = found[1].get("QName").getAsString() + " " + kind;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + found[0].get("albumTitle").getAsString() + "</p></body></html>";
        return Response.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- seed helpers

    /** {album, paper} of a paper whose zip the stand-in serves (AlbumApi.servedPaper) or of a lesson of the old listen tab (OldMainApi), or null. */
    JsonObject[] paper(String qid) {
        JsonObject[] found = new AlbumApi(mStore, "").servedPaper(qid);
        JsonObject lesson = found == null ? mStore.find("oldmainLessons", "pid", qid) : null;
        return lesson == null ? found : listenPaper(lesson);
    }

    /** {album, paper} of a paper of the listening labels (ListenApi) or a lesson of the old listen tab, under its label or category. */
    static JsonObject[] listenPaper(JsonObject listen) {
        String label = (listen.has("tid") ? listen.get("tid") : listen.get("category")).getAsString();
        return new JsonObject[]{BackendServer.obj("id", label, "albumTitle", "", "albumSubtitle", "", "albumDesc", "",
                        "imgPath", "http://img.service.example/labels/" + label + ".png",
                        "subjectType", (listen.has("categoryType") ? listen.get("categoryType") : listen.get("category")).getAsString()),
                BackendServer.obj("id", listen.get("pid").getAsString(), "QName", listen.get("Name").getAsString(),
                        "subtitle", listen.get("PUBLIC_DATE").getAsString())};
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
