/* Stand-in for the obfuscated OkHttp 3 form body (class c.r = FormBody), with only the members the app calls.
   It wraps a real okhttp3.FormBody. */
package c;

public final class r extends ac {
    r(okhttp3.FormBody body) {
        super(body);
    }

    /** FormBody.Builder. */
    public static final class a_2 {
        private final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

        /** add(name, value). */
        public a_2 aO(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /** build(). */
        public r amI() {
            return new r(builder.build());
        }
    }
}
