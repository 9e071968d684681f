/* Stand-in backend (test sources only, not shipped in the app): the JSON endpoints of the home page:
 * its sections (menu, banner, nearby workers, coming events, hot channels, worker stories, recommended posts,
 * the shop's ads and goods), the notice ticker, and follow/unfollow from user lists. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnoro.llb.protomodle.TopicDetail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeJson {

    /** Entries per home section. */
    static final int SECTION = 6;
    /** Worker stories the home page has room for. */
    static final int STORIES = 3;

    private HomeJson() {
    }

    static void register(JsonApi api, Store store) {
        api.register("/index/getIndexChannel.do", (req, p) -> indexChannel(store, api, req, p));
        api.register("/message/getNoReadMessage.do", (req, p) -> notices(store));
        api.register("/user/addCancelFollow.do", (req, p) -> follow(store, api, req, p));
    }

    private static JsonObject section(int pid, String name, String key, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("pid", pid);
        o.addProperty("pname", name);
        o.add(key, items);
        return o;
    }

    /**
     * Sections by pid: 1 the menu, 10 the banner, 2 the workers nearest to lat/lon, 3 the events to come, soonest first,
     * 4 the hottest channels, 5 the newest worker stories (posts of the first "storyTopics" topic, which rpid names), 6 the most
     * praised and replied other posts, 7 to 9 the shop's ads and goods; ads show until they expire.
     */
    private static JsonObject indexChannel(Store store, JsonApi api, Http.Request req, JsonObject p) {
        Store.User me = null;
        try {
            me = api.caller(req, p);
        } catch (JsonApi.Refusal guest) {
            // the home page also shows to a caller whose session is gone
        }
        double lat = parse(JsonApi.param(p, "lat"));
        double lon = parse(JsonApi.param(p, "lon"));
        JsonArray data = new JsonArray();
        data.add(section(1, "", "clist", store.list("homeMenu")));
        data.add(section(10, "", "data", ads(store, 10)));

        List<Store.User> near = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u != me && (u.longitude != 0 || u.latitude != 0)) {
                near.add(u);
            }
        }
        near.sort(Comparator.comparingDouble(u -> UserArea.distanceMeters(lon, lat, u.longitude, u.latitude)));
        JsonArray people = new JsonArray();
        for (Store.User u : near.subList(0, Math.min(SECTION, near.size()))) {
            int d = (int) UserArea.distanceMeters(lon, lat, u.longitude, u.latitude);
            JsonObject o = new JsonObject();
            o.addProperty("uid", u.uid);
            o.addProperty("nickname", u.nick);
            o.addProperty("imgurl", u.faceurl);
            o.addProperty("gender", u.gender);
            o.addProperty("usersign", u.usersign);
            o.addProperty("userlevel", UserArea.level(u.point));
            o.addProperty("distanceInt", d);
            o.addProperty("distance", d < 1000 ? d + "m" : String.format("%.1fkm", d / 1000.0));
            o.addProperty("regTimeLong", (long) u.regTime * 1000);
            o.addProperty("age", age(u.birthday));
            o.addProperty("distanceTimeText", ago(u.locTime, store.now()));
            people.add(o);
        }
        JsonObject names = store.data.getAsJsonObject("homeSections");
        data.add(section(2, Store.str(names, "nearby"), "data", people));

        List<JsonObject> coming = new ArrayList<>();
        for (JsonObject a : store.activities) {
            if (JsonApi.intParam(a, "begintime") > store.now()) {
                coming.add(a);
            }
        }
        coming.sort(Comparator.comparingInt(a -> JsonApi.intParam(a, "begintime")));
        JsonArray events = new JsonArray();
        for (JsonObject a : coming.subList(0, Math.min(SECTION, coming.size()))) {
            JsonObject o = a.deepCopy();
            o.addProperty("activityId", JsonApi.intParam(a, "aid"));
            o.addProperty("readNum", JsonApi.intParam(a, "readnum"));
            o.addProperty("partNum", JsonApi.intParam(a, "uidnum"));
            events.add(o);
        }
        data.add(section(3, Store.str(names, "activities"), "data", events));

        List<TopicDetail> channels = new ArrayList<>();
        for (Store.Topic t : store.channels.values()) {
            channels.add(PostArea.topicDetail(store, t, true));
        }
        channels.sort(Comparator.comparingInt((TopicDetail t) -> -t.postnum).thenComparingInt(t -> t.topicid));
        JsonArray hot = new JsonArray();
        for (TopicDetail t : channels.subList(0, Math.min(SECTION, channels.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("topicid", t.topicid);
            o.addProperty("topicname", t.topicname);
            o.addProperty("topicdesc", t.topicdesc);
            o.addProperty("imgurl", t.imgurl);
            o.addProperty("detailimgurl", t.detailimgurl);
            o.addProperty("begintime", t.begintime);
            o.addProperty("uidnum", t.uidnum);
            o.addProperty("postnum", t.postnum);
            o.addProperty("jumpurl", t.jumpurl);
            hot.add(o);
        }
        data.add(section(4, Store.str(names, "channels"), "data", hot));

        int storyTopic = store.list("storyTopics").get(0).getAsJsonObject().get("id").getAsInt();
        List<Store.Post> told = PostArea.page(store, x -> x.topicid == storyTopic && !x.secret, 0, PostArea.NEWEST, new boolean[1]);
        JsonArray stories = new JsonArray();
        for (Store.Post x : told.subList(0, Math.min(STORIES, told.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("pid", x.postid);
            o.addProperty("recordID", x.postid);
            o.addProperty("storyTitle", x.title.isEmpty() ? x.message : x.title);
            o.addProperty("imageUrl", x.imgurl);
            o.addProperty("readNum", x.readnum);
            stories.add(o);
        }
        JsonObject story = section(5, Store.str(names, "stories"), "data", stories);
        story.addProperty("rpid", storyTopic);
        data.add(story);

        List<Store.Post> liked = PostArea.page(store, x -> x.topicid != storyTopic && !x.secret, 0,
                Comparator.comparingInt((Store.Post x) -> -(x.ups.size() + x.replies.size())).thenComparing(PostArea.NEWEST), new boolean[1]);
        JsonArray best = new JsonArray();
        for (Store.Post x : liked.subList(0, Math.min(SECTION, liked.size()))) {
            JsonObject o = PostJson.row(x);
            o.addProperty("reviewNum", x.readnum);
            o.addProperty("wonderRecModel", x.channelid);
            best.add(o);
        }
        data.add(section(6, Store.str(names, "recommend"), "data", best));
        data.add(section(7, "", "data", ads(store, 7)));
        data.add(section(8, "", "data", ads(store, 8)));
        data.add(section(9, Store.str(names, "goods"), "data", ads(store, 9)));
        return JsonApi.ok("", data);
    }

    /** The home ads of data.json for a section that have not expired. */
    private static JsonArray ads(Store store, int section) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("homeAds")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("section").getAsInt() == section && o.get("expiresDate").getAsLong() > store.now()) {
                out.add(o);
            }
        }
        return out;
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** How long before now (seconds) the location was reported, as the list shows it: 刚刚, 5分钟前, 3小时前, 2天前 ("" never). */
    static String ago(int reported, int now) {
        int seconds = now - reported;
        return reported == 0 ? "" : seconds < 60 ? "刚刚" : seconds < 3600 ? seconds / 60 + "分钟前"
                : seconds < 86400 ? seconds / 3600 + "小时前" : seconds / 86400 + "天前";
    }

    /** Age in years from a birthday "yyyy-MM-dd", 0 when not set. */
    static int age(String birthday) {
        try {
            return LocalDate.parse(birthday.trim()).until(LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject notices(Store store) {
        JsonObject data = new JsonObject();
        JsonArray items = new JsonArray();
        for (JsonElement e : store.list("notices")) {
            items.add(e);
        }
        data.add("items", items);
        return JsonApi.ok("", data);
    }

    /** followStatus is the state the caller saw: 0 follows, anything else stops following; data is the new state. */
    private static JsonObject follow(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = api.caller(req, p);
        Store.User other = store.user(JsonApi.intParam(p, "followId"));
        if (other == null || other == me) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "用户不存在");
        }
        if (JsonApi.intParam(p, "followStatus") == 0) {
            me.follow(other.uid, store.now());
        } else {
            me.follows.remove(other.uid);
        }
        JsonObject o = JsonApi.ok("", null);
        o.addProperty("data", (me.follows.contains(other.uid) ? 1 : 0) + (other.follows.contains(me.uid) ? 2 : 0));
        return o;
    }
}
