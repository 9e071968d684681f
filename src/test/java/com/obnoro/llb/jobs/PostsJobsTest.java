package com.obnoro.llb.jobs;

import static com.obnoro.llb.jobs.JobSteps.find;
import static com.obnoro.llb.jobs.JobSteps.position;
import static com.obnoro.llb.jobs.JobSteps.tap;
import static com.obnoro.llb.jobs.JobSteps.texts;
import static com.obnoro.llb.jobs.JobSteps.touchRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.MainActivity;
import com.obnoro.llb.activity.MyPostsFavListActivity;
import com.obnoro.llb.activity.MyPostsListActivity;
import com.obnoro.llb.activity.NoLoginMainActivity;
import com.obnoro.llb.activity.PersonalHomePageActivity;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.PostsMsgListActivity;
import com.obnoro.llb.activity.SystemNoticeActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.PosterDbHelper;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.view.face.FaceCorpus;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;

import com.google.gson.JsonArray;
import com.velraria.utils.TimeUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.backend.Store;
import stubs.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostsJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** A guest sees the recommended posts and, on the hometown tab, a grid of users. */
    @Test
    public void guestBrowsesPostsAndHometownUsers() {
        NoLoginMainActivity activity = Robolectric.buildActivity(NoLoginMainActivity.class).setup().get();
        AdapterView<?> posts = activity.findViewById(R.id.noLogin_xlist);
        waitFor(() -> posts.getAdapter() != null && rows(posts) > 0);
        assertEquals(liveMessages(), rows(posts));
        String shown = rowText(posts, R.id.tv_posts_content);
        assertTrue(shown, isLiveMessage(shown));

        ((ViewPager) activity.findViewById(R.id.pager_no_login)).setCurrentItem(1, false);
        AdapterView<?> grid = activity.findViewById(R.id.no_login_home_town_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        String nick = rowText(grid, R.id.nick);
        assertTrue(nick, StubServer.store().users.values().stream().anyMatch(u -> u.nick.equals(nick)));
    }

    /** Opening a post shows its text and its replies. */
    @Test
    public void readPostWithReplies() {
        Store.Post post = StubServer.store().posts.values().stream().filter(p -> p.extype == 0).findFirst().get();
        StubServer.store().newReply(StubServer.store().user(post.uid), post, "我们厂也发了");
        login("13800138011");
        AdapterView<?> list = openPost(post).findViewById(R.id.lv_reply_list);
        waitFor(() -> shows(list, R.id.tv_comment, "我们厂也发了"));
        assertTrue(shows(list, R.id.tv_posts_content, post.message));
        for (int id : new int[] {R.id.tv_info_time, R.id.tv_read_number, R.id.tv_praise_icon}) { // the header's grey words read on its white
            assertTrue(ColorUtils.calculateContrast(((TextView) find(list, id)).getCurrentTextColor(), Color.WHITE) >= 4.5);
        }
        for (int i = 0; i < list.getChildCount(); i++) { // with replies no reply hint shows, nor an empty one as a blank strip
            View hint = list.getChildAt(i).findViewById(R.id.no_found_reply);
            assertFalse(hint != null && hint.isShown());
        }
    }

    /** A long post without replies shows its title once (no sample title under it) and 查看更多 once. */
    @Test
    public void longPostWithoutReplies() {
        Store.User me = StubServer.store().user(login("13800138111"));
        Store.Post post = StubServer.store().newPost(me, "进厂第一天");
        post.extype = 2;
        post.title = "我的第一份工作";
        PostsDetailActivity activity = openPost(post);
        AdapterView<?> list = activity.findViewById(R.id.lv_reply_list);
        waitFor(() -> shows(list, R.id.tv_posts_title, "我的第一份工作"));
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_long_title)).getText().toString());
        ((ListView) list).scrollListBy(list.getHeight()); // to the end of the list: the reply rows and the footer
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> more = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(more, "查看更多", View.FIND_VIEWS_WITH_TEXT);
        more.removeIf(v -> !v.isShown());
        assertEquals(1, more.size());
    }

    /** A reply typed under a post is sent, stored and shown in the reply list; tapping it answers its floor. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void replyToPost() {
        Store.Post post = StubServer.store().posts.values().stream().filter(p -> p.extype == 0).findFirst().get();
        Store.User me = StubServer.store().user(login("13800138021"));
        PostsDetailActivity activity = openPost(post);
        AdapterView<?> list = activity.findViewById(R.id.lv_reply_list);
        waitFor(() -> shows(list, R.id.tv_posts_content, post.message));
        ((EditText) activity.findViewById(R.id.et_reply_input)).setText("夜班辛苦了");
        activity.findViewById(R.id.btn_send_reply).performClick();
        waitFor(() -> post.replies.stream().anyMatch(r -> r.uid == me.uid && r.message.equals("夜班辛苦了")));
        waitFor(() -> shows(list, R.id.tv_comment, "夜班辛苦了"));
        touchRow(list, R.id.tv_comment, "夜班辛苦了");
        View row = list.getChildAt(position(list, R.id.tv_comment, "夜班辛苦了") - list.getFirstVisiblePosition());
        assertFalse(row.findViewById(R.id.tv_reply_nick).isShown()); // it quotes nobody: no quote shows
        TextView like = row.findViewById(R.id.btn_like); // its praise count reads on the button
        int button = ((GradientDrawable) like.getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(like.getCurrentTextColor(), button) >= 4.5);
        Bitmap drawn = drawn(like); // the count stands clear of the picture and of the button's edge, on the button's colour
        int y = like.getHeight() / 2, gap = Math.round(2 * like.getResources().getDisplayMetrics().density);
        int picture = like.getPaddingLeft() + like.getCompoundDrawables()[0].getBounds().width();
        for (int x = picture; x < picture + gap; x++) assertEquals(button, drawn.getPixel(x, y));
        for (int x = like.getWidth() - gap; x < like.getWidth(); x++) assertEquals(button, drawn.getPixel(x, y));
        assertTrue(ColorUtils.calculateContrast(((TextView) row.findViewById(R.id.tv_comment)).getCurrentTextColor(), Color.WHITE) >= 4.5); // my own reply reads
        Store.Reply mine = post.replies.stream().filter(r -> r.message.equals("夜班辛苦了")).findFirst().get();
        String hint = ((EditText) activity.findViewById(R.id.et_reply_input)).getHint().toString();
        assertTrue(hint, hint.startsWith("回复" + mine.floor + "楼"));
        // a face picked from the panel is sent and shows in its reply row as the picture, not as letters
        // (the last face, in the panel's third row, is shown whole and taken by a finger without dragging the grid)
        JobSteps.touch(activity.findViewById(R.id.btn_add_emoticon));
        GridView faces = (GridView) ((ViewPager) activity.findViewById(R.id.vp_face_contains)).getChildAt(0);
        View last = faces.getChildAt(19 - faces.getFirstVisiblePosition());
        assertTrue("the last face row is cut", last != null && last.getBottom() <= faces.getHeight());
        JobSteps.touch(last);
        JobSteps.touch(activity.findViewById(R.id.btn_send_reply));
        String face = ((FaceCorpus) faces.getAdapter().getItem(19)).getFaceText();
        waitFor(() -> post.replies.stream().anyMatch(r -> r.uid == me.uid && r.message.equals(face)));
        waitFor(() -> JobSteps.rowWith((ListView) list, R.id.tv_comment, face) != null);
        Spanned shown = (Spanned) ((TextView) JobSteps.rowWith((ListView) list, R.id.tv_comment, face).findViewById(R.id.tv_comment)).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    /** Tapping "like" on a post praises it on the server and updates the count. */
    @Test
    public void praisePost() {
        Store.Post post = StubServer.store().posts.values().stream().filter(p -> p.extype == 0).findFirst().get();
        Store.User me = StubServer.store().user(login("13800138020"));
        AdapterView<?> list = openPost(post).findViewById(R.id.lv_reply_list);
        waitFor(() -> shows(list, R.id.tv_posts_content, post.message));
        find(list, R.id.tv_like).performClick();
        waitFor(() -> post.ups.containsKey(me.uid));
        assertTrue(texts(list, R.id.tv_like).get(0), texts(list, R.id.tv_like).get(0).endsWith(" " + post.ups.size()));
    }

    /** My posts lists the posts I published. */
    @Test
    public void myPostsListsOwnPosts() {
        Store.User me = StubServer.store().user(login("13800138014"));
        Store.Post post = StubServer.store().newPost(me, "我在三号线上班");
        post.imgurl = post.imglist = JobSteps.seed("车间小芳").faceurl; // its only picture
        MyPostsListActivity activity = Robolectric.buildActivity(MyPostsListActivity.class).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.content_list);
        waitFor(() -> shows(list, R.id.tv_posts_content, "我在三号线上班"));
        assertEquals(1, rows(list));
        touchRow(list, R.id.tv_posts_content, "我在三号线上班", R.id.iv_bg_image);
        assertTrue(started(ShowPictureActivity.class));
        touchRow(list, R.id.tv_posts_content, "我在三号线上班");
        assertTrue(started(PostsDetailActivity.class));
    }

    /**
     * The LOCAL tab shows the menu grid, the banner, the nearby workers, the coming events and the worker stories,
     * and a finger on a nearby worker, a coming event, a hot channel or a recommended post opens its screen.
     */
    @Test
    public void homeDashboardShowsItsSections() {
        login("13800138009");
        stopTicker();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        AdapterView<?> grid = activity.findViewById(R.id.noScrollGridView);
        AdapterView<?> sections = activity.findViewById(R.id.myListView);
        waitFor(() -> shows(grid, R.id.menu_title, "新工友"));
        assertEquals(StubServer.store().data.getAsJsonArray("homeMenu").size(), grid.getAdapter().getCount());
        waitFor(() -> shows(sections, R.id.name_tv, "流水线阿强"));
        // the worker's row: the distance and how long ago it was reported, the age beside the sex icon in a small pill
        View worker = sections.getChildAt(position(sections, R.id.name_tv, "流水线阿强") - sections.getFirstVisiblePosition());
        assertTrue(((TextView) worker.findViewById(R.id.distance_tv)).getText().toString().matches(".+·(刚刚|\\d+分钟前)"));
        assertNotEquals("0", ((TextView) worker.findViewById(R.id.age_tv)).getText().toString());
        assertTrue(worker.findViewById(R.id.sex_ll).getWidth() < worker.getWidth() / 2);
        assertNull(((ImageView) worker.findViewById(R.id.sex_iv)).getDrawable()); // nothing covers the icon
        View slides = activity.findViewById(R.id.slideShowView);
        assertEquals(3, ((ViewPager) slides.findViewById(R.id.viewPager)).getAdapter().getCount()); // the banners of data.json
        waitFor(() -> drawn(slides).getPixel(slides.getWidth() / 2, slides.getHeight() - 8) != Color.WHITE); // a banner picture shows
        assertTrue(shows(sections, R.id.content_tv, "厂区交友联谊会")); // the second event (the first shows as a picture)
        long begins = StubServer.store().activities.stream().filter(e -> "厂区交友联谊会".equals(e.get("title").getAsString()))
                .findFirst().get().get("begintime").getAsLong() * 1000; // the event shows its start's date and hour
        assertTrue(texts(sections, R.id.date_tv).stream().anyMatch(t -> !t.isEmpty() && TimeUtils.formatTime(begins).endsWith(t)));
        assertTrue(shows(sections, R.id.tv_left, "夜校毕业那天")); // the newest worker story
        opens(sections, R.id.name_tv, "流水线阿强", PersonalHomePageActivity.class);
        opens(sections, R.id.content_tv, "厂区交友联谊会", CommonWebViewShowActivity.class);
        opens(sections, R.id.content_tv, firstOf(sections, "热门频道"), TopicDetailActivity.class);
        opens(sections, R.id.content_tv, firstOf(sections, "精彩推荐"), PostsDetailActivity.class);
        main.pause().stop().destroy();
    }

    /** The DISCOVERY tab's dynamic feed shows the recommended posts and keeps them for offline use. */
    @Test
    public void dynamicFeedShowsPosts() {
        int me = login("13800138010");
        Store.Post praised = StubServer.store().posts.values().stream().filter(p -> p.extype == 0).findFirst().get();
        praised.ups.put(me, praised.posttime);
        stopTicker();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_TAB_INDEX, "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup pager = activity.findViewById(R.id.viewpager_home_posts);
        waitFor(() -> pager.getChildCount() > 0);
        AdapterView<?> list = pager.getChildAt(0).findViewById(R.id.xListView);
        waitFor(() -> StubServer.store().posts.values().stream().anyMatch(
                p -> shows(list, R.id.tv_posts_content, p.message)));
        long fid = AccountManager.getLoginAccount().getFactoryId();
        waitFor(() -> PosterDbHelper.getInstance().getRecommendPosts(me, fid) != null);
        assertTrue(PosterDbHelper.getInstance().getRecommendPosts(me, fid).stream().anyMatch(p -> p.getPostid() == praised.postid));
        Store.Post plain = StubServer.store().posts.values().stream()
                .filter(p -> p.topicid == 0 && shows(list, R.id.tv_posts_content, p.message)).findFirst().get();
        int ups = plain.ups.size() + (plain.ups.containsKey(me) ? -1 : 1);
        touchRow(list, R.id.tv_posts_content, plain.message, R.id.tv_like); // the praise count, by finger
        View row = list.getChildAt(position(list, R.id.tv_posts_content, plain.message) - list.getFirstVisiblePosition());
        TextView like = row.findViewById(R.id.tv_like);
        assertEquals(Integer.toString(ups), like.getText().toString());
        assertEquals(like.getTop(), row.findViewById(R.id.tv_reply_count).getTop()); // the counts on one line
        assertFalse(row.findViewById(R.id.iv_post_flag).isShown()); // no unfilled grey box
        touchRow(list, R.id.tv_posts_content, plain.message);
        assertTrue(started(PostsDetailActivity.class));
        // 最新 by finger: the newest posts come in and the loading view goes
        pickNewest(activity, newest -> shows(newest, R.id.tv_posts_content, plain.message));
        assertFalse(activity.findViewById(R.id.loading).isShown());
    }

    /** Back on the 最新 feed, a listed post's row reads the reply count that another worker's reply raised meanwhile. */
    @Test
    public void newestFeedShowsNewReplyCount() {
        login("13800138025");
        Store.Post post = StubServer.store().newPost(JobSteps.seed("车间小芳"), "宿舍的热水又停了");
        stopTicker();
        ActivityController<MainActivity> main = openNewest(post);
        main.pause().stop().destroy(); // the app is left
        StubServer.store().newReply(JobSteps.seed("流水线阿强"), post, "后门那家澡堂开着");
        openNewest(post).pause().stop().destroy(); // and opened again on 发现, 最新: the row reads 1
    }

    /** A post collected from its title menu shows in my favourites; 取消收藏 there takes it off. */
    @Test
    public void favouritesListCollectedPosts() {
        Store.Post post = StubServer.store().posts.values().stream().filter(p -> p.extype == 0).findFirst().get();
        Store.User me = StubServer.store().user(login("13800138022"));
        PostsDetailActivity detail = openPost(post);
        waitFor(() -> shows(detail.findViewById(R.id.lv_reply_list), R.id.tv_posts_content, post.message));
        pickFromTitleMenu(detail, R.string.posts_detail_menu_fav);
        waitFor(() -> detail.getString(R.string.posts_detail_fav_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.favs.containsKey(post.postid));
        MyPostsFavListActivity activity = Robolectric.buildActivity(MyPostsFavListActivity.class).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.content_list);
        waitFor(() -> shows(list, R.id.tv_posts_content, post.message));
        assertEquals(1, rows(list));
        touchRow(list, R.id.tv_posts_content, post.message);
        assertTrue(started(PostsDetailActivity.class));
        PostsDetailActivity reopened = openPost(post); // the post's detail now says it is collected: 取消收藏
        waitFor(() -> shows(reopened.findViewById(R.id.lv_reply_list), R.id.tv_posts_content, post.message));
        pickFromTitleMenu(reopened, R.string.posts_detail_menu_unfav);
        waitFor(() -> detail.getString(R.string.posts_detail_unfav_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(me.favs.containsKey(post.postid));
        reopened.onBackPressed(); // back on the list, not opened again: the post is gone from it
        assertTrue(reopened.isFinishing());
        waitFor(() -> !shows(list, R.id.tv_posts_content, post.message));
    }

    /** The title menu shows no stray buttons and is as tall as its rows, its report lists the reasons once, and reporting another worker's post sends the picked reason. */
    @Test
    public void reportPost() {
        Store.Post post = StubServer.store().posts.values().stream().filter(p -> p.extype == 0).findFirst().get();
        int me = login("13800138023");
        PostsDetailActivity activity = openPost(post);
        AdapterView<?> list = activity.findViewById(R.id.lv_reply_list);
        waitFor(() -> shows(list, R.id.tv_posts_content, post.message));
        ((SecondNavigationTitleView) activity.findViewById(R.id.titleView)).getRightImg().performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).isShown()); // the menu's rows and no stray buttons
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, menu.getChildCount());
        int rows = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            rows += menu.getChildAt(i).getHeight();
        }
        assertEquals(rows, menu.getHeight()); // as tall as its two rows, not the screen
        touchRow(menu, R.id.text, activity.getString(R.string.posts_detail_menu_report));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the reasons are listed once: the part-time copy of them stays hidden
        assertEquals(View.GONE, ((View) popup.getContentView().findViewById(R.id.part_time_report_tv1).getParent()).getVisibility());
        popup.getContentView().findViewById(R.id.report_tv1).performClick();
        waitFor(() -> StubServer.store().reports.stream().anyMatch(r -> r.startsWith("uid " + me + " reports")));
    }

    /** Deleting my own post from the title menu says so in a toast and closes the post. */
    @Test
    public void deleteOwnPost() {
        Store.User me = StubServer.store().user(login("13800138123"));
        Store.Post mine = StubServer.store().newPost(me, "这条发错了");
        PostsDetailActivity activity = openPost(mine);
        AdapterView<?> list = activity.findViewById(R.id.lv_reply_list);
        waitFor(() -> shows(list, R.id.tv_posts_content, mine.message));
        ((SecondNavigationTitleView) activity.findViewById(R.id.titleView)).getRightImg().performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        waitFor(activity::isFinishing);
        assertTrue(mine.deleted);
        assertEquals(activity.getString(R.string.posts_detail_delete_success), ShadowToast.getTextOfLatestToast());
    }

    /** The praise inbox shows who praised my post, and the system notices show the welcome notice; back on the 通知 page neither counts as new. */
    @Test
    public void praiseInboxAndSystemNotices() {
        Store.User me = StubServer.store().user(login("13800138124"));
        Store.Post mine = StubServer.store().newPost(me, "今天领到了工资");
        Store.User fan = StubServer.store().users.values().iterator().next();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsMsgListActivity.class)
                .putExtra(PostsMsgListActivity.PAGE_TYPE_KEY, PostsMsgListActivity.TYPE_UP);
        TextView none = Robolectric.buildActivity(PostsMsgListActivity.class, intent).setup().get().findViewById(R.id.public_postslist_empty_layout).findViewById(R.id.tv_empty_hint);
        waitFor(none::isShown);
        assertTrue(none.getText().toString().contains("赞")); // no praise yet: the hint speaks of praise too, not of replies only
        mine.ups.put(fan.uid, StubServer.store().now());
        PostsMsgListActivity activity = Robolectric.buildActivity(PostsMsgListActivity.class, intent).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.xListView);
        waitFor(() -> shows(list, R.id.txt_ori_message_content, mine.message));
        assertTrue(shows(list, R.id.txt_replynick, fan.nick));
        assertTrue(shows(list, R.id.txt_notify_type, activity.getString(R.string.message_praise_posts)));
        SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
        AdapterView<?> rows = notices.findViewById(R.id.lv_content);
        waitFor(() -> shows(rows, R.id.tv_chatcontent, "欢迎加入工友社区"));
        synchronized (StubServer.store()) {
            fan.follow(me.uid, StubServer.store().now());
        }
        stopTicker();
        Intent tabs = new Intent().putExtra(MainActivity.EXTRA_TAB_INDEX, "2").putExtra("messagetab", "1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tabs).setup();
        waitFor(() -> main.get().findViewById(R.id.notice_fans_count).isShown()); // the counts are in
        assertFalse(main.get().findViewById(R.id.notice_system_count).isShown()); // the notices read no longer count as new
        assertFalse(main.get().findViewById(R.id.notice_praise_count).isShown());
        main.pause().stop().destroy();
    }

    /** The message tab's 通知 page names its inbox entries, 新粉丝 counting a new follower, the reply entry at 0 unread; the reply inbox lists the replies others gave to my post. */
    @Test
    public void replyInboxListsRepliesToMe() {
        Store.User me = StubServer.store().user(login("13800138024"));
        Store.Post mine = StubServer.store().newPost(me, "求推荐宿舍附近的饭馆");
        Store.User fan = StubServer.store().users.values().iterator().next();
        synchronized (StubServer.store()) {
            fan.follow(me.uid, StubServer.store().now()); // another user follows me
        }
        stopTicker();
        Intent tabs = new Intent().putExtra(MainActivity.EXTRA_TAB_INDEX, "2").putExtra("messagetab", "1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tabs).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView fans = main.get().findViewById(R.id.notice_fans_count);
        waitFor(() -> fans.isShown() && "1".equals(fans.getText().toString())); // 新粉丝 counts the new follower
        tap(main.get(), R.string.mainhome_notice_reply); // no reply yet: the entry shows its name, no count
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PostsMsgListActivity.TYPE_REPLY, intent.getIntExtra(PostsMsgListActivity.PAGE_TYPE_KEY, -1));
        main.pause().stop().destroy();
        StubServer.store().newReply(StubServer.store().users.values().iterator().next(), mine, "东门的牛肉面不错");
        PostsMsgListActivity activity = Robolectric.buildActivity(PostsMsgListActivity.class, intent).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.xListView);
        waitFor(() -> shows(list, R.id.txt_reply_message_content, "东门的牛肉面不错"));
        assertTrue(shows(list, R.id.txt_ori_message_content, mine.message));
    }

    /**
     * Empties the unread-message notices: with notices the home page's ticker thread loops on
     * SystemClock.sleep, which Robolectric's simulated clock answers at once, and floods the main looper.
     */
    private static void stopTicker() {
        JsonArray notices = StubServer.store().data.getAsJsonArray("notices");
        while (notices.size() > 0) notices.remove(0);
    }

    /** The view as it is drawn. */
    private static Bitmap drawn(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** A finger on the post's title-bar menu, then on the menu's row that reads text. */
    private static void pickFromTitleMenu(PostsDetailActivity activity, int text) {
        JobSteps.touch(((SecondNavigationTitleView) activity.findViewById(R.id.titleView)).getRightImg());
        touchRow(ShadowDialog.getLatestDialog().findViewById(R.id.list), R.id.text, activity.getString(text));
    }

    /** The 发现 tab with 最新 picked by finger, once the post's row reads its live reply count (each frame drawn, as a device draws them). */
    private static ActivityController<MainActivity> openNewest(Store.Post post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_TAB_INDEX, "1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ViewGroup pager = main.get().findViewById(R.id.viewpager_home_posts);
        waitFor(() -> pager.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the feed comes in and the tab strip settles
        pickNewest(main.get(), newest -> {
            View row = JobSteps.rowWith(newest, R.id.tv_posts_content, post.message);
            return row != null && Integer.toString(post.replies.size()).equals(((TextView) row.findViewById(R.id.tv_reply_count)).getText().toString());
        });
        return main;
    }

    /**
     * 最新 picked by finger on the 发现 tab, then waits until its list passes the check, each frame drawn as a device
     * draws them (the tab strip and the pager only settle as they are drawn).
     */
    private static void pickNewest(MainActivity activity, Predicate<ListView> check) {
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        screen.draw(frame);
        ArrayList<View> tabs = new ArrayList<>();
        screen.findViewsWithText(tabs, "最新", View.FIND_VIEWS_WITH_TEXT);
        JobSteps.touch(tabs.get(0));
        ListView newest = ((ViewGroup) activity.findViewById(R.id.viewpager_home_posts)).getChildAt(2).findViewById(R.id.xListView);
        waitFor(() -> {
            screen.draw(frame);
            return check.test(newest);
        });
    }

    private static PostsDetailActivity openPost(Store.Post post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsDetailActivity.class)
                .putExtra("intent_extra_posts_id", post.postid);
        return Robolectric.buildActivity(PostsDetailActivity.class, intent).setup().get();
    }

    /** Logs a new mobile account in as LoginActivity does; answers its uid. */
    private static int login(String mobile) {
        waitFor(AccountManager::isInitialized);
        String passwd = UserInfoCache.getInstance().shortenAndEncode("worker123");
        Store.User user = StubServer.store().register(1, mobile, passwd);
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("account", mobile);
        pairs.put("passwd", passwd);
        pairs.put("accountType", "1");
        pairs.put("umengtoken", "");
        pairs.put("unionid", "");
        HttpClient2.getInstance().requestLogin("https://login.example:8014/login.do", pairs, 2);
        waitFor(() -> AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().getUin() == user.uid);
        return user.uid;
    }

    /** Whether the activity was started since the last look. */
    private static boolean started(Class<?> activity) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (activity.getName().equals(next.getComponent().getClassName())) return true;
        }
        return false;
    }

    /** Whether a row of list shows text in view id. */
    /** The content text of the first row under a home section's title. */
    private static String firstOf(AdapterView<?> sections, String title) {
        int row = position(sections, R.id.top_type, title) + 1;
        return ((TextView) ((ListAdapter) sections.getAdapter()).getView(row, null, sections).findViewById(R.id.content_tv)).getText().toString();
    }

    /** A finger on the row whose view id shows text starts that screen. */
    private static void opens(AdapterView<?> list, int id, String text, Class<?> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
        }
        touchRow(list, id, text);
        Intent started = app.getNextStartedActivity();
        assertEquals(screen.getName(), started == null ? null : started.getComponent().getClassName());
    }

    private static boolean shows(AdapterView<?> list, int id, String text) {
        return texts(list, id).stream().anyMatch(t -> t.contains(text));
    }

    private static int rows(AdapterView<?> list) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        int n = 0;
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) != null) n++;
        }
        return n;
    }

    /** The text of view id in the first data row of list. */
    private static String rowText(AdapterView<?> list, int id) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) != null) {
                View row = a.getView(i, null, list);
                return ((TextView) row.findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    private static long liveMessages() {
        return StubServer.store().posts.values().stream().filter(p -> !p.deleted).count();
    }

    private static boolean isLiveMessage(String text) {
        for (Store.Post p : StubServer.store().posts.values()) {
            if (!p.deleted && text.endsWith(p.message)) return true;
        }
        return false;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** On the home page a finger on the goods section's title opens the shop's page, and nothing else is started. */
    @Test
    public void homeGoodsTitleOpensShop() {
        login("13800138029");
        stopTicker();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AdapterView<?> sections = main.get().findViewById(R.id.myListView);
        String goods = StubServer.store().data.getAsJsonObject("homeSections").get("goods").getAsString();
        waitFor(() -> shows(sections, R.id.top_type, goods));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
        }
        touchRow(sections, R.id.top_type, goods, R.id.load_more_rl);
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent started = app.getNextStartedActivity();
        assertEquals(CommonWebViewShowActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        assertTrue(started.getStringExtra("web_type"), started.getStringExtra("web_type").startsWith("http://m.appsite.example/h5/mall?tk="));
        assertNull(app.getNextStartedActivity()); // no intent that names no screen, which a device refuses with ActivityNotFoundException
        main.pause().stop().destroy();
    }

    /** The link in a system notice (the welcome notice's 社区公约) opens in the app's web view. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void systemNoticeLinkOpensInApp() {
        login("13800138249");
        ActivityController<SystemNoticeActivity> notices = Robolectric.buildActivity(SystemNoticeActivity.class).setup();
        AdapterView<?> rows = notices.get().findViewById(R.id.lv_content);
        waitFor(() -> shows(rows, R.id.tv_chatcontent, "社区公约"));
        TextView text = null;
        for (int i = 0; text == null && i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(R.id.tv_chatcontent);
            if (t != null && t.getText().toString().contains("社区公约")) text = t;
        }
        int at = text.getText().toString().indexOf("社区公约") + 2, line = text.getLayout().getLineForOffset(at);
        float x = text.getTotalPaddingLeft() + text.getLayout().getPrimaryHorizontal(at);
        float y = text.getTotalPaddingTop() + (text.getLayout().getLineTop(line) + text.getLayout().getLineBottom(line)) / 2f;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewShowActivity.class.getName(), next == null || next.getComponent() == null ? null : next.getComponent().getClassName());
        assertEquals("http://oss.appsite.example/client/convention.html", next.getStringExtra("web_type"));
        notices.pause().stop().destroy();
    }

    /** The cached local posts come into the feed's list on the main thread, where the screens and the network answers use it. */
    @Test
    public void cachedLocalPostsFillTheFeedOnTheMainThread() throws InterruptedException {
        int me = login("13800138031");
        PostsManager manager = PostsManager.getInstance();
        manager.clearLocalPostsData();
        NormalPosts cached = new NormalPosts();
        cached.setPostid(880031);
        cached.setMessage("缓存里的帖子");
        PosterDbHelper.getInstance().saveLocalNormalPosts(me, AccountManager.getLoginAccount().getFactoryId(), Collections.singletonList(cached));
        manager.refreshLocalPosts(0, true);
        shadowOf(Looper.getMainLooper()).idle(); // the cache load starts reading
        Thread.sleep(1000);
        assertTrue(manager.getLocalPostsList(false).isEmpty()); // nothing filled off the main thread
        waitFor(() -> manager.getLocalPostsList(false).stream().anyMatch(p -> p.getPostid() == 880031));
    }

    /** A refresh of the counts of the followed posts held does not tell the follow feed that it reached its last page. */
    @Test
    public void followFeedCountsKeepLoadMore() {
        int me = login("13800138037");
        StubServer.store().user(me).follow(JobSteps.seed("车间小芳").uid, 0);
        PostsManager manager = PostsManager.getInstance();
        manager.clearFollowPostsData();
        List<Boolean> last = new ArrayList<>();
        UIEventListener feed = msg -> last.add(msg.getData().getBoolean("handler_key_last", false));
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1007, feed);
        manager.loadMoreFollowPosts(true);
        waitFor(() -> !manager.getFollowPostsList(true, null).isEmpty());
        last.clear();
        manager.refreshFollowPosts(0, false); // long since the last refresh: the posts held get their counts
        waitFor(() -> last.size() >= 2);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1007, feed);
        assertFalse(last.contains(true));
    }

    /** Signing out forgets the newest posts, so the next account neither sees nor saves them. */
    @Test
    public void signOutForgetsNewestPosts() {
        login("13800138041");
        PostsManager manager = PostsManager.getInstance();
        manager.loadMoreNewPosts(true);
        waitFor(() -> !manager.getNewPostsList(true).isEmpty());
        manager.clearAllData();
        assertTrue(manager.getNewPostsList(true).isEmpty());
    }
}
