/*
 * Part of the stand-in server (own code): the voice-search endpoint V3/Search of SearchServicesV2, called by
 * VodResultActivity through OttDataManager.getByParams and by the keyboard search (SearchActivity, searchKeywordsV3).
 * It searches the programmes of data/epg.json: keywords in the title, actor or Persons (names joined by "|") in the cast, tag or genre (both the Tag field), region (Area), year
 * ("from|to" or one year) and contenttype (any case; 0 all types, the keyboard search's default; 1 film = C_MOVIE,
 * 2 series = C_SERIES; other codes match nothing).
 * Paging: Start (0-based offset) and PageSize; without Start, pageindex (1-based) and pagesize (the audio tag and
 * retrieval pages' searchV3Paged). Parameter names are matched in any case.
 * The answer is a SearchV3Result (Count, TotalCount, PageIndex, PageSize, Items; with no match also
 * HotSearchData, the first ten programmes, which the screen shows instead).
 * The keyboard search's keyword panel: V2/HotSearch (PageSize) answers one HotSearchDetail per programme type
 * (keyed by its contenttype code: 1 films, 2 series; SubType the category's name) with its programmes, best rated
 * first, at most PageSize; V2/HotKeyword (PageSize, PageIndex) pages the programme titles, best rated first, as
 * keywords (a SearchKeyWordInfo).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchHandler implements HttpHandler {
    public static final String[] PATHS = {"/V3/Search", "/V2/HotSearch", "/V2/HotKeyword"};

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = Stub.query(ex);
        if (ex.getRequestURI().getPath().startsWith("/V2/")) {
            hot(ex, q, ex.getRequestURI().getPath().endsWith("HotSearch"));
            return;
        }
        String keywords = Stub.param(q, "keywords", "").toLowerCase();
        String actor = Stub.param(q, "actor", Stub.param(q, "Persons", ""));
        String tag = Stub.param(q, "tag", Stub.param(q, "genre", ""));
        String region = Stub.param(q, "region", "");
        String year = Stub.param(q, "year", "");
        String type = Stub.param(q, "contenttype", "");
        int pageSize = Stub.intParam(q, "PageSize", 10);
        int pageIndex = Stub.intParam(q, "PageIndex", 1);
        if (pageSize <= 0 || pageIndex <= 0) {
            Stub.error(ex, -2, "bad PageSize/PageIndex");
            return;
        }
        int start = Math.max(0, Stub.intParam(q, "Start", (pageIndex - 1) * pageSize));
        List<JsonObject> hits = new ArrayList<>();
        java.util.Set<String> codes = new java.util.HashSet<>(); // a programme listed in several categories is one hit
        for (Map.Entry<String, JsonElement> c : EpgHandler.data().getAsJsonObject("categories").entrySet()) {
            if (!type.isEmpty() && !type.equals("0") && !c.getKey().equals(categoryOf(type))) continue;
            for (JsonElement e : c.getValue().getAsJsonObject().getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                if (!keywords.isEmpty() && !EpgHandler.str(it, "Title").toLowerCase().contains(keywords)) continue;
                if (!actor.isEmpty() && !anyIn(actor, EpgHandler.str(it, "Actor"))) continue;
                if (!tag.isEmpty() && !EpgHandler.str(it, "Tag").equalsIgnoreCase(tag)) continue;
                if (!region.isEmpty() && !EpgHandler.str(it, "Area").equalsIgnoreCase(region)) continue;
                if (!year.isEmpty() && !inYears(year, EpgHandler.str(it, "IssueYear"))) continue;
                if (codes.add(EpgHandler.str(it, "Code"))) hits.add(it);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(hits.size(), start + pageSize); i++) items.add(searchItem(hits.get(i)));
        JsonObject r = new JsonObject();
        r.addProperty("Count", items.size());
        r.addProperty("TotalCount", hits.size());
        r.addProperty("PageIndex", start / pageSize + 1);
        r.addProperty("PageSize", pageSize);
        r.add("Items", items);
        if (hits.isEmpty()) {
            // No match: the screen shows the hot list ("others are watching"): the first programmes of the data set.
            JsonArray hot = new JsonArray();
            for (Map.Entry<String, JsonElement> c : EpgHandler.data().getAsJsonObject("categories").entrySet()) {
                for (JsonElement e : c.getValue().getAsJsonObject().getAsJsonArray("items")) {
                    if (hot.size() < 10 && codes.add(EpgHandler.str(e.getAsJsonObject(), "Code"))) hot.add(searchItem(e.getAsJsonObject()));
                }
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("SubTypeId", 0);
            rec.addProperty("SubType", "");
            rec.add("Items", hot);
            JsonArray body = new JsonArray();
            body.add(rec);
            JsonObject header = new JsonObject();
            header.addProperty("RC", 0);
            header.addProperty("RM", "");
            JsonObject response = new JsonObject();
            response.add("Header", header);
            response.add("Body", body);
            JsonObject hotData = new JsonObject();
            hotData.add("Response", response);
            r.add("HotSearchData", hotData);
        }
        Stub.ok(ex, r);
    }

    private static void hot(HttpExchange ex, Map<String, String> q, boolean programmes) throws IOException {
        int pageSize = Stub.intParam(q, "PageSize", 10);
        int pageIndex = Stub.intParam(q, "PageIndex", 1);
        if (pageSize <= 0 || pageIndex <= 0) {
            Stub.error(ex, -2, "bad PageSize/PageIndex");
            return;
        }
        JsonObject details = new JsonObject();
        List<JsonObject> all = new ArrayList<>();
        java.util.Set<String> codes = new java.util.HashSet<>();
        for (String type : new String[]{"1", "2"}) {
            JsonObject c = EpgHandler.data().getAsJsonObject("categories").getAsJsonObject(categoryOf(type));
            List<JsonObject> rated = new ArrayList<>();
            for (JsonElement e : c.getAsJsonArray("items")) rated.add(e.getAsJsonObject());
            rated.sort(java.util.Comparator.comparingDouble(SearchHandler::rating).reversed());
            JsonArray items = new JsonArray();
            for (JsonObject it : rated.subList(0, Math.min(pageSize, rated.size()))) items.add(searchItem(it));
            for (JsonObject it : rated) if (codes.add(EpgHandler.str(it, "Code"))) all.add(it);
            JsonObject d = new JsonObject();
            d.addProperty("Count", items.size());
            d.addProperty("PageIndex", 1);
            d.addProperty("PageSize", pageSize);
            d.addProperty("SubTypeId", Integer.parseInt(type));
            d.addProperty("SubType", EpgHandler.str(c.getAsJsonObject("category"), "name"));
            d.add("Items", items);
            if (items.size() > 0) details.add(type, d);
        }
        if (programmes) {
            Stub.ok(ex, details);
            return;
        }
        all.sort(java.util.Comparator.comparingDouble(SearchHandler::rating).reversed());
        JsonArray words = new JsonArray();
        for (JsonObject it : Stub.page(all, pageIndex, pageSize)) {
            JsonObject w = new JsonObject();
            w.addProperty("keyword", EpgHandler.str(it, "Title"));
            w.addProperty("topScore", rating(it));
            words.add(w);
        }
        JsonObject r = new JsonObject();
        r.addProperty("Count", words.size());
        r.addProperty("TotalCount", all.size());
        r.addProperty("PageIndex", pageIndex);
        r.addProperty("PageSize", pageSize);
        r.add("Items", words);
        Stub.ok(ex, r);
    }

    private static double rating(JsonObject it) {
        try { return Double.parseDouble(EpgHandler.str(it, "RatingLevel")); } catch (NumberFormatException e) { return 0; }
    }

    private static String categoryOf(String contentType) {
        switch (contentType) {
            case "1": return "C_MOVIE";
            case "2": return "C_SERIES";
            default: return "";
        }
    }

    private static boolean anyIn(String names, String cast) {
        for (String n : names.split("\\|")) {
            if (!n.isEmpty() && cast.toLowerCase().contains(n.toLowerCase())) return true;
        }
        return false;
    }

    static boolean inYears(String years, String issueYear) {
        String[] r = years.split("\\|");
        try {
            int y = Integer.parseInt(issueYear.trim());
            int from = Integer.parseInt(r[0].trim()), to = r.length > 1 ? Integer.parseInt(r[1].trim()) : from;
            return y >= Math.min(from, to) && y <= Math.max(from, to);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JsonObject searchItem(JsonObject it) {
        JsonObject s = new JsonObject();
        for (String k : new String[]{"Code", "Title", "ParentCode", "Icon1", "Icon2", "Icon3", "Actor", "Director", "IssueYear"}) {
            if (it.has(k)) s.add(k, it.get(k));
        }
        // the detail page's uri as the launcher's cells carry it (the catalogue's own Uri is a play link)
        s.addProperty("Uri", "bestv.ott.action.online.main:|1||" + EpgHandler.str(it, "Code") + "|" + EpgHandler.str(it, "ParentCode"));
        s.addProperty("SearchName", EpgHandler.str(it, "Title"));
        s.addProperty("Type", it.has("Type") ? it.get("Type").getAsInt() : 0);
        int episodes = 1;
        try { episodes = Integer.parseInt(EpgHandler.str(it, "EpisodeNum")); } catch (NumberFormatException ignored) { }
        s.addProperty("episodeNum", episodes);
        int updated = episodes; // the episodes out so far, as the detail has them
        try { updated = Math.min(episodes, Integer.parseInt(EpgHandler.str(it, "UpdateEpisodeNumber"))); } catch (NumberFormatException ignored) { }
        s.addProperty("updateEpisodeNum", updated);
        s.addProperty("isFinished", updated >= episodes ? 1 : 0);
        try { s.addProperty("Ratinglevel", Float.parseFloat(EpgHandler.str(it, "RatingLevel"))); } catch (NumberFormatException ignored) { }
        return s;
    }
}
