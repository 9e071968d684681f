package com.obnoro.llb.component.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.obnoro.llb.R;

/**
 * ImageView base of the cache image views: marks GIF pictures with the GIF badge in the
 * bottom-right corner, and fades loaded bitmaps in.
 */
public class BaseImageView extends ImageView {

    /**
     * Fade length in milliseconds, the unit AlphaAnimation.setDuration takes.
     */
    private static final long FADE_DURATION = 300;

    private boolean gif;
    private Drawable gifBadge;

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows or hides the GIF badge.
     */
    public void setGif(boolean gif) {
        // Redraws only on a change, since onDraw is where the badge is painted or left out.
        if (this.gif != gif) {
            this.gif = gif;
            invalidate();
        }
    }

    /**
     * Sets the bitmap and fades it in. A null bitmap clears the image without a fade.
     */
    public void setImageBitmapAnim(Bitmap bitmap) {
        setImageBitmap(bitmap);
        if (bitmap != null) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(FADE_DURATION);
            startAnimation(fade);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The badge is drawn after the image so that it lies on top of it.
        super.onDraw(canvas);
        if (gif) {
            // The badge drawable is loaded on the first GIF draw and then kept.
            if (gifBadge == null) {
                gifBadge = getResources().getDrawable(R.drawable.pic_gif, null);
            }
            int w = gifBadge.getIntrinsicWidth();
            int h = gifBadge.getIntrinsicHeight();
            // The bounds are set again on every draw so the badge follows size and padding
            // changes. It keeps its intrinsic size inside the padding.
            gifBadge.setBounds(getWidth() - getPaddingRight() - w, getHeight() - getPaddingBottom() - h,
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            gifBadge.draw(canvas);
        }
    }
}
