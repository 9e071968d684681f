/*
 * Key listener for the image viewer's loading dialog: only the release of the back key is
 * consumed, closing both dialog and activity, while the key press and every other key return false
 * for default handling.
 */
package com.obnoro.llb.activity.rongim;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 加载中按返回键：关掉加载框并退出看图
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final ShowDownloadImageActivity activity;

    DialogKeyListener(ShowDownloadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            activity.finish();
            return true;
        }
        return false;
    }
}
