/* Stand-in for the obfuscated OkHttp 3 response body (the type of c.ad.anY(), = ResponseBody), with only the members
   the app calls. It wraps a real okhttp3.ResponseBody. */
package c;

import java.io.IOException;
import java.io.InputStream;

public class ae {
    private final okhttp3.ResponseBody body;

    ae(okhttp3.ResponseBody body) {
        this.body = body;
    }

    /** string(). */
    public String aoi() throws IOException {
        return body.string();
    }

    /** byteStream(). */
    public InputStream aog() {
        return body.byteStream();
    }
}
