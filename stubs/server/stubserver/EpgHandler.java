/*
 * Part of the stand-in server (own code): the EPG/content endpoints the data layer calls (EpgServices,
 * EpgServicesV6, SearchServices URL builders, MessageServices, the module service, ShortcutMenu). Each answer is
 * computed from the request and data/epg.json: paging by PageIndex/PageSize (1-based), filtering by the
 * retrieval conditions, lookup by code. An unknown code is answered with RC -1 ("not found"), which the app's
 * ResultWrapInterceptor turns into resultCode -98 (service failure); QueryProgramCategory answers an unknown
 * item with an empty categoryCode, which ActionControl shows as "programme offline".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EpgHandler implements HttpHandler {
    public static final String[] PATHS = {
            "/OttService/QueryProgramee", "/OttService/SelectProgram", "/OttService/QueryCategoryV2",
            "/OttService/QueryDetailV2", "/OttService/QueryProgramSimpleDetail", "/OttService/QueryProgramCategory",
            "/OttService/QueryCategoryProgram", "/OttService/QueryRetrieveCondition", "/OttService/RetrievePrograms",
            "/OttService/SearchPrograms", "/OttService/QueryAlbumList", "/OttService/QueryAlbumItem",
            "/OttService/ShortcutMenu", "/OttService/QueryPosition", "/OttService/RecRes", "/OttService/GetMessage",
            "/OttService/QueryAppAddress", "/OttService/QueryConfig", "/OttService/BatchSearchPrograms", "/OttService/QueryAlbumCategory",
            "/OttService/QueryUiLayout", "/OttService/QueryUiPageDatas", "/epgService/v6/", "/img/", "/preview/", "/V3/IPMConfig",
    };
    static final String DATA = "epg.json";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = Stub.query(ex);
        String name = path.substring(path.lastIndexOf("/OttService/") >= 0 ? path.lastIndexOf('/') + 1 : 0);
        try {
            if (path.startsWith("/img/") || path.startsWith("/preview/")) {
                image(ex, path);
                return;
            }
            if (path.equals("/V3/IPMConfig")) { // the search server's display names: plain JSON, no envelope
                JsonObject r = new JsonObject();
                r.addProperty("code", 0);
                r.addProperty("msg", "");
                r.add("data", data().get("ipmConfig").deepCopy());
                Stub.sendJson(ex, 200, r);
                return;
            }
            if (path.startsWith("/epgService/v6/")) {
                v6(ex, path.substring("/epgService/v6/".length()), q);
                return;
            }
            switch (name) {
                case "QueryProgramee": programs(ex, q); break;
                case "SelectProgram": selectPrograms(ex, q); break;
                case "QueryCategoryV2": category(ex, q); break;
                case "QueryDetailV2":
                case "QueryProgramSimpleDetail": detail(ex, Stub.param(q, "ItemCode", "")); break;
                case "QueryProgramCategory": programCategory(ex, q); break;
                case "QueryCategoryProgram": categoryPrograms(ex, q); break;
                case "QueryRetrieveCondition": retrieveConditions(ex, q); break;
                case "RetrievePrograms": retrieve(ex, q); break;
                case "SearchPrograms": search(ex, q); break;
                case "QueryAlbumList": albums(ex, q); break;
                case "QueryAlbumItem": albumItems(ex, q); break;
                case "ShortcutMenu": Stub.ok(ex, data().get("shortcuts")); break;
                case "QueryPosition":
                case "RecRes": position(ex, q); break;
                case "GetMessage": messages(ex, q); break;
                case "QueryAppAddress": modules(ex, q); break;
                case "QueryConfig": config(ex, q); break;
                case "BatchSearchPrograms": batchSearch(ex, q); break;
                case "QueryAlbumCategory": albumCategories(ex, q); break;
                case "QueryUiLayout": uiLayout(ex, q); break;
                case "QueryUiPageDatas": uiPageDatas(ex, q); break;
                default:
                    System.err.println("stubserver: EpgHandler has no service " + name);
                    Stub.error(ex, Stub.RC_NOT_FOUND, "unknown service " + name);
            }
        } catch (RuntimeException e) {
            Stub.error(ex, -2, "bad request: " + e);
        }
    }

    static JsonObject data() {
        return Stub.obj(DATA);
    }

    /** The items of a category, or null when the code is unknown. */
    static List<JsonObject> items(String categoryCode) {
        JsonObject cats = data().getAsJsonObject("categories");
        if (categoryCode == null || !cats.has(categoryCode)) return null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cats.getAsJsonObject(categoryCode).getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject().deepCopy();
            if (!it.has("MarkPosition")) it.addProperty("MarkPosition", "0"); // a number the app parses (Program.convertFromProgramItem)
            out.add(it);
        }
        return out;
    }

    static JsonObject findItem(String code) {
        for (Map.Entry<String, JsonElement> c : data().getAsJsonObject("categories").entrySet()) {
            for (JsonElement e : c.getValue().getAsJsonObject().getAsJsonArray("items")) {
                if (code.equals(str(e.getAsJsonObject(), "Code"))) return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** ItemResult body: one page of list. */
    static JsonObject itemResult(String code, List<JsonObject> list, int pageIndex, int pageSize) {
        List<JsonObject> page = Stub.page(list, pageIndex, pageSize);
        JsonObject r = new JsonObject();
        r.addProperty("Code", code);
        r.addProperty("TotalCount", list.size());
        r.addProperty("Count", page.size());
        r.addProperty("PageIndex", pageIndex);
        r.addProperty("PageSize", pageSize);
        JsonArray a = new JsonArray();
        page.forEach(a::add);
        r.add("Items", a);
        return r;
    }

    private void programs(HttpExchange ex, Map<String, String> q) throws IOException {
        String code = Stub.param(q, "CategoryCode", "");
        List<JsonObject> list = items(code);
        if (list == null) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "category " + code + " not found");
            return;
        }
        Stub.ok(ex, itemResult(code, list, Stub.intParam(q, "PageIndex", 1), Stub.intParam(q, "PageSize", 10)));
    }

    private void selectPrograms(HttpExchange ex, Map<String, String> q) throws IOException {
        String code = Stub.param(q, "CategoryCode", "");
        List<JsonObject> list = items(code);
        if (list == null) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "category " + code + " not found");
            return;
        }
        Set<String> names = new HashSet<>(Arrays.asList(Stub.param(q, "Names", "").split(",")));
        list.removeIf(o -> !names.contains(str(o, "Title")));
        Stub.ok(ex, itemResult(code, list, 1, Math.max(1, list.size())));
    }

    private void category(HttpExchange ex, Map<String, String> q) throws IOException {
        String code = Stub.param(q, "CategoryCode", "");
        // a poster wall asks its category as "CODE#" (ActionControl, PostVideoActivity's first levels): CODE's sub-categories
        if (code.endsWith("#")) code = code.substring(0, code.length() - 1);
        JsonObject cats = data().getAsJsonObject("categories");
        int pageIndex = Stub.intParam(q, "PageIndex", 1), pageSize = Stub.intParam(q, "PageSize", 10);
        List<JsonObject> children = new ArrayList<>();
        for (Map.Entry<String, JsonElement> c : cats.entrySet()) {
            JsonObject cat = c.getValue().getAsJsonObject().getAsJsonObject("category");
            if (code.equals(str(cat, "parentCode"))) children.add(cat.deepCopy());
        }
        if (!cats.has(code) && children.isEmpty()) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "category " + code + " not found");
            return;
        }
        JsonObject r = new JsonObject();
        List<JsonObject> page = Stub.page(children, pageIndex, pageSize);
        r.addProperty("TotalCount", cats.has(code) && children.isEmpty() ? items(code).size() : children.size());
        r.addProperty("count", page.size());
        r.addProperty("pageIndex", pageIndex);
        r.addProperty("pageSize", pageSize);
        r.add("firstLevels", data().get("firstLevels").deepCopy());
        if (cats.has(code)) r.add("category", cats.getAsJsonObject(code).get("category").deepCopy());
        JsonArray a = new JsonArray();
        page.forEach(a::add);
        r.add("categorys", a);
        Stub.ok(ex, r);
    }

    /** The stored detail, or one built from the list item; null when the code is unknown. */
    static JsonObject detailOf(String itemCode) {
        JsonObject details = data().getAsJsonObject("details");
        if (details.has(itemCode)) return withStars(details.getAsJsonObject(itemCode).deepCopy());
        JsonObject item = findItem(itemCode);
        if (item == null) return null;
        JsonObject d = new JsonObject();
        d.addProperty("code", itemCode);
        d.addProperty("name", str(item, "Title"));
        d.addProperty("poster", str(item, "Icon2"));
        d.addProperty("actor", str(item, "Actor"));
        d.addProperty("director", str(item, "Director"));
        d.addProperty("issueYear", str(item, "IssueYear"));
        d.addProperty("type", item.get("Type").getAsInt());
        d.addProperty("markImageUrl", "");
        d.addProperty("markPosition", 0);
        // its clips as the stored details have them: a movie one, a series the episodes out so far (UpdateEpisodeNumber of EpisodeNum)
        boolean series = item.get("Type").getAsInt() == 1;
        int episodes = series ? Math.max(1, Stub.intParam(java.util.Collections.singletonMap("n", str(item, "EpisodeNum")), "n", 1)) : 1;
        int updated = series ? Math.min(episodes, Stub.intParam(java.util.Collections.singletonMap("n", str(item, "UpdateEpisodeNumber")), "n", episodes)) : 1;
        JsonArray clips = new JsonArray();
        for (int i = 1; i <= updated; i++) {
            JsonObject clip = new JsonObject();
            String video = series ? itemCode + "-" + i : "V" + itemCode.substring(1);
            clip.addProperty("videoCode", video);
            clip.addProperty("videoTitle", series ? "Episode " + i : str(item, "Title"));
            clip.addProperty("episodeIndex", i);
            clip.addProperty("duration", series ? 2700 : 5400);
            clip.addProperty("free", 0);
            clip.addProperty("uri", "bestv://play/" + video);
            clips.add(clip);
        }
        d.addProperty("desc", "");
        d.addProperty("episodeNum", episodes);
        if (series) d.addProperty("updateEpisodeNum", updated); // the page lists min(clips, updateEpisodeNum)
        d.addProperty("contentType", categoryContentType(str(item, "ParentCode"), series ? "series" : "movie"));
        d.add("videoClips", clips);
        return withStars(d);
    }

    static String categoryContentType(String categoryCode, String def) {
        JsonObject cats = data().getAsJsonObject("categories");
        if (!cats.has(categoryCode)) return def;
        String t = str(cats.getAsJsonObject(categoryCode).getAsJsonObject("category"), "contentType");
        return t.isEmpty() ? def : t;
    }

    /** The detail's cast as ItemDetail "stars" (id, name), ids from the data set's "stars"; kept when the detail has them. */
    static JsonObject withStars(JsonObject d) {
        if (d.has("stars")) return d;
        JsonArray stars = new JsonArray();
        for (Map.Entry<String, JsonElement> s : data().getAsJsonObject("stars").entrySet()) {
            String name = s.getValue().getAsString();
            if (name.equals(str(d, "actor")) || name.equals(str(d, "director"))) {
                JsonObject star = new JsonObject();
                star.addProperty("id", Integer.parseInt(s.getKey()));
                star.addProperty("name", name);
                star.addProperty("originPic", "");
                star.addProperty("displayPic", "");
                stars.add(star);
            }
        }
        d.add("stars", stars);
        return d;
    }

    private void detail(HttpExchange ex, String itemCode) throws IOException {
        JsonObject d = detailOf(itemCode);
        if (d == null) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "item " + itemCode + " not found");
        } else {
            Stub.ok(ex, d);
        }
    }

    private void programCategory(HttpExchange ex, Map<String, String> q) throws IOException {
        String itemCode = Stub.param(q, "ItemCode", "");
        JsonObject item = findItem(itemCode);
        JsonObject r = new JsonObject();
        String parent = item == null ? "" : str(item, "ParentCode");
        r.addProperty("categoryCode", parent);
        r.addProperty("categoryName", parent.isEmpty() ? "" : str(data().getAsJsonObject("categories")
                .getAsJsonObject(parent).getAsJsonObject("category"), "name"));
        r.addProperty("itemCode", itemCode);
        Stub.ok(ex, r);
    }

    private void categoryPrograms(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject cond = JsonParser.parseString(Stub.param(q, "Cond", "{\"cond\":[]}")).getAsJsonObject();
        JsonArray out = new JsonArray();
        for (JsonElement e : cond.getAsJsonArray("cond")) {
            JsonObject d = detailOf(str(e.getAsJsonObject(), "item"));
            if (d != null) out.add(d);
        }
        JsonObject r = new JsonObject();
        r.add("programs", out);
        Stub.ok(ex, r);
    }

    private void retrieveConditions(HttpExchange ex, Map<String, String> q) throws IOException {
        String code = Stub.param(q, "CategoryCode", "");
        JsonObject all = data().getAsJsonObject("retrieveConditions");
        if (!all.has(code)) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "no conditions for " + code);
        } else {
            Stub.ok(ex, all.get(code));
        }
    }

    /** Items of the category whose Tag/Area/Director equal the request's values and whose IssueYear lies in its range ("from|to", as the app sends a year). */
    static List<JsonObject> filter(List<JsonObject> list, Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            boolean keep = true;
            for (String key : new String[]{"Tag", "Area", "IssueYear", "Director"}) {
                String want = Stub.param(q, key, "");
                if (!want.isEmpty() && !(key.equals("IssueYear") ? SearchHandler.inYears(want, str(o, key)) : want.equalsIgnoreCase(str(o, key)))) keep = false;
            }
            if (keep) out.add(o);
        }
        return out;
    }

    private void retrieve(HttpExchange ex, Map<String, String> q) throws IOException {
        String code = Stub.param(q, "CategoryCode", "");
        List<JsonObject> list = items(code);
        if (list == null) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "category " + code + " not found");
            return;
        }
        Stub.ok(ex, itemResult(code, filter(list, q), Stub.intParam(q, "PageIndex", 1), Stub.intParam(q, "PageSize", 10)));
    }

    private void search(HttpExchange ex, Map<String, String> q) throws IOException {
        String kw = Stub.param(q, "Keywords", "").toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        Set<String> codes = new HashSet<>(); // a programme listed in several categories is one hit
        for (Map.Entry<String, JsonElement> c : data().getAsJsonObject("categories").entrySet()) {
            for (JsonElement e : c.getValue().getAsJsonObject().getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                if (!kw.isEmpty() && (str(it, "Title") + "\n" + str(it, "Actor") + "\n" + str(it, "Director")).toLowerCase().contains(kw)
                        && codes.add(str(it, "Code"))) {
                    hits.add(it.deepCopy()); // a title or a person's name (PersonalVideoActivity searches by name)
                }
            }
        }
        Stub.ok(ex, itemResult("", hits, Stub.intParam(q, "PageIndex", 1), Stub.intParam(q, "PageSize", 10)));
    }

    private void albums(HttpExchange ex, Map<String, String> q) throws IOException {
        String code = Stub.param(q, "CategoryCode", "");
        JsonObject all = data().getAsJsonObject("albums");
        if (!all.has(code)) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "no albums in " + code);
            return;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all.getAsJsonArray(code)) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.remove("items");
            list.add(a);
        }
        int pageIndex = Stub.intParam(q, "PageIndex", 1), pageSize = Stub.intParam(q, "PageSize", 10);
        List<JsonObject> page = Stub.page(list, pageIndex, pageSize);
        JsonObject r = new JsonObject();
        r.addProperty("TotalCount", list.size());
        r.addProperty("Count", page.size());
        r.addProperty("PageIndex", pageIndex);
        r.addProperty("PageSize", pageSize);
        JsonArray arr = new JsonArray();
        page.forEach(arr::add);
        r.add("albums", arr);
        Stub.ok(ex, r);
    }

    private void albumItems(HttpExchange ex, Map<String, String> q) throws IOException {
        String albumCode = Stub.param(q, "AlbumCode", "");
        for (Map.Entry<String, JsonElement> c : data().getAsJsonObject("albums").entrySet()) {
            for (JsonElement e : c.getValue().getAsJsonArray()) {
                JsonObject album = e.getAsJsonObject();
                if (!albumCode.equals(str(album, "Code"))) continue;
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement code : album.getAsJsonArray("items")) {
                    JsonObject it = findItem(code.getAsString());
                    if (it != null) {
                        it.addProperty("ItemCode", str(it, "Code")); // AlbumItem's keys
                        it.addProperty("CategoryCode", str(it, "ParentCode"));
                        it.addProperty("AlbumCode", albumCode);
                        it.addProperty("ShowType", 1); // a programme (opens its detail page)
                        it.addProperty("ItemType", it.get("Type").getAsInt());
                        list.add(it);
                    }
                }
                int pageIndex = Stub.intParam(q, "PageIndex", 1), pageSize = Stub.intParam(q, "PageSize", 10);
                List<JsonObject> page = Stub.page(list, pageIndex, pageSize);
                JsonObject a = album.deepCopy();
                a.remove("items");
                JsonObject r = new JsonObject();
                r.addProperty("TotalCount", list.size());
                r.addProperty("Count", page.size());
                r.addProperty("PageIndex", pageIndex);
                r.addProperty("PageSize", pageSize);
                r.add("Album", a);
                JsonArray arr = new JsonArray();
                page.forEach(arr::add);
                r.add("Items", arr);
                Stub.ok(ex, r);
                return;
            }
        }
        Stub.error(ex, Stub.RC_NOT_FOUND, "album " + albumCode + " not found");
    }

    private void position(HttpExchange ex, Map<String, String> q) throws IOException {
        String code = Stub.param(q, "Code", "");
        JsonObject all = data().getAsJsonObject("positions");
        if (!all.has(code)) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "position " + code + " not found");
            return;
        }
        JsonObject position = all.getAsJsonObject(code).deepCopy();
        position.addProperty("Code", code);
        position.addProperty("Count", position.getAsJsonArray("PositionItems").size());
        int rank = 0;
        for (JsonElement e : position.getAsJsonArray("PositionItems")) { // what a position item jumps to and shows
            JsonObject it = e.getAsJsonObject();
            rank++;
            if (!it.has("Uri")) it.addProperty("Uri", "bestv.ott.action.online.main:|1||" + str(it, "LinkValueCode") + "|" + str(it, "LinkCategoryCode"));
            if (!it.has("BigImageUrl")) it.addProperty("BigImageUrl", str(it, "ImageUrl2"));
            if (!it.has("Desc")) it.addProperty("Desc", "No." + rank);
        }
        JsonObject body = new JsonObject(); // {"Position": ...}: the app's ResponseUnwrapInterceptor lifts it (Actual-Body-Content)
        body.add("Position", position);
        Stub.ok(ex, body);
    }

    /**
     * Messages published after LastPublishTime. The app sends yyyyMMddHHmmss and reads PublishTime/EndTime as
     * "yyyy-MM-dd HH:mm:ss.S"; PublishTime's first 14 digits (yyyyMMddHHmmss) compare with it as text in time order.
     */
    private void messages(HttpExchange ex, Map<String, String> q) throws IOException {
        String last = Stub.param(q, "LastPublishTime", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("messages")) {
            String published = str(e.getAsJsonObject(), "PublishTime").replaceAll("\\D", "");
            if (published.substring(0, Math.min(14, published.length())).compareTo(last) > 0) out.add(e.deepCopy());
        }
        JsonObject r = new JsonObject();
        r.add("Messages", out);
        Stub.ok(ex, r);
    }

    /** Module addresses; ${BASE} in the data set becomes this server's base URL. ServiceCode filters when given. */
    private void modules(HttpExchange ex, Map<String, String> q) throws IOException {
        String only = Stub.param(q, "ServiceCode", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (!only.isEmpty() && !only.equals(str(m, "AppCode"))) continue;
            m.addProperty("AppAddress", str(m, "AppAddress").replace("${BASE}", Stub.base()));
            out.add(m);
        }
        JsonObject r = new JsonObject();
        r.add("Apps", out);
        Stub.ok(ex, r);
    }

    /**
     * Config center (${BASE} in a value becomes this server's base URL): the module's configuration when the caller's LastVersion differs from the
     * current one; the same version gives the version with no configurations. Unknown module: RC -1.
     */
    private void config(HttpExchange ex, Map<String, String> q) throws IOException {
        String module = Stub.param(q, "ModuleName", "");
        JsonObject all = data().getAsJsonObject("config");
        if (!all.has(module)) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "module " + module + " not found");
            return;
        }
        JsonObject cfg = all.getAsJsonObject(module).deepCopy();
        for (JsonElement c : cfg.getAsJsonArray("Configurations")) {
            JsonObject o = c.getAsJsonObject();
            o.addProperty("ConfigValue", str(o, "ConfigValue").replace("${BASE}", Stub.base()));
        }
        if (str(cfg, "VersionNo").equals(Stub.param(q, "LastVersion", ""))) {
            cfg.add("Configurations", new JsonArray());
        }
        Stub.ok(ex, cfg);
    }

    /**
     * Recommended programmes: items of the categories whose contentType is in ContentTypes (all when
     * empty), less the ItemCodes asked about, best RatingLevel first, at most MaxCount.
     */
    private void recommend(HttpExchange ex, Map<String, String> q) throws IOException {
        Set<String> types = new HashSet<>(Arrays.asList(Stub.param(q, "ContentTypes", "").split(",")));
        types.remove("");
        Set<String> skip = new HashSet<>(Arrays.asList(Stub.param(q, "ItemCodes", "").split(",")));
        List<JsonObject> picked = new ArrayList<>();
        for (Map.Entry<String, JsonElement> c : data().getAsJsonObject("categories").entrySet()) {
            String type = str(c.getValue().getAsJsonObject().getAsJsonObject("category"), "contentType");
            if (!types.isEmpty() && !types.contains(type)) continue;
            for (JsonElement e : c.getValue().getAsJsonObject().getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                if (!skip.add(str(it, "Code"))) continue; // asked about, or picked from another category already
                JsonObject p = new JsonObject();
                p.addProperty("code", str(it, "Code"));
                p.addProperty("categoryCode", c.getKey());
                p.addProperty("name", str(it, "Title"));
                p.addProperty("type", it.get("Type").getAsInt());
                p.addProperty("contentType", type);
                p.addProperty("poster", str(it, "Icon2"));
                p.addProperty("rating", str(it, "RatingLevel"));
                p.addProperty("actor", str(it, "Actor"));
                p.addProperty("director", str(it, "Director"));
                picked.add(p);
            }
        }
        picked.sort((a, b) -> Double.compare(Double.parseDouble("0" + str(b, "rating")), Double.parseDouble("0" + str(a, "rating"))));
        int max = Stub.intParam(q, "MaxCount", 10);
        JsonArray out = new JsonArray();
        picked.stream().limit(Math.max(0, max)).forEach(out::add);
        JsonObject r = new JsonObject();
        r.addProperty("recmdID", Stub.param(q, "SceneID", "") + "-" + Stub.param(q, "RecmdMethod", ""));
        r.addProperty("aiSource", Stub.param(q, "AiSource", ""));
        r.add("programs", out);
        Stub.ok(ex, r);
    }

    /**
     * Batch search: for each Tag and each Star (comma lists), the items of CategoryCode (all categories when
     * unknown) whose Tag equals it / whose Actor contains it, at most PageSize each, grouped by that name.
     */
    private void batchSearch(HttpExchange ex, Map<String, String> q) throws IOException {
        List<JsonObject> pool = items(Stub.param(q, "CategoryCode", ""));
        if (pool == null) {
            pool = new ArrayList<>();
            for (Map.Entry<String, JsonElement> c : data().getAsJsonObject("categories").entrySet()) {
                for (JsonElement e : c.getValue().getAsJsonObject().getAsJsonArray("items")) pool.add(e.getAsJsonObject().deepCopy());
            }
        }
        int size = Stub.intParam(q, "PageSize", 10);
        JsonObject r = new JsonObject();
        r.addProperty("PageSize", size);
        for (String[] kind : new String[][]{{"Tag", "Tags", "Tag"}, {"Star", "Stars", "Actor"}}) {
            JsonArray batches = new JsonArray();
            for (String name : Stub.param(q, kind[0], "").split(",")) {
                if (name.trim().isEmpty()) continue;
                JsonArray found = new JsonArray();
                for (JsonObject it : pool) {
                    String v = str(it, kind[2]);
                    boolean hit = kind[0].equals("Tag") ? v.equalsIgnoreCase(name.trim()) : v.contains(name.trim());
                    if (hit && found.size() < size) {
                        JsonObject o = it.deepCopy();
                        o.addProperty("CategoryCode", str(it, "ParentCode"));
                        o.addProperty("Ratinglevel", str(it, "RatingLevel"));
                        found.add(o);
                    }
                }
                JsonObject batch = new JsonObject();
                batch.addProperty("Name", name.trim());
                batch.add("Items", found);
                batches.add(batch);
            }
            r.add(kind[1], batches);
        }
        Stub.ok(ex, r);
    }

    /**
     * Album (topic) categories: the categories holding albums whose parent is CategoryCode ("" = all of
     * them), paged. None: RC -1.
     */
    private void albumCategories(HttpExchange ex, Map<String, String> q) throws IOException {
        String parent = Stub.param(q, "CategoryCode", "");
        JsonObject cats = data().getAsJsonObject("categories");
        List<JsonObject> list = new ArrayList<>();
        for (String code : data().getAsJsonObject("albums").keySet()) {
            if (!cats.has(code)) continue;
            JsonObject cat = cats.getAsJsonObject(code).getAsJsonObject("category");
            String p = str(cat, "parentCode");
            if (!parent.isEmpty() && !parent.equals(p)) continue;
            JsonObject a = new JsonObject();
            a.addProperty("Code", code);
            a.addProperty("ParentCode", p);
            a.addProperty("Name", str(cat, "name"));
            a.addProperty("Desc", str(cat, "Desc"));
            a.addProperty("HasChild", "0");
            list.add(a);
        }
        if (list.isEmpty()) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "no album categories under " + parent);
            return;
        }
        int pageIndex = Stub.intParam(q, "PageIndex", 1), pageSize = Stub.intParam(q, "PageSize", 10);
        List<JsonObject> page = Stub.page(list, pageIndex, pageSize);
        JsonObject r = new JsonObject();
        r.addProperty("TotalCount", list.size());
        r.addProperty("Count", page.size());
        r.addProperty("PageIndex", pageIndex);
        r.addProperty("PageSize", pageSize);
        JsonArray a = new JsonArray();
        page.forEach(a::add);
        r.add("Categorys", a);
        Stub.ok(ex, r);
    }

    /** A star (StarID = the name the items carry as Actor or Director) and the programmes of that star. None: RC -1. */
    private void starDetail(HttpExchange ex, String star) throws IOException {
        JsonObject ids = data().getAsJsonObject("stars");
        if (ids.has(star)) star = ids.get(star).getAsString(); // the detail page's cast row sends the star's id
        JsonArray programs = new JsonArray();
        Set<String> codes = new HashSet<>(); // a programme listed in several categories is listed once
        for (Map.Entry<String, JsonElement> c : data().getAsJsonObject("categories").entrySet()) {
            for (JsonElement e : c.getValue().getAsJsonObject().getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                if (star.isEmpty() || !(str(it, "Actor").contains(star) || str(it, "Director").contains(star))) continue;
                if (!codes.add(str(it, "Code"))) continue;
                JsonObject p = new JsonObject();
                p.addProperty("code", str(it, "Code"));
                p.addProperty("categoryCode", c.getKey());
                p.addProperty("name", str(it, "Title"));
                p.addProperty("type", it.get("Type").getAsInt());
                p.addProperty("poster", str(it, "Icon2"));
                p.addProperty("rating", str(it, "RatingLevel"));
                programs.add(p);
            }
        }
        if (programs.size() == 0) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "star " + star + " not found");
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("name", star);
        r.addProperty("description", "");
        r.addProperty("originPic", "");
        r.add("programs", programs);
        Stub.ok(ex, r);
    }

    /** Search conditions of every category that has retrieval conditions: one SearchCond a category, one type a field. */
    private void searchConds(HttpExchange ex) throws IOException {
        JsonArray conds = new JsonArray();
        for (Map.Entry<String, JsonElement> c : data().getAsJsonObject("retrieveConditions").entrySet()) {
            JsonObject src = c.getValue().getAsJsonObject();
            JsonArray types = new JsonArray();
            List<JsonObject> fields = new ArrayList<>();
            if (src.has("List")) {
                for (JsonElement t : src.getAsJsonArray("List")) fields.add(t.getAsJsonObject());
            } else {
                for (Map.Entry<String, JsonElement> t : src.entrySet()) {
                    JsonObject f = new JsonObject();
                    f.addProperty("Type", t.getKey());
                    f.addProperty("Name", t.getKey());
                    f.add("Item", t.getValue());
                    fields.add(f);
                }
            }
            for (JsonObject f : fields) {
                JsonArray items = new JsonArray();
                for (JsonElement i : f.getAsJsonArray("Item")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", str(i.getAsJsonObject(), "Name"));
                    item.addProperty("code", str(i.getAsJsonObject(), "Code"));
                    items.add(item);
                }
                JsonObject type = new JsonObject();
                type.addProperty("name", str(f, "Name"));
                // the search's field names (RetrievalViewModel / AudioChooseTagViewModel match genre, region, year)
                type.addProperty("param", str(f, "Type").equals("Tag") ? "genre" : str(f, "Type").equals("Area") ? "region" : "year");
                type.add("items", items);
                types.add(type);
            }
            // one cond per content type: param "contentType", code = the search's content type (1 movies, 2 series)
            JsonObject cond = new JsonObject();
            JsonObject named = data().getAsJsonObject("searchConds").getAsJsonObject(c.getKey());
            cond.addProperty("name", str(named, "name"));
            cond.addProperty("param", "contentType");
            cond.addProperty("code", named.get("code").getAsInt());
            cond.add("list", types);
            conds.add(cond);
        }
        JsonObject r = new JsonObject();
        r.add("searchConds", conds);
        Stub.ok(ex, r);
    }

    /** The UI layout: its tabs (only those of tabType when given and not "all") and the layout's update time. */
    private void uiLayout(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject layout = data().getAsJsonObject("uiLayout");
        String type = Stub.param(q, "tabType", "");
        JsonArray tabs = new JsonArray();
        for (JsonElement t : layout.getAsJsonArray("tabs")) {
            if (type.isEmpty() || type.equals("all") || type.equals(str(t.getAsJsonObject(), "tabType"))) tabs.add(t.deepCopy());
        }
        JsonObject info = new JsonObject();
        info.add("tabs", tabs);
        JsonObject r = new JsonObject();
        r.add("info", info);
        r.add("uiUpdateTime", layout.get("uiUpdateTime"));
        Stub.ok(ex, r);
    }

    /**
     * Page data of each known tab code: a "categories" tab lists the first-level categories, any other tab
     * the items of the home floors. No known code: RC -1.
     */
    private void uiPageDatas(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonArray datas = new JsonArray();
        for (String code : Stub.param(q, "tabCodes", "").split(",")) {
            JsonObject tab = null;
            for (JsonElement t : data().getAsJsonObject("uiLayout").getAsJsonArray("tabs")) {
                if (code.trim().equals(str(t.getAsJsonObject(), "code"))) tab = t.getAsJsonObject();
            }
            if (tab == null) continue;
            JsonArray cells = new JsonArray();
            if ("categories".equals(str(tab, "tabType"))) {
                for (JsonElement c : data().getAsJsonArray("firstLevels")) {
                    JsonObject cat = c.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("title", str(cat, "Name"));
                    item.addProperty("categoryCode", str(cat, "Code"));
                    item.addProperty("image", str(cat, "Icon"));
                    // the app's "action:param" form: the filter page of the category ("code|searchType")
                    String searchType = "series".equals(str(data().getAsJsonObject("categories").getAsJsonObject(str(cat, "Code")).getAsJsonObject("category"), "contentType")) ? "EPISODE" : "PROGRAM";
                    item.addProperty("uri", "bestv.ott.action.online.entertainment.filter:" + str(cat, "Code") + "|" + searchType);
                    item.add("markImage", new JsonArray());
                    cells.add(cell(str(cat, "Code"), item));
                }
            } else {
                for (JsonElement f : data().getAsJsonObject("floors").getAsJsonObject("PF_HOME").getAsJsonArray("floors")) {
                    for (JsonElement rec : f.getAsJsonObject().getAsJsonArray("recmds")) {
                        JsonObject it = rec.getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
                        JsonObject item = new JsonObject();
                        item.addProperty("title", str(it, "title"));
                        item.addProperty("itemCode", str(it, "code"));
                        item.addProperty("uri", str(it, "uri"));
                        cells.add(cell(str(rec.getAsJsonObject(), "code"), item));
                    }
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("tabCode", code.trim());
            page.addProperty("hash", Integer.toHexString(cells.toString().hashCode()));
            page.add("cellDatas", cells);
            datas.add(page);
        }
        if (datas.size() == 0) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "no page data for " + Stub.param(q, "tabCodes", ""));
            return;
        }
        JsonObject r = new JsonObject();
        r.add("datas", datas);
        Stub.ok(ex, r);
    }

    private static JsonObject cell(String code, JsonObject item) {
        JsonObject cell = new JsonObject();
        cell.addProperty("cellCode", code);
        cell.addProperty("showType", 1);
        JsonArray items = new JsonArray();
        items.add(item);
        cell.add("items", items);
        return cell;
    }

    /**
     * ScheduleProgramList of the programmes asked for in Cond ({"cond":[{categoryCode, programCode}]}): episodes out and
     * updated to, finished when all are out. Unknown codes are left out; none known -> RC -1.
     */
    private void watching(HttpExchange ex, String cond) throws IOException {
        JsonArray programs = new JsonArray();
        for (JsonElement e : JsonParser.parseString(cond).getAsJsonObject().getAsJsonArray("cond")) {
            String code = str(e.getAsJsonObject(), "programCode");
            JsonObject d = detailOf(code);
            if (d == null) continue;
            int episodes = d.has("episodeNum") ? d.get("episodeNum").getAsInt() : 1;
            int updated = d.has("updateEpisodeNum") ? d.get("updateEpisodeNum").getAsInt() : episodes;
            JsonObject p = new JsonObject();
            p.addProperty("programCode", code);
            p.addProperty("episodeNum", episodes);
            p.addProperty("updateEpisodeNum", updated);
            p.addProperty("isFinished", updated >= episodes ? 1 : 0);
            p.addProperty("type", d.get("type").getAsInt());
            p.addProperty("released", 1);
            p.addProperty("lastEpisodeDisplayType", 1);
            programs.add(p);
        }
        if (programs.size() == 0) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "programs not found: " + cond);
            return;
        }
        JsonObject r = new JsonObject();
        r.add("programs", programs);
        Stub.ok(ex, r);
    }

    /**
     * Image server: posters the data set names (/img/...) and the preview sprites of programs/preview
     * (/preview/<code>/<episode>/sprites_<n>.jpg, n up to its imageNum) as plain generated pictures; else 404.
     */
    private void image(HttpExchange ex, String path) throws IOException {
        int w = 160, h = 90;
        String format = "png";
        if (path.startsWith("/preview/")) {
            String[] p = path.split("/"); // "", preview, code, episode, sprites_n.jpg
            JsonObject d = p.length == 5 ? detailOf(p[2]) : null;
            int n = -1, episode = -1;
            try {
                episode = Integer.parseInt(p[3]);
                n = Integer.parseInt(p[4].replace("sprites_", "").replace(".jpg", ""));
            } catch (RuntimeException ignored) {
            }
            int duration = -1;
            if (d != null && d.has("videoClips")) {
                for (JsonElement c : d.getAsJsonArray("videoClips")) {
                    if (c.getAsJsonObject().get("episodeIndex").getAsInt() == episode) duration = c.getAsJsonObject().get("duration").getAsInt();
                }
            }
            if (duration < 0 && d != null && d.has("length") && episode == 1) duration = d.get("length").getAsInt();
            if (n < 1 || n > (duration / 10 + 99) / 100) {
                Stub.sendText(ex, 404, "not found: " + path);
                return;
            }
            w = 1600;
            h = 900;
            format = "jpg";
        } else if (!Stub.text(DATA).contains("\"" + path + "\"")) {
            Stub.sendText(ex, 404, "not found: " + path);
            return;
        }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x303030 + (path.hashCode() & 0x3f3f3f)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, format, out);
        Stub.sendBytes(ex, 200, "jpg".equals(format) ? "image/jpeg" : "image/png", out.toByteArray());
    }

    static final int CHANNELS_A_PAGE = 10, PROGRAMS_A_PAGE = 5;

    static JsonObject channelOf(String code) {
        for (JsonElement e : data().getAsJsonObject("channels").getAsJsonArray("channels")) {
            if (code.equals(str(e.getAsJsonObject(), "code"))) return e.getAsJsonObject();
        }
        return null;
    }

    static List<Integer> indexes(String pageIndexs) {
        List<Integer> out = new ArrayList<>();
        for (String s : pageIndexs.split("[,$]")) {
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        if (out.isEmpty()) out.add(1);
        return out;
    }

    /** DomainChannelPackage of the live-channel stand-in: its channel pages (those asked for, or the one holding channel). */
    static JsonObject channelPackage(String channel, String pageIndexs) {
        JsonObject src = data().getAsJsonObject("channels");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : src.getAsJsonArray("channels")) all.add(e.getAsJsonObject());
        List<Integer> wanted = indexes(pageIndexs);
        if (!channel.isEmpty()) {
            for (int i = 0; i < all.size(); i++) {
                if (channel.equals(str(all.get(i), "code"))) wanted = java.util.Collections.singletonList(i / CHANNELS_A_PAGE + 1);
            }
        }
        JsonArray pages = new JsonArray();
        for (int index : wanted) {
            List<JsonObject> page = Stub.page(all, index, CHANNELS_A_PAGE);
            JsonObject p = new JsonObject();
            p.addProperty("total", all.size());
            p.addProperty("pageIndex", index);
            p.addProperty("hasNext", index * CHANNELS_A_PAGE < all.size() ? 1 : 0);
            JsonArray channels = new JsonArray();
            for (JsonObject ch : page) channels.add(channel(ch, "1"));
            p.add("channels", channels);
            pages.add(p);
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", str(src, "packageCode"));
        r.addProperty("name", str(src, "name"));
        r.addProperty("count", all.size());
        r.add("channelPages", pages);
        return r;
    }

    /** DomainChannel: a channel plays the programmes of its category, PROGRAMS_A_PAGE a page (those pages asked for). */
    static JsonObject channel(JsonObject ch, String pageIndexs) {
        List<JsonObject> programs = new ArrayList<>();
        for (JsonObject it : items(str(ch, "categoryCode"))) {
            JsonObject p = new JsonObject();
            p.addProperty("code", str(it, "Code"));
            p.addProperty("categoryCode", str(ch, "categoryCode"));
            p.addProperty("name", str(it, "Title"));
            p.addProperty("type", it.get("Type").getAsInt());
            p.addProperty("episodeNum", Stub.intParam(java.util.Collections.singletonMap("n", str(it, "EpisodeNum")), "n", 1));
            p.addProperty("director", str(it, "Director"));
            p.addProperty("actor", str(it, "Actor"));
            p.addProperty("poster", str(it, "Icon2"));
            p.addProperty("genre", str(it, "Tag"));
            p.addProperty("rating", str(it, "RatingLevel"));
            programs.add(p);
        }
        JsonArray pages = new JsonArray();
        for (int index : indexes(pageIndexs)) {
            JsonObject page = new JsonObject();
            page.addProperty("pageIndex", index);
            page.addProperty("hasNext", index * PROGRAMS_A_PAGE < programs.size() ? 1 : 0);
            JsonArray arr = new JsonArray();
            Stub.page(programs, index, PROGRAMS_A_PAGE).forEach(arr::add);
            page.add("programs", arr);
            pages.add(page);
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", str(ch, "code"));
        r.addProperty("name", str(ch, "name"));
        r.addProperty("templCode", str(ch, "templCode"));
        r.addProperty("count", programs.size());
        r.addProperty("page", (programs.size() + PROGRAMS_A_PAGE - 1) / PROGRAMS_A_PAGE);
        r.addProperty("isLive", 0);
        r.add("programPages", pages);
        return r;
    }

    /** ProgramLicences: the programme's licence lines joined by "&" ("" when it has none); unknown code -> RC -1. */
    private void licences(HttpExchange ex, String code) throws IOException {
        if (detailOf(code) == null) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "program " + code + " not found");
            return;
        }
        JsonObject all = data().getAsJsonObject("licences");
        JsonObject r = new JsonObject();
        r.addProperty("licences", all != null && all.has(code) ? all.get(code).getAsString() : "");
        Stub.ok(ex, r);
    }

    /**
     * ProgramPreview of one episode: one thumbnail every 10 s of the episode's duration, packed 10x10 per sprite image
     * (path + "sprites_<n>.jpg" on the image server). Unknown programme or episode -> RC -1.
     */
    private void preview(HttpExchange ex, String code, int episode) throws IOException {
        JsonObject d = detailOf(code);
        int duration = -1;
        if (d != null && d.has("videoClips")) {
            for (JsonElement c : d.getAsJsonArray("videoClips")) {
                JsonObject clip = c.getAsJsonObject();
                if (clip.has("episodeIndex") && clip.get("episodeIndex").getAsInt() == episode) duration = clip.get("duration").getAsInt();
            }
        }
        if (duration < 0 && d != null && d.has("length") && episode <= 1) duration = d.get("length").getAsInt();
        if (duration < 0) {
            Stub.error(ex, Stub.RC_NOT_FOUND, "no preview of program " + code + " episode " + episode);
            return;
        }
        int interval = 10, perImage = 100, total = duration / interval;
        JsonObject r = new JsonObject();
        r.addProperty("start", 0);
        r.addProperty("interval", interval);
        r.addProperty("size", "160x90");
        r.addProperty("layout", "10x10");
        r.addProperty("total", total);
        r.addProperty("imageNum", (total + perImage - 1) / perImage);
        r.addProperty("duration", duration);
        r.addProperty("path", "/preview/" + code + "/" + episode + "/");
        Stub.ok(ex, r);
    }

    private void v6(HttpExchange ex, String sub, Map<String, String> q) throws IOException {
        switch (sub) {
            case "screen/pageFlows":
                Stub.ok(ex, data().get("pageFlows"));
                return;
            case "screen/pageFlowsV2": {
                // V2 gives each flow as a pair {pageFlow} (NavPageFlowPair); groups are not in the data set
                JsonObject v2 = new JsonObject();
                for (String list : new String[]{"navPageFlows", "otherPageFlows"}) {
                    JsonArray pairs = new JsonArray();
                    for (JsonElement f : data().getAsJsonObject("pageFlows").getAsJsonArray(list)) {
                        JsonObject pair = new JsonObject();
                        pair.add("pageFlow", f.deepCopy());
                        pairs.add(pair);
                    }
                    v2.add(list, pairs);
                }
                Stub.ok(ex, v2);
                return;
            }
            case "screen/normalFloors": {
                String code = Stub.param(q, "PageFlowCode", "");
                JsonObject floors = data().getAsJsonObject("floors");
                if (floors.has(code)) Stub.ok(ex, floors.get(code));
                else Stub.error(ex, Stub.RC_NOT_FOUND, "page flow " + code + " not found");
                return;
            }
            case "rank/pageFlows":
                Stub.ok(ex, data().get("rankPageFlows"));
                return;
            case "rank/floors": {
                String code = Stub.param(q, "PageFlowCode", "");
                JsonObject floors = data().getAsJsonObject("rankFloors");
                if (floors.has(code)) Stub.ok(ex, floors.get(code));
                else Stub.error(ex, Stub.RC_NOT_FOUND, "rank " + code + " not found");
                return;
            }
            case "screen/smartFloorsV2": {
                // the smart cells play channels: the answer carries the channel pages (with their programmes)
                JsonObject smart = data().getAsJsonObject("smartScreen").deepCopy();
                smart.add("channelPages", channelPackage("", "1").get("channelPages"));
                Stub.ok(ex, smart);
                return;
            }
            case "star/detail":
                starDetail(ex, Stub.param(q, "StarID", ""));
                return;
            case "search/cond":
                searchConds(ex);
                return;
            case "programs/recommend":
                recommend(ex, q);
                return;
            case "programs/licences":
                licences(ex, Stub.param(q, "ProgramCode", ""));
                return;
            case "programs/preview":
                preview(ex, Stub.param(q, "ProgramCode", ""), Stub.intParam(q, "EpisodeNum", 1));
                return;
            case "channelPackages": {
                JsonArray packages = new JsonArray();
                packages.add(channelPackage("", ""));
                JsonObject r = new JsonObject();
                r.add("channelPackages", packages);
                r.add("liveChannelPackages", new JsonArray());
                Stub.ok(ex, r);
                return;
            }
            case "channelPackages/channels":
            case "channelsV2": {
                String pkg = Stub.param(q, "ChannelPackageCode", str(data().getAsJsonObject("channels"), "packageCode"));
                if (!pkg.equals(str(data().getAsJsonObject("channels"), "packageCode"))) {
                    Stub.error(ex, Stub.RC_NOT_FOUND, "channel package " + pkg + " not found");
                    return;
                }
                String channel = Stub.param(q, "ChannelCode", "");
                if (!channel.isEmpty() && channelOf(channel) == null) {
                    Stub.error(ex, Stub.RC_NOT_FOUND, "channel " + channel + " not found");
                    return;
                }
                // policy "1": the page that holds ChannelCode; else the pages PageIndexs names ("1,2"; none: 1)
                Stub.ok(ex, channelPackage("1".equals(Stub.param(q, "ChannelsV2Policy", "")) ? channel : "", Stub.param(q, "PageIndexs", "")));
                return;
            }
            case "channels/programs": {
                JsonObject ch = channelOf(Stub.param(q, "ChannelCode", ""));
                if (ch == null) {
                    Stub.error(ex, Stub.RC_NOT_FOUND, "channel " + Stub.param(q, "ChannelCode", "") + " not found");
                    return;
                }
                Stub.ok(ex, channel(ch, Stub.param(q, "PageIndexs", "1")));
                return;
            }
            case "programs/watching":
                watching(ex, Stub.param(q, "Cond", ""));
                return;
            case "programs/updateContent":
                Stub.ok(ex, JsonParser.parseString("{\"data\":" + data().get("updateContent") + "}"));
                return;
            case "programs/program":
            case "programs/programExt": {
                String code = Stub.param(q, "ProgramCode", "");
                detail(ex, code);
                return;
            }
            default:
                System.err.println("stubserver: EpgHandler has no service v6/" + sub);
                Stub.error(ex, Stub.RC_NOT_FOUND, "unknown service v6/" + sub);
        }
    }
}
