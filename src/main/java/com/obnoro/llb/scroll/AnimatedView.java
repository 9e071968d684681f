/*
 * Declares a view that can be driven between hidden, visible and animating states. Its methods
 * read the state, show short text, set icon, text and background resources, and run or clear an
 * animation; the interface holds only constants and method declarations.
 */
package com.obnoro.llb.scroll;

import android.view.View;
import android.view.animation.Animation;

/**
 * A view that can be shown, hidden and animated between its states.
 */
public interface AnimatedView {

    @SuppressWarnings("UnusedDeclaration") int STATE_HIDDEN = 0;
    @SuppressWarnings("UnusedDeclaration") int STATE_VISIBLE = 1;
    @SuppressWarnings("UnusedDeclaration") int STATE_ANIMATING = 2;
    @SuppressWarnings("UnusedDeclaration") int DONE = 3;


    View getView();


    void setStateAnimated(int state, boolean b);

    int getViewState();

    void clearAnimation();

    void showToast(final String text);

    public void showTip(final String text);

    public void setIconRes(int drawableId);

    void setTextRes(int textResId);

    void setBackgroundRes(int drawableResId);

    void startAnimation(Animation animation);



}
