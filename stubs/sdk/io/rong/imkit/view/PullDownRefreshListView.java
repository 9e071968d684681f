/* Stand-in for the RongCloud IM SDK (not served by any registry): a list that asks for earlier items when pulled down at its top. */
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullDownRefreshListView extends ListView {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public PullDownRefreshListView(Context context) {
        super(context);
    }

    public PullDownRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    /** A downward drag that starts with the first row fully shown asks once for a refresh. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - downY > 60 && !refreshing
                && getFirstVisiblePosition() == 0 && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
        return super.onTouchEvent(ev);
    }
}
