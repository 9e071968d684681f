package com.obnoro.llb.jobs;

import static com.obnoro.llb.jobs.JobSteps.seed;
import static com.obnoro.llb.jobs.JobSteps.rowWith;
import static com.obnoro.llb.jobs.JobSteps.find;
import static com.obnoro.llb.jobs.JobSteps.waitFor;
import static com.obnoro.llb.jobs.JobSteps.touchRow;
import static com.obnoro.llb.jobs.JobSteps.cropped;
import static com.obnoro.llb.jobs.JobSteps.position;
import static com.obnoro.llb.jobs.JobSteps.uploadedSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.obnoro.llb.R;
import com.obnoro.llb.activity.CreateChannelActivity;
import com.obnoro.llb.activity.MainActivity;
import com.obnoro.llb.activity.SelectChannelIntroduceActivity;
import com.obnoro.llb.activity.SelectChannelNameActivity;
import com.obnoro.llb.activity.ShopDetailActivity;
import com.obnoro.llb.activity.TopicAdventurePubPreviewActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.activity.TopicTruthPublishPostsActivity;
import com.obnoro.llb.activity.VoteTopicDetailActivity;
import com.obnoro.llb.adapter.LinkTarget;
import com.obnoro.llb.component.InputBox;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.component.TopTabWidget;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.PostSourceReporter;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.settings.AccountManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.backend.Store;
import stubs.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicsJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** "join" on a truth topic opens the answer screen, and the answer is posted into the topic; the topic's page shows its picture right under the title bar. */
    @Test
    public void answerTruthTopic() {
        login("13700000019", 1001);
        topic(301, "说说你最想家的时刻", 1);
        Intent intent = new Intent().putExtra("intent_extra_topic_id", "301").putExtra("intent_extra_topic_join_flag", true);
        TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        assertPictureUnderTitle(page);
        Intent next = nextStarted(TopicTruthPublishPostsActivity.class);
        TopicTruthPublishPostsActivity a = Robolectric.buildActivity(TopicTruthPublishPostsActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.posts_content)).setText("过年值班的那个晚上");
        a.findViewById(R.id.btn_publish).performClick();
        waitFor(a::isFinishing);
        assertTrue(StubServer.store().posts.values().stream().anyMatch(p -> p.topicid == 301 && p.message.equals("过年值班的那个晚上")));
    }

    /** A picture picked and confirmed in the preview is uploaded and posted into the dare topic; the topic's page shows its picture right under the title bar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postDarePicture() throws IOException {
        login("13700000119", 1001);
        topic(302, "晒出你的工位", 2);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = picture(600, 800);
        Intent intent = new Intent().putExtra("intent_extra_topic_id", "302").putExtra("intent_extra_topic_join_flag", true);
        TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        assertPictureUnderTitle(a);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        menu.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped(crop));
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent preview = shadowOf(a).getNextStartedActivityForResult().intent;
        TopicAdventurePubPreviewActivity p = Robolectric.buildActivity(TopicAdventurePubPreviewActivity.class, preview).setup().get();
        p.findViewById(R.id.btn_select).performClick();
        shadowOf(a).receiveResult(preview, shadowOf(p).getResultCode(), null);
        waitFor(() -> StubServer.store().posts.values().stream().anyMatch(post -> post.topicid == 302
                && StubServer.store().objects.keySet().stream().anyMatch(k -> post.imgurl.endsWith("/" + k))));
        assertEquals("600x600", uploadedSize(StubServer.store().posts.values().stream().filter(post -> post.topicid == 302).findFirst().get().imgurl));
    }

    /**
     * After voting, an opinion written from the vote topic's page is posted and listed there;
     * held by a finger, 删除 and 取消 keep it, 删除 and 确定 take it off the page and the topic.
     */
    @Test
    public void giveVoteOpinion() {
        Store.User me = login("13700000219", 0);
        String opinion = "该涨，夜班太辛苦";
        topic(303, "夜班补贴该不该涨", 3);
        synchronized (StubServer.store()) {
            StubServer.store().topics.get(303).votes.put(me.uid, 2);
        }
        ActivityController<VoteTopicDetailActivity> page = Robolectric.buildActivity(VoteTopicDetailActivity.class, new Intent().putExtra("intent_extra_topic_id", "303")).setup();
        VoteTopicDetailActivity a = page.get();
        waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.tv_vote_red_number)).getText().toString()));
        a.findViewById(R.id.btn_publish).performClick();
        page.pause();
        ActivityController<TopicTruthPublishPostsActivity> p = Robolectric.buildActivity(TopicTruthPublishPostsActivity.class, nextStarted(TopicTruthPublishPostsActivity.class)).setup();
        ((EditText) p.get().findViewById(R.id.posts_content)).setText(opinion);
        p.get().findViewById(R.id.btn_publish).performClick();
        waitFor(p.get()::isFinishing);
        p.pause();
        page.resume(); // back on the topic's page, which the menus show over
        p.stop().destroy();
        ListView list = a.findViewById(R.id.lv_reply_list);
        waitFor(() -> position(list, R.id.tv_comment, opinion) >= 0);
        list.setSelection(position(list, R.id.tv_comment, opinion));
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position(list, R.id.tv_comment, opinion) - list.getFirstVisiblePosition());
        View like = row.findViewById(R.id.btn_like); // its count stands clear of the button's edge
        assertTrue(like.getPaddingRight() > 0 && ((TextView) like).getCompoundDrawablePadding() > 0);
        deleteByFinger(row, R.id.nagitive_btn); // 取消 keeps it
        assertTrue(position(list, R.id.tv_comment, opinion) >= 0);
        deleteByFinger(row, R.id.positive_btn); // 确定
        waitFor(() -> position(list, R.id.tv_comment, opinion) < 0);
        assertTrue(StubServer.store().topics.get(303).opinions.get(0).deleted);
        page.pause().stop().destroy(); // a page left open would still answer the vote manager's messages in later tests
    }

    /** A finger held on the opinion row's words, then 删除 in its menu and the confirm dialog's button. */
    private static void deleteByFinger(View row, int button) {
        JobSteps.hold(row.findViewById(R.id.tv_comment));
        JobSteps.touch(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getChildAt(1));
        JobSteps.touch(ShadowDialog.getLatestDialog().findViewById(button));
    }

    /** A channel with a name, an introduction and an uploaded icon is created and announced as created. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createChannel() throws IOException {
        Store.User me = login("13700000028", 0);
        synchronized (StubServer.store()) {
            me.point = 400;
        }
        File icon = picture(640, 480);
        CreateChannelActivity a = Robolectric.buildActivity(CreateChannelActivity.class).setup().get();
        a.findViewById(R.id.ll_name).performClick();
        SelectChannelNameActivity name = Robolectric.buildActivity(SelectChannelNameActivity.class, nextStarted(SelectChannelNameActivity.class)).setup().get();
        ((InputBox) name.findViewById(R.id.et_modifiy_nick)).setInputText("夜班互助");
        name.findViewById(R.id.tv_modify_nick_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JobSteps.assertTextReadable((TextView) a.findViewById(R.id.btn_create)); // 创建 is readable while the form is incomplete
        a.findViewById(R.id.ll_introduce).performClick();
        SelectChannelIntroduceActivity intro = Robolectric.buildActivity(SelectChannelIntroduceActivity.class, nextStarted(SelectChannelIntroduceActivity.class)).setup().get();
        ((EditText) intro.findViewById(R.id.remark_content)).setText("上夜班的工友一起聊聊");
        intro.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "上夜班的工友一起聊聊".equals(((TextView) a.findViewById(R.id.tv_introduce)).getText().toString()));
        a.findViewById(R.id.rl_icon).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("filePath", icon.getPath()));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped(crop));
        assertEquals(View.GONE, a.findViewById(R.id.tv_select).getVisibility());
        a.findViewById(R.id.btn_create).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "创建成功!"));
        Store.Topic created = StubServer.store().channels.values().stream().filter(t -> t.creator == me.uid).findFirst().get();
        assertEquals("夜班互助", created.name);
        assertEquals("上夜班的工友一起聊聊", created.desc);
        assertTrue(StubServer.store().objects.containsKey(created.imgurl.substring("http://files.example/".length())));
        assertEquals("480x480", uploadedSize(created.imgurl));
    }

    /** A worker below the needed level who taps "create channel" in the home menu is told he may not. */
    @Test
    public void createChannelWithoutPower() {
        login("13700000128", 0);
        JsonArray notices = StubServer.store().data.getAsJsonArray("notices");
        while (notices.size() > 0) {
            notices.remove(0);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.found_more_iv).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.llbtop_create_pd).performClick();
        String noPower = RuntimeEnvironment.getApplication().getString(R.string.err_msg_create_channel_no_power);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), noPower));
        // Destroying the home screen stops its ticker thread, whose sleeps would move the shared clock on for later tests.
        main.pause().stop().destroy();
    }

    /** The 发现 tab's 热门 feed shows a topic of the operations list with 换一换, which puts the other topic of its place there. */
    @Test
    public void swapOperationsTopic() {
        login("13700000037", 0);
        PostSourceReporter.getInstance().clearAllData(); // what an earlier class's account loaded (a logout clears it, 1084)
        StubServer.store().data.getAsJsonArray("notices").asList().clear(); // no home ticker
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TopTabWidget tabs = main.get().findViewById(R.id.main_tab_widget);
        JobSteps.touch(tabs.findTabByTag(LinkTarget.LinkTargetType.DISCOVERY.ordinal()));
        ListView feed = shownList(main.get().getWindow().getDecorView(), R.id.xListView);
        String vote = "加班多还是少好", common = "你第一份工资怎么花的"; // the vote row shows its title in tv_title, a topic row in tv_topic_title
        waitFor(() -> position(feed, R.id.tv_title, vote) >= 0 || position(feed, R.id.tv_topic_title, common) >= 0);
        boolean voteFirst = position(feed, R.id.tv_title, vote) >= 0;
        View cover = find(feed, R.id.v_bg_cover); // the topic row's cover, shown before or after the swap
        int at = voteFirst ? position(feed, R.id.tv_title, vote) : position(feed, R.id.tv_topic_title, common);
        touchRow(feed, voteFirst ? R.id.tv_title : R.id.tv_topic_title, voteFirst ? vote : common, R.id.btn_change);
        waitFor(() -> (voteFirst ? position(feed, R.id.tv_topic_title, common) : position(feed, R.id.tv_title, vote)) == at);
        assertEquals(-1, voteFirst ? position(feed, R.id.tv_title, vote) : position(feed, R.id.tv_topic_title, common));
        assertNull(((ImageView) (cover != null ? cover : find(feed, R.id.v_bg_cover))).getDrawable()); // no grey box under 参加
        main.pause().stop().destroy(); // stops its ticker thread
    }

    /** A topic the backend no longer holds, opened from a post's topic link, says so and stops loading. */
    @Test
    public void openDeletedTopic() {
        login("13700000030", 0);
        TopicPosts gone = new TopicPosts();
        gone.setPostid(309);
        gone.setTopicName("已删除的话题");
        TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("intent_extra_topic_data", gone)).setup().get();
        waitFor(() -> "帖子参数无效".equals(ShadowToast.getTextOfLatestToast()) && a.findViewById(R.id.no_found_info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.loading_all).getVisibility());
    }

    /** A reply sent under a market item is stored and shown in the item's reply list; tapping it answers its floor. */
    @Test
    public void replyToMarketItem() {
        login("13700000052", 0);
        Store.Goods g = sell(seed("车间小芳"), "旧电饭煲");
        ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("intent_extra_posts_id", g.id)).setup().get();
        waitFor(() -> "旧电饭煲".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString()));
        ((EditText) a.findViewById(R.id.et_reply_input)).setText("还能便宜点吗");
        a.findViewById(R.id.btn_send_reply).performClick();
        ListView replies = a.findViewById(R.id.lv_reply_list);
        waitFor(() -> rowWith(replies, R.id.tv_comment, "还能便宜点吗") != null);
        assertEquals(1, g.replies.size());
        touchRow(replies, R.id.tv_comment, "还能便宜点吗");
        String hint = ((EditText) a.findViewById(R.id.et_reply_input)).getHint().toString();
        assertTrue(hint, hint.startsWith("回复" + g.replies.get(0).floor + "楼"));
    }

    /** "collect" in the item's menu adds it to my collection. */
    @Test
    public void collectMarketItem() {
        Store.User me = login("13700000152", 0);
        Store.Goods g = sell(seed("车间小芳"), "二手自行车");
        ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("intent_extra_posts_id", g.id)).setup().get();
        waitFor(() -> "二手自行车".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString()));
        menuItem(a, R.id.tv_collect).performClick();
        waitFor(() -> g.collectors.contains(me.uid));
    }

    /** The seller deletes the item from its menu; it leaves the market and the screen closes. */
    @Test
    public void deleteOwnMarketItem() {
        Store.User me = login("13700000252", 0);
        Store.Goods g = sell(me, "闲置台灯");
        ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("intent_extra_posts_id", g.id)).setup().get();
        waitFor(() -> "闲置台灯".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString()));
        menuItem(a, R.id.tv_delete).performClick();
        waitFor(a::isFinishing);
        assertTrue(g.deleted);
    }

    /** "contact the seller" on an item opens a private chat with the seller. */
    @Test
    public void chatWithSeller() {
        login("13700000352", 0);
        Store.User seller = seed("车间小芳");
        Store.Goods g = sell(seller, "九成新电风扇");
        ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("intent_extra_posts_id", g.id)).setup().get();
        waitFor(() -> "九成新电风扇".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString()));
        a.findViewById(R.id.btn_chat_seller).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals(seller.nick, chat.getData().getQueryParameter("title"));
    }

    /** Registers an account (working at factory fid, 0 for none) and logs it in through the app's own login request. */
    private static Store.User login(String mobile, int fid) {
        waitFor(() -> AccountManager.getTerminalIfNoPid() != null);
        String passwd = UserInfoCache.getInstance().shortenAndEncode("secret1");
        Store.User u;
        synchronized (StubServer.store()) {
            u = StubServer.store().register(1, mobile, passwd);
            u.nick = "user" + mobile.substring(7);
            u.fid = fid;
        }
        Map<String, String> pairs = new HashMap<>();
        pairs.put("account", mobile);
        pairs.put("passwd", passwd);
        pairs.put("accountType", "1");
        pairs.put("umengtoken", "");
        pairs.put("unionid", "");
        HttpClient2.getInstance().requestLogin("https://login.example:8014/login.do", pairs, 2);
        waitFor(() -> AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().uin == u.uid
                && StubServer.store().session(AccountManager.getLoginAccount().getSid()) != null); // not an earlier class's account of that uid
        if (fid != 0) {
            UserManager.getInstance().getArea();
            waitFor(() -> AccountManager.getLoginAccount().getFactoryId() == fid);
        }
        return u;
    }

    /** A topic of the given TopicType value in the backend. */
    private static void topic(int id, String name, int type) {
        Store.Topic t = new Store.Topic();
        t.id = id;
        t.name = name;
        t.type = type;
        t.begintime = StubServer.store().now();
        synchronized (StubServer.store()) {
            StubServer.store().topics.put(id, t);
        }
    }

    /** An item that the seller puts on the market. */
    private static Store.Goods sell(Store.User seller, String name) {
        synchronized (StubServer.store()) {
            Store.Goods g = new Store.Goods(StubServer.store().goods.size() + 1, seller.uid, StubServer.store().now());
            g.name = name;
            g.price = "20";
            StubServer.store().goods.put(g.id, g);
            return g;
        }
    }

    /** A PNG picture of this size on the device's storage. */
    private static File picture(int width, int height) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The intent of the next activity started, which must be of this class. */
    private static Intent nextStarted(Class<?> screen) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Once loaded, the truth or dare page's picture starts right under its title bar: no empty band between them. */
    private static void assertPictureUnderTitle(Activity a) {
        waitFor(() -> a.findViewById(R.id.loading) != null && a.findViewById(R.id.loading).getVisibility() == View.GONE);
        View bar = (View) a.findViewById(R.id.tv_topic_title).getParent();
        int[] barAt = new int[2], pictureAt = new int[2];
        bar.getLocationInWindow(barAt);
        a.findViewById(R.id.iv_bg_image).getLocationInWindow(pictureAt);
        float gap = (pictureAt[1] - barAt[1] - bar.getHeight()) / a.getResources().getDisplayMetrics().density;
        assertTrue("picture " + gap + "dp under the title bar", gap >= 0 && gap <= 4);
    }

    /** The item of the title bar's drop-down menu with this id (the menu is opened first). */
    private static View menuItem(Activity a, int id) {
        SecondNavigationTitleView title = a.findViewById(R.id.titleView);
        title.findViewById(R.id.rirhtImg).performClick();
        return title.getHomeMenuPopWindow().getMenuView().findViewById(id);
    }

    /** The shown list view with this id under the view. */
    private static ListView shownList(View v, int id) {
        if (v instanceof ListView && v.getId() == id && v.isShown()) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the view or one of its children is a TextView showing the text. */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
