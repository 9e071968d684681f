/* Stand-in for the obfuscated OkHttp 3 response (class c.ad = Response), with only the members the app calls.
   It wraps a real okhttp3.Response. */
package c;

public class ad {
    private final okhttp3.Response response;

    ad(okhttp3.Response response) {
        this.response = response;
    }

    /** body(). */
    public ae anY() {
        return response.body() == null ? null : new ae(response.body());
    }

    /** request(). */
    public ab alX() {
        // Each call gives a new wrapper, unlike OkHttp, which returns the same stored Request.
        return new ab(response.request());
    }
}
