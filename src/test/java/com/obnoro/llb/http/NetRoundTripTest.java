/*
 * Sends real requests through the app's network layer to StubServer and checks the replies.
 * Protobuf commands go through UserRequests or the shared RequestSender; replies reach a Result
 * callback, which waits on the main looper and then parses them into a Wire Response. JSON and
 * image downloads go through HttpClient2 with callbacks that record either a body or a failure.
 * The server is started before each test and stopped after it, which lets one test stop it early
 * to check the no-server path.
 */
package com.obnoro.llb.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.model.BaseModel;
import com.obnoro.llb.net.RequestBase;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.DistrictType;
import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Request;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetDistrictListResp;
import com.squareup.wire2.Wire;

import okio.ByteString;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.backend.StubServer;

/**
 * A protobuf command (RequestSender) and a JSON endpoint (http2.HttpClient2) against the stand-in
 * backend, and the error paths: a non-zero ret, a ret that LoginStateChecker treats as a lost
 * session, and no server at all.
 */
@RunWith(RobolectricTestRunner.class)
public class NetRoundTripTest {

    /**
     * The Robolectric application, used by every request for its settings and by
     * LoginStateChecker.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A fresh server per test; noServerGivesError relies on stopping it, and the @After stop
        // then runs a second time.
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void protobufCommandRoundTrip() throws Exception {
        Result r = new Result();
        // DT_PROVINCE with parent 0 asks for the top-level district list; the reply comes back
        // asynchronously on Result.
        UserRequests.getDistrictList(context, r, DistrictType.DT_PROVINCE, 0);
        Response response = r.response();
        assertEquals(0, (int) response.head.ret);
        // A zero ret must also count as a valid login state, so LoginStateChecker does not treat
        // success as a lost session.
        assertTrue(LoginStateChecker.isLoginStateValid(context, response));
        // The outer Response only carries the body as bytes; it is parsed a second time into the
        // command's own message type.
        UserGetDistrictListResp body = new Wire().parseFrom(response.body.toByteArray(),
                UserGetDistrictListResp.class);
        assertFalse(body.dist.isEmpty());
    }

    @Test
    public void nonZeroRetAndLostSession() throws Exception {
        Result wrongCode = new Result();
        // A reset that the server refuses yields a non-zero ret which is still not a session loss,
        // so the checker keeps the login valid.
        UserRequests.resetPassword(context, wrongCode, "13900000000", "000000", "pw");
        Response refused = wrongCode.response();
        assertNotEquals(0, (int) refused.head.ret);
        assertTrue(LoginStateChecker.isLoginStateValid(context, refused));

        Result guest = new Result();
        // No one has logged in, so the server answers a user-info request with EM_USER_NOTLOGIN,
        // and only that ret makes the checker report the session as invalid.
        UserRequests.getUserInfo(context, guest, 1);
        Response notLoggedIn = guest.response();
        assertEquals(ErrMsgUser.EM_USER_NOTLOGIN.getValue(), (int) notLoggedIn.head.ret);
        assertFalse(LoginStateChecker.isLoginStateValid(context, notLoggedIn));
    }

    /**
     * Another thread sets its request between this thread's send(bytes) and execute(callback):
     * each callback still gets the answer to its own command (the gateway echoes cmdId).
     */
    @Test
    public void interleavedCallersKeepTheirOwnRequests() throws Exception {
        // Both threads use this one sender object, so a request that send() leaves behind could be
        // picked up by the wrong execute().
        final RequestSender sender = RequestSender.getInstance(context);
        sender.send(Commands.of(CmdType.CMD_USERGETDISTRICTLIST.getValue()));
        final Result other = new Result();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sender.send(Commands.of(CmdType.CMD_POSTGETADLIST.getValue()));
                sender.execute(other);
            }
        });
        thread.start();
        // join() fixes the order as send(mine), send(other), execute(other), execute(mine); a
        // sender holding only the latest request would answer mine with the other thread's
        // command.
        thread.join();
        Result mine = new Result();
        sender.execute(mine);
        assertEquals(CmdType.CMD_USERGETDISTRICTLIST.getValue(), (int) mine.response().head.cmdId);
        assertEquals(CmdType.CMD_POSTGETADLIST.getValue(), (int) other.response().head.cmdId);
    }

    @Test
    public void noServerGivesError() throws Exception {
        // Stopping before the request makes the connection fail, so the callback takes the onError
        // path.
        StubServer.stop();
        Result r = new Result();
        UserRequests.getDistrictList(context, r, DistrictType.DT_PROVINCE, 0);
        await(r.error);
        // error must be set and data must stay null: a failed request calls only onError.
        assertNotNull(r.error.get());
        // Checked after the error arrived; a late onDataReceived on the looper would not be seen
        // here.
        assertNull(r.data.get());
    }

    @Test
    public void jsonEndpointRoundTrip() throws Exception {
        final AtomicReference<String> body = new AtomicReference<>();
        final AtomicReference<String> failure = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("phoneMob", "13911112222");
        params.put("sendType", "1");
        // The request goes out as a GET built from the URL and the map; the two callbacks store
        // whichever outcome arrives first in their AtomicReference.
        HttpClient2.getAsyncWithMap("http://conn.service.example:8014/sendMessage.do", params,
                new HttpClient2.HttpCallback() {
                    @Override
                    public void onError(okhttp3.Request request, IOException e) {
                        failure.set(String.valueOf(e));
                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        body.set(responseBody);
                    }
                });
        // Up to 1000 × 20 ms = 20 s, idling the main looper each round so callbacks delivered
        // there get to run.
        for (int i = 0; i < 1000 && body.get() == null && failure.get() == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(failure.get());
        // A body of null, left by a timeout, would make Gson return null and fail here with an
        // exception rather than an assertion.
        BaseModel model = new Gson().fromJson(body.get(), BaseModel.class);
        assertEquals("0", model.getCode());
    }

    /** An image that the server answers with 404 is reported as an error, not as a saved file. */
    @Test
    public void missingImageDownloadGivesError() throws Exception {
        final AtomicReference<String> path = new AtomicReference<>();
        final AtomicReference<String> failure = new AtomicReference<>();
        // The server answers this path with 404; calcImageSize must then call onError, and
        // onSuccess, which would carry a saved path, must never run.
        HttpClient2.calcImageSize("http://image.example/face/missing.gif", new HttpClient2.HttpCallback() {
            @Override
            public void onError(okhttp3.Request request, IOException e) {
                failure.set(String.valueOf(e));
            }

            @Override
            public void onSuccess(String responseBody) {
                path.set(responseBody);
            }
        });
        for (int i = 0; i < 1000 && path.get() == null && failure.get() == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(path.get());
        assertNotNull(failure.get());
    }

    /** Runs the main looper until the value is set (the sender answers there) or 20 s pass. */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        // The 1000 × 20 ms bound gives 20 s of real time; it returns silently on timeout, and the
        // caller's next assertion catches that.
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A command's request bytes with the head that the app's requests build. */
    private abstract static class Commands extends RequestBase {
        /**
         * Builds the same head the app's requests use via RequestBase.buildHead, reached through
         * this subclass, with an empty body, so the gateway sees a valid command with nothing else
         * in it.
         */
        static byte[] of(int cmdId) {
            return new Request.Builder().head(buildHead(cmdId).build()).body(ByteString.EMPTY).build()
                    .toByteArray();
        }
    }

    /**
     * Collects the sender's callback; data and error are AtomicReferences because they are written
     * on the looper or a network thread and read by the test thread.
     */
    private static class Result implements LoginStateChecker.DataCallback {
        final AtomicReference<byte[]> data = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();

        @Override
        public void onDataReceived(byte[] bytes) {
            data.set(bytes);
        }

        @Override
        public void onError(String e) {
            error.set(e);
        }

        /**
         * Waits for the bytes, fails if an error was reported, then parses the raw bytes into the
         * protobuf Response envelope.
         */
        Response response() throws Exception {
            await(data);
            assertNull(error.get());
            return new Wire().parseFrom(data.get(), Response.class);
        }
    }
}
