/* Stand-in for the RongCloud IM SDK (not served by any registry): emoji handling; emoji are plain Unicode here, so text needs no change. */
package io.rong.imkit.utils;

import android.text.Spannable;

public class AndroidEmoji {
    public static Spannable ensure(Spannable text) {
        return text;
    }
}
