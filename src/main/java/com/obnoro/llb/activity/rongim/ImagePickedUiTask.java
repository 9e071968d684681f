/*
 * UI step after an image is picked: it collapses the extension panel and the soft keyboard, then
 * selects the position equal to the adapter's item count so the list shows its end.
 */
package com.obnoro.llb.activity.rongim;

import android.net.Uri;

/**
 * 选好图片后收起扩展面板和键盘，列表滚到底部等待图片消息
 */
final class ImagePickedUiTask implements Runnable {
    private final ConversationFragment fragment;
    private final Uri uri;

    ImagePickedUiTask(ConversationFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void run() {
        if (fragment.messageBar == null || uri == null) {
            return;
        }
        fragment.messageBar.hideExtendPanel();
        fragment.setSoftInputVisible(false, fragment.messageBar);
        if (fragment.listView != null && fragment.adapter != null) {
            fragment.listView.setSelection(fragment.adapter.getCount());
        }
    }
}
