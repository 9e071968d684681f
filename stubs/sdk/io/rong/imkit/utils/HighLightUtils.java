/* Stand-in for the RongCloud IM SDK (not served by any registry): prepares message text for display. Emoji are plain Unicode here. */
package io.rong.imkit.utils;

import android.text.SpannableStringBuilder;

public class HighLightUtils {
    public static String replaceEmoji(String text) {
        return text;
    }

    public static SpannableStringBuilder loadHighLight(String text) {
        return new SpannableStringBuilder(text == null ? "" : text);
    }
}
