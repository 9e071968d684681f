/*
 * Checks that a TextView styled by StringUtils.highlightMentionsAndTopics shows no toast when a
 * touch starts on plain text and ends outside the view.
 */
package com.velraria.utils;

import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    /** A finger put down on plain text and lifted just off the view's top left corner is a tap on no tag: nothing shows. */
    @Test
    public void tapOffTheCornerWithNoTagPressed() {
        Context app = RuntimeEnvironment.getApplication();
        TextView view = new TextView(app);
        // Fixed 480×100 bounds, with explicit measure and layout, give the text a real layout, so
        // touch coordinates map to character positions.
        view.setLayoutParams(new ViewGroup.LayoutParams(480, 100));
        view.setText(StringUtils.highlightMentionsAndTopics("你好 @张三", app, view));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 100);
        long now = SystemClock.uptimeMillis();
        // A press at (2, 2) lands on the first characters, before the mention.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        // The release at (-1, -1) is outside the view's bounds.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, -1, -1, 0));
        // No toast means no tag click was handled.
        assertNull(ShadowToast.getLatestToast());
    }
}
