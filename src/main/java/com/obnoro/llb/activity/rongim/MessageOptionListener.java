/*
 * Item handler for the long-press dialog on one message: position 0 copies a text message's
 * content to the clipboard, position 1 deletes the message from the local database and the
 * adapter, and the dialog is dismissed after any click.
 */
package com.obnoro.llb.activity.rongim;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.data.DBHelper;
import io.rong.imkit.view.SelectDialog;
import io.rong.message.TextMessage;

import java.util.ArrayList;

/**
 * 长按消息的选项：第一行复制文字，第二行删除这条消息
 */
final class MessageOptionListener implements SelectDialog.OnDialogItemViewListener {
    private final ConversationFragment fragment;
    private final UIMessage message;
    private final SelectDialog dialog;

    MessageOptionListener(ConversationFragment fragment, UIMessage message, SelectDialog dialog) {
        this.fragment = fragment;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void OnDialogItemViewClick(View view, int position) {
        // A copy request on a non-text message, or while the fragment is detached, does nothing
        // apart from closing the dialog.
        if (position == 0 && message.getContent() instanceof TextMessage && fragment.getActivity() != null) {
            ClipboardManager clipboard = (ClipboardManager) fragment.getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ((TextMessage) message.getContent()).getContent()));
        } else if (position == 1) {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            ids.add(message.getMessageId());
            // The database row goes first, then the list item is found by message id rather than
            // by the clicked position, then the adapter refreshes.
            DBHelper.getInstance().deleteMessage(ids);
            if (fragment.adapter != null) {
                fragment.adapter.remove(fragment.indexOfMessage(message.getMessageId()));
                fragment.adapter.notifyDataSetChanged();
            }
        }
        dialog.dismiss();
    }
}
