/*
 * A centred row holding a spinner and a hint text; setState picks between the loading look and the
 * plain hint, and show or hide toggle the whole row.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnoro.llb.R;

/**
 * Section row of the reply list that loads newer replies: state 2 shows a spinner with
 * "loading", any other state only the "more" hint. hide() collapses the row's content.
 */
public class ReplyLoadingView extends LinearLayout {

    public static final int STATE_LOADING = 2;

    private final ProgressBar progressBar;
    private final TextView hintView;

    public ReplyLoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp of vertical padding in pixels; half of it also separates the spinner from the
        // text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = padding / 2;
        addView(progressBar, lp);
        hintView = new TextView(context);
        hintView.setTextColor(0xFF888888);
        addView(hintView);
        // Starts in the non-loading look, with the spinner gone and the "more" hint shown.
        setState(0);
    }

    public void setState(int state) {
        // Only STATE_LOADING shows the spinner; every other value, 0 included, gives the hint.
        boolean loading = state == STATE_LOADING;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        hintView.setText(loading ? R.string.xlistview_footer_loading : R.string.xlistview_footer_hint_normal);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also gives up the row's space in the layout.
        setVisibility(View.GONE);
    }
}
