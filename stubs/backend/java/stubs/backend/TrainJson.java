/* Stand-in backend (test sources only, not shipped in the app): the JSON endpoints of training: the
 * special topics (portal/specialList.do) and the training courses (portal/trainList.do), paged, newest first. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class TrainJson {

    /** Articles per page. */
    static final int PAGE = 10;

    private TrainJson() {
    }

    static void register(JsonApi api, Store store) {
        api.register("/portal/specialList.do", (req, p) -> list(store, p, true));
        api.register("/portal/trainList.do", (req, p) -> list(store, p, false));
    }

    private static JsonObject list(Store store, JsonObject p, boolean special) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : store.trainings) {
            if (t.has("special") && t.get("special").getAsBoolean() == special) {
                hits.add(0, t);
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
