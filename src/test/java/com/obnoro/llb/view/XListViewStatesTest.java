/*
 * Builds a bare XListView with a three-item ArrayAdapter inside a plain Activity and drives it
 * with synthetic touch gestures, counting how often the listener's refresh and load callbacks
 * fire. Each gesture is followed by a fresh measure and layout at 480 by 800. The header and
 * footer text is read back through their view ids to follow each state change.
 */
package com.obnoro.llb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obnoro.llb.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * XListView's refresh and load-more states, driven by drags on a list with a real adapter: pull
 * down past the header starts a refresh, pull up at the end starts a load, and the stop and
 * no-more calls bring the header and footer back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewStatesTest {

    private Activity activity;
    private XListView listView;
    /**
     * Callback counts; JUnit makes a new instance for each test, so both start at zero.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new XListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh(XListView view) {
                refreshes++;
            }

            @Override
            public void onLoadMore(XListView view) {
                loads++;
            }

            @Override
            public String getRefreshTime() {
                // The time shown in the header once a refresh stops, as the first test checks.
                return "10:30";
            }
        });
        activity.setContentView(listView);
        layout();
    }

    /**
     * EXACTLY specs fix the list at 480 by 800 whatever its content.
     */
    private void layout() {
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
    }

    /**
     * One gesture at x = 100: DOWN at the first y, a MOVE for each later y 10 ms apart, then UP at
     * the last y. For example, drag(100, 150, 250, 350) is a 250 px pull down, and falling values
     * pull up. The layout afterwards applies any change in header or footer size.
     */
    private void drag(float... ys) {
        long down = SystemClock.uptimeMillis();
        listView.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            listView.onTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        listView.onTouchEvent(MotionEvent.obtain(down, down + 10 * ys.length, MotionEvent.ACTION_UP, 100,
                ys[ys.length - 1], 0));
        layout();
    }

    private String text(int id) {
        return ((TextView) listView.findViewById(id)).getText().toString();
    }

    @Test
    public void pullDownRefreshesUntilStopped() {
        // The list starts at its top, so pulling down 250 px reveals the header far enough to
        // refresh.
        drag(100, 150, 250, 350);
        assertEquals(1, refreshes);
        assertEquals(activity.getString(R.string.xlistview_header_hint_loading), text(R.id.xlistview_header_hint_textview));
        assertEquals(View.VISIBLE, listView.findViewById(R.id.xlistview_header_progressbar).getVisibility());

        // A second pull while refreshing does not start another refresh.
        drag(100, 200, 300);
        assertEquals(1, refreshes);

        listView.stopRefresh(true);
        assertEquals(activity.getString(R.string.xlistview_header_hint_normal), text(R.id.xlistview_header_hint_textview));
        assertEquals(activity.getString(R.string.xlistview_header_last_time1, "10:30"), text(R.id.xlistview_header_time));

        // With pull refresh off, even a 300 px pull leaves the count at one.
        listView.setPullRefreshEnable(false);
        drag(100, 200, 300, 400);
        assertEquals(1, refreshes);
    }

    @Test
    public void pullUpLoadsMoreUntilNoMoreData() {
        // Load-more is off until enabled: no footer hint, and a pull does nothing.
        assertEquals(View.GONE, listView.findViewById(R.id.xlistview_footer_content).getVisibility());
        // Three rows fit well within 800 px, so the list is already at its end for this pull up.
        drag(500, 400, 300, 200);
        assertEquals(0, loads);

        listView.setPullLoadEnable(true);
        // Enabling load-more changes the footer, so the list is laid out again before its text is
        // read.
        layout();
        assertEquals(activity.getString(R.string.xlistview_footer_hint_normal), text(R.id.xlistview_footer_hint_textview));
        drag(500, 400, 300, 200);
        assertEquals(1, loads);
        assertTrue(listView.isLoadingMore());
        assertEquals(activity.getString(R.string.xlistview_footer_loading), text(R.id.xlistview_footer_hint_textview));

        listView.stopLoadMore();
        assertFalse(listView.isLoadingMore());
        listView.setNoMoreData(true);
        assertEquals(activity.getString(R.string.xlistview_footer_no_more), text(R.id.xlistview_footer_hint_textview));
        // With no more data, neither this tap nor the pull below starts a load.
        listView.findViewById(R.id.xlistview_footer_content).performClick();
        drag(500, 400, 300, 200);
        assertEquals(1, loads);

        // Turning load-more on again clears "no more data"; a tap on the footer loads.
        listView.setPullLoadEnable(true);
        // A tap alone starts the load, with no drag.
        listView.findViewById(R.id.xlistview_footer_content).performClick();
        assertEquals(2, loads);
    }
}
