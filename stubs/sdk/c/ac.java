/* Stand-in for the obfuscated OkHttp 3 request body (class c.ac = RequestBody), with only the members the app calls.
   It wraps a real okhttp3.RequestBody. */
package c;

public class ac {
    final okhttp3.RequestBody body;

    ac(okhttp3.RequestBody body) {
        this.body = body;
    }

    public static ac create(w contentType, String content) {
        return new ac(okhttp3.RequestBody.create(contentType == null ? null : contentType.type, content));
    }
}
