/*
 * Runnable that returns the fragment's message bar to its input-line-only state through
 * resetInputPanel, and does nothing while the bar is null.
 */
package com.obnoro.llb.activity.rongim;

/**
 * 把输入栏恢复到只有输入行的状态
 */
final class PanelResetTask implements Runnable {
    private final ConversationFragment fragment;

    PanelResetTask(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.messageBar != null) {
            fragment.messageBar.resetInputPanel();
        }
    }
}
