package com.obnoro.llb.posts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.obnoro.llb.R;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.settings.AccountManager;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.TimeUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.Store;
import stubs.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogManagerTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** A user who has rated the app, on the third day of use and 100 km from the account's area, is asked to set the area. */
    @Test
    public void factoryDialogAfterPraiseAccepted() {
        LoginAccount account = login("13800000319");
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

    private static LoginAccount login(String mobile) {
        waitFor(() -> AccountManager.getTerminalIfNoPid() != null);
        String passwd = UserInfoCache.getInstance().shortenAndEncode("secret1");
        Store.User u;
        synchronized (StubServer.store()) {
            u = StubServer.store().register(1, mobile, passwd);
        }
        Map<String, String> pairs = new HashMap<>();
        pairs.put("account", mobile);
        pairs.put("passwd", passwd);
        pairs.put("accountType", "1");
        pairs.put("umengtoken", "");
        pairs.put("unionid", "");
        HttpClient2.getInstance().requestLogin("http://login.example:8014/login.do", pairs, 2);
        waitFor(() -> AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().uin == u.uid
                && StubServer.store().session(AccountManager.getLoginAccount().getSid()) != null);
        return AccountManager.getLoginAccount();
    }

    private static void waitFor(BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            met = condition.getAsBoolean();
        }
        assertTrue("condition not met in time", met);
    }
}
