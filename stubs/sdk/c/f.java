/* Stand-in for the obfuscated OkHttp 3 callback (interface c.f = Callback): onFailure and onResponse. */
package c;

import java.io.IOException;

public interface f {
    /** onFailure(call, exception). */
    void a(e call, IOException exception);

    /** onResponse(call, response). */
    void a(e call, ad response) throws IOException;
}
