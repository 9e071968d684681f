/* Stand-in for the string helper of Alibaba's UTDID SDK (not served by any registry); only isEmpty is used. */
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
