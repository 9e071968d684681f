/* Stand-in backend (test sources only, not shipped in the app): the factory notice ("poster") commands of
 * the protobuf gateway (CMD_POSTER*): the categories of data.json, the notices of the caller's factory
 * (by category, live ones newest first and then the expired ones, paged), a notice's detail, posting a
 * notice, and a notice's replies. Notices are kept in Store.posters (seeded from data.json) and their
 * replies in Store.posterReplies. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.PosterCategory;
import com.obnoro.llb.protomodle.PosterDetail;
import com.obnoro.llb.protomodle.PosterGetCatResp;
import com.obnoro.llb.protomodle.PosterGetDetailReq;
import com.obnoro.llb.protomodle.PosterGetDetailResp;
import com.obnoro.llb.protomodle.PosterGetListReq;
import com.obnoro.llb.protomodle.PosterGetListResp;
import com.obnoro.llb.protomodle.PosterGetReplyListReq;
import com.obnoro.llb.protomodle.PosterGetReplyListResp;
import com.obnoro.llb.protomodle.PosterPostReq;
import com.obnoro.llb.protomodle.PosterReplyDetail;
import com.obnoro.llb.protomodle.PosterReplyReq;
import com.obnoro.llb.protomodle.PosterReplyResp;
import com.obnoro.llb.protomodle.UpUserInfo;
import com.squareup.wire2.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PosterArea {

    /** Notices and replies per page. */
    static final int PAGE = 10;

    private PosterArea() {
    }

    static void register(Gateway g) {
        g.register(CmdType.CMD_POSTERGETCAT, PosterArea::categories);
        g.register(CmdType.CMD_POSTERGETLIST, PosterArea::list);
        g.register(CmdType.CMD_POSTERGETDETAIL, PosterArea::detail);
        g.register(CmdType.CMD_POSTERPOST, PosterArea::post);
        g.register(CmdType.CMD_POSTERREPLY, PosterArea::reply);
        g.register(CmdType.CMD_POSTERREPLYLIST, PosterArea::replies);
    }

    /** The notices of data.json, their start and end given in days from the server's start. */
    static void seed(Store s) throws IOException {
        for (JsonElement e : s.list("posters")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("pid", s.posters.size() + 1);
            o.addProperty("imgurl", s.upload("poster/", Store.str(o, "imgurl"))); // the notice's picture, a file of stubs/backend
            o.addProperty("starttime", s.now() + o.remove("startDays").getAsInt() * 86400);
            o.addProperty("endtime", s.now() + o.remove("endDays").getAsInt() * 86400);
            s.posters.add(o);
        }
    }

    static int nz(Integer i) {
        return i == null ? 0 : i;
    }

    static Gateway.Reject reject(ErrMsgPosts code, String message) {
        return new Gateway.Reject(code.getValue(), message);
    }

    private static JsonObject category(Store store, int cid) {
        for (JsonElement e : store.list("posterCategories")) {
            if (e.getAsJsonObject().get("cid").getAsInt() == cid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject poster(Store store, Integer pid) throws Gateway.Reject {
        for (JsonObject o : store.posters) {
            if (o.get("pid").getAsInt() == nz(pid)) {
                return o;
            }
        }
        throw reject(ErrMsgPosts.EM_POSTS_PIDERR, "no such notice");
    }

    private static boolean expired(Store store, JsonObject o) {
        return store.now() > o.get("endtime").getAsInt();
    }

    /** The notice as PosterDetail, with its author (none for a seeded notice). */
    static PosterDetail detail(Store store, JsonObject o) {
        List<String> images = new ArrayList<>();
        for (JsonElement e : o.has("imglist") ? o.getAsJsonArray("imglist") : new JsonArray()) {
            images.add(e.getAsString());
        }
        int cid = o.get("cid").getAsInt();
        Store.User author = store.user(JsonApi.intParam(o, "uid"));
        PosterDetail.Builder b = new PosterDetail.Builder().pid(o.get("pid").getAsInt()).catname(Store.str(category(store, cid), "name"))
                .cid(cid).title(Store.str(o, "title")).imgurl(Store.str(o, "imgurl")).message(Store.str(o, "message"))
                .imglist(images).starttime(o.get("starttime").getAsInt()).endtime(o.get("endtime").getAsInt())
                .area(Store.str(o, "area")).address(Store.str(o, "address"))
                .replynum(store.posterReplies.getOrDefault(o.get("pid").getAsInt(), new ArrayList<>()).size()).favnum(0)
                .contact(Store.str(o, "contact")).isfav(0).jumptype(JsonApi.intParam(o, "jumptype")).jumpurl(Store.str(o, "jumpurl"))
                .expire(expired(store, o)).buttondesc(Store.str(o, "buttondesc")).sponsor(Store.str(o, "sponsor"))
                .listurl(Store.str(o, "listurl"));
        if (author != null) {
            b.user(new UpUserInfo.Builder().uid(author.uid).nick(author.nick).faceurl(author.faceurl).gender(author.gender).build());
        }
        return b.build();
    }

    private static Message categories(Gateway.Call c) throws Gateway.Reject {
        c.me();
        List<PosterCategory> cats = new ArrayList<>();
        for (JsonElement e : c.store.list("posterCategories")) {
            JsonObject o = e.getAsJsonObject();
            cats.add(new PosterCategory.Builder().cid(o.get("cid").getAsInt()).name(Store.str(o, "name")).color(Store.str(o, "color"))
                    .iconurl(Store.str(o, "iconurl")).clickiconurl(Store.str(o, "clickiconurl")).build());
        }
        return new PosterGetCatResp.Builder().cats(cats).build();
    }

    /** The caller's factory's notices of the category (0 all): live ones newest first, then the expired ones; page from 0. */
    private static Message list(Gateway.Call c) throws Gateway.Reject {
        PosterGetListReq req = c.body(PosterGetListReq.class);
        Store.User me = c.me();
        int cid = nz(req.cid);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : c.store.posters) {
            if (me.fid != 0 && o.get("fid").getAsInt() == me.fid && (cid == 0 || o.get("cid").getAsInt() == cid)) {
                hits.add(o);
            }
        }
        hits.sort(Comparator.comparing((JsonObject o) -> expired(c.store, o)).thenComparingInt(o -> -o.get("starttime").getAsInt()));
        int from = nz(req.page) * PAGE;
        List<PosterDetail> out = new ArrayList<>();
        for (int i = from; i < hits.size() && i < from + PAGE; i++) {
            out.add(detail(c.store, hits.get(i)));
        }
        return new PosterGetListResp.Builder().posters(out).islast(from + PAGE >= hits.size()).build();
    }

    private static Message detail(Gateway.Call c) throws Gateway.Reject {
        PosterGetDetailReq req = c.body(PosterGetDetailReq.class);
        c.me();
        return new PosterGetDetailResp.Builder().poster(detail(c.store, poster(c.store, req.pid))).build();
    }

    /** A notice of the caller's factory, in a category of data.json; its times default to now. */
    private static Message post(Gateway.Call c) throws Gateway.Reject {
        PosterDetail d = c.body(PosterPostReq.class).poster;
        Store.User me = c.me();
        if (d == null || UserArea.nz(d.title).trim().isEmpty() || category(c.store, nz(d.cid)) == null) {
            throw reject(ErrMsgPosts.EM_POSTS_MSGERR, "a notice needs a title and a category");
        }
        JsonObject o = new JsonObject();
        o.addProperty("pid", c.store.posters.size() + 1);
        o.addProperty("fid", me.fid);
        o.addProperty("uid", me.uid);
        o.addProperty("cid", d.cid);
        o.addProperty("title", d.title.trim());
        o.addProperty("imgurl", Store.imageUrl(d.imgurl));
        o.addProperty("message", UserArea.nz(d.message));
        JsonArray images = new JsonArray();
        (d.imglist == null ? new ArrayList<String>() : d.imglist).forEach(i -> images.add(Store.imageUrl(i)));
        o.add("imglist", images);
        o.addProperty("starttime", d.starttime == null ? c.store.now() : d.starttime);
        o.addProperty("endtime", d.endtime == null ? c.store.now() : d.endtime);
        for (String[] kv : new String[][] {{"area", d.area}, {"address", d.address}, {"contact", d.contact}, {"sponsor", d.sponsor}}) {
            o.addProperty(kv[0], UserArea.nz(kv[1]));
        }
        c.store.posters.add(o);
        return null;
    }

    private static Message reply(Gateway.Call c) throws Gateway.Reject {
        PosterReplyReq req = c.body(PosterReplyReq.class);
        Store.User me = c.me();
        JsonObject o = poster(c.store, req.pid);
        if (UserArea.nz(req.message).trim().isEmpty()) {
            throw reject(ErrMsgPosts.EM_POSTS_MSGERR, "empty reply");
        }
        if (UserArea.sensitive(c.store, req.message)) {
            throw reject(ErrMsgPosts.EM_POSTS_SENS, "reply holds a sensitive word");
        }
        List<Store.Reply> list = c.store.posterReplies.computeIfAbsent(o.get("pid").getAsInt(), k -> new ArrayList<>());
        Store.Reply r = new Store.Reply();
        r.replyid = c.store.posterReplies.values().stream().mapToInt(List::size).sum() + 1;
        r.postid = o.get("pid").getAsInt();
        r.uid = me.uid;
        r.message = req.message;
        r.replytime = c.store.now();
        r.floor = list.size() + 1;
        list.add(r);
        return new PosterReplyResp.Builder().rid(r.replyid).build();
    }

    /** direction 1: the replies after rid, else those before it (rid 0: from the start); reverse 1: newest first. */
    private static Message replies(Gateway.Call c) throws Gateway.Reject {
        PosterGetReplyListReq req = c.body(PosterGetReplyListReq.class);
        c.me();
        JsonObject o = poster(c.store, req.pid);
        int pivot = nz(req.rid);
        boolean newer = nz(req.direction) == 1;
        List<Store.Reply> hits = new ArrayList<>();
        for (Store.Reply r : c.store.posterReplies.getOrDefault(o.get("pid").getAsInt(), new ArrayList<>())) {
            if (pivot == 0 || (newer ? r.replyid > pivot : r.replyid < pivot)) {
                hits.add(r);
            }
        }
        if (nz(req.reverse) == 1) {
            hits.sort(Comparator.comparingInt((Store.Reply r) -> -r.replyid));
        }
        List<PosterReplyDetail> out = new ArrayList<>();
        for (Store.Reply r : hits.subList(0, Math.min(PAGE, hits.size()))) {
            Store.User u = c.store.user(r.uid);
            out.add(new PosterReplyDetail.Builder().rid(r.replyid).uid(r.uid).nick(u.nick).pid(r.postid).message(r.message)
                    .replytime(r.replytime).floor(r.floor).gender(u.gender).faceurl(u.faceurl).userlevel(UserArea.level(u.point)).build());
        }
        return new PosterGetReplyListResp.Builder().replies(out).islast(hits.size() <= PAGE).build();
    }
}
