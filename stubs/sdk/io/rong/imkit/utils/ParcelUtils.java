/* Stand-in for the RongCloud IM SDK (not served by any registry): Parcel helpers for strings and message bodies. */
package io.rong.imkit.utils;

import android.os.Parcel;

import java.io.Serializable;

public class ParcelUtils {
    public static void writeStringToParcel(Parcel dest, String s) {
        dest.writeString(s);
    }

    public static String readStringFromParcel(Parcel in) {
        return in.readString();
    }

    public static <T extends Serializable> void writeToParcel(Parcel dest, T body) {
        dest.writeSerializable(body);
    }

    public static <T extends Serializable> T readFromParcel(Parcel in, Class<T> type) {
        return type.cast(in.readSerializable());
    }
}
