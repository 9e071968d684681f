package com.obnoro.llb.jobs;

import static com.obnoro.llb.jobs.JobSteps.login;
import static com.obnoro.llb.jobs.JobSteps.tap;
import static com.obnoro.llb.jobs.JobSteps.touch;
import static com.obnoro.llb.jobs.JobSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obnoro.llb.activity.AppAboutActivity;
import com.obnoro.llb.activity.BrowserActivity;
import com.obnoro.llb.activity.ChannelDetailsActivity;
import com.obnoro.llb.activity.CommonSettingActivity;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.HomePrivateActivity;
import com.obnoro.llb.activity.MainActivity;
import com.obnoro.llb.activity.MessageRemindActivity;
import com.obnoro.llb.activity.MobileBindCommonActivity;
import com.obnoro.llb.activity.PostsMsgListActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.activity.UpdateDialogActivity;
import com.obnoro.llb.activity.UserHelpActivity;
import com.obnoro.llb.component.X5WebViewContainer;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.R;
import com.velraria.utils.FileUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.backend.Store;
import stubs.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static ActivityController<MainActivity> home;

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** Settings opened from the "mine" menu show their rows and the cache found, and "clear cache" deletes it. */
    @Test
    public void clearCacheFromSettings() throws Exception {
        login("13800000042");
        File junk = new File(FileUtils.getAppDirectory() + "/cache/old.tmp");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        ListView menu = mineMenu();
        menuRow(menu, R.string.private_title_common_set).performClick();
        Activity settings = Robolectric.buildActivity(CommonSettingActivity.class, awaitStarted()).setup().get();
        assertEquals("设置", ((TextView) settings.findViewById(R.id.title_txt)).getText().toString());
        assertFalse(settings.findViewById(R.id.switch_c).isShown());
        TextView desc = settings.findViewById(R.id.item_clean_cache_desc);
        waitFor(() -> desc.getText().toString().endsWith("B"));
        tap(settings, R.string.setting_clean_cache);
        String done = settings.getString(R.string.private_clean_cache_clean_finished);
        waitFor(() -> done.equals(desc.getText().toString()));
        assertFalse(junk.exists());
    }

    /**
     * "account safety" in settings opens the phone binding, whose code button reads 获取验证码; the SMS code
     * typed in the box that asks for the code and a password in the box that asks for one bind the number.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bindPhoneFromSettings() {
        Store.User me = login("13800000142");
        Activity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        touch(settings.findViewById(R.id.safe_layout));
        Activity bind = Robolectric.buildActivity(MobileBindCommonActivity.class, awaitStarted()).setup().get();
        assertEquals("获取验证码", ((TextView) bind.findViewById(R.id.btn_verify_code)).getText().toString());
        boxAsking(bind, "手机号").setText("13700000142");
        touch(bind.findViewById(R.id.btn_verify_code));
        waitFor(() -> StubServer.store().sentCode("13700000142") != null);
        TextView code = (TextView) bind.findViewById(R.id.btn_verify_code);
        waitFor(() -> code.getText().toString().endsWith("秒后重新获取"));
        JobSteps.assertTextReadable(code); // the countdown
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        assertEquals("重新获取", code.getText().toString());
        JobSteps.assertTextReadable(code); // the #333 that the code sets after the countdown
        boxAsking(bind, "验证码").setText(StubServer.store().sentCode("13700000142"));
        boxAsking(bind, "密码").setText("newpass42");
        touch(bind.findViewById(R.id.btn_bind));
        waitFor(bind::isFinishing);
        assertEquals("13700000142", me.mobile);
        assertEquals(UserInfoCache.getInstance().shortenAndEncode("newpass42"), me.passwd);
    }

    /** The "mine" menu shows my points on the integral mall and opens the coin mall page the server names. */
    @Test
    public void coinMallFromMineMenu() {
        Store.User me = login("13800000049");
        synchronized (StubServer.store()) {
            me.point = 37;
        }
        ListView menu = mineMenu();
        waitFor(() -> "37积分".equals(((TextView) menuRow(menu, R.string.private_title_integral_mall)
                .findViewById(R.id.item_content_hint)).getText().toString()));
        menuRow(menu, R.string.private_title_my_coin_mall).performClick();
        Intent page = awaitStarted();
        assertEquals(CommonWebViewShowActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("web_type").startsWith("http://m.appsite.example/h5/mall?tk="));
    }

    /** Sharing a channel to QQ reports the share, and the server gives the share points. */
    @Test
    public void shareChannelGivesPoints() {
        Store.User me = login("13800000050");
        TopicPosts channel = new TopicPosts();
        channel.setPostid(103);
        channel.setTopicName("求职招聘");
        Intent intent = new Intent().putExtra(ChannelDetailsActivity.MESSAGE_EXTRA, channel);
        Activity a = Robolectric.buildActivity(ChannelDetailsActivity.class, intent).setup().get();
        int before = me.point;
        touch(a.findViewById(R.id.rl_invited));
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).getRootView();
        ArrayList<String> rows = new ArrayList<>(); // each row names its own target
        for (int id : new int[] {R.id.share_qq, R.id.share_qq_zone, R.id.share_weichat, R.id.share_weichat_zone}) {
            rows.add(((TextView) sheet.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("分享QQ", "分享QQ空间", "分享微信", "分享朋友圈"), rows);
        touch(sheet.findViewById(R.id.share_qq));
        waitFor(() -> me.point > before);
    }

    /** The web screen loads the page it was given and shows it, titled by the page, once it has loaded. */
    @Test
    public void webPageShowsGivenUrl() {
        login("13800000058");
        String url = "http://m.appsite.example/h5/invitedpoints/soft_share_before.html";
        Intent intent = new Intent().putExtra("web_type", url).putExtra("web_source", "InviteFriends");
        Activity a = Robolectric.buildActivity(CommonWebViewShowActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.webviewcontainer);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "邀请好友");
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, a.findViewById(R.id.web_loading).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("邀请好友", ((TextView) a.findViewById(R.id.title_txt)).getText().toString());
    }

    /**
     * A llbmast link tapped in a web page (the X5 container, its client called as the web view calls it) opens its
     * screen, once; the reply inbox's link opens the reply list, which stays and shows the replies to my post.
     */
    @Test
    public void llbLinkInWebPageOpensItsScreen() {
        Store.User me = login("13800000158");
        StubServer.store().newReply(JobSteps.seed("车间小芳"), StubServer.store().newPost(me, "宿舍几点熄灯"), "十一点准时熄");
        Intent intent = new Intent().putExtra(BrowserActivity.EXTRA_BROWSER_URL, "http://m.appsite.example/h5/topics.html");
        Activity a = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = (WebView) ((X5WebViewContainer) a.findViewById(R.id.webviewcontainer)).getWebView().getChildAt(0);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "llbmast://topicdetail?intent_extra_topic_id=201"));
        Intent topic = awaitStarted();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("201", topic.getStringExtra("intent_extra_topic_id"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "llbmast://postsmsglist?page_type=1"));
        Intent inbox = awaitStarted();
        assertEquals(PostsMsgListActivity.class.getName(), inbox.getComponent().getClassName());
        Activity replies = Robolectric.buildActivity(PostsMsgListActivity.class, inbox).setup().get();
        AdapterView<?> list = replies.findViewById(R.id.xListView);
        waitFor(() -> JobSteps.position(list, R.id.txt_reply_message_content, "十一点准时熄") >= 0);
        assertFalse(replies.isFinishing());
    }

    /** The device's identifiers go into a page that the app's rules let read them (its own sites), and into no other. */
    @Test
    public void deviceDataOnlyForTrustedPages() throws InterruptedException {
        login("13800000159");
        WebView[] webs = new WebView[2];
        String[] urls = {"http://www.example.com/news.html", "http://m.mainsite.example/h5/help.html"};
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent().putExtra(BrowserActivity.EXTRA_BROWSER_URL, urls[i]);
            Activity a = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
            webs[i] = (WebView) ((X5WebViewContainer) a.findViewById(R.id.webviewcontainer)).getWebView().getChildAt(0);
            shadowOf(webs[i]).getWebViewClient().onPageStarted(webs[i], urls[i], null);
        }
        waitFor(() -> shadowOf(webs[1]).getLastLoadedUrl().startsWith("javascript:window.agentData"));
        Thread.sleep(500); // the other page's injection, had it been made, ran beside this one
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(urls[0], shadowOf(webs[0]).getLastLoadedUrl());
    }

    /** A trusted page is told the app's QUA string (version_product_brand_model&rom&screen&alias&channel&V2). */
    @Test
    public void trustedPageGetsTheQua() {
        login("13800000160");
        String url = "http://m.mainsite.example/h5/help.html";
        Activity a = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra(BrowserActivity.EXTRA_BROWSER_URL, url)).setup().get();
        WebView web = (WebView) ((X5WebViewContainer) a.findViewById(R.id.webviewcontainer)).getWebView().getChildAt(0);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.agentData"));
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.contains("agentData.qua='" + AccountManager.getVersionName() + "_"));
        assertTrue(js, js.contains("&ALLB&" + AccountManager.getChannelId() + "&V2';"));
    }

    /** Help opens the user agreement page, and about dials the service number. */
    @Test
    public void helpAndAbout() {
        login("13800000059");
        Activity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
        help.findViewById(R.id.user_agreement_layout).performClick();
        Intent page = awaitStarted();
        assertEquals(CommonWebViewShowActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://oss.appsite.example/client/license.html", page.getStringExtra("web_type"));
        Activity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        ArrayList<View> rows = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(rows, about.getString(R.string.about_telphone), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        Intent dial = awaitStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.ba_telphone), dial.getDataString());
    }

    /** A newer version on the server prompts the update, "ignore" remembers it, and settings show that a new version exists. */
    @Test
    public void newerVersionPromptsUpdate() {
        login("13800000060");
        synchronized (StubServer.store()) {
            JsonObject v = StubServer.store().data.getAsJsonObject("version");
            v.addProperty("version", String.valueOf(AccountManager.getVersionCode() + 1));
            v.addProperty("versionname", "3.1.0");
            v.addProperty("desc", "修复若干问题");
        }
        // the app's exit broadcast (sent on logout) makes the next screen check the version again
        Robolectric.buildActivity(AppAboutActivity.class).setup().get().sendBroadcast(new Intent("com.obnoro.llb.action.exit.app"));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(CommonSettingActivity.class).setup();
        Intent prompt = awaitStarted();
        assertEquals(UpdateDialogActivity.class.getName(), prompt.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, prompt).setup().get();
        TextView content = dialog.findViewById(R.id.umeng_update_content);
        assertTrue(content.getText().toString().contains("3.1.0"));
        assertTrue(Color.luminance(content.getCurrentTextColor()) > 0.5f); // light text on the dark dialog theme
        ((CheckBox) dialog.findViewById(R.id.umeng_update_id_check)).setChecked(true);
        dialog.findViewById(R.id.umeng_update_id_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(String.valueOf(AccountManager.getVersionCode() + 1), AppPrefs.getInstance().getIgnoreNewVersion());
        TextView version = Robolectric.buildActivity(CommonSettingActivity.class).setup().get().findViewById(R.id.item_version_desc);
        assertTrue(version.getText().toString().endsWith(version.getContext().getString(R.string.private_setting_title_check_update_has_new)));
    }

    /** Destroys the home screen that mineMenu created, so that it leaves nothing running for later tests. */
    @After
    public void closeHome() {
        if (home != null) {
            home.destroy();
            home = null;
        }
    }

    /** The menu list of the home screen's "mine" tab page, hosted here without the other tabs. */
    private static ListView mineMenu() {
        // the pages take the created home screen as their context (BaseFragment)
        home = Robolectric.buildActivity(MainActivity.class).create();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePrivateActivity mine = new HomePrivateActivity();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        return (ListView) mine.findViewById(R.id.private_menu_list);
    }

    /** The clickable part of the menu row with this title. */
    private static View menuRow(ListView list, int title) {
        String text = list.getContext().getString(title);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                View v = adapter.getView(i, null, list);
                if (text.equals(((TextView) v.findViewById(R.id.item_content)).getText().toString())) {
                    return v.findViewById(R.id.item_layout);
                }
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    /** The one edit field on the screen whose hint asks for this. */
    private static EditText boxAsking(Activity a, String asked) {
        ArrayList<EditText> boxes = new ArrayList<>();
        ArrayList<View> views = new ArrayList<>(Arrays.asList(a.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof EditText && v.isShown() && ((EditText) v).getHint() != null && ((EditText) v).getHint().toString().contains(asked)) {
                boxes.add((EditText) v);
            }
            for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
                views.add(((ViewGroup) v).getChildAt(c));
            }
        }
        assertEquals(asked, 1, boxes.size());
        return boxes.get(0);
    }

    private static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Message reminders: the screen shows the state saved on the server (notices off, do not disturb on) and leaves it as it was. */
    @Test
    public void messageRemindKeepsSavedState() {
        Store.User me = login("13800001062");
        synchronized (StubServer.store()) { // set before, on another phone
            me.isallowpush = 0;
            me.isnotdisturb = 1;
        }
        ActivityController<MessageRemindActivity> page = Robolectric.buildActivity(MessageRemindActivity.class).setup();
        Activity a = page.get();
        CheckBox push = a.findViewById(R.id.cb_receive_push);
        CheckBox quiet = a.findViewById(R.id.cb_not_disturb);
        UserManager shown = UserManager.getInstance();
        // settled: no request on its way, the boxes show what the app holds, and the app holds what the server keeps
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE && push.isChecked() == shown.isPushAllowed()
                && quiet.isChecked() == shown.isNotDisturb() && shown.isNotDisturb() == (me.isnotdisturb == 1));
        assertFalse(push.isChecked());
        assertTrue(quiet.isChecked());
        assertEquals(1, me.isnotdisturb);
        page.destroy();
    }

    /** A web page asks for a file to upload and the user cancels the chooser: the page gets no file. */
    @Test
    public void webUploadCancelledGivesNoFile() {
        login("13800001058");
        Intent intent = new Intent().putExtra("web_type", "http://m.appsite.example/h5/task/7");
        ActivityController<CommonWebViewShowActivity> page = Robolectric.buildActivity(CommonWebViewShowActivity.class, intent).setup();
        Activity a = page.get();
        WebView web = a.findViewById(R.id.webviewcontainer);
        Uri[][] given = {{Uri.EMPTY}};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> given[0] = value, null);
        ShadowActivity.IntentForResult chooser = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            chooser = r;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(given[0]);
        page.destroy();
    }
}
