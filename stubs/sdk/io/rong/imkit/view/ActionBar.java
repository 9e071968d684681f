/* Stand-in for the RongCloud IM SDK (not served by any registry): the kit's title bar view. */
package io.rong.imkit.view;

import android.content.Context;
import android.widget.LinearLayout;

public class ActionBar extends LinearLayout {
    public ActionBar(Context context) {
        super(context);
    }
}
