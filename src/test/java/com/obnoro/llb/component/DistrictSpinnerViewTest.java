/*
 * Checks that a tap on the spinner opens the district dropdown as a PopupWindow and that the
 * popup's window carries FLAG_WATCH_OUTSIDE_TOUCH. It builds a bare Activity, hosts the spinner as
 * its content and lets the main looper settle before tapping.
 */
package com.obnoro.llb.component;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obnoro.llb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The district dropdown, opened by a tap on the spinner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DistrictSpinnerViewTest {

    /** The open dropdown's window watches touches outside it, so that a tap outside closes it. */
    @Test
    public void openDropdownWatchesTouchesOutside() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DistrictSpinnerView spinner = new DistrictSpinnerView(activity);
        activity.setContentView(spinner);
        // Drains the main looper so the spinner is attached and laid out before the click is
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
        spinner.findViewById(R.id.layout_parent).performClick();
        // Robolectric records each popup shown in the application, so the latest one is the
        // dropdown that the click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's content sits inside a window root whose layout params are the
        // WindowManager.LayoutParams of the popup window itself, which is where its flags live.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        // A bitmask test: any other flags may be set as well, and only this bit has to be on.
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0);
    }
}
