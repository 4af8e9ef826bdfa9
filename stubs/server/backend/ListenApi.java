package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Response;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The listening-practice papers (area P) and the heartbeat: one label's papers a page at a time
 * (/listening/getListenLabReDate), the search over a category's papers (/listening/searchListening), and the
 * heartbeat the app sends while it is open (/login/upLoginTimes), counted per user in the Store.
 * Seed (seed-listen.json): listenLabels, the labels of each category (ielts "1", toefl "2", englishstudy "3"): a
 * label of the listen tab's row either carries papers itself or holds books (subject), each book holding the tabs
 * (subject) that carry papers: the tree the listen tab's /listening/listenNewLabData has to give, three levels
 * deep where a subject has books. listenPapers: each paper with the tid of its label and its categoryType. A paper's
 * zip is the album area's (/albums/zip/q&lt;pid&gt;.zip).
 */
public class ListenApi implements Api.Area {

    /** The category names of listenLabels by categoryType. */
    static final String[] CATEGORIES = {"ielts", "toefl", "englishstudy"};

    final Store mStore;
    final String mSelf;

    ListenApi(Store store, String self) {
        mStore = store;
        mSelf = self;
    }

    @Override
    public Response handle(String path, Request req) {
        switch (path) {
            case "/listening/getListenLabReDate": return labelPapers(req);
            case "/listening/searchListening": return search(req);
            case "/login/upLoginTimes": return heartbeat(req);
            default: return null;
        }
    }

    /** The papers of the label tid, page pageNo of pageNumber rows. */
    Response labelPapers(Request req) {
        String tid = req.param("tid");
        JsonArray hits = new JsonArray();
        for (JsonElement e : mStore.list("listenPapers")) {
            if (e.getAsJsonObject().get("tid").getAsString().equals(tid)) hits.add(e);
        }
        return Api.ok(page(hits, req));
    }

    /** The papers of the category whose name holds the keyword (any case), a page at a time; none for no keyword. */
    Response search(Request req) {
        String keyword = req.param("keyword").trim().toLowerCase(Locale.ROOT);
        String category = req.param("categoryType");
        JsonArray hits = new JsonArray();
        for (JsonElement e : mStore.list("listenPapers")) {
            JsonObject p = e.getAsJsonObject();
            if (!keyword.isEmpty() && p.get("categoryType").getAsString().equals(category)
                    && p.get("Name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                hits.add(p);
            }
        }
        return Api.ok(page(hits, req));
    }

    /** Rows pageNo (from 1) of pageNumber rows each, as the app's ListenLableResult / search Result read them. */
    JsonArray page(JsonArray papers, Request req) {
        int size = number(req.param("pageNumber"), 20);
        int from = (number(req.param("pageNo"), 1) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = Math.max(from, 0); i < papers.size() && i < from + size; i++) rows.add(row(papers.get(i).getAsJsonObject(), req.param("uid")));
        return rows;
    }

    /** A paper as a list row: cover and zip links made from its pid, the label's title as labelName, the sentences of its zip's lyrics (AlbumApi: the title and the lines) and the user's understood ones (Store.understood). */
    JsonObject row(JsonObject p, String uid) {
        int pid = p.get("pid").getAsInt();
        int understood;
        synchronized (mStore) {
            understood = mStore.understood.getOrDefault(uid + "/" + pid, new ArrayList<>()).size();
        }
        JsonObject label = label(p.get("tid").getAsString());
        String zip = AlbumApi.zipUrl(String.valueOf(pid));
        return BackendServer.obj("pid", pid, "cid", Integer.parseInt(p.get("categoryType").getAsString()),
                "Name", p.get("Name").getAsString(), "PUBLIC_DATE", p.get("PUBLIC_DATE").getAsString(),
                "PAPER_PIC_PATH", "http://img.service.example/listen/papers/" + pid + ".png",
                "htmlurl", zip, "PaperZip", zip,
                "lrcNum", AlbumApi.LINES.length + 1, "understand", understood, "playtimes", p.get("playtimes").getAsInt(),
                "labelName", label == null ? "" : label.get("title").getAsString());
    }

    /** The label with this tid anywhere in listenLabels, or null. */
    JsonObject label(String tid) {
        JsonObject tree = mStore.seed.getAsJsonObject("listenLabels");
        for (String category : CATEGORIES) {
            JsonObject found = find(tree.getAsJsonArray(category), tid);
            if (found != null) return found;
        }
        return null;
    }

    private static JsonObject find(JsonArray labels, String tid) {
        if (labels == null) return null;
        for (JsonElement e : labels) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("tid").getAsString().equals(tid)) return l;
            JsonObject inner = find(l.getAsJsonArray("subject"), tid);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * A heartbeat of the user uid: counts it and adds the listening seconds it reports (longTimes); logindate is
     * the app's clock in ms (not kept). The result is the user's heartbeat count.
     */
    Response heartbeat(Request req) {
        User u = mStore.byUid(req.param("uid"));
        if (u == null) return Api.fail("用户不存在");
        synchronized (mStore) {
            int count = mStore.heartbeats.merge(u.uid, 1, Integer::sum);
            mStore.addListenSeconds(u.uid, number(req.param("longTimes"), 0));
            return Api.ok(String.valueOf(count));
        }
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
