/* Stand-in for the obfuscated OkHttp 3 request (class c.ab = Request), with only the members the app calls.
   It wraps a real okhttp3.Request. */
package c;

public class ab {
    final okhttp3.Request request;

    ab(okhttp3.Request request) {
        this.request = request;
    }

    @Override
    public String toString() {
        return request.toString();
    }

    /** Request.Builder. */
    public static class a_2 {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        /** url(String). */
        public a_2 lu(String url) {
            builder.url(url);
            return this;
        }

        /** get(). */
        public a_2 anT() {
            builder.get();
            return this;
        }

        /** post(body). */
        public a_2 c(ac body) {
            builder.post(body.body);
            return this;
        }

        /** header(name, value). */
        public a_2 ba(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** build(). */
        public ab anW() {
            return new ab(builder.build());
        }
    }
}
