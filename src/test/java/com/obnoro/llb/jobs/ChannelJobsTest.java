package com.obnoro.llb.jobs;

import static com.obnoro.llb.jobs.JobSteps.rowWith;
import static com.obnoro.llb.jobs.JobSteps.touch;
import static com.obnoro.llb.jobs.JobSteps.touchRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.ColorUtils;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnoro.llb.activity.ChannelDetailActivity;
import com.obnoro.llb.activity.ChannelDetailsActivity;
import com.obnoro.llb.activity.ChannelListActivity;
import com.obnoro.llb.activity.CreateChannelActivity;
import com.obnoro.llb.activity.HomeRecommendActivity;
import com.obnoro.llb.activity.MyHistoryFactoryList;
import com.obnoro.llb.activity.MyPostsListActivity;
import com.obnoro.llb.activity.NewChannelActivity;
import com.obnoro.llb.activity.NewsOrVideoListActivity;
import com.obnoro.llb.activity.PeepPostsListActivity;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.PublishLongPostActivity;
import com.obnoro.llb.activity.PraiseUserListActivity;
import com.obnoro.llb.activity.PublishPostsActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.activity.TopicListMoreActivity;
import com.obnoro.llb.activity.VoteTopicDetailActivity;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;
import com.obnoro.llb.activity.rongim2.ConversationActivity;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.fresco.BitmapLoader;
import com.obnoro.llb.imagepicker.PhotoWallActivity;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.view.RichTextEditor;
import com.obnoro.llb.view.TextInputProvider;
import com.obnoro.llb.view.XListView;
import com.velraria.utils.CryptoUtils;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.backend.Store;
import stubs.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** A text post written from a topic's or a channel's page is stored there and shows on the open page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishPostIntoTopic() {
        login("13900000017");
        publishFromPage("201", "0", "第一份工资交了房租");
        assertTrue(StubServer.store().posts.values().stream().anyMatch(p -> p.topicid == 201 && p.message.contains("交了房租")));
        publishFromPage("101", "1", "工资条今天发了");
        assertTrue(StubServer.store().posts.values().stream().anyMatch(p -> p.channelid == 101 && p.message.contains("工资条今天发了")));
    }

    /**
     * A long article with a title and two pictures sent from a topic is stored as a long post (extype 2) in that
     * topic; its page loads the pictures; my posts show its title and plain text (two lines beside pictures).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishLongArticle() throws IOException {
        login("13900000018");
        TopicPosts topic = new TopicPosts();
        topic.setPostid(201);
        Intent intent = new Intent().putExtra("intent_extra_topic_data", topic).putExtra("isTopicDetailCommonView", true);
        PublishLongPostActivity a = Robolectric.buildActivity(PublishLongPostActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_title)).setText("我的第一份工作");
        RichTextEditor editor = a.findViewById(R.id.et_rich);
        touch(a.findViewById(R.id.add_picture));
        ArrayList<String> picked = new ArrayList<>(); // two gallery pictures, as the photo wall hands them back
        for (String name : new String[] {"drawing1.jpg", "drawing2.jpg"}) {
            File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(f.getPath());
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("filePathList", picked));
        waitFor(() -> editor.getContentItems().stream().filter(item -> item.imagePath != null).count() == 2);
        editor.getLastFocusEdit().setText("进厂第一天\n就学会了看图纸。");
        a.findViewById(R.id.bt_finish).performClick();
        waitFor(() -> a.isFinishing());
        Store.Post post = StubServer.store().posts.values().stream()
                .filter(p -> p.extype == 2 && p.topicid == 201 && "我的第一份工作".equals(p.title)).findFirst().get();
        assertFalse(StubServer.sentInClear("/posts/addPosts.do")); // the post and account went over TLS
        Activity page = open(PostsDetailActivity.class, new Intent().putExtra("intent_extra_posts_id", post.postid));
        waitFor(() -> page.findViewById(R.id.iv_long_post_image) != null);
        View picture = page.findViewById(R.id.iv_long_post_image);
        BooleanSupplier loaded = () -> BitmapLoader.isInDiskCache(Uri.parse((String) picture.getTag(R.id.url)));
        waitFor(loaded);
        assertTrue(String.valueOf(picture.getTag(R.id.url)), loaded.getAsBoolean());
        assertFalse(page.findViewById(R.id.tv_long_title).isShown()); // no empty title box (the post's title shows above)
        ArrayList<View> texts = new ArrayList<>();
        page.findViewById(R.id.itv_long_post_content).findViewsWithText(texts, "进厂第一天", View.FIND_VIEWS_WITH_TEXT);
        TextView words = (TextView) texts.get(0);
        assertEquals(page.findViewById(R.id.tv_posts_title).getPaddingLeft(), words.getPaddingLeft()); // the text is inset like the title, off the screen's edge
        touch(picture); // the content sits in the view the code sizes, at the top, not under a blank block
        assertEquals(ShowPictureActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("400x300", JobSteps.uploadedSize(post.imgurl));
        ListView mine = Robolectric.buildActivity(MyPostsListActivity.class).setup().get().findViewById(R.id.content_list);
        waitFor(() -> rows(mine).getCount() > 0);
        String shown = ((TextView) rows(mine).getView(0, null, mine).findViewById(R.id.tv_posts_content)).getText().toString();
        assertTrue(shown, shown.contains("我的第一份工作\n进厂第一天") && !shown.contains("<br>") && !shown.contains("<img"));
    }

    /** A worker who made and follows no channel sees no "my channels" rows; the hot-channel tab lists the backend's channels by name, and a row opens that channel's page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browseHotChannels() {
        login("13900000025");
        Activity a = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.no_focus_channel).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.myChannel_ll).getVisibility());
        a.findViewById(R.id.rl_hot_channel).performClick();
        ListView list = a.findViewById(R.id.content_list);
        waitFor(() -> rows(list).getCount() == StubServer.store().channels.size());
        View row = rows(list).getView(0, null, list);
        assertEquals("工资福利", ((TextView) row.findViewById(R.id.tv_hot_topic_name)).getText().toString());
        View pic = list.getChildAt(JobSteps.position(list, R.id.tv_hot_topic_name, "工资福利") - list.getFirstVisiblePosition()).findViewById(R.id.iv_hot_topic_pic);
        Bitmap shot = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
        JobSteps.waitFor(() -> { pic.draw(new Canvas(shot)); return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2) == 0xFFE53935; }); // its picture, c101.png's red
        touchRow(list, R.id.tv_hot_topic_name, "工资福利");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A channel's page lists the posts made in it, under a title bar with back, name and publish on one line and no blank band under its picture. */
    @Test
    public void channelShowsItsPosts() {
        login("13900000026");
        Intent intent = new Intent().putExtra("intent_extra_topic_id", "102").putExtra("intent_extra_topic_type", "6");
        Activity a = open(ChannelDetailActivity.class, intent);
        ListView list = a.findViewById(R.id.content_list);
        waitFor(() -> rows(list).getCount() > 0);
        assertTrue(rows(list).getCount() >= 1);
        JobSteps.waitFor(() -> BitmapLoader.isInDiskCache(Uri.parse(StubServer.store().channels.get(102).imgurl))); // the page's picture loads
        View back = a.findViewById(R.id.iv_back), title = a.findViewById(R.id.tv_title), publish = a.findViewById(R.id.btn_publish);
        assertTrue(title.getLeft() >= back.getRight() && publish.getLeft() >= title.getRight() && publish.getParent() == back.getParent());
        assertFalse(a.findViewById(R.id.channel_title).isShown()); // no empty title line in the header
        View picture = a.findViewById(R.id.iv_bg_image);
        assertEquals(((View) picture.getParent()).getBottom(), picture.getBottom()); // the hidden hometown button keeps no band under it
    }

    /** The square's 推荐 page lists the channels with their newest posts; a channel's 更多 opens its post list, whose row opens the post. */
    @Test
    public void recommendPageOpensChannelList() {
        Store.Post post;
        synchronized (StubServer.store()) {
            post = StubServer.store().newPost(StubServer.store().user(10001), "老乡们周末一起吃饭");
            post.channelid = 104;
        }
        FragmentActivity host = open(FragmentActivity.class, new Intent()); // the app's square (HomeSquareActivity) adds the page as a tab
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeRecommendActivity()).commitNow();
        ListView list = host.findViewById(R.id.square_recommend_list);
        JobSteps.waitFor(() -> rowWith(list, R.id.title_tv, "工资福利") != null && rowWith(list, R.id.title_tv, "老乡会") != null);
        touchRow(list, R.id.sqare_recommend_content, "老乡们周末一起吃饭", R.id.more_rl);
        Activity channel = open(NewsOrVideoListActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView posts = channel.findViewById(R.id.xListView);
        JobSteps.waitFor(() -> rowWith(posts, R.id.sqare_recommend_content, "老乡们周末一起吃饭") != null);
        assertEquals(1, rows(posts).getCount()); // the channel's own posts only
        touchRow(posts, R.id.sqare_recommend_content, "老乡们周末一起吃饭");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PostsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(post.postid, next.getIntExtra("intent_extra_posts_id", 0));
    }

    /** A face code in a channel list's post shows as the face's picture. */
    @Test
    public void channelListShowsFaces() {
        synchronized (StubServer.store()) {
            StubServer.store().newPost(StubServer.store().user(10001), "[微笑]今天加班到十点").channelid = 103;
        }
        Activity channel = open(NewsOrVideoListActivity.class, new Intent().putExtra(NewsOrVideoListActivity.CHANNELID, 103));
        ListView posts = channel.findViewById(R.id.xListView);
        JobSteps.waitFor(() -> rowWith(posts, R.id.sqare_recommend_content, "[微笑]今天加班到十点") != null);
        TextView row = rowWith(posts, R.id.sqare_recommend_content, "[微笑]今天加班到十点").findViewById(R.id.sqare_recommend_content);
        Spanned text = (Spanned) row.getText();
        assertEquals(1, text.getSpans(0, "[微笑]".length(), ImageSpan.class).length);
    }

    /** The neighbour-channel, channel, factory-posts, factory-history, create-channel and photo-wall screens each close from their own back control. */
    @Test
    public void screensCloseFromTheirBackControl() {
        login("13900000126");
        Intent channel = new Intent().putExtra("intent_extra_topic_id", "102").putExtra("intent_extra_topic_type", "6");
        Intent pick = new Intent().putExtra("pictureType", ImagePickerHelper.PictureType.PostImage);
        List<Activity> screens = Arrays.asList(open(NewChannelActivity.class, channel), open(ChannelDetailActivity.class, channel),
                open(PeepPostsListActivity.class, new Intent().putExtra("intent_extra_factory_id", "1001")), open(MyHistoryFactoryList.class, new Intent()),
                open(CreateChannelActivity.class, new Intent()), open(PhotoWallActivity.class, pick));
        for (Activity a : screens) {
            JobSteps.touch(a.findViewById(R.id.iv_back));
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
    }

    /** The topic list shows the newest page of topics, and load-more adds the older ones, none twice. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topicListPagesByTime() {
        Store.User me = login("13900000029");
        synchronized (StubServer.store()) {
            for (int i = 1; i <= 20; i++) { // older topics, a minute apart, so that they pass a page of 20
                Store.Topic t = new Store.Topic();
                t.id = 300 + i;
                t.name = "往期话题" + i;
                t.begintime = StubServer.store().now() - i * 60;
                StubServer.store().topics.put(t.id, t);
            }
            StubServer.store().topics.get(202).votes.put(me.uid, 1); // the vote row counts its voters
        }
        int all = StubServer.store().topics.size();
        Activity a = Robolectric.buildActivity(TopicListMoreActivity.class).setup().get();
        XListView list = a.findViewById(R.id.listView);
        waitFor(() -> rows(list).getCount() == 20);
        assertEquals(20, rows(list).getCount());
        assertEquals("人参与", ((TextView) JobSteps.rowWith(list, R.id.tv_topic_name, "往期话题1").findViewById(R.id.tv_topic_posts_num_ht)).getText().toString());
        int at = JobSteps.position(list, R.id.tv_topic_name, "加班多还是少好");
        list.setSelection(at);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(at - list.getFirstVisiblePosition());
        TextView num = row.findViewById(R.id.tv_topic_posts_num), hint = row.findViewById(R.id.tv_topic_posts_num_ht), type = row.findViewById(R.id.tv_topic_type);
        assertEquals(String.valueOf(StubServer.store().topics.get(202).votes.size()), num.getText().toString());
        assertTrue(Math.abs(num.getTop() - hint.getTop()) < num.getHeight() / 2 && num.getRight() <= hint.getLeft()); // "1人投票" on one line
        assertTrue(type.getWidth() < row.getWidth() / 4); // a label around 投票, not a band across the row
        JobSteps.assertTextReadable(type);
        View picture = row.findViewById(R.id.iv_topic_pic); // the topic's picture fills the box above it
        waitFor(() -> BitmapLoader.isInDiskCache(Uri.parse(String.valueOf(picture.getTag(R.id.url)))));
        list.startLoadMore();
        waitFor(() -> rows(list).getCount() == all);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            names.add(((TopicPosts) rows(list).getItem(i)).getTopicName());
        }
        assertEquals(all, names.size());
    }

    /** A topic's page shows its name and the posts made in it. */
    @Test
    public void topicDetailShowsPosts() {
        login("13900000030");
        Intent intent = new Intent().putExtra("intent_extra_topic_id", "201").putExtra("intent_extra_topic_type", "0");
        Activity a = open(TopicDetailActivity.class, intent);
        waitFor(() -> a.findViewById(R.id.content_list) != null && rows((ListView) a.findViewById(R.id.content_list)).getCount() > 0);
        assertTrue(rows((ListView) a.findViewById(R.id.content_list)).getCount() > 0);
        assertEquals("你第一份工资怎么花的", ((TextView) a.findViewById(R.id.tv_topic_title)).getText().toString());
    }

    /** Voting red on a PK topic counts the vote and shows it in the header; the side buttons' words are readable before and after. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void voteOnPkTopic() {
        login("13900000031");
        Intent intent = new Intent().putExtra("intent_extra_topic_id", "202");
        Activity a = Robolectric.buildActivity(VoteTopicDetailActivity.class, intent).setup().get();
        TextView red = a.findViewById(R.id.tv_vote_red_number);
        waitFor(() -> "不愿意".equals(((TextView) a.findViewById(R.id.tv_vote_red_name)).getText().toString()));
        JobSteps.assertTextReadable((TextView) a.findViewById(R.id.btn_vote_blue));
        a.findViewById(R.id.btn_vote_red).performClick();
        waitFor(() -> "1".equals(red.getText().toString()));
        assertEquals("1", red.getText().toString());
        JobSteps.assertTextReadable((TextView) a.findViewById(R.id.btn_vote_red));
        JobSteps.assertTextReadable((TextView) a.findViewById(R.id.btn_vote_blue));
    }

    /** Following a channel from its info page records the follow, turns the button into "unfollow" and lists me as a follower. */
    @Test
    public void followChannelFromInfoPage() {
        Store.User me = login("13900000027");
        TopicPosts channel = new TopicPosts();
        channel.setPostid(103);
        channel.setTopicName("求职招聘");
        channel.setImageUrl(StubServer.store().channels.get(103).imgurl); // as the channel's page hands it on
        Intent intent = new Intent().putExtra(ChannelDetailsActivity.MESSAGE_EXTRA, channel);
        Activity a = Robolectric.buildActivity(ChannelDetailsActivity.class, intent).setup().get();
        Button focus = a.findViewById(R.id.channel_focus);
        assertEquals("+ 关注", focus.getText().toString());
        focus.performClick();
        String unfollow = a.getString(R.string.system_cancel_focus);
        waitFor(() -> unfollow.equals(focus.getText().toString()));
        assertEquals(unfollow, focus.getText().toString());
        assertTrue(me.channels.contains(103));
        JobSteps.waitFor(() -> BitmapLoader.isInDiskCache(Uri.parse(channel.getImageUrl()))); // the channel's picture loads
        assertEquals("", ((TextView) a.findViewById(R.id.tv_nick)).getText().toString()); // no manager, no host name
        touch(a.findViewById(R.id.rl_channel_user));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity followers = Robolectric.buildActivity(PraiseUserListActivity.class, next).setup().get();
        ListView list = followers.findViewById(R.id.content_list);
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals(me.nick, ((TextView) rows(list).getView(0, null, list).findViewById(R.id.txt_nick)).getText().toString());
    }

    /** A text typed in a private chat opened by its rong:// URI is sent and shown. */
    @Test
    public void sendTextInPrivateChat() {
        Store.User peer = StubServer.store().register(1, "13900000460", "x");
        login("13900000046");
        Uri uri = Uri.parse("rong://" + RuntimeEnvironment.getApplication().getPackageName() + "/conversation/private?targetId="
                + CryptoUtils.encrypt(String.valueOf(peer.uid), "YOUR_XOR_KEY") + "&title=peer");
        ConversationActivity a = Robolectric.buildActivity(ConversationActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        ArrayList<View> sample = new ArrayList<View>();
        a.getWindow().getDecorView().findViewsWithText(sample, "标题", View.FIND_VIEWS_WITH_TEXT);
        sample.removeIf(v -> !v.isShown());
        assertTrue("sample title shown: " + sample, sample.isEmpty());
        View input = a.findViewById(R.id.rc_input);
        EditText edit = ((TextInputProvider.InputEditHolder) input.getTag(R.id.textinput_provider)).mEdit;
        edit.setText("下班一起吃饭");
        ViewGroup bar = (ViewGroup) edit.getParent();
        bar.getChildAt(1).performClick();
        ListView messages = (ListView) ((ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.conversation).getView()).getChildAt(0);
        waitFor(() -> messages.getCount() > 0);
        assertTrue(String.valueOf(messages.getAdapter().getItem(messages.getCount() - 1)).endsWith("下班一起吃饭"));
    }

    /** The channel page's publish button opens the publish menu, and a post written from it lands in the channel. */
    @Test
    public void publishFromChannelPage() {
        login("13900000126").fid = StubServer.store().factories.keySet().iterator().next();
        UserManager.getInstance().getArea();
        waitFor(() -> AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().factoryId > 0);
        Intent intent = new Intent().putExtra("intent_extra_topic_id", "102").putExtra("intent_extra_topic_type", "6");
        Activity a = open(ChannelDetailActivity.class, intent);
        a.findViewById(R.id.btn_publish).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.pic_tv).performClick();
        Activity publish = Robolectric.buildActivity(PublishPostsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.posts_content)).setText("求职招聘频道第一帖");
        publish.findViewById(R.id.btn_publish).performClick();
        waitFor(() -> publish.isFinishing());
        assertTrue(StubServer.store().posts.values().stream().anyMatch(p -> p.channelid == 102 && p.message.contains("频道第一帖")));
    }

    /** The chat's title menu entry "拉黑TA" puts the other worker on my black list. */
    @Test
    public void blockFromChatMenu() {
        Store.User peer = StubServer.store().register(1, "13900000461", "x");
        Store.User me = login("13900000146");
        Uri uri = Uri.parse("rong://" + RuntimeEnvironment.getApplication().getPackageName() + "/conversation/private?targetId="
                + CryptoUtils.encrypt(String.valueOf(peer.uid), "YOUR_XOR_KEY") + "&title=peer");
        ConversationActivity a = Robolectric.buildActivity(ConversationActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        ((SecondNavigationTitleView) a.findViewById(R.id.navigation_view)).getRightImg().performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals("拉黑TA", ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.text)).getText().toString());
        menu.performItemClick(null, 1, 0);
        TextView bar = a.findViewById(R.id.layout_conversation_message_bar_disabled);
        waitFor(() -> me.blacks.contains(peer.uid) && bar.getVisibility() == View.VISIBLE);
        assertEquals("你已将对方拉黑", bar.getText().toString());
        assertTrue(me.blacks.contains(peer.uid));
    }

    /** Registers a user with a filled-in profile in the backend and signs in through the app's login.do path. */
    private static Store.User login(String mobile) {
        waitFor(AccountManager::isInitialized);
        String passwd = UserInfoCache.getInstance().shortenAndEncode("abc123");
        Store.User u = StubServer.store().register(1, mobile, passwd);
        u.nick = "工友" + mobile.substring(7);
        u.gender = 1;
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("account", mobile);
        pairs.put("passwd", passwd);
        pairs.put("accountType", "1");
        pairs.put("umengtoken", "");
        pairs.put("unionid", "");
        HttpClient2.getInstance().requestLogin("https://login.example:8014/login.do", pairs, 2);
        waitFor(() -> AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().getUin() == u.uid
                && StubServer.store().session(AccountManager.getLoginAccount().getSid()) != null); // not an earlier class's account of that uid
        return u;
    }

    /** Topic and channel pages that a test opened: they stay registered for the app's events until destroyed. */
    private static final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    /** Opens a topic or channel page that is destroyed after the test, so it doesn't reload on a later test's events. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> page = Robolectric.buildActivity(screen, intent).setup();
        pages.add(page);
        return page.get();
    }

    @After
    public void closePages() {
        for (ActivityController<? extends Activity> page : pages) {
            page.pause().stop().destroy();
        }
        pages.clear();
    }

    /** Opens a topic's (type 0) or channel's (1) page, publishes the text from its publish menu and waits until the page lists it. */
    private static void publishFromPage(String id, String type, String text) {
        Intent open = new Intent().putExtra("intent_extra_topic_id", id).putExtra("intent_extra_topic_type", type);
        Activity page = open(TopicDetailActivity.class, open);
        waitFor(() -> page.findViewById(R.id.content_list) != null && rows((ListView) page.findViewById(R.id.content_list)).getCount() > 0);
        if ("1".equals(type)) { // a channel's head row shows on the first screen, under small buttons, and opens its info page
            touch(page.findViewById(R.id.tv_channel_title));
            assertEquals(ChannelDetailsActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            TextView focus = page.findViewById(R.id.tv_channel_focus); // 关注, a button beside the head row
            assertTrue(focus.getWidth() < focus.getRootView().getWidth() / 3); // a normal-size button, not a full-width band
            touch(focus);
            waitFor(() -> page.getString(R.string.system_cancel_focus).equals(focus.getText().toString()));
            assertEquals(page.getString(R.string.system_cancel_focus), focus.getText().toString());
        }
        int[] rounds = {0};
        waitFor(() -> ++rounds[0] > 40); // the page's other first loads answer before the post is sent
        assertTrue(ColorUtils.calculateContrast(JobSteps.commonestColour(page.findViewById(R.id.fabbutton)), Color.WHITE) >= 3); // the publish button stands out on the white page
        page.findViewById(R.id.fabbutton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pic_tv).performClick();
        Activity a = Robolectric.buildActivity(PublishPostsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.posts_content)).setText(text);
        a.findViewById(R.id.btn_publish).performClick();
        ListView list = page.findViewById(R.id.content_list);
        waitFor(() -> a.isFinishing() && shows(list, text)); // asked again, a reload still in flight may answer older
        touch(page.findViewById(R.id.btn_back)); // the title bar's back control, top left
        assertTrue(page.isFinishing());
    }

    /** Whether a row of the list shows the text in its post content. */
    private static boolean shows(ListView list, String text) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            TextView t = rows(list).getView(i, null, list).findViewById(R.id.tv_posts_content);
            if (t != null && t.getText().toString().contains(text)) return true;
        }
        return false;
    }

    private static Adapter rows(ListView list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A topic-list row that showed a vote topic, handed on to a common topic as the list scrolls, reads 人参与 again. */
    @Test
    public void topicListReusedRowHint() {
        login("13900000249");
        ListView list = open(TopicListMoreActivity.class, new Intent()).findViewById(R.id.listView);
        int[] at = {-1, -1};
        waitFor(() -> {
            for (int i = 0; i < rows(list).getCount(); i++) {
                String name = ((TopicPosts) rows(list).getItem(i)).getTopicName();
                if ("加班多还是少好".equals(name)) at[0] = i;
                if ("你第一份工资怎么花的".equals(name)) at[1] = i;
            }
            return at[0] >= 0 && at[1] >= 0;
        });
        View row = rows(list).getView(at[0], null, list);
        assertEquals(list.getContext().getString(R.string.total_vote_number_info_tp), ((TextView) row.findViewById(R.id.tv_topic_posts_num_ht)).getText().toString());
        row = rows(list).getView(at[1], row, list);
        assertEquals("人参与", ((TextView) row.findViewById(R.id.tv_topic_posts_num_ht)).getText().toString());
    }
}
