/* Stand-in backend (test sources only, not shipped in the app): the operations list of the protobuf gateway
 * (CMD_POSTGETADLIST), the posts, topics and ads that the feeds and the header banners put among their rows.
 * The entries are data.json's "operations": the feeds ask for the whole list (source 0 and id 0) and get the
 * entries without an id, each with the source that places it; a banner asks for its source and id and gets
 * those entries. Posts and topics are read live from the store (a vote topic with its counts and the caller's
 * side); an entry whose post or topic is gone is left out. */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnoro.llb.protomodle.AdDetail;
import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.OpDetail;
import com.obnoro.llb.protomodle.OpDetailType;
import com.obnoro.llb.protomodle.PostsGetAdListReq;
import com.obnoro.llb.protomodle.PostsGetAdListResp;
import com.squareup.wire2.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers the ad-list command from data.json's "operations" entries, building each OpDetail from a
 * live post, a vote topic or a plain ad. Store.load runs seed first, so an entry's imgurl already
 * holds an uploaded object's URL when list reads it.
 */
final class OperationsArea {

    private OperationsArea() {
    }

    static void register(Gateway g) {
        g.registerGuest(CmdType.CMD_POSTGETADLIST, OperationsArea::list);
    }

    /** The ads' pictures, files of stubs/backend, become uploaded objects. */
    static void seed(Store s) throws IOException {
        for (JsonElement e : s.list("operations")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("imgurl")) {
                o.addProperty("imgurl", s.upload("ad/", Store.str(o, "imgurl")));
            }
        }
    }

    private static Message list(Gateway.Call c) throws Gateway.Reject {
        PostsGetAdListReq req = c.body(PostsGetAdListReq.class);
        int source = req.source == null ? 0 : req.source.getValue();
        int id = PostArea.nz(req.id);
        List<OpDetail> out = new ArrayList<>();
        for (JsonElement e : c.store.list("operations")) {
            JsonObject o = e.getAsJsonObject();
            if (source == 0 ? JsonApi.intParam(o, "id") != 0 : JsonApi.intParam(o, "source") != source || JsonApi.intParam(o, "id") != id) {
                continue;
            }
            OpDetail.Builder b = new OpDetail.Builder().type(JsonApi.intParam(o, "type")).adposition(JsonApi.intParam(o, "position"))
                    .source(GetPostSource.valueOf(JsonApi.intParam(o, "source"))).mode(JsonApi.intParam(o, "mode")).canclose(false);
            if (JsonApi.intParam(o, "type") == OpDetailType.ODT_POST.getValue()) {
                Store.Post p = post(c.store, Store.str(o, "message"));
                if (p == null) {
                    continue;
                }
                b.post(PostArea.detail(c.store, p, c.user));
            } else if (JsonApi.intParam(o, "type") == OpDetailType.ODT_TOPIC.getValue()) {
                Store.Topic t = c.store.topics.get(JsonApi.intParam(o, "topicid"));
                if (t == null) {
                    continue;
                }
                b.topic(PostArea.voteTopic(c.store, t, c.user).build());
            } else {
                b.ad(new AdDetail.Builder().adid(JsonApi.intParam(o, "aid")).message(Store.str(o, "adName")).imgurl(Store.str(o, "imgurl"))
                        .jumptype(JsonApi.intParam(o, "jumptype")).topicid(JsonApi.intParam(o, "topicid")).jumpjurl(Store.str(o, "jumpUrl")).build());
            }
            out.add(b.build());
        }
        return new PostsGetAdListResp.Builder().ads(out).build();
    }

    /** The first live post with this message. */
    private static Store.Post post(Store store, String message) {
        for (Store.Post p : store.posts.values()) {
            if (!p.deleted && p.message.equals(message)) {
                return p;
            }
        }
        return null;
    }
}
