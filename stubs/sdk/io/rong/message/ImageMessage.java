/* Stand-in for the RongCloud IM SDK (not served by any registry): an image message body (thumbnail and local/remote picture Uris). */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private String thumbUri;
    private String localUri;
    private String remoteUri;

    public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumbUri = thumbUri == null ? null : thumbUri.toString();
        m.localUri = localUri == null ? null : localUri.toString();
        return m;
    }

    private static Uri parse(String s) {
        return s == null ? null : Uri.parse(s);
    }

    public Uri getThumUri() {
        return parse(thumbUri);
    }

    public Uri getLocalUri() {
        return parse(localUri);
    }

    /**
     * Always null in this stub, since nothing sets it; the SDK fills it after upload.
     */
    public Uri getRemoteUri() {
        return parse(remoteUri);
    }
}
