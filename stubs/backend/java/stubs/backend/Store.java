/* Stand-in backend (test sources only, not shipped in the app): the server's state, kept in memory
 * (users, sessions, sent codes, uploaded objects, events), and its reference data, read from
 * stubs/backend/data.json. Callers hold the store's lock while they read or change it. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnoro.llb.protomodle.AccountType;
import com.obnoro.llb.protomodle.TopicType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the server's in-memory state in public maps and lists and builds it in load. The
 * constructor reads districts and factories, topics are read next, and then the seed steps turn
 * data.json's picture files into uploaded objects and create the demo users, posts, events,
 * trainings and jobs. Ids come from counters (uids from 10001, posts and replies from 1), times
 * from a clock that advanceClock can move forward, and session ids and codes from a SecureRandom.
 * A session ends when the same user logs in again (it is removed), at logout (it is marked
 * closed), or when the clock passes its expiry.
 */
public final class Store {

    /** A user account and its profile. Passwords are the opaque string that the app sends. */
    public static final class User {
        public final int uid;
        public final int accountType;
        public final String account;
        public String passwd;
        public String mobile = "";
        public String nick = "";
        public int gender;
        public String faceurl = "";
        public String birthday = "";
        public String usersign = "";
        public int province;
        public int city;
        public int region;
        public String provinceName = "";
        public String cityName = "";
        public String regionName = "";
        /** How often the home town was set. */
        public int sethomenum;
        /** The factory (area) the user works at, 0 for none; how often it was set. */
        public int fid;
        public int areaSetCount;
        public double longitude;
        public double latitude;
        /** When the location was last reported (seconds), 0 for never. */
        public int locTime;
        public String locProvince = "";
        public String locCity = "";
        public String locRegion = "";
        public int isallowpush = 1;
        public int isnotdisturb;
        /** Privacy settings by type: field name to value. */
        public final Map<Integer, Map<String, Integer>> privacy = new HashMap<>();
        public int point;
        public int signDays;
        public int lastSignTime;
        public final Set<Integer> follows = new LinkedHashSet<>();
        /** When each of the follows was made: the uid followed to the time. */
        public final Map<Integer, Integer> followTimes = new HashMap<>();
        public final Set<Integer> blacks = new LinkedHashSet<>();
        public int visitcount;
        public String imToken;
        public String pushToken = "";
        /** Points awarded and not yet announced to the app. */
        public final java.util.ArrayDeque<Award> awards = new java.util.ArrayDeque<>();
        /** Kinds of new-message notices (PostOperate values) to the time the user last saw them. */
        public final Map<Integer, Integer> seen = new HashMap<>();
        /** Favourite posts, with the time they were added. */
        public final Map<Integer, Integer> favs = new LinkedHashMap<>();
        /** Posts whose new-reply notices the user turned off. */
        public final Set<Integer> blockedPosts = new LinkedHashSet<>();
        /** Channels followed. */
        public final Set<Integer> channels = new LinkedHashSet<>();
        /** Factories worked at: fid, begin and end time (0 while there). */
        public final List<int[]> factoryHistory = new ArrayList<>();
        /** Point tasks done: task id to the day (epoch day) and how often on that day. */
        public final Map<Integer, long[]> tasksDone = new HashMap<>();
        public final int regTime;

        User(int uid, int accountType, String account, String passwd, int regTime) {
            this.uid = uid;
            this.accountType = accountType;
            this.account = account;
            this.passwd = passwd;
            this.regTime = regTime;
        }

        public boolean hasHometown() {
            return province > 0 && city > 0 && region > 0;
        }

        /** Follows uid, noting when (a repeated follow keeps the first time). */
        public void follow(int uid, int at) {
            if (follows.add(uid)) {
                followTimes.put(uid, at);
            }
        }
    }

    /** Points given to a user, with the text that announces them. */
    public static final class Award {
        public final int points;
        public final String text;

        Award(int points, String text) {
            this.points = points;
            this.text = text;
        }
    }

    /** Gives the user points; the app hears of them by the point message command. */
    public synchronized void award(User u, int points, String text) {
        u.point += points;
        u.awards.add(new Award(points, text));
    }

    /** A login session. */
    public static final class Session {
        public final String id;
        public final int uid;
        public final long expiresAt;
        boolean closed;

        Session(String id, int uid, long expiresAt) {
            this.id = id;
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    /** A place of the district tree (province, city, district). */
    public static final class Place {
        public int id;
        public int type;
        public int parentid;
        public String name;
        public int hoted;
        public String imgurl = "";
    }

    /** A factory (the app's "area"). */
    public static final class Factory {
        public int fid;
        public String name;
        public String mapid;
        public double lat;
        public double lon;
        public String province;
        public String city;
        public String region;
        public String street = "";
        public String address = "";
        public String logo = "";
        public int authtype;
    }

    /** A channel or topic (the app shows both as a TopicDetail). */
    public static final class Topic {
        public int id;
        public String name;
        public String desc = "";
        public String imgurl = "";
        public int type;
        public int hot;
        public int creator;
        public int begintime;
        public String bluename = "";
        public String redname = "";
        /** A vote topic's votes: uid to SupportColor value (1 blue, 2 red). */
        public final Map<Integer, Integer> votes = new LinkedHashMap<>();
        /** A vote topic's opinions, oldest first; an opinion's replyid is its vote reply id, its postid the topic. */
        public final List<Reply> opinions = new ArrayList<>();
    }

    /** A post. */
    public static final class Post {
        public int postid;
        public int uid;
        public String title = "";
        public String message;
        public int topicid;
        public int channelid;
        public int fid;
        public String imgurl = "";
        public String imglist = "";
        public String imglistsize = "";
        public boolean secret;
        public int extype;
        public int colorcode;
        public int posttime;
        public int readnum;
        public int sharenum;
        public boolean deleted;
        /** Uids that praised it, with the time. */
        public final Map<Integer, Integer> ups = new LinkedHashMap<>();
        public final List<Reply> replies = new ArrayList<>();
    }

    /** A reply to a post (replypid 0) or to another reply of the same post. */
    public static final class Reply {
        public int replyid;
        public int postid;
        public int uid;
        public int replypid;
        public String message;
        public boolean secret;
        public int replytime;
        public int floor;
        public boolean deleted;
        public final Map<Integer, Integer> ups = new LinkedHashMap<>();
    }

    /** An uploaded object. */
    public static final class StoredObject {
        public final byte[] data;
        public final String contentType;
        public final String etag;

        public StoredObject(byte[] data, String contentType, String etag) {
            this.data = data;
            this.contentType = contentType;
            this.etag = etag;
        }
    }

    private final File home;
    /** The reference data as read from data.json. */
    public final JsonObject data;
    public final Map<Integer, Place> places = new LinkedHashMap<>();
    public final Map<Integer, Factory> factories = new LinkedHashMap<>();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Codes sent by sendMessage.do (or the protobuf code command), by mobile number. */
    private final Map<String, String> sentCodes = new HashMap<>();
    public final Map<Integer, Topic> channels = new LinkedHashMap<>();
    public final Map<Integer, Topic> topics = new LinkedHashMap<>();
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    public final Map<Integer, Reply> replies = new HashMap<>();
    private int nextPostId = 1;
    private int nextReplyId = 1;
    public final Map<String, StoredObject> objects = new LinkedHashMap<>();
    /** Authorization values handed out for OSS requests. */
    public final Set<String> ossTokens = new LinkedHashSet<>();
    /** Statistics events received (getEvent), as sent. */
    public final List<String> events = new ArrayList<>();
    /** Reports of posts, replies and users, as received. */
    public final List<String> reports = new ArrayList<>();
    /** Log lines received (SYSSENDLOG/SYSINIT, error/add.cgi). */
    public final List<String> logs = new ArrayList<>();
    /** Part-time jobs, by id, in the fields of the app's job list (JobJson); jobType, region and level are the filter keys, lat and lon place the job. */
    public final Map<Integer, JsonObject> jobs = new LinkedHashMap<>();
    /** Training articles {title, imgurl, jumpurl, readnum, ctime}, with "special" true for the special topics (TrainJson). */
    public final List<JsonObject> trainings = new ArrayList<>();
    /** Events in the fields of the app's event list (aid, title, price, begintime, ...), with the creator's "uid", "activityType" and the uids who joined, "applied" (EventJson). */
    public final List<JsonObject> activities = new ArrayList<>();
    /** Factory notices in the fields of PosterDetail, with the factory "fid" and the author "uid" (0 for the seeded ones), and their replies by pid (PosterArea). */
    public final List<JsonObject> posters = new ArrayList<>();
    public final Map<Integer, List<Reply>> posterReplies = new HashMap<>();
    /** Second-hand market items, by id (MarketJson). */
    public final Map<Integer, Goods> goods = new LinkedHashMap<>();

    /** An item for sale in the second-hand market. */
    public static final class Goods {
        public final int id;
        public final int uid;
        public final int createTime;
        public String name = "";
        public int type;
        public String price = "";
        public String desc = "";
        public String address = "";
        public int province;
        public int city;
        public int region;
        public final List<String> images = new ArrayList<>();
        public final Set<Integer> ups = new LinkedHashSet<>();
        public final Set<Integer> collectors = new LinkedHashSet<>();
        /** Replies, oldest first; a reply's postid is the item's id and its replypid the reply it answers (0 for the item). */
        public final List<Reply> replies = new ArrayList<>();
        /** Taken off the market by its seller. */
        public boolean deleted;

        public Goods(int id, int uid, int createTime) {
            this.id = id;
            this.uid = uid;
            this.createTime = createTime;
        }
    }
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;
    private long clockOffsetMillis;

    private Store(File home, JsonObject data) {
        this.home = home;
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("districts")) {
            JsonObject o = e.getAsJsonObject();
            Place p = new Place();
            p.id = o.get("id").getAsInt();
            p.type = o.get("type").getAsInt();
            p.parentid = o.get("parentid").getAsInt();
            p.name = o.get("name").getAsString();
            p.hoted = o.has("hoted") ? o.get("hoted").getAsInt() : 0;
            p.imgurl = o.has("imgurl") ? o.get("imgurl").getAsString() : "";
            places.put(p.id, p);
        }
        for (JsonElement e : data.getAsJsonArray("factories")) {
            JsonObject o = e.getAsJsonObject();
            Factory f = new Factory();
            f.fid = o.get("fid").getAsInt();
            f.name = o.get("name").getAsString();
            f.mapid = o.get("mapid").getAsString();
            f.lat = o.get("lat").getAsDouble();
            f.lon = o.get("lon").getAsDouble();
            f.province = o.get("province").getAsString();
            f.city = o.get("city").getAsString();
            f.region = o.get("region").getAsString();
            f.street = str(o, "street");
            f.address = str(o, "address");
            f.logo = str(o, "logo");
            f.authtype = o.has("authtype") ? o.get("authtype").getAsInt() : 0;
            factories.put(f.fid, f);
        }
    }

    private void loadTopics(String key, Map<Integer, Topic> into, int defaultType) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = o.get("id").getAsInt();
            t.name = o.get("name").getAsString();
            t.desc = str(o, "desc");
            t.imgurl = str(o, "imgurl");
            t.type = o.has("type") ? o.get("type").getAsInt() : defaultType;
            t.hot = o.has("hot") ? o.get("hot").getAsInt() : 0;
            t.bluename = str(o, "bluename");
            t.redname = str(o, "redname");
            t.begintime = now();
            into.put(t.id, t);
        }
    }

    /** The demo users and posts of data.json, so that the first screens have something to show. */
    private void seed() throws IOException {
        for (Topic t : channels.values()) {
            t.imgurl = upload("topic/", t.imgurl); // the channels' pictures, files of stubs/backend
        }
        for (Topic t : topics.values()) {
            t.imgurl = t.imgurl.isEmpty() ? "" : upload("topic/", t.imgurl); // the topics' pictures (the topic list's rows)
        }
        for (Place p : places.values()) {
            p.imgurl = p.imgurl.isEmpty() ? "" : upload("district/", p.imgurl); // the cities' pictures (the hometown hub's header)
        }
        for (Factory f : factories.values()) {
            f.logo = upload("factory/", f.logo); // the factories' logos (the colleagues hub's header)
        }
        List<User> seeded = new ArrayList<>();
        for (JsonElement e : list("seedUsers")) {
            JsonObject o = e.getAsJsonObject();
            User u = register(AccountType.AT_NICK.getValue(), o.get("nick").getAsString(), randomToken());
            u.nick = o.get("nick").getAsString();
            u.gender = o.get("gender").getAsInt();
            u.usersign = str(o, "usersign");
            u.birthday = str(o, "birthday");
            u.fid = o.get("fid").getAsInt();
            String face = str(o, "face");
            if (!face.isEmpty()) {
                // Their face is an uploaded object, as the profile form leaves it.
                u.faceurl = upload("face/", face);
            }
            u.factoryHistory.add(new int[] {u.fid, now(), 0});
            int[] ids = {o.get("province").getAsInt(), o.get("city").getAsInt(), o.get("region").getAsInt()};
            u.province = ids[0];
            u.city = ids[1];
            u.region = ids[2];
            u.provinceName = places.get(ids[0]).name;
            u.cityName = places.get(ids[1]).name;
            u.regionName = places.get(ids[2]).name;
            // They live a little way from their factory.
            Factory f = factories.get(u.fid);
            u.longitude = f.lon + 0.003 * (seeded.size() + 1);
            u.latitude = f.lat + 0.002 * (seeded.size() + 1);
            u.locTime = now();
            seeded.add(u);
        }
        JsonArray posts = list("seedPosts").deepCopy();
        posts.addAll(list("seedStories"));
        // made oldest first, so that ids rise with time, as a real server hands them out
        posts.asList().sort(Comparator.comparingInt((JsonElement e) -> -e.getAsJsonObject().get("minutesAgo").getAsInt()));
        for (JsonElement e : posts) {
            JsonObject o = e.getAsJsonObject();
            User u = seeded.get(o.get("user").getAsInt());
            Post p = newPost(u, o.get("message").getAsString());
            p.channelid = o.get("channelid").getAsInt();
            p.topicid = o.get("topicid").getAsInt();
            p.posttime = now() - o.get("minutesAgo").getAsInt() * 60;
            // Worker stories are long posts (extype 2) with a title and a picture; a video post (extype 1) has its cover as its picture.
            p.title = str(o, "title");
            p.extype = o.has("extype") ? o.get("extype").getAsInt() : 0;
            p.imgurl = o.has("picture") ? upload("post/", str(o, "picture")) : "";
        }
    }

    /**
     * The home page's reference data: the pictures of its menu and ads (and the other screens' ads) become uploaded objects, the ads expire
     * their days after the start, the demo events begin their days after it, the demo training articles are dated, and the demo part-time jobs are posted.
     */
    private void seedHome() throws IOException {
        for (String key : new String[] {"homeMenu", "homeAds"}) {
            for (JsonElement e : list(key)) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("imgUrl", upload("home/", str(o, "imgUrl")));
                if (o.has("days")) {
                    o.addProperty("expiresDate", now() + o.get("days").getAsInt() * 86400);
                }
            }
        }
        for (JsonElement e : list("ads")) {
            e.getAsJsonObject().addProperty("imgurl", upload("home/", str(e.getAsJsonObject(), "imgurl")));
        }
        for (JsonElement e : list("seedEvents")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("aid", activities.size() + 1);
            a.addProperty("begintime", now() + a.get("days").getAsInt() * 86400);
            a.addProperty("endtime", a.get("begintime").getAsInt() + a.get("hours").getAsInt() * 3600);
            a.addProperty("imgurl", upload("home/", str(a, "imgurl")));
            activities.add(a);
        }
        for (JsonElement e : list("seedTrainings")) { // oldest first: the training lists show the last added first
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("ctime", now() - t.get("minutesAgo").getAsInt() * 60);
            t.addProperty("imgurl", upload("home/", str(t, "imgurl")));
            trainings.add(t);
        }
        for (JsonElement e : list("seedJobs")) {
            JsonObject j = e.getAsJsonObject().deepCopy();
            j.addProperty("id", jobs.size() + 1);
            j.addProperty("createtimes", now());
            jobs.put(jobs.size() + 1, j);
        }
    }

    /** Stores a picture file of stubs/backend as an uploaded object under the prefix; answers its public URL. */
    String upload(String prefix, String file) throws IOException {
        byte[] image = Files.readAllBytes(new File(home, file).toPath());
        String key = prefix + new File(file).getName();
        objects.put(key, new StoredObject(image, "image/png", "\"" + Oss.md5Hex(image) + "\""));
        return imageUrl(key);
    }

    public synchronized Post newPost(User u, String message) {
        Post p = new Post();
        p.postid = nextPostId++;
        p.uid = u.uid;
        p.message = message;
        p.fid = u.fid;
        p.posttime = now();
        posts.put(p.postid, p);
        return p;
    }

    public synchronized Reply newReply(User u, Post p, String message) {
        Reply r = new Reply();
        r.replyid = nextReplyId++;
        r.postid = p.postid;
        r.uid = u.uid;
        r.message = message;
        r.replytime = now();
        r.floor = p.replies.size() + 1;
        p.replies.add(r);
        replies.put(r.replyid, r);
        return r;
    }

    static Store load(File home) throws IOException {
        String text = new String(Files.readAllBytes(new File(home, "data.json").toPath()), StandardCharsets.UTF_8);
        Store s = new Store(home, JsonParser.parseString(text).getAsJsonObject());
        s.loadTopics("channels", s.channels, TopicType.TT_CHANNEL.getValue());
        s.loadTopics("topics", s.topics, TopicType.TT_COMMON.getValue());
        s.loadTopics("storyTopics", s.topics, TopicType.TT_COMMON.getValue());
        s.seed();
        PosterArea.seed(s);
        OperationsArea.seed(s);
        s.seedHome();
        return s;
    }

    File home() {
        return home;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public JsonArray list(String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ---- clock ----

    public synchronized long nowMillis() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    /** Epoch seconds of the server's clock. */
    public int now() {
        return (int) (nowMillis() / 1000);
    }

    /** Moves the server's clock forward (for tests of expiry). */
    public synchronized void advanceClock(long seconds) {
        clockOffsetMillis += seconds * 1000;
    }

    // ---- users and sessions ----

    public synchronized User user(int uid) {
        return users.get(uid);
    }

    public synchronized User findAccount(int accountType, String account) {
        Integer uid = accounts.get(accountType + ":" + account);
        return uid == null ? null : users.get(uid);
    }

    public synchronized User register(int accountType, String account, String passwd) {
        User u = new User(nextUid++, accountType, account, passwd, now());
        if (accountType == AccountType.AT_MOBILE.getValue()) {
            u.mobile = account;
        }
        users.put(u.uid, u);
        accounts.put(accountType + ":" + account, u.uid);
        return u;
    }

    /** Opens a new session for the user; earlier sessions of the user end. */
    public synchronized Session login(User u) {
        sessions.values().removeIf(s -> s.uid == u.uid);
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder id = new StringBuilder();
        for (byte x : b) {
            id.append(String.format("%02x", x));
        }
        long ttl = Long.getLong("stub.session.ttl", data.get("sessionTtlSeconds").getAsLong());
        Session s = new Session(id.toString(), u.uid, nowMillis() + ttl * 1000);
        sessions.put(s.id, s);
        return s;
    }

    public synchronized void logout(String sessionId) {
        Session s = sessions.get(sessionId);
        if (s != null) {
            s.closed = true;
        }
    }

    public synchronized Session session(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    public synchronized boolean expired(Session s) {
        return s.closed || nowMillis() >= s.expiresAt;
    }

    // ---- codes ----

    /** Makes and keeps a 6-digit code for the number (the SMS that a real server would send). */
    public synchronized String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        sentCodes.put(mobile, code);
        System.out.println("stub-backend: code for " + mobile + " is " + code);
        return code;
    }

    /** The last code sent to the number, or null. */
    public synchronized String sentCode(String mobile) {
        return sentCodes.get(mobile);
    }

    /** True when the code is the one sent to the number; a matching code is used up. */
    public synchronized boolean takeCode(String mobile, String code) {
        if (code != null && code.equals(sentCodes.get(mobile))) {
            sentCodes.remove(mobile);
            return true;
        }
        return false;
    }

    // ---- misc ----

    public synchronized String randomToken() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    public int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /** Number of users who work at the factory. */
    public synchronized int factoryUsers(int fid) {
        int n = 0;
        for (User u : users.values()) {
            if (u.fid == fid) {
                n++;
            }
        }
        return n;
    }

    /** Public URL of an uploaded object name (as the avatar forms send it) or the URL itself. */
    public static String imageUrl(String nameOrUrl) {
        if (nameOrUrl == null || nameOrUrl.isEmpty() || nameOrUrl.startsWith("http://") || nameOrUrl.startsWith("https://")) {
            return nameOrUrl == null ? "" : nameOrUrl;
        }
        return "http://image.example/" + (nameOrUrl.startsWith("/") ? nameOrUrl.substring(1) : nameOrUrl);
    }
}
