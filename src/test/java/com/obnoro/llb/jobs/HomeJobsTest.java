package com.obnoro.llb.jobs;

import static com.obnoro.llb.jobs.JobSteps.seed;
import static com.obnoro.llb.jobs.JobSteps.waitFor;
import static com.obnoro.llb.jobs.JobSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextSwitcher;

import com.obnoro.llb.activity.MainActivity;
import com.obnoro.llb.activity.MessageActivity;
import com.obnoro.llb.activity.MyFansUserListActivity;
import com.obnoro.llb.activity.SplashActivity;
import com.obnoro.llb.adapter.LinkTarget;
import com.obnoro.llb.component.TopTabContainer;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DialogPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubs.backend.Store;
import stubs.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.RealSleepClock.class)
public class HomeJobsTest {

    /**
     * As in StartLauncher: SystemClock.sleep on a background thread really waits. Robolectric's only moves its
     * clock on, so the home page's notice ticker (a 3 s sleep loop) would flood the main looper.
     */
    @Implements(SystemClock.class)
    public static class RealSleepClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** With a saved account the splash logs in on its own and opens the home tab, notices running. */
    @Test
    public void launchWithSavedAccountOpensHomeTab() {
        login("13800000101");
        DialogPrefs.setGuidanceRunVersion(AccountManager.getVersionCode());
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = awaitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ViewPager pager = main.get().findViewById(R.id.main_pager);
        assertEquals(LinkTarget.LinkTargetType.LOCAL.ordinal(), pager.getCurrentItem());
        TextSwitcher ticker = main.get().findViewById(R.id.marquee_view);
        String notice = StubServer.store().data.getAsJsonArray("notices").get(0).getAsJsonObject().get("content").getAsString();
        waitFor(() -> notice.equals(((TextView) ticker.getCurrentView()).getText().toString()));
        View slides = main.get().findViewById(R.id.slideShowView); // the banner fills its box, its dots over it, no white band above
        assertEquals(slides.getHeight(), slides.findViewById(R.id.viewPager).getHeight());
        main.pause().stop().destroy();
    }

    /** The message tab lists the chats newest first; a long press pins one or deletes it; a row opens the chat. */
    @Test
    public void conversationListPinDeleteAndOpen() {
        Store.User me = login("13800000145");
        Store.User qiang = seed("流水线阿强");
        Store.User fang = seed("车间小芳");
        me.fid = qiang.fid; // a workmate: the 工友 entry counts 1
        chat(qiang, "明天几点上班？", 1000);
        chat(fang, "食堂今天有鱼", 2000);
        Intent intent = new Intent().putExtra(MainActivity.EXTRA_TAB_INDEX, String.valueOf(LinkTarget.LinkTargetType.MESSAGE.ordinal()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ListView list = main.get().findViewById(R.id.list_conversation);
        waitFor(() -> "食堂今天有鱼".equals(content(list, 1)) && "明天几点上班？".equals(content(list, 2)));
        // each entry's name on one line, its count wholly within the screen; the chats right under the entries
        View header = list.getChildAt(0);
        waitFor(() -> header.findViewById(R.id.workmate_item_content_hint).isShown());
        for (int id : new int[] {R.id.workmate_item_layout, R.id.laoxiang_item_layout, R.id.focus_item_layout, R.id.fans_item_layout}) {
            ViewGroup entry = header.findViewById(id);
            TextView name = (TextView) entry.getChildAt(0);
            TextView count = (TextView) entry.getChildAt(1);
            assertEquals(name.getText().toString(), 1, name.getLineCount());
            int[] at = new int[2];
            count.getLocationInWindow(at);
            assertTrue(at[0] + count.getWidth() - count.getPaddingRight() < list.getRootView().getWidth()
                    && count.getLayout().getLineWidth(0) <= count.getWidth() - count.getPaddingLeft() - count.getPaddingRight());
        }
        assertTrue(list.getChildCount() > 1 && list.getChildAt(1).getTop() >= header.getBottom() && list.getChildAt(1).isShown());
        longPress(list, 2, 0); // pin 阿强's chat to the top
        waitFor(() -> "明天几点上班？".equals(content(list, 1)));
        longPress(list, 2, 1); // delete 小芳's chat
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, RongIMClient.getInstance().getConversationList().size());
        drainStarted();
        list.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        touch(list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.message_content));
        Intent chat = awaitStarted();
        assertEquals(qiang.nick, chat.getData().getQueryParameter("title"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.fans_item_layout).performClick();
        assertEquals(MyFansUserListActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // the 通知 tab by finger; under the tabs a thin line, and the cursor is a bar
        TopTabContainer tabs = main.get().findViewById(R.id.message_tabs);
        View notice = tabs.getTopTabWidget().getChildAt(MessageActivity.MessageTab.NOTICE.ordinal());
        assertTrue(Math.abs(centreX(tabs.getCursor()) - centreX(tabs.getTopTabWidget().getChildAt(0))) <= 1); // the cursor lies centred under 聊天
        touch(notice);
        assertEquals(MessageActivity.MessageTab.NOTICE.ordinal(), ((ViewPager) main.get().findViewById(R.id.message_pager)).getCurrentItem());
        View bar = tabs.getCursor();
        assertEquals(main.get().getResources().getDimensionPixelSize(R.dimen.curcor_height), bar.getHeight());
        assertTrue(tabs.findViewById(R.id.divider).getHeight() < bar.getHeight() && bar.getWidth() < notice.getWidth());
        main.pause().stop().destroy();
    }

    private static int centreX(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0] + v.getWidth() / 2;
    }

    /** A text message received from that user (target id ciphered as the list screen reads it), a later second is newer. */
    private static void chat(Store.User from, String text, long second) {
        Message m = Message.obtain(CryptoUtils.encrypt(String.valueOf(from.uid), "<TARGET_ID_KEY>"),
                Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
        m.setMessageDirection(RongIMClient.MessageDirection.RECEIVE);
        m.setSentTime(System.currentTimeMillis() - 86400000L + second * 1000);
        RongIMClient.getInstance().store(m);
    }

    /** Long-presses the list row and picks that item of the menu dialog. */
    private static void longPress(ListView list, int position, int item) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, item, 0);
    }

    /** The last-message text the row at this list position shows (0 is the header of shortcuts). */
    private static String content(ListView list, int position) {
        ListAdapter a = list.getAdapter();
        if (position >= a.getCount()) {
            return null;
        }
        return ((TextView) a.getView(position, null, list).findViewById(R.id.message_content)).getText().toString().trim();
    }

    /** Registers a worker with a name and gender in the backend and logs in as LoginActivity does. */
    private static Store.User login(String mobile) {
        waitFor(AccountManager::isInitialized);
        String passwd = UserInfoCache.getInstance().shortenAndEncode("worker123");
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
        waitFor(() -> AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().getUin() == u.uid);
        return u;
    }

    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens that the home tabs started on their own
        }
    }

    private static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
