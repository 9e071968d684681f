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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnoro.llb.R;
import com.obnoro.llb.activity.FactoryUserListActivity;
import com.obnoro.llb.activity.MyHistoryFactoryList;
import com.obnoro.llb.activity.NearbyActivity;
import com.obnoro.llb.activity.PeepPostsListActivity;
import com.obnoro.llb.activity.PersonalHomePageActivity;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.PrivateSettingActivity;
import com.obnoro.llb.activity.SearchPoiActivity;
import com.obnoro.llb.activity.SelectPositionActivity;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.posts.CommonDialogManager;
import com.obnoro.llb.posts.FactoryCache;
import com.obnoro.settings.AccountManager;
import com.velraria.utils.AppConfig;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.TimeUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import stubs.backend.Store;
import stubs.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** A tap on a colleague's factory opens the factory's page: its name in the header, the posts made there, and the publish button. */
    @Test
    public void factoryPosts() {
        Store.User me = login("13800000015");
        me.factoryHistory.add(new int[] {1001, StubServer.store().now() - 86400, 0}); // I work at 富港 too
        Store.User worker = seed("流水线阿强");
        StubServer.store().newPost(worker, "富港今天发高温补贴了");
        Intent home = new Intent().putExtra("intent_extra_user_id", "" + worker.uid);
        PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, home).setup().get();
        waitFor(() -> "富港电子(龙华)".equals(((TextView) page.findViewById(R.id.tv_address)).getText().toString()));
        page.findViewById(R.id.tv_address).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PeepPostsListActivity screen = Robolectric.buildActivity(PeepPostsListActivity.class, next).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.content_list);
        waitFor(() -> rowWith(list, R.id.tv_posts_content, "富港今天发高温补贴了") != null);
        assertEquals("富港电子(龙华)", ((TextView) screen.findViewById(R.id.tv_factory_name)).getText().toString());
        waitFor(() -> screen.findViewById(R.id.fabbutton).getVisibility() == View.VISIBLE);
        Intent unknown = new Intent().putExtra("intent_extra_factory_id", "9999"); // a link to a factory the backend doesn't know
        PeepPostsListActivity none = Robolectric.buildActivity(PeepPostsListActivity.class, unknown).setup().get();
        assertEquals("", ((TextView) none.findViewById(R.id.tv_factory_name)).getText().toString());
    }

    /** Nearby people and posts are listed from the phone's fix, and the title menu's "only women" filter keeps the women's. */
    @Test
    public void nearbyPeopleAndPostsBySex() {
        setDeviceLocation(22.6565, 114.0300);
        login("13800000016");
        NearbyActivity screen = Robolectric.buildActivity(NearbyActivity.class, new Intent().putExtra("title", "附近")).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.nearby_list);
        waitFor(() -> rowWith(list, R.id.txt_nick, "流水线阿强") != null && rowWith(list, R.id.txt_nick, "车间小芳") != null);
        assertFalse(screen.findViewById(R.id.no_location).isShown()); // the no-location hint is only the list's empty view: no 位置 row under the people
        String near = ((TextView) rowWith(list, R.id.txt_nick, "流水线阿强").findViewById(R.id.tv_distance)).getText().toString();
        assertTrue(near, near.matches("[1-9][0-9]{2}m"));
        onlyWomen(screen);
        waitFor(() -> rowWith(list, R.id.txt_nick, "流水线阿强") == null);
        assertTrue(rowWith(list, R.id.txt_nick, "车间小芳") != null);

        touch(screen.findViewById(R.id.ll_nearby_post));
        ListView posts = (ListView) screen.findViewById(R.id.nearby_xlist);
        waitFor(() -> rowWith(posts, R.id.tv_posts_content, "今天厂里发了中秋月饼，大家那边有吗？") != null);
        onlyWomen(screen);
        waitFor(() -> rowWith(posts, R.id.tv_posts_content, "今天厂里发了中秋月饼，大家那边有吗？") == null);
        assertTrue(rowWith(posts, R.id.tv_posts_content, "夜班终于结束了，回宿舍睡觉。") != null);
        View shown = screen.getWindow().getDecorView(); // drawn as a phone draws it, so the pager's scroll to the posts page ends
        shown.draw(new Canvas(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888)));
        touchRow(posts, R.id.tv_posts_content, "夜班终于结束了，回宿舍睡觉。"); // the pages fill the screen below the tabs
        assertEquals(PostsDetailActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A typed keyword suggests matching words, a keyword search lists the matching factory, confirming it sets my factory and opens the settings, whose 工厂 row (scrolled to) opens the search again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setMyFactory() {
        setDeviceLocation(22.6565, 114.0300);
        Store.User me = login("13800000035");
        SearchPoiActivity screen = Robolectric.buildActivity(SearchPoiActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_search_result);
        waitFor(() -> rowWith(list, R.id.txt_area_name, "富港电子(龙华)") != null && list.isShown());
        assertFalse(screen.findViewById(R.id.txt_my_location).isShown()); // no empty location band under the search bar
        assertTextReadable(list.getChildAt(JobSteps.position(list, R.id.txt_area_name, "富港电子(龙华)") - list.getFirstVisiblePosition()).findViewById(R.id.txt_distance)); // 选择 reads on its box
        ((EditText) screen.findViewById(R.id.search_bar).findViewById(R.id.input_box)).setText("模具");
        ListView words = (ListView) screen.findViewById(R.id.list_search_word);
        waitFor(() -> rowWith(words, R.id.txt_search_word, "模具") != null && words.getChildCount() > 0);
        assertFalse(words.getChildAt(0).findViewById(R.id.txt_word_left).isShown()); // a suggestion shows its word only
        ((EditText) screen.findViewById(R.id.search_bar).findViewById(R.id.input_box)).setText("精密");
        screen.findViewById(R.id.search_bar).findViewById(R.id.search_btn_layout).performClick();
        waitFor(() -> rowWith(list, R.id.txt_area_name, "富港电子(龙华)") == null && list.isShown());
        View row = rowWith(list, R.id.txt_area_name, "宝安精密模具厂");
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.title)).getText().toString().contains("宝安精密模具厂"));
        assertEquals("取消", ((TextView) confirm.findViewById(R.id.nagitive_btn)).getText().toString());
        touch(confirm.findViewById(R.id.nagitive_btn)); // 取消 only closes
        assertTrue(!confirm.isShowing() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn)); // 确定 sets the factory
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(1002, me.fid);
        assertEquals("已切换到工厂：宝安精密模具厂", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivateSettingActivity.class.getName(), next.getComponent().getClassName());
        PrivateSettingActivity settings = Robolectric.buildActivity(PrivateSettingActivity.class, next).setup().get();
        touchRow((ListView) settings.findViewById(R.id.content_list), R.id.item_content, "工厂"); // the last row: the screen scrolls to it
        assertEquals(SearchPoiActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The app's one-shot fix at start is stored, and a list screen's own fix replaces it once the phone has moved; the map picker's 确定 reads on its title bar. */
    @Test
    public void locationFix() {
        Context app = RuntimeEnvironment.getApplication();
        setDeviceLocation(22.6565, 114.0300);
        waitFor(() -> AppConfig.getLatitude(app) == 22.6565 && AppConfig.getLongitude(app) == 114.03);
        login("13800000057");
        setDeviceLocation(22.8170, 113.8040);
        Robolectric.buildActivity(FactoryUserListActivity.class).setup();
        waitFor(() -> AppConfig.getLatitude(app) == 22.817 && AppConfig.getLongitude(app) == 113.804);
        SecondNavigationTitleView bar = Robolectric.buildActivity(SelectPositionActivity.class).setup().get().findViewById(R.id.navigation_view); // the map picker's 确定 reads on its bar
        assertRightLabelReadable(bar);
    }

    /** The list of factories I worked at opens and names them. */
    @Test
    public void historyFactoryList() {
        Store.User me = login("13800000115");
        synchronized (StubServer.store()) {
            me.fid = 1001;
            me.factoryHistory.add(new int[] {1002, 1, 2});
        }
        AccountManager.getLoginAccount().setFactoryId(1001);
        MyHistoryFactoryList screen = Robolectric.buildActivity(MyHistoryFactoryList.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.content_list);
        waitFor(() -> rowWith(list, R.id.tv_factory_name, "宝安精密模具厂") != null);
        assertEquals(View.GONE, screen.findViewById(R.id.no_found_info).getVisibility()); // no "retry" over a good list
    }

    /** Picks "only women" in the nearby screen's title menu. */
    private static void onlyWomen(NearbyActivity screen) {
        screen.findViewById(R.id.rirhtImg).performClick();
        SecondNavigationTitleView title = (SecondNavigationTitleView) screen.findViewById(R.id.title_layout);
        title.getHomeMenuPopWindow().getContentView().findViewById(R.id.find_female).performClick();
    }

    /** Gives the phone a GPS fix (and the app the location permission). */
    private static void setDeviceLocation(double lat, double lon) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Someone with no factory now still sees the factories worked at. */
    @Test
    public void historyFactoryListWithoutFactory() {
        Store.User me = login("13800000116");
        synchronized (StubServer.store()) {
            me.factoryHistory.add(new int[] {1002, 1, 2});
        }
        FactoryCache.getInstance().clearAllData(); // as after a fresh start: no list kept from an earlier account
        ActivityController<MyHistoryFactoryList> page = Robolectric.buildActivity(MyHistoryFactoryList.class).setup();
        ListView list = (ListView) page.get().findViewById(R.id.content_list);
        waitFor(() -> rowWith(list, R.id.tv_factory_name, "宝安精密模具厂") != null);
        page.pause().stop().destroy();
    }

    /** A user who has rated the app, on the third day of use and 100 km from the account's area, is asked to set the area. */
    @Test
    public void factoryDialogAfterPraiseAccepted() {
        login("13800000319");
        LoginAccount account = AccountManager.getLoginAccount();
        account.latitude = 22.6565; // the area stored on the account, beside the demo factory
        account.longtitude = 114.0300;
        long now = TimeUtils.getCurrentTime() / 1000;
        DialogPrefs.setLoginRecordBeginTime(account.getUin(), now - 2 * 24 * 3600);
        DialogPrefs.setLoginRecordLastTime(account.getUin(), now - 24 * 3600);
        DialogPrefs.setPraiseDialogShown(account.getUin());
        CommonDialogManager manager = ReflectionHelpers.callConstructor(CommonDialogManager.class); // as built for this account
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.recordLoginTime(activity);
        manager.setCurrentLocation(activity, 113.2644, 23.1291); // in Guangzhou
        String setArea = activity.getString(R.string.set_factory_dialog_goto_setting); // the dialog's button to the area setting
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ArrayList<View> found = new ArrayList<>();
            if (d != null && d.isShowing()) {
                d.getWindow().getDecorView().findViewsWithText(found, setArea, View.FIND_VIEWS_WITH_TEXT);
            }
            return !found.isEmpty();
        });
    }
}
