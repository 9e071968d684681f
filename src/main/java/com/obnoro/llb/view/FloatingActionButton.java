package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;

import com.obnoro.llb.scroll.FabScrollListener;

/**
 * Round action button floating over a list. Once attached to a list it slides out below the
 * bottom edge while the list scrolls up and comes back when it scrolls down.
 */
public class FloatingActionButton extends ImageButton {

    private static final int ANIMATION_DURATION = 200;

    private boolean hidden = false;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Replaces the list's scroll listener with one that hides and shows this button. */
    public void attachToListView(AbsListView listView) {
        // Any scroll listener the list already had is replaced.
        listView.setOnScrollListener(new FabScrollListener(this));
    }

    /** Slides the button down by its height and bottom margin, or back into place. */
    public void setHidden(boolean hidden) {
        // Repeating the current state starts no new animation.
        if (this.hidden == hidden) {
            return;
        }
        this.hidden = hidden;
        int offset = 0;
        if (hidden) {
            // Before layout the height is 0, so only the margin would move the button.
            offset = getHeight();
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                offset += ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
            }
        }
        // The translation is absolute: 0 puts the button back in place whatever offset it had.
        animate().translationY(offset).setDuration(ANIMATION_DURATION);
    }
}
