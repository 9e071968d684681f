/*
 * Click listener that swaps the customer menu and the message bar: the menu's visibility flips and
 * the bar takes the opposite state.
 */
package com.obnoro.llb.activity.rongim;

import android.view.View;

/**
 * 在客服菜单和输入栏之间切换
 */
final class ToggleClickListener implements View.OnClickListener {
    private final ConversationFragment fragment;

    ToggleClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean menuShown = fragment.customerMenu.getVisibility() == View.VISIBLE;
        fragment.customerMenu.setVisibility(menuShown ? View.GONE : View.VISIBLE);
        fragment.messageBar.setVisibility(menuShown ? View.VISIBLE : View.GONE);
        // The soft keyboard is hidden only when the menu is being opened, with the clicked view
        // passed along.
        if (!menuShown) {
            fragment.setSoftInputVisible(false, v);
        }
    }
}
