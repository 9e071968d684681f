/* Stand-in for android-gif-drawable's GifImageView under its obfuscated name (pl.droidsonroids.gif.g; not served
 * under this name): the app only extends it as an ImageView, so it is a plain ImageView. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class g extends ImageView {

    public g(Context context) {
        super(context);
    }

    public g(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public g(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
