/* Stand-in for the RongCloud IM SDK (not served by any registry): broadcast package, link highlighting and Uri reading. */
package io.rong.imkit.utils;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Util {
    private static String broadcastPackage;

    /** The kit's broadcasts go only to this package. */
    public static void initBroadcastPackage(String packageName) {
        broadcastPackage = packageName;
    }

    public static String getBroadcastPackage(Context context) {
        return broadcastPackage != null ? broadcastPackage : context.getPackageName();
    }

    public static SpannableStringBuilder highLightLink(SpannableStringBuilder text) {
        Linkify.addLinks(text, Linkify.WEB_URLS);
        return text;
    }

    public static SpannableStringBuilder highLight(SpannableStringBuilder text) {
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        return text;
    }

    /** The whole content of the Uri, or null when it can't be read. */
    public static byte[] getByteFromUri(Context context, Uri uri) {
        try {
            InputStream in = "file".equals(uri.getScheme()) || uri.getScheme() == null
                    ? new java.io.FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
