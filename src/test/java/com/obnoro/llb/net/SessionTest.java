/*
 * Checks sign-in and session expiry against the in-process StubServer, which is started once for
 * the whole class and shared by both tests. Each test registers a user in the server's Store, logs
 * in through HttpClient2, and then checks the result the app exposes. The app's calls answer on
 * other threads and through main-looper callbacks, so every wait goes through await(). await()
 * keeps running the paused Robolectric main looper until a condition holds.
 */
package com.obnoro.llb.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.protomodle.Response;
import com.squareup.wire2.Wire;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.Store;
import stubs.backend.StubServer;

/** Sign-in and session rules of the stand-in backend, through the app's own login and request classes. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** A wrong password is refused with a non-zero code and saves no account. */
    @Test
    public void wrongPasswordIsRefused() {
        // The stored password is encoded the same way form() encodes the one it sends, so only the
        // password text decides whether login matches.
        Store.User user = StubServer.store().register(1, "13900000001", UserInfoCache.getInstance().shortenAndEncode("secret00"));
        // A one-element array lets the listener lambda hand its result back to the test thread;
        // null means no answer has arrived yet.
        String[] code = new String[1];
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1066,
                msg -> code[0] = msg.getData().getString("handler_key_login_state"));
        HttpClient2.getInstance().requestLogin("https://login.example:8014/login.do", form("13900000001", "wrong000"), 1);
        await(() -> code[0] != null);
        // Any login state other than "0" counts as a refusal.
        assertNotEquals("0", code[0]);
        // A refused login must not make the registered user the current account.
        assertNotEquals(user.uid, UserInfoCache.getInstance().getCurrentUin());
    }

    /** A signed-in session passes the login check until it expires; then the app drops the account. */
    @Test
    public void expiredSessionLogsOut() {
        Store.User user = StubServer.store().register(1, "13900000002", UserInfoCache.getInstance().shortenAndEncode("secret00"));
        HttpClient2.getInstance().requestLogin("https://login.example:8014/login.do", form("13900000002", "secret00"), 1);
        // Login is done once UserInfoCache reports this user's uid as current.
        await(() -> UserInfoCache.getInstance().getCurrentUin() == user.uid);
        assertTrue(checkLogin());

        // 365L * 24 * 3600 is 31,536,000, a year counted in seconds, which is far past any session
        // lifetime the test expects.
        StubServer.store().advanceClock(365L * 24 * 3600);
        assertFalse(checkLogin());
        // The failed check, not a separate logout call, is what must clear the current account.
        assertNotEquals(user.uid, UserInfoCache.getInstance().getCurrentUin());
    }

    /**
     * Turns the callback-based login check into a boolean. A Response that fails to parse, or an
     * onError call, both count as invalid. The method blocks through await() until one of the two
     * callbacks has run.
     */
    private static boolean checkLogin() {
        Boolean[] valid = new Boolean[1];
        UserRequests.checkLogin(RuntimeEnvironment.getApplication(), new LoginStateChecker.DataCallback() {
            @Override
            public void onDataReceived(byte[] data) {
                try {
                    Response response = new Wire().parseFrom(data, Response.class);
                    valid[0] = LoginStateChecker.isLoginStateValid(RuntimeEnvironment.getApplication(), response);
                } catch (Exception e) {
                    valid[0] = false;
                }
            }

            @Override
            public void onError(String errorMsg) {
                valid[0] = false;
            }
        });
        await(() -> valid[0] != null);
        return valid[0];
    }

    /**
     * Builds the login form that requestLogin posts. The account type is fixed at "1" and both
     * token fields are sent empty.
     */
    private static Map<String, String> form(String mobile, String password) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("account", mobile);
        pairs.put("passwd", UserInfoCache.getInstance().shortenAndEncode(password));
        pairs.put("accountType", "1");
        pairs.put("umengtoken", "");
        pairs.put("unionid", "");
        return pairs;
    }

    /**
     * Each round runs 20 ms of queued main-looper work and then sleeps 20 ms of real time, so the
     * server and HTTP threads can make progress. With 750 rounds, the real sleep adds up to at
     * most 15 s.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) { // up to 15 s: a loaded machine
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails with "timed out" instead of returning quietly when the condition never became
        // true.
        assertTrue("timed out", done.getAsBoolean());
    }
}
