package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Response;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Mock exams: scores the answers to a paper against its answer key (the seed's examPapers, by rqid, else the
 * questions of the paper zip AlbumApi serves for it: an album's or a listening label's paper), keeps
 * each attempt under a new exId, and answers the score report and the answer review from what was kept.
 *
 * The exam page's scripts and these endpoints share plain text: the answers "code:choice,..." (choice empty when
 * not answered), the page's question codes "code,...", and the review's "code:right:choice,...".
 */
class ExamApi implements Api.Area {

    /** One submitted paper. */
    static class Attempt {
        String exId;
        String qid;
        String uid;
        String duration;
        final Map<String, String> answers = new LinkedHashMap<>();
        int right;
        int total;
    }

    final Store mStore;
    final String mSelf;
    final Map<String, Attempt> mAttempts = new LinkedHashMap<>();
    private int mNextExId = 90001;

    ExamApi(Store store, String self) {
        mStore = store;
        mSelf = self;
    }

    @Override
    public Response handle(String path, Request req) {
        switch (path) {
            case "/loadQuestion/EvaluateThePaper": return evaluate(req);
            case "/album/questionReport": return report(req);
            case "/loadQuestion/LookThePaperAnswer": return look(req);
            default: return null;
        }
    }

    /** Scores params ("code:choice,...") against the key of paper qid (an rqid); the result is the new exId. */
    Response evaluate(Request req) {
        Map<String, String> key = answerKey(req.param("qid"));
        if (key == null) return Api.fail("试卷不存在");
        Attempt a = new Attempt();
        a.qid = req.param("qid");
        a.uid = req.param("uid");
        a.duration = req.param("duration");
        for (String entry : req.param("params").split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) a.answers.put(entry.substring(0, colon), entry.substring(colon + 1));
        }
        for (Map.Entry<String, String> q : key.entrySet()) {
            a.total++;
            if (q.getValue().equals(a.answers.get(q.getKey()))) a.right++;
        }
        synchronized (this) {
            a.exId = String.valueOf(mNextExId++);
            mAttempts.put(a.exId, a);
        }
        return Api.ok(BackendServer.obj("exId", a.exId));
    }

    /** ReportPack: the right and total counts of attempt exId at paper qid, as text. */
    Response report(Request req) {
        Attempt a = attempt(req.param("exId"), req.param("qid"));
        if (a == null) return Api.fail("没有找到答题记录");
        return Api.ok(BackendServer.obj("rightCount", String.valueOf(a.right), "questionCount", String.valueOf(a.total)));
    }

    /** LeExamLookPack: "code:right:choice" for each code of studentAnswerQSCodes the paper has, joined by ",". */
    Response look(Request req) {
        Attempt a = attempt(req.param("exid"), req.param("qid"));
        if (a == null) return Api.fail("没有找到答题记录");
        Map<String, String> key = answerKey(a.qid);
        StringBuilder data = new StringBuilder();
        for (String code : req.param("studentAnswerQSCodes").split(",")) {
            if (!key.containsKey(code)) continue;
            if (data.length() > 0) data.append(',');
            data.append(code).append(':').append(key.get(code)).append(':').append(a.answers.getOrDefault(code, ""));
        }
        return Api.ok(BackendServer.obj("data", data.toString()));
    }

    private synchronized Attempt attempt(String exId, String qid) {
        Attempt a = mAttempts.get(exId);
        return a != null && a.qid.equals(qid) ? a : null;
    }

    /** The right choice of each question of paper rqid, by question code, in the paper's order; null if unknown. */
    Map<String, String> answerKey(String rqid) {
        JsonObject paper = mStore.find("examPapers", "rqid", rqid);
        if (paper == null) return new AlbumApi(mStore, "").servedPaper(rqid) != null ? AlbumApi.answerKey(rqid) : null;
        Map<String, String> key = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> q : paper.getAsJsonObject("key").entrySet()) {
            key.put(q.getKey(), q.getValue().getAsString());
        }
        return key;
    }
}
