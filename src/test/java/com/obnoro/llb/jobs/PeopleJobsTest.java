/*
 * Drives the app's people, market, part-time job, training, event, feedback and sign-in screens
 * under Robolectric against an in-process stub backend, and checks both what the screens show and
 * what reaches the backend's store. Each test logs in, puts its data into the shared store under
 * the store's lock, builds the activity, and waits for background replies with waitFor. Then it
 * taps through the screen and waits again until the store or the next started intent reflects the
 * action. The private helpers do the repeated work: they find rows by nick, drive confirm dialogs
 * and date pickers, seed goods, and drain the queue of started activities.
 */
package com.obnoro.llb.jobs;

import static com.obnoro.llb.jobs.JobSteps.assertRightLabelReadable;
import static com.obnoro.llb.jobs.JobSteps.assertTextReadable;
import static com.obnoro.llb.jobs.JobSteps.login;
import static com.obnoro.llb.jobs.JobSteps.seed;
import static com.obnoro.llb.jobs.JobSteps.rowWith;
import static com.obnoro.llb.jobs.JobSteps.touch;
import static com.obnoro.llb.jobs.JobSteps.touchRow;
import static com.obnoro.llb.jobs.JobSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obnoro.llb.R;
import com.obnoro.llb.activity.ActiComingActivity;
import com.obnoro.llb.activity.ActiviteIntroduceActivity;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.CreateActiviteActivity;
import com.obnoro.llb.activity.CreditTaskActivity;
import com.obnoro.llb.activity.FaceBackActivity;
import com.obnoro.llb.activity.FactoryUserListActivity;
import com.obnoro.llb.activity.FeedbackActivity;
import com.obnoro.llb.activity.HometownUserListActivity;
import com.obnoro.llb.activity.MyFansUserListActivity;
import com.obnoro.llb.activity.MyFocusUserListActivity;
import com.obnoro.llb.activity.PartListActivity;
import com.obnoro.llb.activity.PartTimeActivity;
import com.obnoro.llb.activity.PartTimeDelActivity;
import com.obnoro.llb.activity.PersonalHomePageActivity;
import com.obnoro.llb.activity.PostsMsgListActivity;
import com.obnoro.llb.activity.PrivateSettingActivity;
import com.obnoro.llb.activity.PrivateSettingMyTDCodeActivity;
import com.obnoro.llb.activity.PublishShopActivity;
import com.obnoro.llb.activity.SearchActivity;
import com.obnoro.llb.activity.SecMarCollectActivity;
import com.obnoro.llb.activity.SecondaryTraMarketActivity;
import com.obnoro.llb.activity.ShopDetailActivity;
import com.obnoro.llb.activity.ShopPraiseUserListActivity;
import com.obnoro.llb.activity.SignInActivity;
import com.obnoro.llb.activity.SquareActivity;
import com.obnoro.llb.activity.TrainActivity;
import com.obnoro.llb.activity.TrainRaiseActivity;
import com.obnoro.llb.activity.rongim2.ConversationActivity;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.view.XListView;
import com.velraria.utils.FileUtils;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.Store;
import stubs.backend.StubServer;

/**
 * Every test runs in a Robolectric Android environment, but the backend store lives for the whole
 * class. Each test therefore logs in with its own phone number, and data one test seeds stays
 * visible to later tests.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    /**
     * Starts the stub server once before any test so that every screen's HTTP calls have something
     * to answer them. StubServer.store() is shared from here on, and every test reads and writes
     * the same store.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    /**
     * Stops the server after the last test. Tests that leave activities running must not depend on
     * the server after this point.
     */
    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** On the sign-in calendar a tap on "sign" signs today and adds the points; the day's mark shows (no placeholder drawn over it) and the "+2" reads on its badge. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dailySignIn() {
        // The login returns the store's own user record, not a copy, so the later waits can read
        // signDays and point directly as the server changes them.
        Store.User me = login("13800000047");
        // The sign-in screen plays a notification sound on signing. Without media info registered
        // for that sound, the shadow media player cannot open it.
        allowNotificationSound();
        // Counts of zero, a zero sign time and isSigned 0 put the calendar in its not-yet-signed
        // state. That state is why the button's background is expected to be qiandao_btn before
        // the tap.
        Intent intent = new Intent().putExtra("signCount", 0).putExtra("signTime", 0L).putExtra("isSigned", 0);
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        assertEquals(R.drawable.qiandao_btn, shadowOf(screen.findViewById(R.id.siginbtn).getBackground()).getCreatedFromResId()); // 签到 until signed
        touch(screen.findViewById(R.id.siginbtn));
        // A null drawable means nothing is layered over the day cell, so its yiling background is
        // what the user sees.
        assertEquals(null, ((ImageView) screen.findViewById(R.id.ib1)).getDrawable());
        assertEquals(R.drawable.yiling, shadowOf(screen.findViewById(R.id.ib1).getBackground()).getCreatedFromResId());
        assertTextReadable((TextView) screen.findViewById(R.id.animation1));
        // The count goes from 0 to exactly 1. Points are only checked as at least 2 because other
        // awards may add to the same total.
        waitFor(() -> me.signDays == 1);
        assertTrue(me.point >= 2);
    }

    /** Typing a name in the user search lists the matching users. */
    @Test
    public void searchUsers() {
        // Each test uses a distinct login number, so state such as follows or blocks left by other
        // tests in the shared store does not carry over into this search.
        login("13800000038");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_et)).setText("车间");
        ListView list = (ListView) screen.findViewById(R.id.found_colleague_list);
        // The search runs on text change with no button press. The wait covers the network round
        // trip before the matching nick's row appears.
        waitFor(() -> row(list, "车间小芳") != null);
        // The second seed user's nick does not contain the search text, so its absence shows that
        // the server filtered the results rather than returning every user.
        assertEquals(null, row(list, "流水线阿强"));
    }

    /** With more matches than a page, "load more" brings the next page of the search; a new search starts afresh. */
    @Test
    public void searchUsersLoadMore() {
        // A fresh account, so that the users registered below are the only ones matching the
        // search text.
        login("13800000138");
        synchronized (StubServer.store()) {
            // i runs from 1 to 21, which gives nicks from 装配工11 to 装配工31 and phone numbers from
            // 13900000311 to 13900000331. That is 21 matches, one more than fits before the
            // assertions below expect paging.
            for (int i = 1; i <= 21; i++) {
                StubServer.store().register(1, "139000003" + (10 + i), "x").nick = "装配工" + (10 + i);
            }
        }
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_et)).setText("装配工");
        ListView list = (ListView) screen.findViewById(R.id.found_colleague_list);
        // The first page holds 装配工30 but not 装配工31, so the 21st match is left for the next page.
        waitFor(() -> row(list, "装配工30") != null);
        assertEquals(null, row(list, "装配工31"));
        // Clicking the footer content is what the list's own "load more" footer reacts to. It asks
        // the server for the page after the one shown.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> row(list, "装配工31") != null);
        ((EditText) screen.findViewById(R.id.search_et)).setText("装配工2");
        // Both conditions must hold at once. That proves the new search cleared the earlier pages
        // rather than merely adding 装配工21 to them.
        waitFor(() -> row(list, "装配工21") != null && row(list, "装配工31") == null);
    }

    /** The "fellows" count on someone's page opens the list of their fellows, with no search box. */
    @Test
    public void fellowCountOpensFellowList() {
        login("13800000136");
        // seed returns the store record for a fixed seed user, whose province, city and region are
        // copied just below.
        Store.User other = seed("流水线阿强");
        synchronized (StubServer.store()) {
            // The fellow copies the seeded user's province, city and region. That shared hometown
            // is what the stub server matches when it lists someone's fellows.
            Store.User fellow = StubServer.store().register(1, "13900001036", "x");
            fellow.nick = "耒阳老乡";
            fellow.province = other.province;
            fellow.city = other.city;
            fellow.region = other.region;
        }
        // The home page reads the user id as a string extra, hence the concatenation with "".
        Intent intent = new Intent().putExtra("intent_extra_user_id", "" + other.uid);
        PersonalHomePageActivity screen = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();
        waitFor(() -> "流水线阿强".equals(((TextView) screen.findViewById(R.id.tv_nick)).getText().toString()));
        screen.findViewById(R.id.tv_home_count).performClick();
        // Clicking the count only queues an intent. The test builds the fellow list itself from
        // that intent, because Robolectric does not start the next activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HometownUserListActivity.class.getName(), next.getComponent().getClassName());
        HometownUserListActivity fellows = Robolectric.buildActivity(HometownUserListActivity.class, next).setup().get();
        ListView list = (ListView) fellows.findViewById(R.id.content_list);
        waitFor(() -> row(list, "耒阳老乡") != null);
        // The other seed user has a different hometown, so it must be missing from this list.
        assertEquals(null, row(list, "车间小芳"));
        // Both list screens share the found_et search row. Here it must not be shown.
        assertFalse(fellows.findViewById(R.id.found_et).isShown());
    }

    /** A nick typed in the colleague search keeps only the colleagues with that nick. */
    @Test
    public void colleagueSearchFilters() {
        // The login record is changed under the store lock below, so the server reads a consistent
        // factory id.
        Store.User me = login("13800000236");
        Store.User mate = seed("流水线阿强");
        synchronized (StubServer.store()) {
            // Giving me and a third user the mate's fid puts all three in one factory. The
            // colleague list should then show the mate and the third user.
            me.fid = mate.fid;
            StubServer.store().register(1, "13900002036", "x").nick = "富港小李";
            // register returns the new account, and findAccount looks the same account up again to
            // set its fid. Both steps run inside the one lock, so the server never sees the
            // account without a factory.
            StubServer.store().findAccount(1, "13900002036").fid = mate.fid;
        }
        FactoryUserListActivity screen = Robolectric.buildActivity(FactoryUserListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.content_list);
        waitFor(() -> row(list, "流水线阿强") != null && row(list, "富港小李") != null);
        ((EditText) screen.findViewById(R.id.found_et)).setText("阿强");
        // The filter runs only on the search button, not on typing. That is why each setText is
        // followed by a touch.
        touch(screen.findViewById(R.id.found_search));
        waitFor(() -> row(list, "流水线阿强") != null && row(list, "富港小李") == null);
        ((EditText) screen.findViewById(R.id.found_et)).setText("没有这个人");
        touch(screen.findViewById(R.id.found_search));
        // A nick that matches nobody shows the shared empty layout instead of rows.
        View none = screen.findViewById(R.id.public_postslist_empty_layout);
        waitFor(none::isShown);
        assertTrue(screen.findViewById(R.id.found_recommend_rl).getBottom() <= none.getTop()); // finding nobody leaves the search row on top
    }

    /** The praise inbox row of a post that two people praised counts them as praisers, not as replies. */
    @Test
    public void praiseInboxCountsPraisers() {
        // The post is created for the logged-in user, so the praise inbox for that user lists it.
        Store.Post mine = StubServer.store().newPost(login("13800000324"), "新宿舍分好了");
        synchronized (StubServer.store()) {
            // ups maps praiser uid to the praise time. Two distinct seed uids give two entries,
            // which the row should read as 2 people.
            mine.ups.put(seed("流水线阿强").uid, StubServer.store().now());
            mine.ups.put(seed("车间小芳").uid, StubServer.store().now());
        }
        // TYPE_UP selects the praise inbox rather than the reply inbox, so the header counts
        // praisers.
        Intent intent = new Intent().putExtra(PostsMsgListActivity.PAGE_TYPE_KEY, PostsMsgListActivity.TYPE_UP);
        ListView list = Robolectric.buildActivity(PostsMsgListActivity.class, intent).setup().get().findViewById(R.id.xListView);
        waitFor(() -> rowWith(list, R.id.txt_head_view_more, "2人赞过") != null);
    }

    /** Someone's home page shows their nick and signature, "follow" follows them and then reads "followed", "拉黑TA" on the title bar over the header's picture blocks them, and the post tabs switch. */
    @Test
    public void personalHomePageFollow() {
        // The follow, block and counts checked below all read back from this record in the store.
        Store.User me = login("13800000040");
        Store.User other = seed("流水线阿强");
        Intent intent = new Intent().putExtra("intent_extra_user_id", "" + other.uid);
        PersonalHomePageActivity screen = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();
        waitFor(() -> "流水线阿强".equals(((TextView) screen.findViewById(R.id.tv_nick)).getText().toString()));
        assertEquals("好好上班", ((TextView) screen.findViewById(R.id.tv_remark)).getText().toString());
        ListView posts = screen.findViewById(R.id.content_list);
        // The seeded user's post appears only after the post list loads. The row scan below needs
        // it to be there.
        waitFor(() -> rowWith(posts, R.id.tv_posts_content, "今天厂里发了中秋月饼，大家那边有吗？") != null);
        List<String> rows = new ArrayList<String>();
        // The loop starts past the header views and stops before the footers, so only data rows
        // are inflated. With 1 header, 3 posts and 1 footer, getCount is 5 and i runs from 1 to 3.
        for (int i = posts.getHeaderViewsCount(); i < posts.getCount() - posts.getFooterViewsCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row, so no state from
            // recycled rows leaks into the texts collected.
            shownTexts(posts.getAdapter().getView(i, null, posts), rows);
        }
        assertFalse(rows.toString(), rows.contains("离开")); // no 离开 (left) mark that the list mode never sets
        TextView focus = screen.findViewById(R.id.btn_focus);
        assertEquals("+ 关注", focus.getText().toString());
        // The follow request is sent here. The face tap and size check run while the reply is
        // still on its way.
        touch(focus); // above the tabs, in reach of a finger
        View face = screen.findViewById(R.id.iv_head_image);
        touch(face);
        assertEquals(face.getHeight(), face.getWidth()); // a small square face beside the name, not a sliver
        // Following has to reach the server's follows set and also turn the button text into the
        // followed label.
        waitFor(() -> me.follows.contains(other.uid) && "已关注".equals(focus.getText().toString()));
        View header = screen.findViewById(R.id.tv_nick);
        // findViewById searches a view and its descendants, so climbing from the nick stops at the
        // first ancestor whose subtree holds a title bar. If none did, the climb would reach the
        // view root, which is not a View, and the cast would throw.
        while (header.findViewById(R.id.navigation_view) == null) {
            header = (View) header.getParent(); // the list header's own title bar, not an empty view's
        }
        TextView block = ((SecondNavigationTitleView) header.findViewById(R.id.navigation_view)).getRightBtn();
        waitFor(() -> "拉黑TA".equals(block.getText().toString()));
        // With immediate set to true, the list scrolls at once, so the window positions read next
        // come from the scrolled layout.
        block.requestRectangleOnScreen(new Rect(0, 0, block.getWidth(), block.getHeight()), true); // back to the top
        int[] bar = new int[2], picture = new int[2];
        header.findViewById(R.id.navigation_view).getLocationInWindow(bar);
        header.findViewById(R.id.iv_bg_image).getLocationInWindow(picture);
        // Only the y coordinates are compared. Equal tops mean the bar starts at the picture's top
        // edge.
        assertEquals(picture[1], bar[1]); // the transparent title bar lies on the header's picture, so its white texts show
        touch(block);
        // The block dialog's positive button confirms. Without this second touch nothing is sent.
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn));
        waitFor(() -> me.blacks.contains(other.uid) && "取消拉黑".equals(block.getText().toString()));
        // Once blocked, chat is refused locally with a toast instead of opening a conversation.
        screen.findViewById(R.id.btn_chat).performClick();
        waitFor(() -> "你已将对方拉黑，无法私聊".equals(ShadowToast.getTextOfLatestToast()));
        TextView hot = screen.findViewById(R.id.tv_top_post_title);
        assertEquals("全部帖子|热门帖子", ((TextView) screen.findViewById(R.id.tv_all_post_title)).getText() + "|" + hot.getText());
        hot.requestRectangleOnScreen(new Rect(0, 0, hot.getWidth(), hot.getHeight()), true);
        // The tab is scrolled into view first so the touch helper can reach it on screen.
        touch(hot);
        assertTrue(screen.findViewById(R.id.v_top_post_underline).isShown());
        Store.User author;
        synchronized (StubServer.store()) {
            author = StubServer.store().register(1, "13800000041", "secret");
            author.nick = "夜班阿明";
            Store.Post post = StubServer.store().newPost(author, "饭堂夜宵几点开");
            post.ups.put(me.uid, StubServer.store().now()); // one praise and one reply from me
            StubServer.store().newReply(me, post, "十一点");
        }
        // A separate home page for the author. Its counters come from the author's own posts, not
        // from the first page.
        PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, new Intent().putExtra("intent_extra_user_id", "" + author.uid)).setup().get();
        TextView ups = page.findViewById(R.id.tv_up_count);
        waitFor(() -> "获赞 1".equals(ups.getText().toString()));
        // Both counters sit under the same parent, so the reply count is looked up next to the
        // praise count.
        assertEquals("回复 1", ((TextView) ((View) ups.getParent()).findViewById(R.id.tv_reply_count)).getText().toString());
    }

    /**
     * In each confirm dialog 取消 only closes it and the button that names the action does it:
     * unfollow, set up the profile before a chat, unblock, call the job's number, throw the unsent item away.
     */
    @Test
    public void confirmDialogsActUnderTheirNamedButton() throws InterruptedException {
        // Each dialog below opens from state prepared here: an existing follow, an existing block,
        // a job with a phone number, and a half-filled sell form.
        Store.User me = login("13800000144");
        Store.User followed = seed("流水线阿强");
        Store.User blocked = seed("车间小芳");
        synchronized (StubServer.store()) {
            // Follow and block are set directly in the store. The pages then open already showing
            // the unfollow and unblock actions.
            me.follows.add(followed.uid);
            me.blacks.add(blocked.uid);
        }
        PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, new Intent().putExtra("intent_extra_user_id", "" + followed.uid)).setup().get();
        TextView focus = page.findViewById(R.id.btn_focus);
        waitFor(() -> "已关注".equals(focus.getText().toString()));
        // The confirm sequence is: cancel must leave the follow in place, then 确定 must remove it.
        confirm(focus::performClick, "确定", () -> !me.follows.contains(followed.uid));
        // This account has not set up its profile, so chat asks first. 去设置 must start the private
        // settings screen.
        confirm(page.findViewById(R.id.btn_chat)::performClick, "去设置", () -> started(PrivateSettingActivity.class.getName()));

        PersonalHomePageActivity other = Robolectric.buildActivity(PersonalHomePageActivity.class, new Intent().putExtra("intent_extra_user_id", "" + blocked.uid)).setup().get();
        waitFor(() -> "车间小芳".equals(((TextView) other.findViewById(R.id.tv_nick)).getText().toString()));
        View header = other.findViewById(R.id.tv_nick);
        while (header.findViewById(R.id.navigation_view) == null) {
            header = (View) header.getParent();
        }
        TextView unblock = ((SecondNavigationTitleView) header.findViewById(R.id.navigation_view)).getRightBtn();
        waitFor(() -> "取消拉黑".equals(unblock.getText().toString()));
        confirm(unblock::performClick, "确定", () -> !me.blacks.contains(blocked.uid));

        JsonObject job = new JsonObject();
        synchronized (StubServer.store()) {
            // The id is the store's current job count plus one, which stays unique while jobs are
            // only added. A duplicate id would overwrite an earlier job through put.
            job.addProperty("id", StubServer.store().jobs.size() + 1);
            job.addProperty("jobName", "注塑车间临时工");
            job.addProperty("jobPhone", "13912345678");
            job.addProperty("jobType", 1);
            job.addProperty("region", 440305);
            StubServer.store().jobs.put(job.get("id").getAsInt(), job);
        }
        PartTimeDelActivity detail = Robolectric.buildActivity(PartTimeDelActivity.class, new Intent().putExtra("id", job.get("id").getAsInt())).setup().get();
        waitFor(() -> "注塑车间临时工".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        // The contact row asks before dialling. The check is on the intent action, because
        // ACTION_CALL names no component.
        confirm(detail.findViewById(R.id.rl_contact)::performClick, "确定", () -> started(Intent.ACTION_CALL));

        PublishShopActivity shop = Robolectric.buildActivity(PublishShopActivity.class).setup().get();
        ((EditText) shop.findViewById(R.id.posts_content)).setText("屏幕完好");
        // Backing out of a form that has content asks before throwing it away, so
        // shop::isFinishing becomes true only after 确定.
        confirm(() -> touch(shop.findViewById(R.id.backImg)), "确定", shop::isFinishing);
    }

    /** "chat" on someone's home page, which their settings allow, starts the private chat with them. */
    @Test
    public void chatFromHomePage() {
        login("13800000140");
        // Giving the account a face and a hometown is what keeps the chat button from asking for
        // the profile to be set up first, as it does in the confirm-dialog test.
        AccountManager.getLoginAccount().setHeadImageUrl("http://image.example/face/seed1.png");
        AccountManager.getLoginAccount().setHometownCode("430400");
        AccountManager.getLoginAccount().setHometownName("衡阳市");
        Store.User other = seed("流水线阿强");
        Intent intent = new Intent().putExtra("intent_extra_user_id", "" + other.uid);
        PersonalHomePageActivity screen = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();
        waitFor(() -> "流水线阿强".equals(((TextView) screen.findViewById(R.id.tv_nick)).getText().toString()));
        screen.findViewById(R.id.btn_chat).performClick();
        // A one-element array lets the lambda store the intent it polls for, since locals captured
        // by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The chat is started by a URI, not by a component class, so its path and title query
        // parameter identify it.
        assertEquals("/conversation/private", next[0].getData().getPath());
        assertEquals("流水线阿强", next[0].getData().getQueryParameter("title"));
    }

    /** My fans list (no search box) shows who follows me, its follow button follows them back, and a finger on that row in my follows opens their page. */
    @Test
    public void fansListFollowBack() {
        Store.User me = login("13800000036");
        Store.User fan = seed("车间小芳");
        // The uid extra names whose fans and follows to list. Here that is the logged-in user.
        Intent intent = new Intent().putExtra("intent_extra_user_id", me.uid);
        ActivityController<MyFansUserListActivity> empty = Robolectric.buildActivity(MyFansUserListActivity.class, intent).setup();
        View none = empty.get().findViewById(R.id.public_postslist_empty_layout);
        // With no fans, the empty layout must show its hint and not the network-failure view. Both
        // live inside the same empty layout.
        waitFor(() -> none.findViewById(R.id.tv_empty_hint).isShown()); // no fans yet: the empty hint, not the network failure
        assertFalse(none.findViewById(R.id.ll_network_disconnect).isShown());
        // The empty screen is destroyed before the fan is added, so the next instance loads a
        // fresh list instead of reusing the empty one.
        empty.pause().stop().destroy();
        synchronized (StubServer.store()) {
            fan.follows.add(me.uid);
        }
        MyFansUserListActivity screen = Robolectric.buildActivity(MyFansUserListActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.content_list);
        waitFor(() -> row(list, "车间小芳") != null);
        assertFalse(screen.findViewById(R.id.found_et).isShown()); // no search box that the fans list never handles
        // shown gives the on-screen row, so the touch reaches the row's real follow button and not
        // a detached view.
        touch(shown(list, "车间小芳").findViewById(R.id.btn_focus));
        waitFor(() -> me.follows.contains(fan.uid));
        MyFocusUserListActivity follows = Robolectric.buildActivity(MyFocusUserListActivity.class, intent).setup().get();
        ListView mine = (ListView) follows.findViewById(R.id.content_list);
        waitFor(() -> row(mine, "车间小芳") != null);
        assertFalse(shown(mine, "车间小芳").findViewById(R.id.new_user_iv).isShown());
        // Touching the middle of the row opens the person's page. The follow button at the row's
        // end has its own handler.
        touch(shown(mine, "车间小芳")); // the row's middle opens the person; the follow button is at its end
        assertTrue(started(PersonalHomePageActivity.class.getName()));
    }

    /** The market lists the items on sale, newest first. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browseMarket() {
        login("13800000051");
        // sell puts the item straight into the store as the seed seller's goods, so it appears
        // without going through the sell form.
        sell("电动车", "800", "九成新电动车");
        SecondaryTraMarketActivity screen = Robolectric.buildActivity(SecondaryTraMarketActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_shop);
        waitFor(() -> rowWith(list, R.id.tv_posts_content, "九成新电动车") != null);
        // The price is shown as stored, with no currency added.
        assertEquals("800", ((TextView) rowWith(list, R.id.tv_posts_content, "九成新电动车").findViewById(R.id.money)).getText().toString());
        GridView types = screen.findViewById(R.id.gv_shoptype); // the selected 全部 and the others read on their tiles
        // Tile 0 is the selected 全部 type and tile 1 is an unselected type. Different text colours
        // show which one is selected.
        TextView all = types.getChildAt(0).findViewById(R.id.tv_shop_type);
        TextView phone = types.getChildAt(1).findViewById(R.id.tv_shop_type);
        assertEquals("全部", all.getText().toString());
        assertTextReadable(all);
        assertTextReadable(phone);
        assertNotEquals(all.getCurrentTextColor(), phone.getCurrentTextColor());
    }

    /** The market's title-bar menu lists only its own two entries, and "my collection" opens the saved items. */
    @Test
    public void marketTitleMenu() {
        login("13800000151");
        SecondaryTraMarketActivity screen = Robolectric.buildActivity(SecondaryTraMarketActivity.class).setup().get();
        SecondNavigationTitleView title = screen.findViewById(R.id.title);
        // rirhtImg is the title bar's right image. Clicking it opens the bar's home menu popup.
        title.findViewById(R.id.rirhtImg).performClick();
        View menu = title.getHomeMenuPopWindow().getMenuView();
        List<String> entries = new ArrayList<>();
        shownTexts(menu, entries);
        // An exact list comparison, so any other visible TextView in the menu fails the test, not
        // just a missing entry.
        assertEquals(Arrays.asList("发布记录", "我的收藏"), entries);
        menu.findViewById(R.id.tv_my_fav).performClick();
        // The intent is read from this activity's shadow rather than the application's.
        assertEquals(SecMarCollectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Adds the texts of the TextViews under v that are not hidden (GONE) themselves or through a parent. */
    private static void shownTexts(View v, List<String> out) {
        // Only GONE is pruned. An INVISIBLE view still has its text collected, because it keeps
        // its place in the layout.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        // TextView is tested before ViewGroup, so TextView subclasses such as buttons and edit
        // fields add their text and are not searched further.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shownTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** An item's detail shows its name and price, and "interested" praises it. */
    @Test
    public void itemDetailPraise() {
        Store.User me = login("13800000052");
        // The returned goods record is live in the store, so g.ups reflects the praise once the
        // server applies it.
        Store.Goods g = sell("旧风扇", "30", "用了一个夏天");
        Intent intent = new Intent().putExtra("intent_extra_posts_id", g.id);
        ShopDetailActivity screen = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        waitFor(() -> "旧风扇".equals(((TextView) screen.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("30", ((TextView) screen.findViewById(R.id.money)).getText().toString());
        screen.findViewById(R.id.interested).performClick();
        // ups on goods is a set of uids. The praise counts once the server adds mine.
        waitFor(() -> g.ups.contains(me.uid));
    }

    /** A reply liked on an item still reads liked when the item is opened again, and a praiser's face opens the 赞 list of who praised it. */
    @Test
    public void itemReplyLikeAndPraisers() {
        Store.User me = login("13800000252");
        Store.Goods g = sell("旧台灯", "15", "灯泡新换的");
        synchronized (StubServer.store()) {
            // The reply is built by hand: replyid and floor are both 1 through the chained
            // assignment, and it is written by the seller.
            Store.Reply r = new Store.Reply();
            r.replyid = r.floor = 1;
            r.postid = g.id;
            r.uid = g.uid;
            r.message = "今天就能拿";
            r.replytime = StubServer.store().now();
            g.replies.add(r);
        }
        // item pages that earlier tests left open moved the shared reply list on a page; leaving them, as a phone does, resets it
        com.obnoro.llb.posts.HttpClient2.getInstance().resetReplyList();
        Intent intent = new Intent().putExtra("intent_extra_posts_id", g.id);
        // Kept as a controller so this page can be destroyed before the same item is opened again.
        ActivityController<ShopDetailActivity> first = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup();
        ListView replies = first.get().findViewById(R.id.lv_reply_list);
        waitFor(() -> rowWith(replies, R.id.tv_comment, "今天就能拿") != null);
        first.get().findViewById(R.id.interested).performClick();
        // touchRow finds the row whose comment text matches and touches its like button.
        touchRow(replies, R.id.tv_comment, "今天就能拿", R.id.btn_like);
        // Both the item praise and the reply like must reach the store before the page is closed.
        // Otherwise the reopened page would have nothing to show.
        waitFor(() -> g.ups.contains(me.uid) && !g.replies.get(0).ups.isEmpty());
        first.pause().stop().destroy();
        ActivityController<ShopDetailActivity> reopened = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup();
        ShopDetailActivity again = reopened.get();
        ListView reloaded = again.findViewById(R.id.lv_reply_list);
        waitFor(() -> rowWith(reloaded, R.id.tv_comment, "今天就能拿") != null);
        // The like count reads 1, loaded again from the server and not kept from the first page.
        assertEquals("1", ((TextView) rowWith(reloaded, R.id.tv_comment, "今天就能拿").findViewById(R.id.btn_like)).getText().toString());
        // The praiser faces fill in after the praise list loads, so the first face is waited for
        // before it is clicked.
        waitFor(() -> again.findViewById(R.id.iv_head_view_1).isShown());
        again.findViewById(R.id.iv_head_view_1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ListView praisers = Robolectric.buildActivity(ShopPraiseUserListActivity.class, next).setup().get().findViewById(R.id.content_list);
        // The praiser list must hold my nick, since only my praise was recorded on this item.
        waitFor(() -> rowWith(praisers, R.id.txt_nick, me.nick) != null);
        reopened.pause().stop().destroy(); // left open, its reply list's page would carry into the next item page
    }

    /** "consult" on an item opens the private chat with its seller. */
    @Test
    public void chatWithSeller() {
        login("13800000152");
        Store.Goods g = sell("旧电饭煲", "50", "还能用");
        Intent intent = new Intent().putExtra("intent_extra_posts_id", g.id);
        ShopDetailActivity screen = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        waitFor(() -> "旧电饭煲".equals(((TextView) screen.findViewById(R.id.tv_title)).getText().toString()));
        // The item page's layout has no "consult" button yet; its handler is what that button calls.
        screen.onClickZX(null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
        // The title is the seller's nick, because sell always uses that seed user as the seller.
        assertEquals("车间小芳", ((TextView) chat.findViewById(R.id.title_txt)).getText().toString());
    }

    /** Selling an item with name, price, area and description puts it on the market; the form closes once 发布成功 has shown. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sellItem() {
        Store.User me = login("13800000053");
        PublishShopActivity screen = Robolectric.buildActivity(PublishShopActivity.class).setup().get();
        // Readability is checked twice: once here on the disabled look, and once after the form is
        // complete.
        assertTextReadable(screen.findViewById(R.id.btn_publish)); // 发布 reads on its gray before there is content
        GridView types = screen.findViewById(R.id.gv_shoptype);
        // Touching the 家具 tile selects it. The selection is checked below as tile 1 and on the
        // server as type 2.
        touchRow(types, R.id.tv_table, "家具");
        assertTextReadable(types.getChildAt(1).findViewById(R.id.tv_table)); // the chosen type
        assertTextReadable(types.getChildAt(0).findViewById(R.id.tv_table));
        ((EditText) screen.findViewById(R.id.et_title)).setText("二手手机");
        ((EditText) screen.findViewById(R.id.et_price)).setText("500");
        ((EditText) screen.findViewById(R.id.posts_content)).setText("屏幕完好");
        // The area field opens a picker dialog instead of taking typed text, and 确定 in that dialog
        // fills it.
        screen.findViewById(R.id.et_area).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_sure).performClick();
        assertTextReadable(screen.findViewById(R.id.btn_publish)); // and on its green
        screen.findViewById(R.id.btn_publish).performClick();
        // The item is matched on seller, name and type, so goods left by earlier tests cannot
        // satisfy the wait.
        waitFor(() -> StubServer.store().goods.values().stream().anyMatch(g -> g.uid == me.uid && g.name.equals("二手手机") && g.type == 2)); // 家具
        // The form closes itself after a successful publish. The wait covers the delay while the
        // success message shows.
        waitFor(screen::isFinishing);
    }

    /** The part-time list shows the demo jobs (data.json) with their region and distance from me, and a tap opens the job's detail. */
    @Test
    public void partTimeJobs() {
        Store.User me = login("13800000054");
        // My coordinates are written into the store before the screen loads, so the server can
        // compute the 18.8km distance to the demo job.
        me.latitude = 22.6565;
        me.longitude = 114.0300;
        PartTimeActivity screen = Robolectric.buildActivity(PartTimeActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> rowWith(list, R.id.content_tv, "电子厂周末包装工") != null);
        // The address cell combines region and distance as region/distance with a km unit.
        assertEquals("宝安区/18.8km", ((TextView) rowWith(list, R.id.content_tv, "电子厂周末包装工").findViewById(R.id.address_tv)).getText().toString());
        SecondNavigationTitleView bar = screen.findViewById(R.id.navigation_view); // the title's 深圳 reads on the bar
        assertRightLabelReadable(bar);
        assertTrue(screen.findViewById(R.id.partTime_sort).getBottom() <= list.getTop()); // the filters head the list, not under it
        // Index 1 of the store's ads list is the ad whose image must reach the disk cache.
        String ad = StubServer.store().list("ads").get(1).getAsJsonObject().get("imgurl").getAsString(); // the 兼职推荐 ad's picture loads
        // isInDiskCache becomes true only once the image loader has fetched and stored the
        // picture, so this wait proves the ad really loaded.
        waitFor(() -> com.obnoro.llb.fresco.BitmapLoader.isInDiskCache(Uri.parse(ad)));
        touchRow(list, R.id.content_tv, "电子厂周末包装工");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PartTimeDelActivity detail = Robolectric.buildActivity(PartTimeDelActivity.class, next).setup().get();
        // The detail page fills the company from the job record fetched by id, so this text shows
        // the detail came from the tapped row.
        waitFor(() -> "宏达电子".equals(((TextView) detail.findViewById(R.id.tv_publish_company)).getText().toString()));
    }

    /** Reporting a part-time job from its title menu sends the report and says 举报成功. */
    @Test
    public void reportPartTimeJob() {
        Store.User me = login("13800000154");
        JsonObject job = new JsonObject();
        synchronized (StubServer.store()) {
            // A job with only a name and an id, which is enough for the detail page to load and to
            // offer reporting.
            job.addProperty("id", StubServer.store().jobs.size() + 1);
            job.addProperty("jobName", "物流仓库分拣员");
            StubServer.store().jobs.put(job.get("id").getAsInt(), job);
        }
        int id = job.get("id").getAsInt();
        PartTimeDelActivity detail = Robolectric.buildActivity(PartTimeDelActivity.class, new Intent().putExtra("id", id)).setup().get();
        // Any non-empty title means the job has loaded, so the report uses a real job id.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);
        SecondNavigationTitleView title = detail.findViewById(R.id.navigation_view);
        touch(title.getRightImg());
        touch(title.getHomeMenuPopWindow().getMenuView().findViewById(R.id.part_time_report));
        // The report reasons open in a second popup, which is found as the application's latest
        // popup window.
        touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.part_time_report_tv1));
        waitFor(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        // The store logs reports as text starting with reporter, type and target. For uid 7 and id
        // 3 the prefix would be uid 7 reports type 10 3.
        assertTrue(StubServer.store().reports.stream().anyMatch(r -> r.startsWith("uid " + me.uid + " reports type 10 " + id)));
    }

    /** The point tasks list the tasks with their points, and "complete profile" opens the profile settings. */
    @Test
    public void pointTasks() {
        login("13800000048");
        CreditTaskActivity screen = Robolectric.buildActivity(CreditTaskActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.credit_list);
        waitFor(() -> rowWith(list, R.id.task_title, "完善资料") != null);
        // The points are shown with a plus sign, as +10.
        assertEquals("+10", ((TextView) rowWith(list, R.id.task_title, "完善资料").findViewById(R.id.fenshu)).getText().toString());
        View title = list.findViewById(R.id.task_title); // the first task: its points and 去完成 beside its title, not under it
        int[] at = new int[2];
        int[] go = new int[2];
        title.getLocationInWindow(at);
        ((View) title.getParent().getParent()).findViewById(R.id.go).getLocationInWindow(go);
        // go must start above the title's bottom edge and at or right of its right edge, so it
        // sits beside the title rather than under it.
        assertTrue(go[1] < at[1] + title.getHeight() && go[0] >= at[0] + title.getWidth());
        // Touching the title of the complete-profile task opens the private settings screen.
        touchRow(list, R.id.task_title, "完善资料"); // a finger on the task's title
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivateSettingActivity.class.getName(), next.getComponent().getClassName());
        // The first task's 去完成 button starts sign-in. The first peek waits until the intent is
        // queued, then get takes it off the queue.
        touchRow(list, R.id.go, "去完成"); // and on the first task's 去完成: 每日签到
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(SignInActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A too short feedback is refused with the minimum length; a longer one with a contact number is sent. */
    @Test
    public void sendFeedback() {
        Store.User me = login("13800000061");
        FaceBackActivity screen = Robolectric.buildActivity(FaceBackActivity.class).setup().get();
        // FaceBackActivity keeps the other feedback field hidden and reads its message from
        // posts_content.
        assertFalse(screen.findViewById(R.id.fb_send_content).isShown()); // the one message field is posts_content
        ((EditText) screen.findViewById(R.id.posts_content)).setText("加载很慢");
        screen.findViewById(R.id.bt_submit).performClick();
        // 加载很慢 is 4 characters, below the 20 the message asks for, so the toast refuses the
        // feedback and nothing is sent.
        assertEquals("反馈内容不能少于20个字", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.posts_content)).setText("夜班时首页加载很慢，希望能优化一下速度谢谢");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000061");
        screen.findViewById(R.id.bt_submit).performClick();
        // The feedback log line carries uid, contact and message. Only the start of the message is
        // matched.
        waitFor(() -> StubServer.store().logs.stream().anyMatch(l -> l.startsWith("feedback uid=" + me.uid + " contact=13800000061: 夜班时")));
    }

    /** FeedbackActivity (opened by nothing, so started directly): its own field is sent from its title bar's 提交. */
    @Test
    public void feedbackScreenSends() {
        Store.User me = login("13800000161");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertFalse(screen.findViewById(R.id.bt_submit).isShown()); // FaceBackActivity's button, no handler here
        // Focusing the field first mirrors a user tapping it before typing.
        touch(screen.findViewById(R.id.fb_send_content));
        ((EditText) screen.findViewById(R.id.fb_send_content)).setText("宿舍热水器坏了");
        touch(((SecondNavigationTitleView) screen.findViewById(R.id.navigation_view)).getRightBtn());
        // Without a contact field the log shows an empty contact=. The screen also closes after
        // sending.
        waitFor(() -> StubServer.store().logs.contains("feedback uid=" + me.uid + " contact=: 宿舍热水器坏了") && screen.isFinishing());
    }

    /** "my QR code" shows my nick and the code image made for my account, whole, so that a scanner reads it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myQrCode() throws Exception {
        login("13800000062");
        PrivateSettingMyTDCodeActivity screen = Robolectric.buildActivity(PrivateSettingMyTDCodeActivity.class).setup().get();
        // The nick comes from the stub account made for this login number.
        assertEquals("user0062", ((TextView) screen.findViewById(R.id.item_nick)).getText().toString());
        // The code image is written to a QRCode file in the app directory, and a non-empty file
        // shows it was generated.
        assertTrue(new File(FileUtils.getAppDirectory(), "QRCode").length() > 0);
        ImageButton card = screen.findViewById(R.id.ib_mytdcode);
        assertTrue(card.getDrawable() != null);
        // Idling the main looper lets queued layout and image work finish before the card is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shot = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the laid-out button, not the image file, checks what the screen shows, including
        // any cropping by its bounds.
        card.draw(new Canvas(shot)); // the card as laid out on the screen reads as the whole code
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        // HybridBinarizer turns the ARGB pixels into black and white for the reader. If no code is
        // found, decode throws, which is why the test declares throws Exception.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(shot.getWidth(), shot.getHeight(), pixels)))).getText();
        // The decoded text is passed as the failure message, so a wrong payload shows up in the
        // report.
        assertTrue(read, read.startsWith("http://www.app.example/"));
    }

    /** The training topics are listed, and a tap opens the topic's page in the web view. */
    @Test
    public void trainingTopics() {
        login("13800000055");
        JsonObject topic = new JsonObject();
        topic.addProperty("title", "叉车证考取指南");
        // jumpurl is the page a topic opens. special set to true lists it among the topics on the
        // training screen.
        topic.addProperty("jumpurl", "http://m.appsite.example/h5/train/1");
        topic.addProperty("ctime", StubServer.store().now());
        topic.addProperty("special", true);
        synchronized (StubServer.store()) {
            StubServer.store().trainings.add(topic);
        }
        TrainActivity screen = Robolectric.buildActivity(TrainActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> rowWith(list, R.id.content_tv, "叉车证考取指南") != null);
        touchRow(list, R.id.content_tv, "叉车证考取指南");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewShowActivity.class.getName(), next.getComponent().getClassName());
        // The web view gets the topic URL with a ?tk= query appended to it.
        assertTrue(next.getStringExtra("web_type").startsWith("http://m.appsite.example/h5/train/1?tk="));
    }

    /** The events list shows the events, and a tap opens the event's web page. */
    @Test
    public void upcomingEvents() {
        login("13800000056");
        JsonObject event = new JsonObject();
        synchronized (StubServer.store()) {
            event.addProperty("aid", StubServer.store().activities.size() + 1);
            event.addProperty("title", "周末工友篮球赛");
            event.addProperty("price", "0");
            // 86400 is one day in seconds, so the event starts a day after the store's now() and
            // counts as upcoming.
            event.addProperty("begintime", StubServer.store().now() + 86400);
            event.addProperty("activityType", 1);
            event.addProperty("activityTypeName", "运动");
            StubServer.store().activities.add(event);
        }
        ActiComingActivity screen = Robolectric.buildActivity(ActiComingActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> rowWith(list, R.id.content_tv, "周末工友篮球赛") != null);
        View type = screen.findViewById(R.id.tv_activite_type), price = screen.findViewById(R.id.tv_activite_price);
        int[] filter = new int[2], rows = new int[2];
        price.getLocationInWindow(filter);
        list.getLocationInWindow(rows);
        // The type and price filters share a top, and the price filter ends at or above the list's
        // top in window coordinates.
        assertTrue(type.getTop() == price.getTop() && filter[1] + price.getHeight() <= rows[1]); // the filters are one row above the list
        touchRow(list, R.id.content_tv, "周末工友篮球赛");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewShowActivity.class.getName(), next.getComponent().getClassName());
        // The event's page URL is keyed by its aid inside an activity/ path segment.
        assertTrue(next.getStringExtra("web_type").contains("activity/" + event.get("aid").getAsInt() + "/"));
    }

    /** The events square lists the events under their status, soonest first; a tap opens the event's web page. The row's status reads. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eventsSquare() {
        login("13800000256");
        // SquareActivity is used here as a fragment, so a plain FragmentActivity hosts it in the
        // content frame.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get(); // the app's square adds the page as a tab
        // commitNow attaches the fragment at once, so its list can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SquareActivity()).commitNow();
        ListView list = (ListView) host.findViewById(R.id.square_activity_list);
        // The status header row and the event row are both items of the same list, matched on
        // different ids.
        waitFor(() -> rowWith(list, R.id.activity_title_tv, "即将开始") != null && rowWith(list, R.id.square_list_item_title, "叉车技能免费培训") != null);
        touchRow(list, R.id.square_list_item_title, "叉车技能免费培训");
        // Converts the adapter position to a child index by subtracting the first visible
        // position. Position 5 with 3 first visible gives child 2.
        View shown = list.getChildAt(JobSteps.position(list, R.id.square_list_item_title, "叉车技能免费培训") - list.getFirstVisiblePosition());
        assertTextReadable((TextView) shown.findViewById(R.id.square_list_item_statusName)); // 未开始 on the row tapped
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewShowActivity.class.getName(), next.getComponent().getClassName());
        // The event's aid is read back from the store by title, since it was seeded outside this
        // test.
        int aid = StubServer.store().activities.stream().filter(a -> "叉车技能免费培训".equals(a.get("title").getAsString())).findFirst().get().get("aid").getAsInt();
        assertTrue(next.getStringExtra("web_type").contains("activity/" + aid + "/"));
    }

    /** An event created with the intro screen's submit button is listed, the price filter keeps the free ones, and "joined" lists the joined ones. */
    @Test
    public void createEventFilterAndJoined() {
        Store.User me = login("13800000156");
        JsonObject trip = new JsonObject();
        synchronized (StubServer.store()) {
            trip.addProperty("aid", StubServer.store().activities.size() + 1);
            trip.addProperty("title", "周末包车郊游");
            trip.addProperty("price", "80");
            trip.addProperty("begintime", StubServer.store().now() + 86400);
            trip.addProperty("activityType", 2);
            trip.add("applied", new JsonArray());
            trip.getAsJsonArray("applied").add(me.uid);
            StubServer.store().activities.add(trip);
        }
        CreateActiviteActivity create = Robolectric.buildActivity(CreateActiviteActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_activite_title)).setText("厂区羽毛球赛");
        ((EditText) create.findViewById(R.id.et_activite_price)).setText("0");
        ((EditText) create.findViewById(R.id.et_activite_address)).setText("富港电子篮球场");
        // The type click is repeated inside the wait until an AlertDialog is showing, in case the
        // first click came before the screen could open it.
        waitFor(() -> {
            create.findViewById(R.id.tv_activite_type).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        // Choosing item 0 sets the event's type, one of the fields the create button needs.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The begin time is one day ahead and the end time two days ahead, so the end comes after
        // the begin.
        pickDay(create, R.id.tv_activite_begin_time, 1);
        pickDay(create, R.id.tv_activite_end_time, 2);
        create.findViewById(R.id.tv_activite_introduce).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActiviteIntroduceActivity intro = Robolectric.buildActivity(ActiviteIntroduceActivity.class, next).setup().get();
        ((EditText) intro.findViewById(R.id.posts_content)).setText("周六下午两点在厂区球场举行羽毛球赛，欢迎工友们报名参加，自带球拍。");
        // Submitting returns the introduction to the create screen. Idling the looper delivers
        // that result before the create button is pressed.
        intro.findViewById(R.id.bt_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        create.findViewById(R.id.btn_create_activite).performClick();
        waitFor(() -> {
            synchronized (StubServer.store()) { // the server adds to the list under this lock
                return StubServer.store().activities.stream().anyMatch(a -> "厂区羽毛球赛".equals(a.get("title").getAsString()));
            }
        });

        ActiComingActivity list = Robolectric.buildActivity(ActiComingActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> rowWith(rows, R.id.content_tv, "厂区羽毛球赛") != null && rowWith(rows, R.id.content_tv, "周末包车郊游") != null);
        list.findViewById(R.id.tv_activite_price).performClick();
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_data);
        // Position 1 in the price popup is the free choice. With it, the 80 trip must go and the
        // 0-price event must stay.
        choices.performItemClick(null, 1, 1);
        waitFor(() -> rowWith(rows, R.id.content_tv, "周末包车郊游") == null && rowWith(rows, R.id.content_tv, "厂区羽毛球赛") != null);

        PartListActivity joined = Robolectric.buildActivity(PartListActivity.class, new Intent().putExtra("isApply", 1)).setup().get();
        ListView joinedRows = (ListView) joined.findViewById(R.id.xListView);
        waitFor(() -> rowWith(joinedRows, R.id.square_list_item_title, "周末包车郊游") != null);
        assertEquals(null, rowWith(joinedRows, R.id.square_list_item_title, "厂区羽毛球赛"));
    }

    /** The event's introduction, opened again, holds what was typed, less a four-byte character, and nothing in its place. */
    @Test
    public void eventIntroductionReopensAsTyped() {
        login("13800000157");
        // Kept as a controller so the create page stays alive across both trips to the
        // introduction screen and is destroyed at the end.
        ActivityController<CreateActiviteActivity> page = Robolectric.buildActivity(CreateActiviteActivity.class).setup();
        page.get().findViewById(R.id.tv_activite_introduce).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActiviteIntroduceActivity intro = Robolectric.buildActivity(ActiviteIntroduceActivity.class, next).setup().get();
        String typed = "周六下午两点在厂区球场举行羽毛球赛，欢迎工友们报名参加，自带球拍。";
        ((EditText) intro.findViewById(R.id.posts_content)).setText(typed + "\uD840\uDC00");
        intro.findViewById(R.id.bt_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the introduction again passes the stored text back in the intent, so the result
        // shows what was kept.
        page.get().findViewById(R.id.tv_activite_introduce).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intro = Robolectric.buildActivity(ActiviteIntroduceActivity.class, next).setup().get();
        assertEquals(typed, ((EditText) intro.findViewById(R.id.posts_content)).getText().toString());
        page.destroy();
    }

    /** Picks the day that many days from today, at the time the picker offers, on the event form's time field. */
    private static void pickDay(CreateActiviteActivity screen, int field, int days) {
        // The field click opens a date dialog, and confirming it opens a time dialog.
        screen.findViewById(field).performClick();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls the month and year over. One day from the 31st of a 31-day month
        // gives the 1st of the next month.
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so the month is
        // passed through unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper delivers the date callback, which opens the time dialog that becomes
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An item that a seed user sells. */
    private static Store.Goods sell(String name, String price, String desc) {
        // The seller is always the same seed user, so tests can expect that user's nick as the
        // seller.
        Store.User seller = seed("车间小芳");
        synchronized (StubServer.store()) {
            // The id is the goods count plus one, read and used inside the lock so no server
            // thread changes the count between the two steps.
            Store.Goods g = new Store.Goods(StubServer.store().goods.size() + 1, seller.uid, StubServer.store().now());
            g.name = name;
            g.price = price;
            g.desc = desc;
            StubServer.store().goods.put(g.id, g);
            return g;
        }
    }

    /** Opens a confirm dialog: 取消 closes it and nothing happens; opened again, the button named action does it. */
    private static void confirm(Runnable open, String action, BooleanSupplier done) throws InterruptedException {
        // The first open shows the dialog whose cancel path is checked.
        Dialog dialog = open(open);
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.nagitive_btn)).getText().toString());
        assertEquals(action, ((TextView) dialog.findViewById(R.id.positive_btn)).getText().toString());
        // nagitive_btn is the dialog's cancel button id as written in the layout.
        touch(dialog.findViewById(R.id.nagitive_btn));
        // Ten rounds each move the main looper's clock by 100 ms and sleep 50 ms of real time,
        // about 1 s of looper time and 0.5 s of wall time. That leaves room for a request sent by
        // mistake to come back and show in done.
        for (int i = 0; i < 10; i++) { // time for an action that was wrongly sent to come back
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The dialog must be closed and the action must not have happened. One assertion covers
        // both.
        assertFalse(dialog.isShowing() || done.getAsBoolean());
        // The dialog is opened a second time, because cancel closed the first one.
        touch(open(open).findViewById(R.id.positive_btn));
        waitFor(done);
    }

    /** Runs open and waits for the dialog it shows. */
    private static Dialog open(Runnable open) {
        // The current latest dialog is kept so the wait can tell when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        open.run();
        // Compared by identity: if open showed the same Dialog object again, the latest dialog
        // would not change and the wait would run until waitFor gives up.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Whether an activity was started (since the last look) for this component class or action. */
    private static boolean started(String classOrAction) {
        // Each call takes intents off the application's started queue, so an intent checked once
        // is not seen by the next call. Intents after the first match stay queued.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // && binds tighter than ||, so the null check on the component guards only the
            // class-name comparison, and an action-only intent still matches.
            if (classOrAction.equals(i.getAction()) || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds a row by its nick text, which user-list rows hold in txt_nick.
     */
    private static View row(ListView list, String nick) {
        return rowWith(list, R.id.txt_nick, nick);
    }

    /** The row on screen that shows this nick. */
    private static View shown(ListView list, String nick) {
        // getChildAt returns null for an index outside the visible children, so a row scrolled off
        // screen gives null.
        return list.getChildAt(JobSteps.position(list, R.id.txt_nick, nick) - list.getFirstVisiblePosition());
    }

    /** Gives the device a notification sound that the media player can open (the screen plays it on signing). */
    private static void allowNotificationSound() {
        // The file URI is made the default notification sound, and media info is registered for it
        // below.
        Uri sound = Uri.parse("file:///system/media/audio/notifications/ding.ogg");
        RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_NOTIFICATION, sound);
        // Both the explicit URI and the default-notification URI are registered, so the screen can
        // open either one.
        for (Uri uri : new Uri[] {sound, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)}) {
            // MediaInfo of 100 and 0 gives a 100 ms clip with no preparation delay. A source
            // without registered media info makes the shadow player fail.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    /** A collection that was empty, refreshed once items were collected, loads its second page. */
    @Test
    public void collectionPagesAfterEmptyRefresh() {
        Store.User me = login("13800000451");
        ActivityController<SecMarCollectActivity> c = Robolectric.buildActivity(SecMarCollectActivity.class).setup();
        ListView list = c.get().findViewById(R.id.xListView);
        // The empty hint confirms the first load found nothing, so the later refresh starts from
        // an empty list.
        waitFor(() -> c.get().findViewById(R.id.tv_empty_hint).isShown());
        // Eleven items, all collected by me, from 收藏的第1件 to 收藏的第11件.
        for (int i = 1; i <= 11; i++) {
            Store.Goods g = sell("收藏" + i, "10", "收藏的第" + i + "件");
            synchronized (StubServer.store()) {
                g.collectors.add(me.uid);
            }
        }
        // Calling onRefresh directly is the pull-to-refresh path and reloads from the first page.
        c.get().onRefresh((XListView) list);
        // The first page shows the 11th item but not the 1st, so the 1st is left for the next
        // page.
        waitFor(() -> rowWith(list, R.id.tv_posts_content, "收藏的第11件") != null);
        assertEquals(null, rowWith(list, R.id.tv_posts_content, "收藏的第1件"));
        list.findViewById(R.id.xlistview_footer_content).performClick();
        // The footer click must bring the 1st item, which shows that paging works after a refresh
        // from empty.
        waitFor(() -> rowWith(list, R.id.tv_posts_content, "收藏的第1件") != null);
        c.pause().stop().destroy();
    }

    /** "share" in the menu of a part-time job that was taken offline closes the menu, and the page stays. */
    @Test
    public void shareOfflinePartTimeJob() {
        login("13800000254");
        int id;
        synchronized (StubServer.store()) {
            // Current job count plus 100 gives an id that no job has, which stands for a job taken
            // offline.
            id = StubServer.store().jobs.size() + 100;
        }
        ActivityController<PartTimeDelActivity> c = Robolectric.buildActivity(PartTimeDelActivity.class, new Intent().putExtra("id", id)).setup();
        SecondNavigationTitleView title = c.get().findViewById(R.id.navigation_view);
        touch(title.getRightImg());
        touch(title.getHomeMenuPopWindow().getMenuView().findViewById(R.id.part_time_share));
        // Choosing share closes the menu popup even though there is no job to share.
        assertFalse(title.getHomeMenuPopWindow().isShowing());
        // The page must not close itself when there is nothing to share.
        assertFalse(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    /** A training course that has no page of its own opens no screen when tapped (an intent with no target would crash). */
    @Test
    public void trainingCourseWithoutPage() {
        login("13800000355");
        JsonObject course = new JsonObject();
        course.addProperty("title", "车间安全须知");
        course.addProperty("ctime", StubServer.store().now());
        // No jumpurl and special set to false make a course with no page of its own.
        course.addProperty("special", false);
        synchronized (StubServer.store()) {
            StubServer.store().trainings.add(course);
        }
        ActivityController<TrainRaiseActivity> screen = Robolectric.buildActivity(TrainRaiseActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.listview);
        waitFor(() -> rowWith(list, R.id.content_tv, "车间安全须知") != null);
        // Drains every intent already queued, so the assertion after the tap sees only what the
        // tap started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        touchRow(list, R.id.content_tv, "车间安全须知");
        // getNextStartedActivity returns null when nothing was queued, so null means the tap
        // started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        screen.pause().stop().destroy();
    }
}
