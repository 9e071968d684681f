/*
 * Runs the guest main screen under Robolectric against the stub backend. After seeding 25 posts,
 * it waits for the list to fill, taps the footer to page once more, and expects the footer to
 * hide. The backend starts once for the class and stops after it.
 */
package com.obnoro.llb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.obnoro.llb.activity.NoLoginMainActivity;
import com.obnoro.settings.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.Store;
import stubs.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XListViewScreenTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** The guest post list loads a page, a tap on its footer loads the next one, and then paging stops. */
    @Test
    public void guestListLoadsMoreThenStops() {
        // Any stored user serves as author; the 25 new posts keep the list above the 20 rows the
        // first wait needs.
        Store.User author = StubServer.store().users.values().iterator().next();
        for (int i = 0; i < 25; i++) {
            StubServer.store().newPost(author, "第" + i + "条");
        }
        NoLoginMainActivity activity = Robolectric.buildActivity(NoLoginMainActivity.class).setup().get();
        XListView list = activity.findViewById(R.id.noLogin_xlist);
        View footer = list.findViewById(R.id.xlistview_footer_content);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        int firstPage = list.getAdapter().getCount();
        assertEquals(View.VISIBLE, footer.getVisibility());

        footer.performClick();
        waitFor(() -> list.getAdapter().getCount() > firstPage);
        assertTrue(footer.getVisibility() != View.VISIBLE);
    }

    /**
     * Polls up to 250 times. Each round runs the main looper's due tasks for 20 ms of fake time,
     * then sleeps 20 ms of real time so work off the main thread can finish. After about 5 seconds
     * the final assertion fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
