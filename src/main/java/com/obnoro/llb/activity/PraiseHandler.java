package com.obnoro.llb.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * UI side of PraiseListActivity: message 1024 (arg1 = last page, arg2 = loaded) shows the loaded
 * praises, stops the load-more footer and, after a failed load with nothing shown, shows the hint.
 */
final class PraiseHandler extends Handler {
    private final PraiseListActivity activity;

    PraiseHandler(PraiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other messages, and answers that arrive while the activity is finishing, change nothing.
        if (msg.what != 1024 || activity.isFinishing()) {
            return;
        }
        boolean isLast = msg.arg1 == 1;
        boolean succeeded = msg.arg2 == 1;
        activity.loadingView.setVisibility(View.GONE);
        activity.listView.stopLoadMore();
        if (succeeded) {
            // The adapter gets the whole list built up by the callback, not just the new page.
            activity.adapter.setPraises(activity.praiseList, true);
            // After a failed load the earlier load-more setting is kept, so the user can try
            // again.
            activity.listView.setPullLoadEnable(!isLast);
        }
        // The hint was set up as the network-problem notice, so it shows only after a failed load.
        activity.remindView.setVisibility(!succeeded && activity.praiseList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
