/* Stand-in for the obfuscated OkHttp 3 client (class c.y = OkHttpClient), with only the members the app calls.
   It hands every call on to the real okhttp3 (3.11.0) on the class path. */
package c;

import java.util.concurrent.TimeUnit;

public class y {
    final okhttp3.OkHttpClient client;

    y(okhttp3.OkHttpClient client) {
        this.client = client;
    }

    /** newCall(request). */
    public e d(ab request) {
        return new e(client.newCall(request.request));
    }

    /** OkHttpClient.Builder. */
    public static class a_2 {
        private final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

        /** connectTimeout. */
        public a_2 g(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** readTimeout. */
        public a_2 h(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** writeTimeout. */
        public a_2 f(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        /** build(). */
        public y anM() {
            return new y(builder.build());
        }
    }
}
