/* Stand-in backend (test sources only, not shipped in the app): the JSON endpoints of part-time jobs:
 * the filter choices (the job types, regions and levels that the stored jobs have), the filtered list
 * and a job's detail. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JobJson {

    /** Jobs per page of job/list.do. */
    static final int PAGE = 10;

    private JobJson() {
    }

    static void register(JsonApi api, Store store) {
        api.register("/job/jobType.do", (req, p) -> choices(store));
        api.register("/job/list.do", (req, p) -> list(store, api, req, p));
        api.register("/job/info.do", (req, p) -> info(store, p));
    }

    /** The distinct values of one filter key among the stored jobs, as {idField, nameField} items. */
    private static JsonArray distinct(Store store, String key, String nameKey, String idField, String nameField) {
        Map<Integer, String> seen = new LinkedHashMap<>();
        for (JsonObject j : store.jobs.values()) {
            seen.putIfAbsent(j.get(key).getAsInt(), Store.str(j, nameKey));
        }
        JsonArray out = new JsonArray();
        seen.forEach((id, name) -> {
            JsonObject o = new JsonObject();
            o.addProperty(idField, id);
            o.addProperty(nameField, name);
            out.add(o);
        });
        return out;
    }

    private static JsonObject choices(Store store) {
        JsonObject data = new JsonObject();
        data.add("jobType", distinct(store, "jobType", "jobTypeName", "jobType", "jobTypeName"));
        data.add("region", distinct(store, "region", "regionName", "regionId", "regionName"));
        data.add("level", distinct(store, "level", "levelName", "levelId", "levelName"));
        return JsonApi.ok("", data);
    }

    /** {jobType, region, level (-1 any), pageNo}: newest first; a job placed by lat and lon gets its distance from the caller. */
    private static JsonObject list(Store store, JsonApi api, Http.Request req, JsonObject p) {
        Store.User me = null;
        try {
            me = api.caller(req, p);
        } catch (JsonApi.Refusal guest) {
            // a guest's list has no distances
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject j : store.jobs.values()) {
            if (matches(j, p, "jobType") && matches(j, p, "region") && matches(j, p, "level")) {
                hits.add(j);
            }
        }
        Collections.reverse(hits);
        int page = Math.max(1, JsonApi.intParam(p, "pageNo"));
        JsonArray data = new JsonArray();
        for (JsonObject j : hits.subList(Math.min(hits.size(), (page - 1) * PAGE), Math.min(hits.size(), page * PAGE))) {
            JsonObject o = j.deepCopy();
            if (me != null && (me.longitude != 0 || me.latitude != 0) && j.has("lat") && j.has("lon")) {
                int d = (int) UserArea.distanceMeters(me.longitude, me.latitude, j.get("lon").getAsDouble(), j.get("lat").getAsDouble());
                o.addProperty("distance", d < 1000 ? d + "m" : String.format("%.1fkm", d / 1000.0));
            }
            data.add(o);
        }
        JsonObject o = JsonApi.ok("", data);
        o.addProperty("isLast", page * PAGE >= hits.size() ? 1 : 0);
        return o;
    }

    private static boolean matches(JsonObject job, JsonObject p, String key) {
        String want = JsonApi.param(p, key);
        return want.isEmpty() || want.equals("-1") || want.equals(Store.str(job, key));
    }

    private static JsonObject info(Store store, JsonObject p) throws JsonApi.Refusal {
        JsonObject j = store.jobs.get(JsonApi.intParam(p, "id"));
        if (j == null) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "该职位已下线");
        }
        return JsonApi.ok("", j);
    }
}
