/* Stand-in backend (test sources only, not shipped in the app): the posts commands of the protobuf
 * gateway that the first screens use (CMD_POST*): post lists by type (the guest list too), posting,
 * replies, praise, delete, post detail, factory lists, channels and topics. Lists are newest first,
 * 20 to a page; a post's rid is its id, which the app sends back as the paging cursor. */
package stubs.backend;

import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.GetNewMessageResp;
import com.obnoro.llb.protomodle.PostOperate;
import com.obnoro.llb.protomodle.PostSetNewMessageReq;
import com.obnoro.llb.protomodle.PostsBlockPostReq;
import com.obnoro.llb.protomodle.PostsFavPostsReq;
import com.obnoro.llb.protomodle.PostsGetFavListReq;
import com.obnoro.llb.protomodle.PostsGetFavListResp;
import com.obnoro.llb.protomodle.PostsGetPostUpUsersReq;
import com.obnoro.llb.protomodle.PostsGetPostUpUsersResp;
import com.obnoro.llb.protomodle.PostsGetPostsUpdateReq;
import com.obnoro.llb.protomodle.PostsGetPostsUpdateResp;
import com.obnoro.llb.protomodle.PostsUpdate;
import com.obnoro.llb.protomodle.PostsReportReq;
import com.obnoro.llb.protomodle.PostsGetHomeTownPostsListReq;
import com.obnoro.llb.protomodle.PostsGetHomeTownPostsListResp;
import com.obnoro.llb.protomodle.PostsGetHomeTownResp;
import com.obnoro.llb.protomodle.PostsGetListRecReq;
import com.obnoro.llb.protomodle.PostsGetListRecResp;
import com.obnoro.llb.protomodle.NewFactoryDetail;
import com.obnoro.llb.protomodle.NewMessageDetail;
import com.obnoro.llb.protomodle.PostDetail;
import com.obnoro.llb.protomodle.PostGetType;
import com.obnoro.llb.protomodle.PostType;
import com.obnoro.llb.protomodle.ErrMsgPostMsg;
import com.obnoro.llb.protomodle.PostsChannelCreateReq;
import com.obnoro.llb.protomodle.PostsChannelCreateResp;
import com.obnoro.llb.protomodle.PostsChannelFollowReq;
import com.obnoro.llb.protomodle.PostsGetVoteDetailReq;
import com.obnoro.llb.protomodle.PostsGetVoteDetailResp;
import com.obnoro.llb.protomodle.PostsGetVoteReplyListReq;
import com.obnoro.llb.protomodle.PostsGetVoteReplyListResp;
import com.obnoro.llb.protomodle.PostsVoteDeleteReplyReq;
import com.obnoro.llb.protomodle.PostsVoteReplyReq;
import com.obnoro.llb.protomodle.PostsVoteReplyResp;
import com.obnoro.llb.protomodle.PostsVoteReq;
import com.obnoro.llb.protomodle.VoteReplyDetail;
import com.obnoro.llb.protomodle.SupportColor;
import com.obnoro.llb.protomodle.PostsChannelFollowResp;
import com.obnoro.llb.protomodle.PostsDelReq;
import com.obnoro.llb.protomodle.PostsDelResp;
import com.obnoro.llb.protomodle.PostsGetChannelListReq;
import com.obnoro.llb.protomodle.PostsGetChannelListResp;
import com.obnoro.llb.protomodle.PostsGetChannelReq;
import com.obnoro.llb.protomodle.PostsGetChannelResp;
import com.obnoro.llb.protomodle.PostsGetFactoryListReq;
import com.obnoro.llb.protomodle.PostsGetFactoryListResp;
import com.obnoro.llb.protomodle.PostsGetFactoryReq;
import com.obnoro.llb.protomodle.PostsGetFactoryResp;
import com.obnoro.llb.protomodle.PostsGetListReq;
import com.obnoro.llb.protomodle.PostsGetListResp;
import com.obnoro.llb.protomodle.PostsGetNewMessgeListReq;
import com.obnoro.llb.protomodle.PostsGetNewMessgeListResp;
import com.obnoro.llb.protomodle.PostsGetNewReq;
import com.obnoro.llb.protomodle.PostsGetNewResp;
import com.obnoro.llb.protomodle.PostsGetPostDetailReq;
import com.obnoro.llb.protomodle.PostsGetPostDetailResp;
import com.obnoro.llb.protomodle.PostsGetReplyListReq;
import com.obnoro.llb.protomodle.PostsGetReplyListResp;
import com.obnoro.llb.protomodle.PostsGetTopicHotListReq;
import com.obnoro.llb.protomodle.PostsGetTopicHotListResp;
import com.obnoro.llb.protomodle.PostsGetTopicListReq;
import com.obnoro.llb.protomodle.PostsGetTopicListResp;
import com.obnoro.llb.protomodle.PostsGetTopicReq;
import com.obnoro.llb.protomodle.PostsGetTopicResp;
import com.obnoro.llb.protomodle.PostsGetUserPostReq;
import com.obnoro.llb.protomodle.PostsGetUserPostResp;
import com.obnoro.llb.protomodle.PostsPostReq;
import com.obnoro.llb.protomodle.PostsPostResp;
import com.obnoro.llb.protomodle.PostsReplyReq;
import com.obnoro.llb.protomodle.PostsReplyType;
import com.obnoro.llb.protomodle.PostsReplyResp;
import com.obnoro.llb.protomodle.PostsUpReq;
import com.obnoro.llb.protomodle.ReplyDetail;
import com.obnoro.llb.protomodle.TopicDetail;
import com.obnoro.llb.protomodle.TopicType;
import com.obnoro.llb.protomodle.UpUserInfo;
import com.squareup.wire2.Message;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class PostArea {

    static final int PAGE = 20;
    static final String ANONYMOUS = "匿名工友";
    /** The image service's style on a video post's cover address; the lists cut the address at its "@" to find the video beside it. */
    private static final String VIDEO_COVER_STYLE = "@640w_360h_0e_80q";

    /** The post's picture address as the lists get it: a video post's cover carries the image service's style. */
    static String listImage(Store.Post p) {
        return p.extype == 1 ? p.imgurl + VIDEO_COVER_STYLE : p.imgurl;
    }

    private PostArea() {
    }

    static void register(Gateway g) {
        g.registerGuest(CmdType.CMD_POSTGETLIST, PostArea::list);
        g.register(CmdType.CMD_POSTGETUSERPOST, PostArea::userPosts);
        g.register(CmdType.CMD_POSTGETNEW, PostArea::newCount);
        g.register(CmdType.CMD_POSTGETPOSTSUPDATE, PostArea::postsUpdate);
        g.register(CmdType.CMD_POSTPOST, PostArea::post);
        g.register(CmdType.CMD_POSTREPLY, PostArea::reply);
        g.register(CmdType.CMD_POSTDEL, PostArea::delete);
        g.register(CmdType.CMD_POSTUP, PostArea::up);
        g.registerGuest(CmdType.CMD_POSTGETPOSTDETAIL, PostArea::detail);
        g.registerGuest(CmdType.CMD_POSTGETREPLYLIST, PostArea::replyList);
        g.register(CmdType.CMD_POSTGETFACTORYLIST, PostArea::factoryList);
        g.registerGuest(CmdType.CMD_POSTGETFACTORY, PostArea::factory);
        g.register(CmdType.CMD_POSTGETCHANNEL, PostArea::channelList);
        g.registerGuest(CmdType.CMD_POSTGETCHANNELDETAIL, PostArea::channel);
        g.register(CmdType.CMD_POSTCHANNELFOLLOW, PostArea::channelFollow);
        g.register(CmdType.CMD_POSTCHANNELCREATE, PostArea::channelCreate);
        g.registerGuest(CmdType.CMD_POSTGETTOPICLIST, PostArea::topicList);
        g.registerGuest(CmdType.CMD_POSTGETTOPICS, PostArea::topic);
        g.registerGuest(CmdType.CMD_POSTGETNEWTOPICLIST, PostArea::topicPosts);
        g.register(CmdType.CMD_POSTFAVPOST, PostArea::fav);
        g.register(CmdType.CMD_POSTGETFAVLIST, PostArea::favList);
        g.registerGuest(CmdType.CMD_POSTGETPOSTUPUSERS, PostArea::upUsers);
        g.register(CmdType.CMD_POSTREPORT, PostArea::report);
        g.register(CmdType.CMD_POSTBLOCKMSG, PostArea::blockMessages);
        g.register(CmdType.CMD_POSTGETHOMETOWN, PostArea::hometown);
        g.register(CmdType.CMD_POSTGETHOMETOWNLIST, PostArea::hometownPosts);
        g.register(CmdType.CMD_POSTGETLISTRECO, PostArea::recommended);
        g.register(CmdType.CMD_GETNEWMESSAGECOUNT, PostArea::newMessages);
        g.register(CmdType.CMD_POSTSETNEWMESSAGE, PostArea::seenMessages);
        g.register(CmdType.CMD_POSTGETNEWMESSAGELIST, PostArea::messageList);
        g.register(CmdType.CMD_POSTGETVOTEDETAIL, PostArea::voteDetail);
        g.register(CmdType.CMD_POSTVOTE, PostArea::vote);
        g.register(CmdType.CMD_POSTVOTEREPLY, PostArea::voteReply);
        g.register(CmdType.CMD_POSTVOTEDELETEREPLY, PostArea::voteDeleteReply);
        g.registerGuest(CmdType.CMD_POSTGETVOTEREPLY, PostArea::voteReplyList);
    }

    static Gateway.Reject reject(ErrMsgPosts code, String message) {
        return new Gateway.Reject(code.getValue(), message);
    }

    static int nz(Integer i) {
        return i == null ? 0 : i;
    }

    // ---- messages ----

    static PostDetail detail(Store store, Store.Post p, Store.User viewer) {
        Store.User u = store.user(p.uid);
        Store.Factory f = store.factories.get(p.fid);
        Store.Topic ch = store.channels.get(p.channelid);
        Store.Topic tp = store.topics.get(p.topicid);
        boolean self = viewer != null && viewer.uid == p.uid;
        int replies = 0;
        for (Store.Reply r : p.replies) {
            replies += r.deleted ? 0 : 1;
        }
        List<UpUserInfo> upusers = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : p.ups.entrySet()) {
            Store.User up = store.user(e.getKey());
            if (up != null && upusers.size() < 10) {
                upusers.add(new UpUserInfo.Builder().uid(up.uid).nick(up.nick).faceurl(up.faceurl).uptime(e.getValue())
                        .gender(up.gender).level(UserArea.level(up.point)).build());
            }
        }
        List<String> imgs = new ArrayList<>();
        for (String s : p.imglist.split("[,;]")) {
            if (!s.trim().isEmpty()) {
                imgs.add(Store.imageUrl(s.trim()));
            }
        }
        PostDetail.Builder b = new PostDetail.Builder().postid(p.postid).uid(p.secret && !self ? 0 : p.uid)
                .nick(p.secret ? ANONYMOUS : u.nick).message(p.extype == 2 ? listText(p) : p.message).factoryid(p.fid).factoryname(f == null ? "" : f.name)
                .topicid(p.topicid).topicname(tp == null ? "" : tp.name)
                .topictype(tp != null ? TopicType.values()[tp.type] : ch != null ? TopicType.TT_CHANNEL : TopicType.TT_COMMON)
                .channelid(p.channelid).channelname(ch == null ? "" : ch.name).imgurl(listImage(p)).detailimgurl(p.imgurl).imglist(imgs)
                .upnum(p.ups.size()).replynum(replies).posttime(p.posttime).isup(viewer != null && p.ups.containsKey(viewer.uid))
                .ishot(p.ups.size() >= 10).issecret(p.secret).isfollow(viewer != null && viewer.follows.contains(p.uid))
                .isblock(viewer != null && viewer.blockedPosts.contains(p.postid)).gender(p.secret ? 0 : u.gender).faceurl(p.secret ? "" : u.faceurl).upusers(upusers)
                .province(u.provinceName).city(u.cityName).region(u.regionName).rid(p.postid).title(p.title)
                .readnum(p.readnum).sharenum(p.sharenum).extype(p.extype).userlevel(UserArea.level(u.point))
                .followstate(viewer == null ? 0 : UserArea.followState(viewer, u))
                .isstick(0).isdigest(0).isfav(viewer != null && viewer.favs.containsKey(p.postid));
        if (viewer != null && (viewer.longitude != 0 || viewer.latitude != 0) && (u.longitude != 0 || u.latitude != 0)) {
            b.distance(UserArea.distanceKm(viewer.longitude, viewer.latitude, u.longitude, u.latitude));
        }
        return b.build();
    }

    /**
     * A long post (extype 2) as the lists give it, which show the message as plain text: the title, then the text
     * without the editor's markup. The detail gives the stored message (<br> and <img> tags) that its viewer reads.
     */
    static String listText(Store.Post p) {
        return p.title + "\n" + p.message.replaceAll("<br>", "\n").replaceAll("<img[^>]*>", "").trim();
    }

    static ReplyDetail reply(Store store, Store.Reply r, Store.User viewer) {
        Store.User u = store.user(r.uid);
        Store.Reply to = r.replypid == 0 ? null : store.replies.get(r.replypid);
        Store.User toUser = to == null ? null : store.user(to.uid);
        return new ReplyDetail(r.replyid, r.uid, r.secret ? ANONYMOUS : u.nick, r.replypid, toUser == null ? 0 : toUser.uid,
                r.postid, r.message, r.ups.size(), r.replytime, r.floor, to == null ? 0 : to.floor,
                viewer != null && r.ups.containsKey(viewer.uid), r.secret ? 0 : u.gender, r.secret ? "" : u.faceurl,
                to == null ? "" : to.deleted ? "" : to.message, to == null ? 0 : to.replytime,
                toUser == null ? "" : to.secret ? ANONYMOUS : toUser.nick, to == null || !to.deleted ? 1 : 0, UserArea.level(u.point));
    }

    static TopicDetail topicDetail(Store store, Store.Topic t, boolean channel) {
        int posts = 0;
        java.util.Set<Integer> uids = new java.util.HashSet<>();
        for (Store.Post p : store.posts.values()) {
            if (!p.deleted && (channel ? p.channelid : p.topicid) == t.id) {
                posts++;
                uids.add(p.uid);
            }
        }
        if (channel) {
            for (Store.User u : store.users.values()) {
                if (u.channels.contains(t.id)) {
                    uids.add(u.uid);
                }
            }
        }
        return new TopicDetail.Builder().topicid(t.id).topicname(t.name).topicdesc(t.desc).imgurl(t.imgurl).detailimgurl(t.imgurl)
                // the app opens a topic of type 6 as a channel (ChannelTopicAdapter, HotChannelAdapter, HomeListAdapter)
                .postnum(posts).uidnum(t.type == TopicType.TT_VOTE.getValue() ? t.votes.size() : uids.size()).begintime(t.begintime).topictype(channel ? TopicType.TT_FACTORY : TopicType.values()[t.type])
                .bluename(t.bluename).redname(t.redname).title(t.name).jumptype(0).jumpurl("").build();
    }

    static NewFactoryDetail factoryDetail(Store store, Store.Factory f, Store.User viewer, int begin, int end) {
        int posts = 0;
        for (Store.Post p : store.posts.values()) {
            posts += !p.deleted && p.fid == f.fid ? 1 : 0;
        }
        double d = viewer == null || viewer.longitude == 0 && viewer.latitude == 0 ? 0
                : UserArea.distanceMeters(viewer.longitude, viewer.latitude, f.lon, f.lat);
        return new NewFactoryDetail.Builder().fid(f.fid).fname(f.name).distance(d).fuidnum(store.factoryUsers(f.fid))
                .fpostnum(posts).logo(f.logo).ftime(begin).begintime(begin).endtime(end).salary(false).authtype(f.authtype).build();
    }

    // ---- post lists ----

    /** Which posts a list type holds, for the caller (null for a guest). */
    static Predicate<Store.Post> filter(Store store, PostGetType type, int cond, int uid, Store.User me) {
        switch (type) {
            case PGT_LOCAL:
            case PGT_FACTORY:
                int fid = cond != 0 ? cond : me == null ? 0 : me.fid;
                return p -> fid == 0 || p.fid == fid;
            case PGT_TOPIC:
                return p -> p.topicid == cond;
            case PGT_CHANNEL:
                return p -> p.channelid == cond;
            case PGT_MINE:
            case PGT_MYHOT:
                int who = uid != 0 ? uid : me == null ? -1 : me.uid;
                return p -> p.uid == who && (type != PostGetType.PGT_MYHOT || !p.ups.isEmpty()) && (!p.secret || me != null && me.uid == who);
            case PGT_FOLLOW:
                return p -> me != null && me.follows.contains(p.uid) && !p.secret;
            case PGT_PICTURE:
                return p -> !p.imgurl.isEmpty() || !p.imglist.isEmpty();
            case PGT_VIDEO:
                return p -> p.imgurl.endsWith(".mp4");
            case PGT_NEAR:
                return p -> store.user(p.uid).longitude != 0 || store.user(p.uid).latitude != 0;
            default:
                return p -> true;
        }
    }

    /** One page of posts: newest first (nearest first for PGT_NEAR, most praised for PGT_MYHOT), after the cursor. */
    static List<Store.Post> page(Store store, Predicate<Store.Post> which, int cursor, Comparator<Store.Post> order, boolean[] last) {
        List<Store.Post> all = new ArrayList<>();
        for (Store.Post p : store.posts.values()) {
            if (!p.deleted && which.test(p)) {
                all.add(p);
            }
        }
        all.sort(order);
        int from = 0;
        if (cursor > 0) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).postid == cursor) {
                    from = i + 1;
                }
            }
        }
        List<Store.Post> out = all.subList(Math.min(from, all.size()), Math.min(all.size(), from + PAGE));
        last[0] = from + PAGE >= all.size();
        return out;
    }

    static final Comparator<Store.Post> NEWEST = Comparator.comparingInt((Store.Post p) -> -p.posttime).thenComparingInt(p -> -p.postid);

    private static Message list(Gateway.Call c) throws Gateway.Reject {
        PostsGetListReq req = c.body(PostsGetListReq.class);
        Store.User me = c.user;
        PostGetType type = req.type == null ? PostGetType.PGT_NEW : req.type;
        Predicate<Store.Post> which = filter(c.store, type, nz(req.condid), nz(req.uid), me);
        Comparator<Store.Post> order = NEWEST;
        if (type == PostGetType.PGT_MYHOT) {
            order = Comparator.comparingInt((Store.Post p) -> -p.ups.size()).thenComparing(NEWEST);
        } else if (type == PostGetType.PGT_NEAR && req.longtitude != null && req.latitude != null) {
            double lon = req.longtitude;
            double lat = req.latitude;
            int gender = nz(req.gender);
            which = which.and(p -> gender == 0 || c.store.user(p.uid).gender == gender);
            order = Comparator.comparingDouble(p -> UserArea.distanceMeters(lon, lat, c.store.user(p.uid).longitude, c.store.user(p.uid).latitude));
        }
        boolean[] last = new boolean[1];
        List<PostDetail> out = new ArrayList<>();
        for (Store.Post p : page(c.store, which, nz(req.postid), order, last)) {
            out.add(detail(c.store, p, me));
        }
        return new PostsGetListResp.Builder().posts(out).islast(last[0] ? 1 : 0).build();
    }

    private static Message userPosts(Gateway.Call c) throws Gateway.Reject {
        PostsGetUserPostReq req = c.body(PostsGetUserPostReq.class);
        Store.User me = c.me();
        boolean[] last = new boolean[1];
        List<PostDetail> out = new ArrayList<>();
        for (Store.Post p : page(c.store, filter(c.store, PostGetType.PGT_MINE, 0, nz(req.uid), me), nz(req.pid), NEWEST, last)) {
            out.add(detail(c.store, p, me));
        }
        return new PostsGetUserPostResp.Builder().posts(out).islast(last[0] ? 1 : 0).build();
    }

    /** Posts of the list type newer than the one the caller has. */
    private static Message newCount(Gateway.Call c) throws Gateway.Reject {
        PostsGetNewReq req = c.body(PostsGetNewReq.class);
        Store.User me = c.me();
        Predicate<Store.Post> which = filter(c.store, req.type == null ? PostGetType.PGT_NEW : req.type, nz(req.condid), 0, me);
        int n = 0;
        for (Store.Post p : c.store.posts.values()) {
            n += !p.deleted && which.test(p) && p.posttime > nz(req.posttime) && p.postid > nz(req.pid) ? 1 : 0;
        }
        return new PostsGetNewResp.Builder().newcount(n).build();
    }

    /** The state now of each listed post that the store holds: its praise and reply counts, its channel, or deleted. */
    private static Message postsUpdate(Gateway.Call c) throws Gateway.Reject {
        PostsGetPostsUpdateReq req = c.body(PostsGetPostsUpdateReq.class);
        List<PostsUpdate> out = new ArrayList<>();
        for (Integer pid : req.pids) {
            Store.Post p = c.store.posts.get(pid);
            if (p != null) {
                PostDetail d = detail(c.store, p, c.user);
                out.add(new PostsUpdate(d.postid, d.upnum, d.replynum, p.deleted, d.channelid, d.channelname));
            }
        }
        return new PostsGetPostsUpdateResp.Builder().postsupdate(out).build();
    }

    // ---- posting ----

    private static Message post(Gateway.Call c) throws Gateway.Reject {
        PostsPostReq req = c.body(PostsPostReq.class);
        Store.User me = c.me();
        String text = req.message == null ? "" : req.message.trim();
        if (text.isEmpty() && (req.imglist == null || req.imglist.isEmpty()) && req.image == null) {
            throw reject(ErrMsgPosts.EM_POSTS_MSGERR, "empty post");
        }
        if (UserArea.sensitive(c.store, text)) {
            throw reject(ErrMsgPosts.EM_POSTS_SENS, "post holds a sensitive word");
        }
        if (nz(req.channelid) != 0 && !c.store.channels.containsKey(req.channelid)
                || nz(req.topicid) != 0 && !c.store.topics.containsKey(req.topicid)) {
            throw reject(ErrMsgPosts.EM_POSTS_INVALID, "no such channel or topic");
        }
        Store.Post p = c.store.newPost(me, text);
        p.secret = nz(req.issecret) != 0;
        p.topicid = nz(req.topicid);
        p.channelid = nz(req.channelid);
        p.fid = req.fid != null && req.fid != 0 ? req.fid : me.fid;
        p.colorcode = nz(req.colorcode);
        p.extype = nz(req.extype);
        p.imglist = req.imglist == null ? "" : req.imglist;
        p.imglistsize = req.imglistsize == null ? "" : req.imglistsize;
        String first = p.imglist.split(",")[0].trim();
        p.imgurl = req.image != null ? Store.imageUrl(req.image.filename) : Store.imageUrl(first);
        if (PointArea.done(c.store, me, PointArea.TASK_POST)) {
            int points = PointArea.task(c.store, PointArea.TASK_POST).get("pcount").getAsInt();
            c.store.award(me, points, "发帖成功，获得" + points + "积分");
        }
        return new PostsPostResp.Builder().postid(p.postid).posts(detail(c.store, p, me)).build();
    }

    static Store.Post livePost(Store store, Integer postid) throws Gateway.Reject {
        Store.Post p = postid == null ? null : store.posts.get(postid);
        if (p == null || p.deleted) {
            throw reject(ErrMsgPosts.EM_POSTS_PIDERR, "no such post");
        }
        return p;
    }

    /** A reply to the post (type PT_POST) or to one of its replies (PT_REPLY, postid naming the reply). */
    private static Message reply(Gateway.Call c) throws Gateway.Reject {
        PostsReplyReq req = c.body(PostsReplyReq.class);
        Store.User me = c.me();
        String text = req.message == null ? "" : req.message.trim();
        if (text.isEmpty()) {
            throw reject(ErrMsgPosts.EM_POSTS_MSGERR, "empty reply");
        }
        if (UserArea.sensitive(c.store, text)) {
            throw reject(ErrMsgPosts.EM_POSTS_SENS, "reply holds a sensitive word");
        }
        Store.Reply to = null;
        Store.Post p;
        if (req.type == PostType.PT_REPLY) {
            to = c.store.replies.get(req.postid);
            if (to == null || to.deleted) {
                throw reject(ErrMsgPosts.EM_POSTS_PIDERR, "no such reply");
            }
            p = livePost(c.store, to.postid);
        } else {
            p = livePost(c.store, nz(req.origpostid) != 0 ? req.origpostid : req.postid);
        }
        Store.Reply r = c.store.newReply(me, p, text);
        r.secret = nz(req.issecret) != 0;
        r.replypid = to == null ? 0 : to.replyid;
        return new PostsReplyResp.Builder().postid(r.replyid).build();
    }

    /** Deletes the caller's post, or a reply by the caller or to the caller's post; the answer echoes the request. */
    private static Message delete(Gateway.Call c) throws Gateway.Reject {
        PostsDelReq req = c.body(PostsDelReq.class);
        Store.User me = c.me();
        if (req.type == PostType.PT_REPLY) {
            Store.Reply r = c.store.replies.get(req.postid);
            if (r == null || r.deleted) {
                throw reject(ErrMsgPosts.EM_POSTS_PIDERR, "no such reply");
            }
            if (r.uid != me.uid && c.store.posts.get(r.postid).uid != me.uid) {
                throw reject(ErrMsgPosts.EM_POSTS_NORIGHT, "not yours");
            }
            r.deleted = true;
            return new PostsDelResp(req.postid, req.type, req.origpostid);
        }
        Store.Post p = livePost(c.store, req.postid);
        if (p.uid != me.uid) {
            throw reject(ErrMsgPosts.EM_POSTS_NORIGHT, "not yours");
        }
        p.deleted = true;
        return new PostsDelResp(req.postid, req.type, req.origpostid);
    }

    /** Praise (optype true or unset) or take it back (optype false), of a post or a reply. */
    private static Message up(Gateway.Call c) throws Gateway.Reject {
        PostsUpReq req = c.body(PostsUpReq.class);
        Store.User me = c.me();
        Map<Integer, Integer> ups;
        if (req.type == PostType.PT_REPLY) {
            Store.Reply r = c.store.replies.get(req.postid);
            if (r == null || r.deleted) {
                throw reject(ErrMsgPosts.EM_POSTS_PIDERR, "no such reply");
            }
            ups = r.ups;
        } else {
            ups = livePost(c.store, req.postid).ups;
        }
        boolean on = req.optype == null || req.optype;
        if (on && ups.containsKey(me.uid)) {
            throw reject(ErrMsgPosts.EM_POSTS_UPDUP, "already praised");
        }
        if (on) {
            ups.put(me.uid, c.store.now());
        } else {
            ups.remove(me.uid);
        }
        return null;
    }

    private static Message detail(Gateway.Call c) throws Gateway.Reject {
        PostsGetPostDetailReq req = c.body(PostsGetPostDetailReq.class);
        Store.Post p = livePost(c.store, req.postid);
        p.readnum++;
        List<Store.Reply> live = new ArrayList<>();
        for (Store.Reply r : p.replies) {
            if (!r.deleted) {
                live.add(r);
            }
        }
        List<ReplyDetail> hot = new ArrayList<>();
        List<Store.Reply> byUps = new ArrayList<>(live);
        byUps.sort(Comparator.comparingInt((Store.Reply r) -> -r.ups.size()));
        for (Store.Reply r : byUps) {
            if (!r.ups.isEmpty() && hot.size() < 3) {
                hot.add(reply(c.store, r, c.user));
            }
        }
        List<ReplyDetail> old = new ArrayList<>();
        for (int i = 0; i < live.size() && i < PAGE; i++) {
            old.add(reply(c.store, live.get(i), c.user));
        }
        PostDetail post = new PostDetail.Builder(detail(c.store, p, c.user)).message(p.message).build();
        return new PostsGetPostDetailResp.Builder().posts(post).hotreplies(hot).oldreplies(old).build();
    }

    /** The post's replies after the cursor reply, oldest first (newest first when reverse). */
    private static Message replyList(Gateway.Call c) throws Gateway.Reject {
        PostsGetReplyListReq req = c.body(PostsGetReplyListReq.class);
        Store.Post p = livePost(c.store, req.postid);
        List<Store.Reply> live = new ArrayList<>();
        for (Store.Reply r : p.replies) {
            if (!r.deleted) {
                live.add(r);
            }
        }
        if (Boolean.TRUE.equals(req.reverse)) {
            java.util.Collections.reverse(live);
        }
        int from = 0;
        for (int i = 0; i < live.size(); i++) {
            if (nz(req.replyid) != 0 && live.get(i).replyid == req.replyid) {
                from = i + 1;
            }
        }
        List<ReplyDetail> out = new ArrayList<>();
        for (int i = from; i < live.size() && i < from + PAGE; i++) {
            out.add(reply(c.store, live.get(i), c.user));
        }
        return new PostsGetReplyListResp.Builder().replies(out).islast(from + PAGE >= live.size() ? 1 : 0).build();
    }

    // ---- factories ----

    /** cond 3: the factories the caller worked at (before optime); 4: hot (most workers); else the newest. */
    private static Message factoryList(Gateway.Call c) throws Gateway.Reject {
        PostsGetFactoryListReq req = c.body(PostsGetFactoryListReq.class);
        Store.User me = c.me();
        int cond = nz(req.cond);
        int page = Math.max(0, nz(req.page));
        List<NewFactoryDetail> all = new ArrayList<>();
        if (cond == 3) {
            for (int i = me.factoryHistory.size() - 1; i >= 0; i--) {
                int[] h = me.factoryHistory.get(i);
                Store.Factory f = c.store.factories.get(h[0]);
                if (f != null && (nz(req.optime) == 0 || h[2] != 0 && h[2] < req.optime)) {
                    all.add(factoryDetail(c.store, f, me, h[1], h[2]));
                }
            }
        } else {
            List<Store.Factory> fs = new ArrayList<>(c.store.factories.values());
            if (cond == 4) {
                fs.sort(Comparator.comparingInt((Store.Factory f) -> -c.store.factoryUsers(f.fid)).thenComparingInt(f -> f.fid));
            } else {
                fs.sort(Comparator.comparingInt((Store.Factory f) -> -f.fid));
            }
            for (Store.Factory f : fs) {
                all.add(factoryDetail(c.store, f, me, 0, 0));
            }
        }
        int from = Math.min(all.size(), page * PAGE);
        return new PostsGetFactoryListResp.Builder().factories(all.subList(from, Math.min(all.size(), from + PAGE)))
                .islast(from + PAGE >= all.size() ? 1 : 0).build();
    }

    /** A factory; begintime and endtime are the caller's last time there (0 for a caller who never worked there). */
    private static Message factory(Gateway.Call c) throws Gateway.Reject {
        PostsGetFactoryReq req = c.body(PostsGetFactoryReq.class);
        Store.Factory f = c.store.factories.get(req.fid);
        if (f == null) {
            throw reject(ErrMsgPosts.EM_POSTS_INVALID, "no such factory");
        }
        int[] stint = {f.fid, 0, 0};
        for (int[] h : c.user == null ? new ArrayList<int[]>() : c.user.factoryHistory) {
            stint = h[0] == f.fid ? h : stint;
        }
        return new PostsGetFactoryResp.Builder().factory(factoryDetail(c.store, f, c.user, stint[1], stint[2])).admins(new ArrayList<>()).build();
    }

    // ---- channels and topics ----

    /** cond 5: the channels the caller follows (mytopics: those the caller made); else all, hottest first. Pages from 0. */
    private static Message channelList(Gateway.Call c) throws Gateway.Reject {
        PostsGetChannelListReq req = c.body(PostsGetChannelListReq.class);
        Store.User me = c.me();
        int page = Math.max(0, nz(req.page));
        List<Store.Topic> all = new ArrayList<>();
        List<TopicDetail> mine = new ArrayList<>();
        for (Store.Topic t : c.store.channels.values()) {
            if (nz(req.cond) != 5 || me.channels.contains(t.id)) {
                all.add(t);
            }
            if (nz(req.cond) == 5 && page == 0 && t.creator == me.uid) {
                mine.add(topicDetail(c.store, t, true));
            }
        }
        if (nz(req.cond) != 5) {
            all.sort(Comparator.comparingInt((Store.Topic t) -> -(t.hot + topicDetail(c.store, t, true).postnum)));
        }
        List<TopicDetail> out = new ArrayList<>();
        for (int i = page * PAGE; i < all.size() && i < (page + 1) * PAGE; i++) {
            out.add(topicDetail(c.store, all.get(i), true));
        }
        return new PostsGetChannelListResp.Builder().topics(out).mytopics(mine).islast((page + 1) * PAGE >= all.size() ? 1 : 0).build();
    }

    private static Message channel(Gateway.Call c) throws Gateway.Reject {
        PostsGetChannelReq req = c.body(PostsGetChannelReq.class);
        Store.Topic t = c.store.channels.get(req.channel);
        if (t == null) {
            throw reject(ErrMsgPosts.EM_POSTS_INVALID, "no such channel");
        }
        List<UpUserInfo> followers = new ArrayList<>();
        for (Store.User u : c.store.users.values()) {
            if (u.channels.contains(t.id) && followers.size() < 10) {
                followers.add(new UpUserInfo.Builder().uid(u.uid).nick(u.nick).faceurl(u.faceurl).gender(u.gender).build());
            }
        }
        return new PostsGetChannelResp.Builder().channels(topicDetail(c.store, t, true)).isallowpost(c.user != null)
                .admins(new ArrayList<>()).followuser(followers)
                .followstate(c.user != null && c.user.channels.contains(t.id) ? 1 : 0).build();
    }

    /** optype 1 follows, anything else stops following. */
    private static Message channelFollow(Gateway.Call c) throws Gateway.Reject {
        PostsChannelFollowReq req = c.body(PostsChannelFollowReq.class);
        Store.User me = c.me();
        if (!c.store.channels.containsKey(req.channelid)) {
            throw reject(ErrMsgPosts.EM_POSTS_INVALID, "no such channel");
        }
        if (nz(req.optype) == 1) {
            me.channels.add(req.channelid);
        } else {
            me.channels.remove(req.channelid);
        }
        return new PostsChannelFollowResp.Builder().followstate(me.channels.contains(req.channelid) ? 1 : 0).build();
    }

    /** An opinion on a vote topic; only a user who has voted may give one. */
    private static Message voteReply(Gateway.Call c) throws Gateway.Reject {
        PostsVoteReplyReq req = c.body(PostsVoteReplyReq.class);
        Store.User me = c.me();
        Store.Topic t = c.store.topics.get(req.tid);
        String text = req.messge == null ? "" : req.messge.trim();
        if (t == null) {
            throw reject(ErrMsgPosts.EM_POSTS_INVALID, "no such topic");
        }
        if (!t.votes.containsKey(me.uid)) {
            throw reject(ErrMsgPosts.EM_POSTS_NOTVOTE, "vote first");
        }
        if (text.isEmpty()) {
            throw reject(ErrMsgPosts.EM_POSTS_MSGERR, "empty opinion");
        }
        if (UserArea.sensitive(c.store, text)) {
            throw reject(ErrMsgPosts.EM_POSTS_SENS, "opinion holds a sensitive word");
        }
        Store.Reply r = new Store.Reply();
        r.replyid = t.opinions.size() + 1;
        r.postid = t.id;
        r.uid = me.uid;
        r.message = text;
        r.replytime = c.store.now();
        t.opinions.add(r);
        return new PostsVoteReplyResp.Builder().postid(r.replyid).build();
    }

    /** Deletes the caller's own opinion (by its voteid) from a vote topic; it is kept marked deleted, so opinion ids stay unique. */
    private static Message voteDeleteReply(Gateway.Call c) throws Gateway.Reject {
        PostsVoteDeleteReplyReq req = c.body(PostsVoteDeleteReplyReq.class);
        Store.Topic t = c.store.topics.get(req.tid);
        if (t == null) {
            throw reject(ErrMsgPosts.EM_POSTS_INVALID, "no such topic");
        }
        Store.Reply r = t.opinions.stream().filter(o -> o.replyid == nz(req.voteid) && !o.deleted).findFirst().orElse(null);
        if (r == null) {
            throw reject(ErrMsgPosts.EM_POSTS_PIDERR, "no such opinion");
        }
        if (r.uid != c.me().uid) {
            throw reject(ErrMsgPosts.EM_POSTS_NORIGHT, "not yours");
        }
        r.deleted = true;
        return null;
    }

    /** An opinion as the app shows it, with the side its author voted for. */
    static VoteReplyDetail opinion(Store store, Store.Topic t, Store.Reply r, Store.User viewer) {
        Store.User u = store.user(r.uid);
        return new VoteReplyDetail.Builder().uid(r.uid).voteid(r.replyid).gender(u.gender).faceurl(u.faceurl).nick(u.nick)
                .replymessage(r.message).upnum(r.ups.size()).isup(viewer != null && r.ups.containsKey(viewer.uid))
                .spcolor(SupportColor.valueOf(t.votes.getOrDefault(r.uid, 0))).posttime(r.replytime).build();
    }

    /** A vote topic's opinions, newest first: direction 1 those older than the replyid cursor, else those newer (all for no cursor). */
    private static Message voteReplyList(Gateway.Call c) throws Gateway.Reject {
        PostsGetVoteReplyListReq req = c.body(PostsGetVoteReplyListReq.class);
        Store.Topic t = c.store.topics.get(req.tid);
        if (t == null) {
            throw reject(ErrMsgPosts.EM_POSTS_INVALID, "no such topic");
        }
        int cursor = nz(req.replyid);
        List<VoteReplyDetail> out = new ArrayList<>();
        int older = 0;
        for (int i = t.opinions.size() - 1; i >= 0; i--) {
            Store.Reply r = t.opinions.get(i);
            if (r.deleted) {
                continue;
            }
            boolean in = cursor == 0 || (nz(req.direction) == 1 ? r.replyid < cursor : r.replyid > cursor);
            if (in && out.size() < PAGE) {
                out.add(opinion(c.store, t, r, c.user));
            } else if (in) {
                older++;
            }
        }
        return new PostsGetVoteReplyListResp.Builder().oldreply(out).islast(older == 0 ? 1 : 0).build();
    }

    /**
     * Creates a channel, or without a name only says whether the caller may: the level must reach option
     * "chnlimitlevel", a channel made in the last "chnlimithour" hours counts as still in review, and at most
     * "chnlimitnum" channels are made.
     */
    private static Message channelCreate(Gateway.Call c) throws Gateway.Reject {
        PostsChannelCreateReq req = c.body(PostsChannelCreateReq.class);
        Store.User me = c.me();
        if (UserArea.level(me.point) < option(c.store, "chnlimitlevel")) {
            throw new Gateway.Reject(ErrMsgPostMsg.EM_POSTMSG_CHNRIGHT.getValue(), "level too low to create a channel");
        }
        int made = 0;
        int newest = 0;
        for (Store.Topic t : c.store.channels.values()) {
            if (t.creator == me.uid) {
                made++;
                newest = Math.max(newest, t.begintime);
            }
        }
        if (made > 0 && c.store.now() - newest < option(c.store, "chnlimithour") * 3600) {
            throw new Gateway.Reject(ErrMsgPostMsg.EM_POSTMSG_CHNAUDIT.getValue(), "a channel is in review");
        }
        if (made >= option(c.store, "chnlimitnum")) {
            throw new Gateway.Reject(ErrMsgPostMsg.EM_POSTMSG_CHNLIMIT.getValue(), "channel limit reached");
        }
        if (req.channelname == null || req.channelname.trim().isEmpty()) {
            return new PostsChannelCreateResp.Builder().channelid(0).channelname("").build();
        }
        Store.Topic t = new Store.Topic();
        t.id = 1 + c.store.channels.keySet().stream().mapToInt(Integer::intValue).max().orElse(100);
        t.name = req.channelname.trim();
        t.desc = req.channeldesc == null ? "" : req.channeldesc;
        t.imgurl = req.channelimg == null ? "" : req.channelimg;
        t.type = TopicType.TT_CHANNEL.getValue();
        t.creator = me.uid;
        t.begintime = c.store.now();
        c.store.channels.put(t.id, t);
        return new PostsChannelCreateResp.Builder().channelid(t.id).channelname(t.name).build();
    }

    /** The number value of a data.json option. */
    private static int option(Store store, String key) {
        return Integer.parseInt(Store.str(store.data.getAsJsonObject("options").getAsJsonObject(key), "value"));
    }

    /** The topic with its red and blue counts and the side that the viewer took (none for a guest). */
    static TopicDetail.Builder voteTopic(Store store, Store.Topic t, Store.User viewer) {
        int blue = 0;
        int red = 0;
        for (int color : t.votes.values()) {
            if (color == SupportColor.SC_BLUE.getValue()) {
                blue++;
            } else if (color == SupportColor.SC_RED.getValue()) {
                red++;
            }
        }
        Integer mine = viewer == null ? null : t.votes.get(viewer.uid);
        SupportColor side = mine == null ? SupportColor.SC_UNKOWN : SupportColor.valueOf(mine);
        return new TopicDetail.Builder(topicDetail(store, t, false)).bluecount(blue).redcount(red).spcolor(side);
    }

    /** A vote (PK) topic with its red and blue counts, the caller's side, the newest opinions and the caller's own. */
    private static Message voteDetail(Gateway.Call c) throws Gateway.Reject {
        PostsGetVoteDetailReq req = c.body(PostsGetVoteDetailReq.class);
        Store.Topic t = c.store.topics.get(req.tid);
        if (t == null) {
            throw reject(ErrMsgPosts.EM_POSTS_INVALID, "no such topic");
        }
        TopicDetail vote = voteTopic(c.store, t, c.me()).uidnum(t.votes.size()).build();
        List<VoteReplyDetail> newest = new ArrayList<>();
        List<VoteReplyDetail> own = new ArrayList<>();
        for (int i = t.opinions.size() - 1; i >= 0; i--) {
            Store.Reply r = t.opinions.get(i);
            if (r.deleted) {
                continue;
            }
            if (newest.size() < PAGE) {
                newest.add(opinion(c.store, t, r, c.user));
            }
            if (r.uid == c.me().uid) {
                own.add(opinion(c.store, t, r, c.user));
            }
        }
        return new PostsGetVoteDetailResp.Builder().vote(vote).hasvote(t.votes.containsKey(c.me().uid) ? 1 : 0).spcolor(vote.spcolor)
                .hotreply(new ArrayList<>()).newreply(newest).myreply(own).myreplytotal(own.size()).build();
    }

    /** One vote per user on a vote topic (red or blue). */
    private static Message vote(Gateway.Call c) throws Gateway.Reject {
        PostsVoteReq req = c.body(PostsVoteReq.class);
        Store.Topic t = c.store.topics.get(req.tid);
        if (t == null || t.type != TopicType.TT_VOTE.getValue() || req.spcolor == null
                || req.spcolor == SupportColor.SC_UNKOWN) {
            throw reject(ErrMsgPosts.EM_POSTS_INVALID, "no such vote");
        }
        if (t.votes.containsKey(c.me().uid)) {
            throw reject(ErrMsgPosts.EM_POSTS_INVALID, "already voted");
        }
        t.votes.put(c.me().uid, req.spcolor.getValue());
        return null;
    }

    /** Topics newest first; pages count from 1, and a begintime cursor (the last one the app has) keeps those begun before it. */
    private static Message topicList(Gateway.Call c) throws Gateway.Reject {
        PostsGetTopicListReq req = c.body(PostsGetTopicListReq.class);
        int page = Math.max(1, nz(req.page)) - 1;
        List<Store.Topic> all = new ArrayList<>();
        for (Store.Topic t : c.store.topics.values()) {
            if (nz(req.begintime) == 0 || t.begintime < req.begintime) {
                all.add(t);
            }
        }
        all.sort(Comparator.comparingInt((Store.Topic t) -> -t.begintime).thenComparingInt(t -> -t.id));
        List<TopicDetail> out = new ArrayList<>();
        for (int i = page * PAGE; i < all.size() && i < (page + 1) * PAGE; i++) {
            out.add(topicDetail(c.store, all.get(i), false));
        }
        return new PostsGetTopicListResp.Builder().topics(out).build();
    }

    private static Message topic(Gateway.Call c) throws Gateway.Reject {
        PostsGetTopicReq req = c.body(PostsGetTopicReq.class);
        Store.Topic t = c.store.topics.get(req.topicid);
        if (t == null) {
            throw reject(ErrMsgPosts.EM_POSTS_INVALID, "no such topic");
        }
        return new PostsGetTopicResp.Builder().topics(topicDetail(c.store, t, false)).build();
    }

    /** A topic's (or channel's) posts, most praised first (type 1: newest first), pages from 0; myposts: the caller's there. */
    private static Message topicPosts(Gateway.Call c) throws Gateway.Reject {
        PostsGetTopicHotListReq req = c.body(PostsGetTopicHotListReq.class);
        int tid = nz(req.tid);
        boolean channel = req.topictype == TopicType.TT_CHANNEL;
        Predicate<Store.Post> which = p -> !p.deleted && (channel ? p.channelid : p.topicid) == tid;
        List<Store.Post> all = new ArrayList<>();
        List<PostDetail> mine = new ArrayList<>();
        for (Store.Post p : c.store.posts.values()) {
            if (which.test(p)) {
                all.add(p);
                if (c.user != null && p.uid == c.user.uid) {
                    mine.add(detail(c.store, p, c.user));
                }
            }
        }
        all.sort(nz(req.type) == 1 ? NEWEST : Comparator.comparingInt((Store.Post p) -> -p.ups.size()).thenComparing(NEWEST));
        int page = Math.max(0, nz(req.page));
        List<PostDetail> out = new ArrayList<>();
        boolean replied = false;
        for (int i = page * PAGE; i < all.size() && i < (page + 1) * PAGE; i++) {
            out.add(detail(c.store, all.get(i), c.user));
        }
        for (Store.Post p : all) {
            for (Store.Reply r : p.replies) {
                replied |= c.user != null && r.uid == c.user.uid && !r.deleted;
            }
        }
        return new PostsGetTopicHotListResp.Builder().posts(out).islast((page + 1) * PAGE >= all.size() ? 1 : 0)
                .myposts(mine).mypostcount(mine.size()).hasreply(replied ? 1 : 0).build();
    }

    // ---- home town and recommendations ----

    /** The caller's home-town group: the home city, its people and their posts. */
    private static Message hometown(Gateway.Call c) throws Gateway.Reject {
        Store.User me = c.me();
        if (!me.hasHometown()) {
            throw new Gateway.Reject(com.obnoro.llb.protomodle.ErrMsgUser.EM_USER_DISTNOTEXIST.getValue(), "no home town set");
        }
        int posts = 0;
        for (Store.Post p : c.store.posts.values()) {
            posts += !p.deleted && c.store.user(p.uid).city == me.city ? 1 : 0;
        }
        Store.Place city = c.store.places.get(me.city);
        TopicDetail home = new TopicDetail.Builder().topicid(me.city).topicname(me.cityName).topicdesc(me.provinceName + me.cityName)
                .imgurl(city == null ? "" : city.imgurl).postnum(posts).uidnum(UserArea.cityUsers(c.store, me.city))
                .topictype(TopicType.TT_HOMETOWN).begintime(0).build();
        return new PostsGetHomeTownResp.Builder().home(home).build();
    }

    /** Posts by people of a home city (the one asked, else the caller's), newest first after the cursor. */
    private static Message hometownPosts(Gateway.Call c) throws Gateway.Reject {
        PostsGetHomeTownPostsListReq req = c.body(PostsGetHomeTownPostsListReq.class);
        Store.User me = c.me();
        int city = req.home != null ? req.home.city : nz(req.condid) != 0 ? req.condid : me.city;
        boolean[] last = new boolean[1];
        List<PostDetail> out = new ArrayList<>();
        for (Store.Post p : page(c.store, x -> !x.secret && c.store.user(x.uid).city == city, nz(req.postid), NEWEST, last)) {
            out.add(detail(c.store, p, me));
        }
        return new PostsGetHomeTownPostsListResp.Builder().posts(out).islast(last[0] ? 1 : 0).build();
    }

    /** Recommended posts: most praised and replied first, then newest. */
    private static Message recommended(Gateway.Call c) throws Gateway.Reject {
        PostsGetListRecReq req = c.body(PostsGetListRecReq.class);
        Store.User me = c.me();
        Comparator<Store.Post> order = Comparator.comparingInt((Store.Post p) -> -(p.ups.size() + p.replies.size())).thenComparing(NEWEST);
        boolean[] last = new boolean[1];
        List<PostDetail> out = new ArrayList<>();
        for (Store.Post p : page(c.store, x -> true, nz(req.postid), order, last)) {
            out.add(detail(c.store, p, me));
        }
        return new PostsGetListRecResp.Builder().posts(out).islast(last[0] ? 1 : 0).build();
    }

    /** Replies and praise that others gave the caller's posts and replies, new fans and system notices, since the caller last looked. */
    private static Message newMessages(Gateway.Call c) throws Gateway.Reject {
        Store.User me = c.me();
        int seenReplies = me.seen.getOrDefault(PostOperate.PO_REPLY.getValue(), 0);
        int seenUps = me.seen.getOrDefault(PostOperate.PO_UP.getValue(), 0);
        int replies = 0;
        int ups = 0;
        for (Store.Post p : c.store.posts.values()) {
            for (Store.Reply r : p.replies) {
                Store.Reply to = r.replypid == 0 ? null : c.store.replies.get(r.replypid);
                boolean toMe = to != null ? to.uid == me.uid : p.uid == me.uid && !me.blockedPosts.contains(p.postid);
                replies += !r.deleted && r.uid != me.uid && toMe && r.replytime > seenReplies ? 1 : 0;
                if (r.uid == me.uid) {
                    ups += countAfter(r.ups, me.uid, seenUps);
                }
            }
            if (p.uid == me.uid && !p.deleted) {
                ups += countAfter(p.ups, me.uid, seenUps);
            }
        }
        // The system notices of data.json reach each user at registration.
        int system = me.regTime > me.seen.getOrDefault(PostOperate.PO_SYSTEM.getValue(), 0) ? c.store.list("systemNotices").size() : 0;
        // New fans: those who followed the caller since the caller last looked.
        int follows = 0;
        for (Store.User u : c.store.users.values()) {
            follows += u.follows.contains(me.uid) && u.followTimes.getOrDefault(me.uid, 0) > me.seen.getOrDefault(PostOperate.PO_FOLLOW.getValue(), 0) ? 1 : 0;
        }
        return new GetNewMessageResp.Builder().newcount(replies + ups + follows + system).replycount(replies).upcount(ups).atcount(0)
                .followcount(follows).commendcount(0).pcutcount(0).actcancelcount(0).invitecount(0).pchangecount(0)
                .setblackcount(0).systemcount(system).setlooptime(60).build();
    }

    static int countAfter(Map<Integer, Integer> ups, int self, int after) {
        int n = 0;
        for (Map.Entry<Integer, Integer> e : ups.entrySet()) {
            n += e.getKey() != self && e.getValue() > after ? 1 : 0;
        }
        return n;
    }

    /**
     * The notices about the caller, newest first: replies others gave to the caller's posts and replies (PO_REPLY),
     * or praise of the caller's posts, one notice per post (PO_UP), or the system notices of data.json, which reach
     * each user at registration (PO_SYSTEM). listtype 1 pages on from the (replytime, id) given; any other asks for the
     * first page and marks that kind seen.
     */
    private static Message messageList(Gateway.Call c) throws Gateway.Reject {
        PostsGetNewMessgeListReq req = c.body(PostsGetNewMessgeListReq.class);
        Store.User me = c.me();
        if (req.type != null && nz(req.listtype) != 1) {
            me.seen.put(req.type.getValue(), c.store.now()); // the first page is a look at this kind: its count starts afresh
        }
        List<NewMessageDetail> all = new ArrayList<>();
        for (int i = 0; req.type == PostOperate.PO_SYSTEM && i < c.store.list("systemNotices").size(); i++) {
            all.add(new NewMessageDetail.Builder().id(i + 1).origpid(0).rpid(0).optype(PostOperate.PO_SYSTEM.getValue())
                    .message(Store.str(c.store.list("systemNotices").get(i).getAsJsonObject(), "message")).replytime(me.regTime).build());
        }
        for (Store.Post p : c.store.posts.values()) {
            if (req.type == PostOperate.PO_REPLY) {
                for (Store.Reply r : p.replies) {
                    Store.Reply to = r.replypid == 0 ? null : c.store.replies.get(r.replypid);
                    if (r.deleted || r.uid == me.uid || (to != null ? to.uid : p.uid) != me.uid) {
                        continue;
                    }
                    Store.User u = c.store.user(r.uid);
                    all.add(new NewMessageDetail.Builder().id(r.replyid).origpid(p.postid).rpid(r.replyid)
                            .optype(PostOperate.PO_REPLY.getValue()).replyuid(u.uid).replynick(u.nick).replymessage(r.message)
                            .replytime(r.replytime).imgurl(p.imgurl).message(to != null ? to.message : p.message)
                            .gender(u.gender).faceurl(u.faceurl).isblock(me.blockedPosts.contains(p.postid))
                            .replytype(to != null ? PostsReplyType.PRT_REPLYME : PostsReplyType.PRT_POST).issecret(r.secret).build());
                }
            } else if (req.type == PostOperate.PO_UP && p.uid == me.uid && !p.deleted && countAfter(p.ups, me.uid, 0) > 0) {
                List<UpUserInfo> ups = new ArrayList<>();
                int last = 0;
                for (Map.Entry<Integer, Integer> e : p.ups.entrySet()) {
                    Store.User u = c.store.user(e.getKey());
                    if (u.uid != me.uid) {
                        ups.add(0, new UpUserInfo.Builder().uid(u.uid).nick(u.nick).faceurl(u.faceurl).gender(u.gender)
                                .uptime(e.getValue()).build());
                        last = Math.max(last, e.getValue());
                    }
                }
                all.add(new NewMessageDetail.Builder().id(p.postid).origpid(p.postid).rpid(p.postid).optype(PostOperate.PO_UP.getValue())
                        .replytime(last).imgurl(p.imgurl).message(p.message).upusers(ups).ruidcount(ups.size()).replytype(PostsReplyType.PRT_POST)
                        .isblock(me.blockedPosts.contains(p.postid)).build());
            }
        }
        all.sort(Comparator.comparingInt((NewMessageDetail m) -> -m.replytime).thenComparingInt(m -> -m.id));
        int from = 0;
        while (nz(req.listtype) == 1 && from < all.size() && (all.get(from).replytime > nz(req.replytime)
                || all.get(from).replytime == nz(req.replytime) && all.get(from).id >= nz(req.id))) {
            from++;
        }
        List<NewMessageDetail> out = all.subList(from, Math.min(all.size(), from + PAGE));
        return new PostsGetNewMessgeListResp.Builder().messages(new ArrayList<>(out)).islast(from + PAGE >= all.size() ? 1 : 0).build();
    }

    /** Marks one kind of notice (a PostOperate value) as seen now. */
    private static Message seenMessages(Gateway.Call c) throws Gateway.Reject {
        PostSetNewMessageReq req = c.body(PostSetNewMessageReq.class);
        c.me().seen.put(nz(req.type), c.store.now());
        return null;
    }

    // ---- favourites, praise lists, reports ----

    /** optype 1 adds the post to the caller's favourites, anything else takes it out. */
    private static Message fav(Gateway.Call c) throws Gateway.Reject {
        PostsFavPostsReq req = c.body(PostsFavPostsReq.class);
        Store.User me = c.me();
        livePost(c.store, req.pid);
        if (req.optype == 1) {
            me.favs.put(req.pid, c.store.now());
        } else {
            me.favs.remove(req.pid);
        }
        return null;
    }

    /** The caller's favourites, last added first, after the post given as rid. */
    private static Message favList(Gateway.Call c) throws Gateway.Reject {
        PostsGetFavListReq req = c.body(PostsGetFavListReq.class);
        Store.User me = c.me();
        List<Integer> ids = new ArrayList<>(me.favs.keySet());
        java.util.Collections.reverse(ids);
        int from = nz(req.rid) == 0 ? 0 : ids.indexOf(req.rid) + 1;
        List<PostDetail> out = new ArrayList<>();
        for (int i = from; i < ids.size() && out.size() < PAGE; i++) {
            Store.Post p = c.store.posts.get(ids.get(i));
            if (p != null && !p.deleted) {
                out.add(detail(c.store, p, me));
            }
        }
        return new PostsGetFavListResp.Builder().posts(out).islast(from + PAGE >= ids.size() ? 1 : 0).build();
    }

    /** Who praised the post (or reply), latest first, before the uptime given; for PT_CHNUSER who follows the channel. */
    private static Message upUsers(Gateway.Call c) throws Gateway.Reject {
        PostsGetPostUpUsersReq req = c.body(PostsGetPostUpUsersReq.class);
        Map<Integer, Integer> ups;
        if (req.type == PostType.PT_CHNUSER) {
            return channelUsers(c, req);
        } else if (req.type == PostType.PT_REPLY) {
            Store.Reply r = c.store.replies.get(req.pid);
            if (r == null || r.deleted) {
                throw reject(ErrMsgPosts.EM_POSTS_PIDERR, "no such reply");
            }
            ups = r.ups;
        } else {
            ups = livePost(c.store, req.pid).ups;
        }
        List<Map.Entry<Integer, Integer>> all = new ArrayList<>(ups.entrySet());
        all.sort(Comparator.comparingInt((Map.Entry<Integer, Integer> e) -> -e.getValue()));
        List<UpUserInfo> out = new ArrayList<>();
        int left = 0;
        for (Map.Entry<Integer, Integer> e : all) {
            if (nz(req.uptime) != 0 && e.getValue() >= req.uptime) {
                continue;
            }
            if (out.size() == PAGE) {
                left++;
                continue;
            }
            out.add(upUser(c, c.store.user(e.getKey()), e.getValue()));
        }
        return new PostsGetPostUpUsersResp.Builder().users(out).islast(left == 0 ? 1 : 0).build();
    }

    private static UpUserInfo upUser(Gateway.Call c, Store.User u, int uptime) {
        return new UpUserInfo.Builder().uid(u.uid).nick(u.nick).faceurl(u.faceurl).uptime(uptime).gender(u.gender)
                .visitcount(u.visitcount).usersign(u.usersign).level(UserArea.level(u.point))
                .followstate(c.user == null ? 0 : UserArea.followState(c.user, u)).build();
    }

    /** The channel's followers, oldest account first, after the first uptime of them (the app sends how many it has). */
    private static Message channelUsers(Gateway.Call c, PostsGetPostUpUsersReq req) throws Gateway.Reject {
        if (!c.store.channels.containsKey(req.pid)) {
            throw reject(ErrMsgPosts.EM_POSTS_INVALID, "no such channel");
        }
        List<Store.User> all = new ArrayList<>();
        for (Store.User u : c.store.users.values()) {
            if (u.channels.contains(req.pid)) {
                all.add(u);
            }
        }
        int from = Math.min(all.size(), nz(req.uptime));
        List<UpUserInfo> out = new ArrayList<>();
        for (Store.User u : all.subList(from, Math.min(all.size(), from + PAGE))) {
            out.add(upUser(c, u, 0));
        }
        return new PostsGetPostUpUsersResp.Builder().users(out).islast(from + PAGE >= all.size() ? 1 : 0).build();
    }

    private static Message report(Gateway.Call c) throws Gateway.Reject {
        PostsReportReq req = c.body(PostsReportReq.class);
        c.store.reports.add("uid " + c.me().uid + " reports " + req.type + " " + nz(req.postid) + " of post " + nz(req.origpostid)
                + " user " + nz(req.ruid) + " reason " + nz(req.reason) + ": " + (req.remark == null ? "" : req.remark));
        return null;
    }

    /** isblock turns the post's reply notices off for the caller, false turns them on. */
    private static Message blockMessages(Gateway.Call c) throws Gateway.Reject {
        PostsBlockPostReq req = c.body(PostsBlockPostReq.class);
        Store.User me = c.me();
        livePost(c.store, req.pid);
        if (req.isblock == null || req.isblock) {
            me.blockedPosts.add(req.pid);
        } else {
            me.blockedPosts.remove(req.pid);
        }
        return null;
    }
}
