package com.obnoro.llb.jobs;

import static com.obnoro.llb.jobs.JobSteps.assertRightLabelReadable;
import static com.obnoro.llb.jobs.JobSteps.seed;
import static com.obnoro.llb.jobs.JobSteps.tap;
import static com.obnoro.llb.jobs.JobSteps.texts;
import static com.obnoro.llb.jobs.JobSteps.touch;
import static com.obnoro.llb.jobs.JobSteps.touchRow;
import static com.obnoro.llb.jobs.JobSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnoro.llb.QueryOnlyProvider;
import com.obnoro.llb.R;
import com.obnoro.llb.activity.AddFriendsActivity;
import com.obnoro.llb.activity.AddressListActivity;
import com.obnoro.llb.activity.FactoryUserListActivity;
import com.obnoro.llb.activity.CompanyNotificationActivity;
import com.obnoro.llb.activity.FellowActivity;
import com.obnoro.llb.activity.FindFriendActivity;
import com.obnoro.llb.activity.HometownGroupActivity;
import com.obnoro.llb.activity.NewFellowActivity;
import com.obnoro.llb.activity.NewWorkMateActivity;
import com.obnoro.llb.activity.PersonalHomePageActivity;
import com.obnoro.llb.activity.PrivateSetHometownActivity;
import com.obnoro.llb.activity.SearchActivity;
import com.obnoro.llb.activity.WorkMateActivity;
import com.obnoro.llb.adapter.HometownListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.component.wheel.PickerScrollView;
import com.obnoro.llb.component.wheel.WheelItem;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.view.XListView;
import com.obnoro.llb.fragment.FatoryFragment;
import com.obnoro.llb.fragment.FellowListFragment;
import com.obnoro.llb.fragment.FellowPostFragment;
import com.obnoro.llb.fragment.FindColleagueFragment;
import com.obnoro.llb.fragment.FindFellowFragment;
import com.obnoro.llb.fragment.HometownFragment;
import com.obnoro.llb.fragment.WorkMateListFragment;
import com.obnoro.llb.fragment.WorkMatePostFragment;
import com.obnoro.llb.fresco.BitmapLoader;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.PosterDataManager;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.UserGetType;
import com.obnoro.settings.AccountManager;
import com.velraria.utils.AppConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.Store;
import stubs.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FellowsJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** The hometown hub shows the fellows' posts, the fellow list and the hometown page. */
    @Test
    public void hometownFellowsHub() throws InterruptedException {
        login("13800000032");
        Store.User fellow = seed("流水线阿强");
        HomeTown home = new HomeTown(fellow.province, fellow.city, fellow.region, fellow.provinceName, fellow.cityName, fellow.regionName);
        Intent intent = new Intent().putExtra(NewFellowActivity.KEY_HOMETOWN_PARAMS, home);
        NewFellowActivity screen = Robolectric.buildActivity(NewFellowActivity.class, intent).setup().get();
        waitFor(() -> BitmapLoader.isInDiskCache(Uri.parse(StubServer.store().places.get(fellow.city).imgurl))); // the header's picture, the city's
        ListView posts = list(screen, FellowPostFragment.class, R.id.xListView);
        waitFor(() -> rowWith(posts, R.id.tv_posts_content, "第一份工资给家里买了台电视。") != null);
        assertNull(rowWith(posts, R.id.tv_posts_content, "夜班终于结束了，回宿舍睡觉。"));
        for (int i = 0; i < 10; i++) { // time for the second answer to page 1 (the screen asks twice) to come back
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        List<String> shown = texts(posts, R.id.tv_posts_content);
        assertEquals("each post once: " + shown, new HashSet<>(shown).size(), shown.size());
        View window = screen.getWindow().getDecorView();
        drag(window, 500, 200); // the header picture scrolls away: the list fills the page down to the screen's bottom
        int[] at = new int[2];
        posts.getLocationInWindow(at);
        assertEquals(window.getHeight(), at[1] + posts.getHeight());
        assertOnScreen(posts, "今天厂里发了中秋月饼，大家那边有吗？"); // the second post reads fully, within the screen
        drag(window, 500, 200); // a further drag scrolls the list to the worker story
        assertOnScreen(posts, "刚来的时候连地铁都不会坐。");
        ListView fellows = list(screen, FellowListFragment.class, R.id.xListView);
        waitFor(() -> rowWith(fellows, R.id.txt_nick, "流水线阿强") != null);
        assertNull(rowWith(fellows, R.id.txt_nick, "车间小芳"));
        opensPersonByFinger(screen, fellows);
        screen.findViewById(R.id.rb3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = fragment(screen, HometownFragment.class).getView().findViewById(R.id.wvHometown);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("area/" + fellow.city));
        assertTrue(page.getSettings().getUserAgentString().endsWith(" llb/1")); // the page is told it is shown in the app
    }

    /** A user without a hometown picks province, city and district, and then sees the fellows there; the hometown page counts the changes left down. */
    @Test
    public void setHometownThenFellows() {
        Store.User me = login("13800000033");
        Store.User fellow;
        synchronized (StubServer.store()) {
            fellow = StubServer.store().register(1, "13800001033", "x");
            fellow.nick = "宝安老乡";
            fellow.province = 440000;
            fellow.city = 440300;
            fellow.region = 440306;
        }
        Intent intent = new Intent().putExtra("FromSource", "HomeFoundActivity");
        FindFriendActivity screen = Robolectric.buildActivity(FindFriendActivity.class, intent).setup().get();
        ListView fellows = list(screen, FindFellowFragment.class, R.id.xlv_fellow);
        View pick = null;
        for (int i = 0; pick == null; i++) {
            pick = fellows.getAdapter().getView(i, null, fellows).findViewById(R.id.shezhi);
        }
        pick.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_sure).performClick();
        waitFor(() -> me.city == 440300);
        waitFor(() -> "设置家乡成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rowWith(fellows, R.id.txt_nick, "宝安老乡") != null);
        PrivateSetHometownActivity home = Robolectric.buildActivity(PrivateSetHometownActivity.class).setup().get();
        TextView left = home.findViewById(R.id.tv_msg);
        assertEquals("家乡还可以修改2次", left.getText().toString());
        Dialog first = ShadowDialog.getLatestDialog();
        touch(home.findViewById(R.id.tv_updata_hometown));
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_sure));
        tap(home, R.string.lbl_save);
        waitFor(home::isFinishing);
        assertEquals("家乡还可以修改1次", left.getText().toString());
    }

    /** The colleagues hub shows the factory's posts, the colleague list and the factory page; the message tab's colleague list is titled so. */
    @Test
    public void colleaguesHub() {
        Store.User mate = seed("流水线阿强");
        account("13800000034").fid = mate.fid;
        login("13800000034");
        UserManager.getInstance().getArea();
        waitFor(() -> AccountManager.getLoginAccount().factoryId == mate.fid);
        NewWorkMateActivity screen = Robolectric.buildActivity(NewWorkMateActivity.class).setup().get();
        waitFor(() -> BitmapLoader.isInDiskCache(Uri.parse(StubServer.store().factories.get(mate.fid).logo))); // the header's picture, the factory's logo
        ListView posts = list(screen, WorkMatePostFragment.class, R.id.xListView);
        waitFor(() -> rowWith(posts, R.id.tv_posts_content, "今天厂里发了中秋月饼，大家那边有吗？") != null);
        assertNull(rowWith(posts, R.id.tv_posts_content, "夜班终于结束了，回宿舍睡觉。"));
        ((WorkMatePostFragment) fragment(screen, WorkMatePostFragment.class)).onRefresh(null); // a pull: the posts held stay while the count is asked
        assertFalse(PostsManager.getInstance().getLocalPostsList(true).isEmpty());
        ListView mates = list(screen, WorkMateListFragment.class, R.id.xListView);
        waitFor(() -> rowWith(mates, R.id.txt_nick, "流水线阿强") != null);
        assertNull(rowWith(mates, R.id.txt_nick, "车间小芳"));
        opensPersonByFinger(screen, mates);
        screen.findViewById(R.id.rb3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = fragment(screen, FatoryFragment.class).getView().findViewById(R.id.wvHometown);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("factory/" + mate.fid));
        assertTrue(page.getSettings().getUserAgentString().endsWith(" llb/1"));
        // the colleague list as the message tab opens it
        Intent fromMessages = new Intent().putExtra("fromSource", "HomeMsg");
        FactoryUserListActivity list = Robolectric.buildActivity(FactoryUserListActivity.class, fromMessages).setup().get();
        assertEquals("我的工友", ((TextView) list.findViewById(R.id.title_txt)).getText().toString());
    }

    /** The factory notices list my factory's notices, the expired ones too, and no other factory's. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void factoryNotices() {
        account("13800000039").fid = 1001;
        login("13800000039");
        CompanyNotificationActivity screen = Robolectric.buildActivity(CompanyNotificationActivity.class).setup().get();
        ListView notices = screen.findViewById(R.id.content_list);
        waitFor(() -> rowWith(notices, R.id.tv_poster_title, "国庆放假安排") != null);
        assertTrue(rowWith(notices, R.id.tv_poster_title, "中秋月饼领取") != null);
        assertNull(rowWith(notices, R.id.tv_poster_title, "普工招聘"));
        for (String title : new String[] {"国庆放假安排", "中秋月饼领取"}) { // each notice's picture shows: picture.png's green
            View pic = notices.getChildAt(JobSteps.position(notices, R.id.tv_poster_title, title) - notices.getFirstVisiblePosition()).findViewById(R.id.iv_bg_image);
            Bitmap shot = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
            waitFor(() -> { pic.draw(new Canvas(shot)); return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2) == 0xFF4CAF50; });
        }
        // the notice as shown: only what the adapter fills, no empty picture box under it
        assertNull(((ImageView) rowWith(notices, R.id.tv_poster_title, "国庆放假安排").findViewById(R.id.ic_poster_overdue_chapter)).getDrawable());
        // the categories, once they come, show in a row above the list; a finger on 福利 lists only that category's notices
        PosterDataManager.getInstance().loadPosterCategoryList();
        ViewGroup categories = screen.findViewById(R.id.layout_poster_category);
        waitFor(() -> categories.getChildCount() == 4);
        touch(categories.getChildAt(3));
        waitFor(() -> rowWith(notices, R.id.tv_poster_title, "国庆放假安排") == null);
        assertTrue(rowWith(notices, R.id.tv_poster_title, "中秋月饼领取") != null);
    }

    /** The hometown screen opens with its own tab names and lists the fellows' posts. */
    @Test
    public void hometownScreenOpens() {
        login("13800000132");
        Store.User fellow = seed("流水线阿强");
        HomeTown home = new HomeTown(fellow.province, fellow.city, fellow.region, fellow.provinceName, fellow.cityName, fellow.regionName);
        Intent intent = new Intent().putExtra(FellowActivity.EXTRA_HOMETOWN, home);
        FellowActivity screen = Robolectric.buildActivity(FellowActivity.class, intent).setup().get();
        assertEquals("老乡帖子", ((TextView) screen.findViewById(R.id.rb1)).getText().toString());
        ListView posts = screen.findViewById(R.id.workmate_list);
        waitFor(() -> rowWith(posts, R.id.tv_posts_content, "第一份工资给家里买了台电视。") != null);
    }

    /** The colleagues screen opens on a factory and lists the colleagues there. */
    @Test
    public void workMateScreenOpens() {
        Store.User mate = seed("流水线阿强");
        account("13800000134").fid = mate.fid;
        login("13800000134");
        Intent intent = new Intent().putExtra("intent_extra_factory_id", String.valueOf(mate.fid));
        WorkMateActivity screen = Robolectric.buildActivity(WorkMateActivity.class, intent).setup().get();
        ListView mates = ((ViewGroup) screen.findViewById(R.id.sl)).getChildAt(1).findViewById(R.id.workmate_list);
        waitFor(() -> rowWith(mates, R.id.txt_nick, "流水线阿强") != null);
    }

    /** On find friends a finger on 找工友 turns to the colleagues of the account's factory (a row opens one's page), and on the search bar opens the user search. */
    @Test
    public void findFriendTabsAndSearchByFinger() {
        Store.User mate = seed("流水线阿强");
        account("13800000237").fid = mate.fid;
        login("13800000237");
        UserManager.getInstance().getArea();
        waitFor(() -> AccountManager.getLoginAccount().factoryId == mate.fid);
        AppConfig.setLocationCity(RuntimeEnvironment.getApplication(), "深圳市"); // as a fix that names its city leaves it
        FindFriendActivity screen = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        SecondNavigationTitleView bar = screen.findViewById(R.id.title_layout); // the title's 深圳 reads on the bar
        assertEquals("深圳", bar.getRightBtn().getText().toString());
        assertRightLabelReadable(bar);
        touch(screen.findViewById(R.id.tv_find_colleague));
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.vp_container)).getCurrentItem());
        ListView colleagues = list(screen, FindColleagueFragment.class, R.id.xlv_colleague);
        String count = "共有" + (StubServer.store().factoryUsers(mate.fid) - 1) + "位工友";
        waitFor(() -> rowWith(colleagues, R.id.txt_nick, "流水线阿强") != null
                && count.equals(((TextView) colleagues.findViewById(R.id.tv_colleague_num)).getText().toString()));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View window = screen.getWindow().getDecorView(); // the pager's turn moves on as the screen draws
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        touchRow(colleagues, R.id.txt_nick, "流水线阿强");
        assertEquals(PersonalHomePageActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        touch(screen.findViewById(R.id.msg_search_rl));
        assertEquals(SearchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** "add friends" opens the phone contacts and the SIM card's, listed by the pinyin of the names beside the letter bar and filtered by typing. */
    @Test
    public void addFriendsFromContacts() {
        login("13800000037");
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts("王五", "张三", "李四"));
        ShadowContentResolver.registerProviderInternal("icc", new SimContacts());
        AddFriendsActivity screen = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        screen.findViewById(R.id.addressList_rl).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddressListActivity contacts = Robolectric.buildActivity(AddressListActivity.class, next).setup().get();
        ListView list = contacts.findViewById(R.id.mobileBookLv);
        assertEquals("李四", text(list, 0, R.id.title));
        assertEquals("L", text(list, 0, R.id.catalog));
        assertEquals("张三", text(list, 2, R.id.title));
        assertEquals("赵六", text(list, 3, R.id.title)); // the SIM card's contact
        assertEquals("邀请", text(list, 0, R.id.add_phone)); // the control invites the contact by SMS
        touchRow(list, R.id.title, "张三"); // the list shows beside the letter bar, and the filter box under it
        touch(contacts.findViewById(R.id.filter_edit));
        ((EditText) contacts.findViewById(R.id.filter_edit)).setText("wang");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王五", text(list, 0, R.id.title));
    }

    /** Phone contacts with these names and made-up numbers. */
    private static final class Contacts extends QueryOnlyProvider {
        private final String[] names;

        Contacts(String... names) {
            this.names = names;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, "photo_id", "contact_id"});
            for (int i = 0; i < names.length; i++) {
                c.addRow(new Object[] {names[i], "1390000000" + i, 0L, (long) i + 1});
            }
            return c;
        }
    }

    /** The SIM card's contacts (content://icc/adn) in the SIM table's own columns. */
    private static final class SimContacts extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[] {"name", "number", "emails", "_id"});
            c.addRow(new Object[] {"赵六", "13900000009", null, 1L});
            return c;
        }
    }

    /** The backend's account for this mobile, registered on first use. */
    private static Store.User account(String mobile) {
        synchronized (StubServer.store()) {
            Store.User u = StubServer.store().findAccount(1, mobile);
            if (u == null) {
                u = StubServer.store().register(1, mobile, UserInfoCache.getInstance().shortenAndEncode("secret1"));
                u.nick = "user" + mobile.substring(7);
            }
            return u;
        }
    }

    /** Logs the account in through the app's own login request. */
    private static Store.User login(String mobile) {
        waitFor(() -> AccountManager.getTerminalIfNoPid() != null);
        Store.User u = account(mobile);
        Map<String, String> pairs = new HashMap<>();
        pairs.put("account", mobile);
        pairs.put("passwd", u.passwd);
        pairs.put("accountType", "1");
        pairs.put("umengtoken", "");
        pairs.put("unionid", "");
        HttpClient2.getInstance().requestLogin("https://login.example:8014/login.do", pairs, 2);
        // the session too: an earlier test class's server gave out the same uid
        waitFor(() -> AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().uin == u.uid
                && StubServer.store().session(AccountManager.getLoginAccount().getSid()) != null);
        return u;
    }

    /** A finger on the second tab shows the people list, and on 流水线阿强's row opens his page. */
    private static void opensPersonByFinger(FragmentActivity screen, ListView people) {
        touch(screen.findViewById(R.id.rb2));
        // the pager slides to the page as frames are drawn, which here only a drawing does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = screen.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        touchRow(people, R.id.txt_nick, "流水线阿强");
        assertEquals(PersonalHomePageActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger's drag on the screen from y to y2 (dp) in ten moves. */
    private static void drag(View window, int y, int y2) {
        float d = window.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 180 * d, y * d, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * i, MotionEvent.ACTION_MOVE, 180 * d, (y + (y2 - y) * i / 10f) * d, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 180 * d, y2 * d, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A shown row of the list has the post message holding this text wholly in sight on the screen. */
    private static void assertOnScreen(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.tv_posts_content);
            Rect seen = new Rect();
            if (message != null && message.getText().toString().contains(text)) {
                assertTrue(text, message.isShown() && message.getGlobalVisibleRect(seen) && seen.height() == message.getHeight());
                return;
            }
        }
        throw new AssertionError("no shown row with " + text);
    }

    /** The screen's fragment of this class, or null. */
    private static Fragment fragment(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** The list with this id in the screen's fragment of this class, once its view exists. */
    private static ListView list(FragmentActivity screen, Class<? extends Fragment> type, int id) {
        waitFor(() -> fragment(screen, type) != null && fragment(screen, type).getView() != null);
        return fragment(screen, type).getView().findViewById(id);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The list row whose TextView with this id shows the text (within it), or null. */
    private static View rowWith(ListView list, int id, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                continue;
            }
            View v = adapter.getView(i, null, list);
            TextView t = v.findViewById(id);
            if (t != null && t.getText().toString().contains(text)) {
                return v;
            }
        }
        return null;
    }

    /** A contact filter that finds nobody says so; typed on to a name that is there, the hint goes and the contact shows. */
    @Test
    public void contactsFilterAfterNoMatch() {
        login("13800001037");
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts("王五", "张三", "李四"));
        AddressListActivity contacts = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView list = contacts.findViewById(R.id.mobileBookLv);
        EditText filter = contacts.findViewById(R.id.filter_edit);
        View none = contacts.findViewById(R.id.title_layout_no_friends);
        filter.setText("zhao");
        assertTrue(none.isShown());
        filter.setText("zhang");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张三", text(list, 0, R.id.title));
        assertFalse(none.isShown());
    }

    /** The hometown picker, opened once the districts have come, lists each of the city's districts once. */
    @Test
    public void hometownPickerListsDistrictsOnce() {
        login("13800002033");
        Intent intent = new Intent().putExtra("FromSource", "HomeFoundActivity");
        org.robolectric.android.controller.ActivityController<FindFriendActivity> page = Robolectric.buildActivity(FindFriendActivity.class, intent).setup();
        ListView fellows = list(page.get(), FindFellowFragment.class, R.id.xlv_fellow);
        View pick = null;
        for (int i = 0; pick == null; i++) {
            pick = fellows.getAdapter().getView(i, null, fellows).findViewById(R.id.shezhi);
        }
        Dialog before = ShadowDialog.getLatestDialog();
        pick.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        PickerScrollView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheel_three);
        List<String> districts = new java.util.ArrayList<>();
        for (WheelItem item : ReflectionHelpers.<List<WheelItem>>getField(wheel, "items")) { // what the wheel draws
            districts.add(item.getText());
        }
        assertEquals(3, districts.size());
        assertEquals(new HashSet<>(java.util.Arrays.asList("宝安区", "龙华区", "南山区")), new HashSet<>(districts));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** With more than a page of new fellows' posts, a refresh and then load-more show every one. */
    @Test
    public void hometownRefreshThenLoadMoreSkipsNone() {
        login("13800000332");
        Store.User fellow;
        synchronized (StubServer.store()) { // a fellow from a town where no one else posts
            fellow = StubServer.store().register(1, "13900000332", "x");
            fellow.province = 410000;
            fellow.city = 410100;
            fellow.region = 410105;
            StubServer.store().newPost(fellow, "老乡旧帖");
        }
        HomeTown home = new HomeTown(fellow.province, fellow.city, fellow.region, "河南省", "郑州市", "金水区");
        ActivityController<FellowActivity> page = Robolectric.buildActivity(FellowActivity.class, new Intent().putExtra(FellowActivity.EXTRA_HOMETOWN, home)).setup();
        XListView posts = page.get().findViewById(R.id.workmate_list);
        waitFor(() -> rowWith(posts, R.id.tv_posts_content, "老乡旧帖") != null);
        synchronized (StubServer.store()) {
            for (int i = 1; i <= 25; i++) { // a page is 20
                StubServer.store().newPost(fellow, "老乡新帖第" + i + "条");
            }
        }
        page.get().onRefresh(posts);
        waitFor(() -> rowWith(posts, R.id.tv_posts_content, "老乡新帖第25条") != null);
        posts.startLoadMore();
        waitFor(() -> rowWith(posts, R.id.tv_posts_content, "老乡新帖第1条") != null);
        page.pause().stop().destroy();
    }

    /** A page of hometown fellows that another screen asked for leaves the hometown groups alone: the second page goes on from the first, no group skipped. */
    @Test
    public void fellowsResultKeepsTheGroupsPaging() {
        login("13800000335"); // signed in, as the other screens that hear the result expect
        synchronized (StubServer.store()) {
            for (int i = 1; i <= 20; i++) { // more hot cities than one page holds
                Store.Place p = new Store.Place();
                p.id = 990000 + i;
                p.type = 3;
                p.parentid = 990000;
                p.name = "城市" + i;
                p.hoted = 1;
                StubServer.store().places.put(p.id, p);
            }
        }
        Set<Integer> groups = new HashSet<>(); // the cities listed as groups: hot ones and those with users
        for (Store.Place p : StubServer.store().places.values()) {
            if (p.type == 3 && p.hoted > 0) {
                groups.add(p.id);
            }
        }
        for (Store.User u : StubServer.store().users.values()) {
            if (u.city != 0) { // an account with no hometown yet is in no city
                groups.add(u.city);
            }
        }
        ActivityController<HometownGroupActivity> controller = Robolectric.buildActivity(HometownGroupActivity.class).create();
        // page 0 of the hometown fellows comes back, as the fellow search asks for it
        Message fellows = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1079);
        fellows.obj = Pair.create("0-" + UserGetType.UGT_HOMETOWN.getValue() + "-0", new java.util.ArrayList<UserInformation>());
        fellows.arg1 = 1;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(fellows);
        controller.start().resume().visible();
        XListView list = controller.get().findViewById(R.id.hometown_group_list);
        HometownListAdapter adapter = (HometownListAdapter) list.getCurrentAdapter();
        waitFor(() -> adapter.getCount() == 20);
        list.startLoadMore();
        waitFor(() -> adapter.getCount() > 20);
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(adapter.getDistrict(i).id);
        }
        assertEquals(groups, shown);
        assertFalse(list.isLoadingMore()); // the footer's loading ends, so the end of the list asks for the next page again
        controller.pause().stop().destroy();
    }

    /** The colleague list whose first answer failed shows the colleagues of the answer after it. */
    @Test
    public void workMateListShowsAfterFailedReply() {
        Store.User mate = seed("流水线阿强");
        account("13800000338").fid = mate.fid;
        login("13800000338");
        UserManager.getInstance().getArea();
        waitFor(() -> AccountManager.getLoginAccount().factoryId == mate.fid);
        ListView mates;
        ActivityController<NewWorkMateActivity> screen;
        synchronized (StubServer.store()) { // the backend answers the list's request once the failure is in
            screen = Robolectric.buildActivity(NewWorkMateActivity.class).setup();
            mates = list(screen.get(), WorkMateListFragment.class, R.id.xListView);
            Message failed = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1079); // page 0 failed, as a request with no answer reports it
            failed.obj = Pair.create("0-" + UserGetType.UGT_COLLEAGUE.getValue() + "-0", new java.util.ArrayList<UserInformation>());
            PaoMoApplication.getInstance().getMainHandler().sendMessage(failed);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> rowWith(mates, R.id.txt_nick, "流水线阿强") != null);
        assertEquals(View.VISIBLE, mates.getVisibility());
        screen.pause().stop().destroy();
    }

    /** After the hometown posts' last page, a refresh that brings more than a page of new posts lets load-more go on to the older ones. */
    @Test
    public void hometownRefreshAfterLastPageLoadsMoreAgain() {
        login("13800000328");
        Store.User fellow;
        synchronized (StubServer.store()) { // a fellow from a town where no one else posts
            fellow = StubServer.store().register(1, "13900000328", "x");
            fellow.province = 430000;
            fellow.city = 430100;
            fellow.region = 430102;
            StubServer.store().newPost(fellow, "长沙老乡旧帖");
        }
        HomeTown home = new HomeTown(fellow.province, fellow.city, fellow.region, "湖南省", "长沙市", "芙蓉区");
        ActivityController<NewFellowActivity> screen = Robolectric.buildActivity(NewFellowActivity.class, new Intent().putExtra(NewFellowActivity.KEY_HOMETOWN_PARAMS, home)).setup();
        XListView posts = (XListView) list(screen.get(), FellowPostFragment.class, R.id.xListView);
        waitFor(() -> rowWith(posts, R.id.tv_posts_content, "长沙老乡旧帖") != null);
        posts.startLoadMore(); // the last page: nothing more
        waitFor(() -> !posts.isLoadingMore());
        synchronized (StubServer.store()) {
            for (int i = 1; i <= 25; i++) { // a page is 20
                StubServer.store().newPost(fellow, "长沙老乡新帖第" + i + "条");
            }
        }
        ((FellowPostFragment) fragment(screen.get(), FellowPostFragment.class)).onRefresh(posts);
        waitFor(() -> rowWith(posts, R.id.tv_posts_content, "长沙老乡新帖第25条") != null);
        assertTrue((Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(posts, "pull"), "loadEnabled"));
        screen.pause().stop().destroy();
    }

    /** The colleagues' posts of a factory without posts are asked for again a few times, not without end. */
    @Test
    public void colleaguesWithoutPostsStopAsking() throws InterruptedException {
        account("13800000329").fid = 9329; // a factory where no one posts
        login("13800000329");
        PostsManager.getInstance().clearLocalPostsData();
        int[] answers = {0};
        UIEventListener count = msg -> answers[0]++;
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1006, count);
        ActivityController<NewWorkMateActivity> screen = Robolectric.buildActivity(NewWorkMateActivity.class).setup();
        for (int i = 0; i < 30; i++) { // three seconds for the answers to come
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1006, count);
        screen.pause().stop().destroy();
        assertTrue("answers: " + answers[0], answers[0] <= 5);
    }
}
