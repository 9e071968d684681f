/*
 * Runs the first-launch flow under Robolectric against one stub backend, started before the class
 * and stopped after it. Splash runs until it starts the guide, the guide is built from that intent
 * and paged to its end, and its start control must start the no-login home, which is then built.
 */
package com.obnoro.llb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.obnoro.llb.activity.GuideActivity;
import com.obnoro.llb.activity.NoLoginMainActivity;
import com.obnoro.llb.activity.SplashActivity;
import com.obnoro.settings.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** From a clean install the app shows the splash, then the guide, and the guide's last page leads to the no-login home. */
    @Test
    public void cleanInstallShowsGuideThenNoLoginHome() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper 1500 ms of simulated time, so splash must schedule its guide
        // start within that span or the next check finds null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Taking the recorded intent removes it, so the later check sees only the guide's start.
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class, guide).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp_guide);
        // Index 2 jumps straight to the last page without animation.
        pager.setCurrentItem(2, false);
        // Runs the page change's posted work before the start control is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.guide_start).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NoLoginMainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(NoLoginMainActivity.class, next).setup();
    }
}
