/* Stand-in backend (test sources only, not shipped in the app): the JSON endpoints of posts: publishing
 * a long post (addPosts.do), a topic's post list (topicPostsList.do), reports (insertReport.do), the video list (channel/video.cgi),
 * the recommend tab's channels with their newest posts (channel/index.cgi) and a channel's post list (channel/list.cgi).
 * They share the posts of the protobuf commands (PostArea). */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class PostJson {

    /** Posts per channel on the recommend tab. */
    static final int PICKS = 3;

    private PostJson() {
    }

    static void register(JsonApi api, Store store) {
        api.register("/posts/addPosts.do", (req, p) -> addPost(store, api, req, p));
        api.register("/posts/topicPostsList.do", (req, p) -> topicPosts(store, api, req, p));
        api.register("/postsReport/insertReport.do", (req, p) -> report(store, api, req, p));
        api.register("/channel/video.cgi", (req, p) -> videos(store, p));
        api.register("/channel/index.cgi", (req, p) -> recommended(store));
        api.register("/channel/list.cgi", (req, p) -> channelPosts(store, p));
    }

    /** {pid, uid, reason, type, remark, origpid}: kept with the reports of the protobuf command. */
    private static JsonObject report(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = api.caller(req, p);
        if (JsonApi.intParam(p, "pid") == 0) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "举报对象不存在");
        }
        store.reports.add("uid " + me.uid + " reports type " + JsonApi.param(p, "type") + " " + JsonApi.param(p, "pid") + " of "
                + JsonApi.param(p, "origpid") + " reason " + JsonApi.param(p, "reason") + ": " + JsonApi.param(p, "remark"));
        return JsonApi.ok("举报成功", null);
    }

    /** {data: {topicid, channelid, fid, message, isanon, title, imgurl, imglist, imglistsize, extype}, postposition}. */
    private static JsonObject addPost(Store store, JsonApi api, Http.Request req, JsonObject p) throws JsonApi.Refusal {
        Store.User me = api.caller(req, p);
        JsonObject d = p.has("data") && p.get("data").isJsonObject() ? p.getAsJsonObject("data") : new JsonObject();
        String message = JsonApi.param(d, "message");
        if (message.isEmpty() && JsonApi.param(d, "title").isEmpty()) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "内容不能为空");
        }
        if (UserArea.sensitive(store, message) || UserArea.sensitive(store, JsonApi.param(d, "title"))) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "内容含有敏感词");
        }
        int channel = JsonApi.intParam(d, "channelid");
        int topic = JsonApi.intParam(d, "topicid");
        if (channel != 0 && !store.channels.containsKey(channel) || topic != 0 && !store.topics.containsKey(topic)) {
            throw new JsonApi.Refusal(JsonApi.BAD_PARAM, "频道或话题不存在");
        }
        Store.Post post = store.newPost(me, message);
        post.title = JsonApi.param(d, "title");
        post.channelid = channel;
        post.topicid = topic;
        post.fid = JsonApi.intParam(d, "fid") != 0 ? JsonApi.intParam(d, "fid") : me.fid;
        post.secret = JsonApi.intParam(d, "isanon") != 0;
        post.imgurl = Store.imageUrl(JsonApi.param(d, "imgurl"));
        post.imglist = JsonApi.param(d, "imglist");
        post.imglistsize = JsonApi.param(d, "imglistsize");
        post.extype = JsonApi.intParam(d, "extype");
        if (PointArea.done(store, me, PointArea.TASK_POST)) {
            int points = PointArea.task(store, PointArea.TASK_POST).get("pcount").getAsInt();
            store.award(me, points, "发帖成功，获得" + points + "积分");
        }
        return JsonApi.ok("发表成功", model(store, post, me));
    }

    /** A post as the JSON lists give it (model.PostsListModel's fields). */
    static JsonObject model(Store store, Store.Post p, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("pid", p.postid);
        o.addProperty("uid", p.secret && (viewer == null || viewer.uid != p.uid) ? 0 : p.uid);
        o.addProperty("fid", p.fid);
        o.addProperty("topicid", p.topicid);
        o.addProperty("channelid", p.channelid);
        o.addProperty("message", p.message);
        o.addProperty("title", p.title);
        o.addProperty("isanon", p.secret ? 1 : 0);
        o.addProperty("hasimage", p.imgurl.isEmpty() && p.imglist.isEmpty() ? "0" : "1");
        o.addProperty("imgurl", PostArea.listImage(p));
        o.addProperty("detailimgurl", p.imgurl);
        o.addProperty("imglist", p.imglist);
        o.addProperty("imglistsize", p.imglistsize);
        o.addProperty("posttime", p.posttime);
        o.addProperty("posttimelong", (long) p.posttime * 1000);
        o.addProperty("isvalid", p.deleted ? 0 : 1);
        o.addProperty("upnum", p.ups.size());
        o.addProperty("replynum", p.replies.size());
        o.addProperty("floornum", p.replies.size());
        o.addProperty("ishot", p.ups.size() >= 10 ? 1 : 0);
        o.addProperty("readnum", p.readnum);
        o.addProperty("sharenum", p.sharenum);
        o.addProperty("extype", p.extype);
        o.addProperty("jumpurl", "");
        o.addProperty("isup", viewer != null && p.ups.containsKey(viewer.uid) ? 1 : 0);
        o.addProperty("iscollection", 0);
        return o;
    }

    /**
     * {pageNum (from 1), pageSize, channelId}: the video posts (extype 1), newest first, of the channel (any when 0),
     * as the video screen's recommendation row; the video file sits beside its cover (cover "x_v.jpg", video "x.mp4").
     */
    private static JsonObject videos(Store store, JsonObject p) {
        int size = Math.max(1, JsonApi.intParam(p, "pageSize"));
        int skip = (Math.max(1, JsonApi.intParam(p, "pageNum")) - 1) * size;
        int channel = JsonApi.intParam(p, "channelId");
        List<Store.Post> videos = new java.util.ArrayList<>();
        for (Store.Post x : store.posts.values()) {
            if (!x.deleted && x.extype == 1 && (channel == 0 || x.channelid == channel)) {
                videos.add(0, x);
            }
        }
        JsonArray data = new JsonArray();
        for (Store.Post x : videos.subList(Math.min(skip, videos.size()), Math.min(skip + size, videos.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("postId", x.postid);
            o.addProperty("postType", 1);
            o.addProperty("title", x.message);
            o.addProperty("imgUrl", x.imgurl);
            o.addProperty("videoUrl", x.imgurl.split("@")[0].replace(".jpg", ".mp4").replace("_v", ""));
            o.addProperty("postTime", x.posttime);
            o.addProperty("reviewNum", x.readnum);
            o.addProperty("channelId", x.channelid);
            data.add(o);
        }
        return JsonApi.ok("", data);
    }

    /** The recommend tab: each channel that has posts, with its newest few, as model.SqareRecommendDataList. */
    private static JsonObject recommended(Store store) {
        JsonArray data = new JsonArray();
        for (Store.Topic t : store.channels.values()) {
            List<Store.Post> newest = PostArea.page(store, x -> x.channelid == t.id, 0, PostArea.NEWEST, new boolean[1]);
            if (!newest.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("typeName", t.name);
                o.addProperty("channelId", t.id);
                JsonArray list = new JsonArray();
                newest.subList(0, Math.min(PICKS, newest.size())).forEach(x -> list.add(row(x)));
                o.add("list", list);
                data.add(o);
            }
        }
        return JsonApi.ok("", data);
    }

    /** {pageNum (from 1), pageSize, channelId}: the channel's posts (any when 0), newest first, as news or video rows. */
    private static JsonObject channelPosts(Store store, JsonObject p) {
        int size = Math.max(1, JsonApi.intParam(p, "pageSize"));
        int skip = (Math.max(1, JsonApi.intParam(p, "pageNum")) - 1) * size;
        int channel = JsonApi.intParam(p, "channelId");
        List<Store.Post> posts = new java.util.ArrayList<>(store.posts.values());
        posts.removeIf(x -> x.deleted || channel != 0 && x.channelid != channel);
        posts.sort(PostArea.NEWEST);
        JsonArray data = new JsonArray();
        posts.subList(Math.min(skip, posts.size()), Math.min(skip + size, posts.size())).forEach(x -> data.add(row(x)));
        return JsonApi.ok("", data);
    }

    /** A post as a news or video row (model.SqareRecommendDelList): no newsUrl, so a tap opens the post or plays the video. */
    static JsonObject row(Store.Post x) {
        JsonObject o = new JsonObject();
        o.addProperty("postId", x.postid);
        o.addProperty("postType", x.extype == 1 ? 1 : 0);
        o.addProperty("title", x.title.isEmpty() ? x.message : x.title);
        o.addProperty("imgUrl", x.imgurl);
        o.addProperty("videoUrl", x.extype == 1 ? x.imgurl.split("@")[0].replace(".jpg", ".mp4").replace("_v", "") : ""); // beside its cover, as videos() gives it
        o.addProperty("postTime", x.posttime);
        o.addProperty("reviewNum", x.replies.size());
        o.addProperty("channelId", x.channelid);
        return o;
    }

    /** The topic's posts, newest first, after lastPid. */
    private static JsonObject topicPosts(Store store, JsonApi api, Http.Request req, JsonObject p) {
        Store.User me = null;
        try {
            me = api.caller(req, p);
        } catch (JsonApi.Refusal guest) {
            // the list also shows to a guest
        }
        int topic = JsonApi.intParam(p, "topicid");
        boolean[] last = new boolean[1];
        List<Store.Post> page = PostArea.page(store, x -> x.topicid == topic, JsonApi.intParam(p, "lastPid"), PostArea.NEWEST, last);
        JsonArray data = new JsonArray();
        for (Store.Post x : page) {
            data.add(model(store, x, me));
        }
        JsonObject o = JsonApi.ok("", data);
        o.addProperty("isLast", last[0] ? 1 : 0);
        return o;
    }
}
