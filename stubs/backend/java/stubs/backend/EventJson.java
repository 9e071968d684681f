/* Stand-in backend (test sources only, not shipped in the app): the JSON endpoints of events: the
 * filter choices (the event types that the stored events have), the event list, filtered by type
 * and by "mine" (isMe: the caller's own events), paged, newest first, and a new event of the caller's. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EventJson {

    /** Events per page. */
    static final int PAGE = 10;

    private EventJson() {
    }

    static void register(JsonApi api, Store store) {
        api.register("/activity/selectList.do", (req, p) -> choices(store));
        api.register("/activity/list.do", (req, p) -> list(store, api, req, p));
        api.register("/activity/insert.do", (req, p) -> insert(store, api, req, p));
    }

    /** {title, activityType, price, begintime, endtime, address, content, imgurl, imglist}: a new event of the caller's. */
    private static JsonObject insert(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = api.caller(req, p);
        JsonObject a = p.deepCopy();
        a.addProperty("aid", store.activities.size() + 1);
        a.addProperty("uid", me.uid);
        for (JsonObject known : store.activities) {
            if (JsonApi.intParam(known, "activityType") == JsonApi.intParam(p, "activityType")) {
                a.addProperty("activityTypeName", Store.str(known, "activityTypeName"));
            }
        }
        store.activities.add(a);
        return JsonApi.ok("", null);
    }

    private static JsonObject choices(Store store) {
        Map<Integer, String> types = new LinkedHashMap<>();
        for (JsonObject a : store.activities) {
            types.putIfAbsent(JsonApi.intParam(a, "activityType"), Store.str(a, "activityTypeName"));
        }
        JsonArray activityTypes = new JsonArray();
        types.forEach((id, name) -> {
            JsonObject o = new JsonObject();
            o.addProperty("activityType", id);
            o.addProperty("activityTypeName", name);
            activityTypes.add(o);
        });
        JsonObject data = new JsonObject();
        data.add("activityTypes", activityTypes);
        data.add("atimes", new JsonArray());
        data.add("prices", new JsonArray());
        return JsonApi.ok("", data);
    }

    /** {pageNo, activityType (0 any), isMe (1: the caller's own events), ...}. */
    private static JsonObject list(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        int type = JsonApi.intParam(p, "activityType");
        int mine = JsonApi.intParam(p, "isMe") == 1 ? api.caller(req, p).uid : 0;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : store.activities) {
            if ((type == 0 || JsonApi.intParam(a, "activityType") == type) && (mine == 0 || JsonApi.intParam(a, "uid") == mine)) {
                hits.add(0, a);
            }
        }
        int page = Math.max(1, JsonApi.intParam(p, "pageNo"));
        JsonArray data = new JsonArray();
        hits.subList(Math.min(hits.size(), (page - 1) * PAGE), Math.min(hits.size(), page * PAGE)).forEach(data::add);
        JsonObject o = JsonApi.ok("", data);
        o.addProperty("isLast", page * PAGE >= hits.size() ? 1 : 0);
        return o;
    }
}
