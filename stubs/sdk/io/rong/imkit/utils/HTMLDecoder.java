/* Stand-in for the RongCloud IM SDK (not served by any registry): decodes the HTML entities that message text may carry. */
package io.rong.imkit.utils;

public class HTMLDecoder {
    public static String decode(String s) {
        if (s == null) return null;
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
