/* Stand-in for the RongCloud IM SDK (not served by any registry): a frame that reports every touch to its listener (the voice cover follows the finger). */
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CoverFrameLayout extends FrameLayout {
    public interface OnTriggeredTouchListener {
        void OnTriggeredTouchEvent(MotionEvent event, CoverFrameLayout cover);
    }

    private OnTriggeredTouchListener listener;

    public CoverFrameLayout(Context context) {
        super(context);
    }

    public CoverFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTriggeredTouchListener(OnTriggeredTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener != null) listener.OnTriggeredTouchEvent(ev, this);
        return super.onInterceptTouchEvent(ev);
    }
}
