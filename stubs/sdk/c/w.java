/* Stand-in for the obfuscated OkHttp 3 media type (class c.w = MediaType), with only the members the app calls.
   It wraps a real okhttp3.MediaType. */
package c;

public final class w {
    final okhttp3.MediaType type;

    private w(okhttp3.MediaType type) {
        this.type = type;
    }

    /** parse(String): null when the string is not a media type. */
    public static w lq(String string) {
        okhttp3.MediaType type = okhttp3.MediaType.parse(string);
        return type == null ? null : new w(type);
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
