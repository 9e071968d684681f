/* Stand-in for the obfuscated OkHttp 3 call (class c.e = Call), with only the members the app calls.
   It wraps a real okhttp3.Call. */
package c;

import java.io.IOException;

public class e {
    private final okhttp3.Call call;

    e(okhttp3.Call call) {
        this.call = call;
    }

    /** enqueue(callback). */
    public void a(final f callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException ex) {
                callback.a(e.this, ex);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                callback.a(e.this, new ad(response));
            }
        });
    }

    /** execute(). */
    public ad alY() throws IOException {
        return new ad(call.execute());
    }
}
