/* Stand-in backend (test sources only, not shipped in the app): the JSON endpoints of events: the
 * filter choices (event types, start times and prices of data.json; id 0 stands for any), the event list,
 * filtered by type, price, start time, "mine" (isMe: the caller's own events) and "joined" (isApply: the
 * events whose "applied" uids hold the caller), paged, newest first, creating an event, and the events square
 * (active/index.cgi): the events grouped by status, soonest first. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class EventJson {

    /** Events per page. */
    static final int PAGE = 10;

    private EventJson() {
    }

    static void register(JsonApi api, Store store) {
        api.register("/activity/selectList.do", (req, p) -> choices(store));
        api.register("/activity/list.do", (req, p) -> list(store, api, req, p));
        api.register("/activity/insert.do", (req, p) -> insert(store, api, req, p));
        api.register("/active/index.cgi", (req, p) -> square(store));
    }

    private static JsonObject choices(Store store) {
        JsonObject data = new JsonObject();
        data.add("activityTypes", store.list("activityTypes"));
        data.add("atimes", store.list("activityTimes"));
        data.add("prices", store.list("activityPrices"));
        return JsonApi.ok("", data);
    }

    /** The choice of the data.json list whose id field has this value, or null. */
    private static JsonObject choice(Store store, String list, String idKey, int id) {
        for (JsonElement e : store.list(list)) {
            if (JsonApi.intParam(e.getAsJsonObject(), idKey) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A number parameter as the app's Gson writes it (a double like "1.0" too); 0 when missing. */
    private static double number(JsonObject p, String key) {
        try {
            return Double.parseDouble(JsonApi.param(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the event passes the price choice {min, max} and the start-time choice {days} (null: any). */
    private static boolean matches(Store store, JsonObject a, JsonObject price, JsonObject time) {
        double fee = number(a, "price");
        int begin = JsonApi.intParam(a, "begintime");
        int end = Math.max(begin, JsonApi.intParam(a, "endtime"));
        return (price == null || fee >= number(price, "min") && (!price.has("max") || fee <= number(price, "max")))
                && (time == null || begin < store.now() + JsonApi.intParam(time, "days") * 86400 && end >= store.now());
    }

    /** {pageNo, activityType, price, atime (0 any), isMe, isApply (1: the caller's own / joined events), ...}. */
    private static JsonObject list(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        int type = JsonApi.intParam(p, "activityType");
        int mine = JsonApi.intParam(p, "isMe") == 1 ? api.caller(req, p).uid : 0;
        int joined = JsonApi.intParam(p, "isApply") == 1 ? api.caller(req, p).uid : 0;
        int priceId = (int) number(p, "price");
        int timeId = JsonApi.intParam(p, "atime");
        JsonObject price = priceId == 0 ? null : choice(store, "activityPrices", "price", priceId);
        JsonObject time = timeId == 0 ? null : choice(store, "activityTimes", "atime", timeId);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : store.activities) {
            JsonArray applied = a.has("applied") ? a.getAsJsonArray("applied") : new JsonArray();
            if ((type == 0 || JsonApi.intParam(a, "activityType") == type) && (mine == 0 || JsonApi.intParam(a, "uid") == mine)
                    && (joined == 0 || applied.contains(new JsonPrimitive(joined))) && matches(store, a, price, time)) {
                JsonObject out = a.deepCopy();
                out.addProperty("status", status(store, a));
                out.addProperty("uidnum", applied.size());
                hits.add(0, out);
            }
        }
        int page = Math.max(1, JsonApi.intParam(p, "pageNo"));
        JsonArray data = new JsonArray();
        hits.subList(Math.min(hits.size(), (page - 1) * PAGE), Math.min(hits.size(), page * PAGE)).forEach(data::add);
        JsonObject o = JsonApi.ok("", data);
        o.addProperty("isLast", page * PAGE >= hits.size() ? 1 : 0);
        return o;
    }

    /** 1 before the event begins, 2 until it ends, 3 after. */
    private static int status(Store store, JsonObject a) {
        int begin = JsonApi.intParam(a, "begintime");
        return store.now() < begin ? 1 : store.now() <= Math.max(begin, JsonApi.intParam(a, "endtime")) ? 2 : 3;
    }

    /**
     * The events square (model.SquareActivityData): a group per status (category) that has events, soonest first; the
     * past ones under 历史活动, which the app shows without the time left.
     */
    private static JsonObject square(Store store) {
        String[] groups = {"即将开始", "正在进行", "历史活动"};
        String[] states = {"未开始", "进行中", "已结束"};
        DateTimeFormatter day = DateTimeFormatter.ofPattern("MM-dd HH:mm").withZone(ZoneId.systemDefault());
        List<JsonObject> events = new ArrayList<>(store.activities);
        events.sort(Comparator.comparingInt(a -> JsonApi.intParam(a, "begintime")));
        JsonArray data = new JsonArray();
        for (int status = 1; status <= 3; status++) {
            JsonArray list = new JsonArray();
            for (JsonObject a : events) {
                if (status(store, a) != status) {
                    continue;
                }
                int begin = JsonApi.intParam(a, "begintime");
                int end = Math.max(begin, JsonApi.intParam(a, "endtime"));
                int left = (status == 1 ? begin : end) - store.now();
                Store.Factory factory = store.factories.get(JsonApi.intParam(a, "fid"));
                JsonObject o = new JsonObject();
                o.addProperty("activityId", JsonApi.intParam(a, "aid"));
                o.addProperty("imgUrl", Store.str(a, "imgurl"));
                o.addProperty("title", Store.str(a, "title"));
                o.addProperty("activityType", JsonApi.intParam(a, "activityType"));
                o.addProperty("activityTypeName", Store.str(a, "activityTypeName"));
                o.addProperty("activityStatus", status);
                o.addProperty("activityStatusName", states[status - 1]);
                o.addProperty("leftTime", status == 3 ? "" : left >= 86400 ? left / 86400 + "天" : left >= 3600 ? left / 3600 + "小时" : left / 60 + "分钟");
                o.addProperty("timeFrame", day.format(Instant.ofEpochSecond(begin)) + " - " + day.format(Instant.ofEpochSecond(end)));
                o.addProperty("companyName", factory == null ? "" : factory.name);
                o.addProperty("partNum", a.has("applied") ? a.getAsJsonArray("applied").size() : 0);
                list.add(o);
            }
            if (list.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("activityCategory", status);
                group.addProperty("typeName", groups[status - 1]);
                group.add("list", list);
                data.add(group);
            }
        }
        return JsonApi.ok("", data);
    }

    /** {title, activityType, price, begintime, endtime, address, content, imgurl, imglist (";"-separated upload names)}, by the caller. */
    private static JsonObject insert(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = api.caller(req, p);
        int type = JsonApi.intParam(p, "activityType");
        JsonObject typeChoice = type == 0 ? null : choice(store, "activityTypes", "activityType", type);
        if (JsonApi.param(p, "title").isEmpty() || typeChoice == null) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "请填写活动标题和类型");
        }
        JsonObject a = new JsonObject();
        a.addProperty("aid", store.activities.size() + 1);
        a.addProperty("uid", me.uid);
        a.addProperty("fid", me.fid);
        a.addProperty("title", JsonApi.param(p, "title"));
        a.addProperty("activityType", type);
        a.addProperty("activityTypeName", Store.str(typeChoice, "activityTypeName"));
        for (String key : new String[] {"price", "address", "content"}) {
            a.addProperty(key, JsonApi.param(p, key));
        }
        a.addProperty("begintime", JsonApi.intParam(p, "begintime"));
        a.addProperty("endtime", JsonApi.intParam(p, "endtime"));
        a.addProperty("imgurl", Store.imageUrl(JsonApi.param(p, "imgurl")));
        List<String> images = new ArrayList<>();
        for (String name : JsonApi.param(p, "imglist").split(";")) {
            if (!name.trim().isEmpty()) {
                images.add(Store.imageUrl(name.trim()));
            }
        }
        a.addProperty("imglist", String.join(";", images));
        a.addProperty("readnum", 0);
        a.addProperty("state", 1);
        a.add("applied", new JsonArray());
        store.activities.add(a);
        return JsonApi.ok("创建成功", null);
    }
}
