/* Stand-in for android-gif-drawable's GifImageView (the served pl.droidsonroids.gif:android-gif-drawable decodes
 * with its own native library, built for Android only): the app only extends it as an ImageView, so it is a plain
 * ImageView. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A GIF set as its source shows as a still image here, whereas the library animates it.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
