package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as HH:MM:SS and counts it down once a second until it reaches zero.
 */
public class CountdownView extends TextView {

    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, endTime - System.currentTimeMillis());
            // Rounds up, so 1 ms left shows 00:00:01 and 00:00:00 appears only at the end; 1500 ms
            // shows 2 s.
            long seconds = (left + 999) / 1000;
            // Hours do not wrap, so 100 hours or more prints more than two digits.
            setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            if (left > 0) {
                // Reposts only while time is left; the zero display is the last tick.
                postDelayed(this, 1000);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts counting down from the given number of milliseconds, replacing any earlier count. */
    public void startCountdown(long millis) {
        // Drops a pending tick so two loops never run at once.
        removeCallbacks(tick);
        endTime = System.currentTimeMillis() + millis;
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticking once off screen.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
