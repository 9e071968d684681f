/* Stand-in for the RongCloud IM SDK (not served by any registry): voice clip playback for the chat screens (MediaPlayer). */
package io.rong.imkit.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

public interface IVoiceHandler {
    interface OnRecListener {
        void onCompleted(Uri uri, long millis);
    }

    interface OnPlayListener {
        void onStopped(Uri uri);
    }

    void setRecListener(OnRecListener listener);

    void setPlayListener(OnPlayListener listener);

    void play(Uri uri);

    void stop();

    /** Ends a recording; this stand-in has no recorder, so there is never one to end. */
    void stopRec(boolean send);

    Uri getCurrentPlayUri();

    class VoiceHandler implements IVoiceHandler {
        private final Context context;
        private final File cacheDir;
        private OnRecListener recListener;
        private OnPlayListener playListener;
        private MediaPlayer player;
        private Uri current;

        public VoiceHandler(Context context, File cacheDir) {
            this.context = context;
            this.cacheDir = cacheDir;
        }

        @Override
        public void setRecListener(OnRecListener listener) { recListener = listener; }

        @Override
        public void setPlayListener(OnPlayListener listener) { playListener = listener; }

        @Override
        public void play(Uri uri) {
            stop();
            try {
                player = new MediaPlayer();
                player.setDataSource(context, uri);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stop();
                    }
                });
                current = uri;
                player.prepare();
                player.start();
            } catch (Exception e) {
                stop();
            }
        }

        @Override
        public void stop() {
            Uri stopped = current;
            current = null;
            if (player != null) {
                player.release();
                player = null;
            }
            if (stopped != null && playListener != null) playListener.onStopped(stopped);
        }

        @Override
        public void stopRec(boolean send) {
        }

        @Override
        public Uri getCurrentPlayUri() {
            return current;
        }
    }
}
