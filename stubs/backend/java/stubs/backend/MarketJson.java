/* Stand-in backend (test sources only, not shipped in the app): the JSON endpoints of the second-hand
 * market: the item list (all, by type, mine, collected), an item's detail, selling an item, and an item's
 * replies, collecting and taking it off the market, praising an item or a reply, and who praised an item. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velraria.utils.CryptoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MarketJson {

    /** Items per page of market/list.do. */
    static final int PAGE = 10;

    private MarketJson() {
    }

    static void register(JsonApi api, Store store) {
        api.register("/market/list.do", (req, p) -> list(store, api, req, p));
        api.register("/market/info.do", (req, p) -> info(store, api, req, p));
        api.register("/market/insert.do", (req, p) -> insert(store, api, req, p));
        api.register("/market/infoUp.do", (req, p) -> up(store, api, req, p));
        api.register("/market/infoStore.do", (req, p) -> collect(store, api, req, p));
        api.register("/market/infoDelete.do", (req, p) -> delete(store, api, req, p));
        api.register("/market/insertReply.do", (req, p) -> reply(store, api, req, p));
        api.register("/market/getReplyList.do", (req, p) -> replies(store, api, req, p));
        api.register("/market/replyUp.do", (req, p) -> replyUp(store, api, req, p));
        api.register("/market/getUpUserList.do", (req, p) -> praisers(store, api, req, p));
    }

    /** The item as SecondaryTraMarketModel reads it, seen by the caller (null for a guest). */
    static JsonObject item(Store store, Store.Goods g, Store.User me) {
        Store.User seller = store.user(g.uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("userId", g.uid);
        o.addProperty("userName", seller == null ? "" : seller.nick);
        o.addProperty("faceUrl", seller == null ? "" : seller.faceurl);
        o.addProperty("sexType", seller == null ? 0 : seller.gender);
        // The chat screen decrypts its target id with this key (ConversationActivity.handleIntent).
        o.addProperty("imId", CryptoUtils.encrypt("" + g.uid, "YOUR_XOR_KEY"));
        o.addProperty("goodsName", g.name);
        o.addProperty("goodsPrice", g.price);
        o.addProperty("goodsDesc", g.desc);
        o.addProperty("goodsAddress", g.address);
        o.addProperty("createtimes", g.createTime);
        o.addProperty("replynum", g.replies.size());
        o.addProperty("upnum", g.ups.size());
        o.addProperty("isUp", me != null && g.ups.contains(me.uid) ? 1 : 0);
        o.addProperty("isCollect", me != null && g.collectors.contains(me.uid) ? 1 : 0);
        JsonArray imgs = new JsonArray();
        g.images.forEach(imgs::add);
        o.add("imgs", imgs);
        JsonArray ups = new JsonArray();
        for (int uid : g.ups) {
            ups.add(praiser(store, uid, me));
        }
        o.add("uplist", ups);
        return o;
    }

    /** One who praised an item, as UpListModel reads it (the detail's uplist, getUpUserList.do). */
    private static JsonObject praiser(Store store, int uid, Store.User me) {
        Store.User u = store.user(uid);
        JsonObject up = new JsonObject();
        up.addProperty("userId", uid);
        up.addProperty("nickname", u.nick);
        up.addProperty("faceUrl", u.faceurl);
        up.addProperty("sexType", u.gender);
        up.addProperty("userSign", u.usersign);
        up.addProperty("isFollow", me != null && me.follows.contains(uid) ? 1 : 0);
        return up;
    }

    private static Store.User callerOrGuest(JsonApi api, Http.Request req, JsonObject p) {
        try {
            return api.caller(req, p);
        } catch (JsonApi.Refusal guest) {
            return null;
        }
    }

    /** {goodsType (-1 all), pageNo} or {uid, searchType 1 (items the user sells) / 2 (items the user collected), pageNo}; newest first. */
    private static JsonObject list(Store store, JsonApi api, Http.Request req, JsonObject p) {
        Store.User me = callerOrGuest(api, req, p);
        int type = p.has("goodsType") ? JsonApi.intParam(p, "goodsType") : -1;
        int searchType = JsonApi.intParam(p, "searchType");
        int uid = JsonApi.intParam(p, "uid");
        List<Store.Goods> all = new ArrayList<>(store.goods.values());
        Collections.reverse(all);
        List<Store.Goods> hits = new ArrayList<>();
        for (Store.Goods g : all) {
            boolean in = !g.deleted && (searchType == 1 ? g.uid == uid : searchType == 2 ? g.collectors.contains(uid) : type <= 0 || g.type == type);
            if (in) {
                hits.add(g);
            }
        }
        int page = Math.max(1, JsonApi.intParam(p, "pageNo"));
        JsonArray data = new JsonArray();
        for (Store.Goods g : hits.subList(Math.min(hits.size(), (page - 1) * PAGE), Math.min(hits.size(), page * PAGE))) {
            data.add(item(store, g, me));
        }
        JsonObject o = JsonApi.ok("", data);
        o.addProperty("isLast", page * PAGE >= hits.size() ? 1 : 0);
        return o;
    }

    /** {id, uid}: the item's detail. */
    private static JsonObject info(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        return JsonApi.ok("", item(store, goods(store, JsonApi.intParam(p, "id")), callerOrGuest(api, req, p)));
    }

    /** The item on sale with this id, or a refusal for an unknown or deleted one. */
    private static Store.Goods goods(Store store, int id) throws JsonApi.Refusal {
        Store.Goods g = store.goods.get(id);
        if (g == null || g.deleted) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "该商品已删除");
        }
        return g;
    }

    /** {aid, uid}: collects the item, or takes it out of the caller's collection. */
    private static JsonObject collect(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = api.caller(req, p);
        Store.Goods g = goods(store, JsonApi.intParam(p, "aid"));
        if (!g.collectors.remove(me.uid)) {
            g.collectors.add(me.uid);
        }
        return JsonApi.ok(g.collectors.contains(me.uid) ? "收藏成功" : "取消收藏成功", null);
    }

    /** {aid, uid}: the seller takes the item off the market. */
    private static JsonObject delete(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = api.caller(req, p);
        Store.Goods g = goods(store, JsonApi.intParam(p, "aid"));
        if (g.uid != me.uid) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "只能删除自己发布的商品");
        }
        g.deleted = true;
        return JsonApi.ok("删除成功", null);
    }

    /** {aid, uid, rid (the reply answered, 0 for the item), replyMessage}. */
    private static JsonObject reply(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = api.caller(req, p);
        Store.Goods g = goods(store, JsonApi.intParam(p, "aid"));
        String message = JsonApi.param(p, "replyMessage");
        int rid = JsonApi.intParam(p, "rid");
        if (message.isEmpty()) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "请输入回复内容");
        }
        if (rid < 0 || rid > g.replies.size()) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "该回复已删除");
        }
        Store.Reply r = new Store.Reply();
        r.replyid = g.replies.size() + 1;
        r.floor = r.replyid;
        r.postid = g.id;
        r.uid = me.uid;
        r.replypid = rid;
        r.message = message;
        r.replytime = store.now();
        g.replies.add(r);
        return JsonApi.ok("回复成功", null);
    }

    /** {aid, uid, pageNo}: the item's replies, oldest first, each with the reply it answers. */
    private static JsonObject replies(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = callerOrGuest(api, req, p);
        Store.Goods g = goods(store, JsonApi.intParam(p, "aid"));
        int page = Math.max(1, JsonApi.intParam(p, "pageNo"));
        JsonArray data = new JsonArray();
        for (Store.Reply r : g.replies.subList(Math.min(g.replies.size(), (page - 1) * PAGE), Math.min(g.replies.size(), page * PAGE))) {
            Store.User u = store.user(r.uid);
            Store.Reply to = r.replypid > 0 ? g.replies.get(r.replypid - 1) : null;
            Store.User toUser = to == null ? null : store.user(to.uid);
            JsonObject o = new JsonObject();
            o.addProperty("raid", r.replyid);
            o.addProperty("aid", g.id);
            o.addProperty("uid", r.uid);
            o.addProperty("nickName", u.nick);
            o.addProperty("faceUrl", u.faceurl);
            o.addProperty("sexType", u.gender);
            o.addProperty("replyMessage", r.message);
            o.addProperty("createTimes", r.replytime);
            o.addProperty("level", r.floor);
            o.addProperty("upnum", r.ups.size());
            o.addProperty("isUp", me != null && r.ups.containsKey(me.uid) ? 1 : 0);
            o.addProperty("rid", r.replypid);
            o.addProperty("ruid", to == null ? 0 : to.uid);
            o.addProperty("rlevel", to == null ? 0 : to.floor);
            o.addProperty("lastMessage", to == null ? "" : to.message);
            o.addProperty("rcreateTimes", to == null ? 0 : to.replytime);
            o.addProperty("rnickName", toUser == null ? "" : toUser.nick);
            data.add(o);
        }
        JsonObject o = JsonApi.ok("", data);
        o.addProperty("isLast", page * PAGE >= g.replies.size() ? 1 : 0);
        return o;
    }

    /** {aid, uid}: praises the item, or takes the praise back; the data is the new praise count. */
    private static JsonObject up(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = api.caller(req, p);
        Store.Goods g = goods(store, JsonApi.intParam(p, "aid"));
        if (!g.ups.remove(me.uid)) {
            g.ups.add(me.uid);
        }
        return JsonApi.ok("", new com.google.gson.JsonPrimitive(g.ups.size()));
    }

    /** {aid, uid, raid}: praises a reply of the item, or takes the praise back (the app flips its like first and sends no side); the data is the new count. */
    private static JsonObject replyUp(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = api.caller(req, p);
        Store.Goods g = goods(store, JsonApi.intParam(p, "aid"));
        int raid = JsonApi.intParam(p, "raid");
        if (raid < 1 || raid > g.replies.size()) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "该回复已删除");
        }
        Store.Reply r = g.replies.get(raid - 1);
        if (r.ups.remove(me.uid) == null) {
            r.ups.put(me.uid, store.now());
        }
        return JsonApi.ok("", new com.google.gson.JsonPrimitive(r.ups.size()));
    }

    /** {aid, uid, pageNo}: who praised the item, in the detail's uplist order, a page at a time. */
    private static JsonObject praisers(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = callerOrGuest(api, req, p);
        Store.Goods g = goods(store, JsonApi.intParam(p, "aid"));
        List<Integer> ups = new ArrayList<>(g.ups);
        int page = Math.max(1, JsonApi.intParam(p, "pageNo"));
        JsonArray data = new JsonArray();
        for (int uid : ups.subList(Math.min(ups.size(), (page - 1) * PAGE), Math.min(ups.size(), page * PAGE))) {
            data.add(praiser(store, uid, me));
        }
        JsonObject o = JsonApi.ok("", data);
        o.addProperty("isLast", page * PAGE >= ups.size() ? 1 : 0);
        return o;
    }

    /** {goodsName, goodsType, goodsPrice, goodsDesc, userId, userName, province, city, region, goodsAddress, imagelist (comma-separated)}. */
    private static JsonObject insert(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = api.caller(req, p);
        if (JsonApi.intParam(p, "userId") != me.uid) {
            throw new JsonApi.Refusal(JsonApi.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        String name = JsonApi.param(p, "goodsName");
        if (name.isEmpty() || JsonApi.param(p, "goodsPrice").isEmpty()) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "请填写商品名称和价格");
        }
        Store.Goods g = new Store.Goods(store.goods.size() + 1, me.uid, store.now());
        g.name = name;
        g.type = JsonApi.intParam(p, "goodsType");
        g.price = JsonApi.param(p, "goodsPrice");
        g.desc = JsonApi.param(p, "goodsDesc");
        g.address = JsonApi.param(p, "goodsAddress");
        g.province = JsonApi.intParam(p, "province");
        g.city = JsonApi.intParam(p, "city");
        g.region = JsonApi.intParam(p, "region");
        for (String img : JsonApi.param(p, "imagelist").split(",")) {
            if (!img.trim().isEmpty()) {
                g.images.add(img.trim());
            }
        }
        store.goods.put(g.id, g);
        return JsonApi.ok("发布成功", null);
    }
}
