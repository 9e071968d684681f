/*
 * Feeds LoginStateChecker a Response whose head carries a server timestamp one hour ahead. It then
 * checks that TimeUtils reads server time an hour ahead of the device clock.
 */
package com.velraria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class ServerClockTest {

    /** The server timestamp of an answer sets the offset that server-relative times are read against. */
    @Test
    public void answerTimestampSetsServerClock() throws Exception {
        // svrTimestamp is in seconds, so the current time is divided by 1000 before adding 3600.
        int hourAhead = (int) (System.currentTimeMillis() / 1000 + 3600);
        Response.ResponseHead head = new Response.ResponseHead.Builder().requestId(1).cmdId(1).areacode(0).ret(0)
                .svrTimestamp(hourAhead).build();
        Response answer = new Response.Builder().head(head).body(ByteString.EMPTY).build();

        assertTrue(LoginStateChecker.isLoginStateValid(RuntimeEnvironment.getApplication(), answer));
        // Waits up to about 5 seconds for the offset to pass 50 minutes, in case the update lands
        // later.
        for (int i = 0; i < 250 && TimeUtils.getServerTime() - System.currentTimeMillis() < 3_000_000L; i++) {
            Thread.sleep(20);
        }

        assertEquals(3_600_000L, TimeUtils.getServerTime() - System.currentTimeMillis(), 5_000L);
        // Device time plus one hour is the server's now, so it reads as 刚刚.
        assertEquals("刚刚", TimeUtils.formatRelativeServerTime(System.currentTimeMillis() + 3_600_000L));
    }
}
