/*
 * Tests VideoCompressUtil.compress without its native encoder. The first test relies on jobs
 * running one after another: the first job is blocked so a second one stays queued, and cancelling
 * that second job must report only onCanceled. The second test shadows the native ffmpegcore entry
 * with RecordingEncoder, which records the argument array. The test then checks that an output
 * path containing a space arrives as a single last argument.
 */
package com.velraria.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.obnoro.llb.video.config.VideoCompressConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressUtilTest {

    /** A compression cancelled while it waits behind another one reports onCanceled, and only that. */
    @Test
    public void cancelWhileQueuedReportsCanceled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final CountDownLatch hold = new CountDownLatch(1);
        // getCacheDir blocks on the latch, so the job using this context keeps running until
        // hold.countDown().
        Context busy = new ContextWrapper(app) { // the first compression holds the compressor's thread until released
            @Override
            public File getCacheDir() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.getCacheDir();
            }
        };
        // An empty file is enough to obtain a file descriptor to pass to compress.
        File clip = new File(app.getCacheDir(), "clip.mp4");
        new FileOutputStream(clip).close();
        VideoCompressUtil compressor = ReflectionHelpers.callConstructor(VideoCompressUtil.class); // without the native libraries
        // Records listener calls in order, so the expected string "canceled " proves onCanceled
        // ran once and nothing else did.
        final StringBuilder calls = new StringBuilder();
        VideoCompressUtil.CompressListener listener = new VideoCompressUtil.CompressListener() {
            public void onProgress(double progress) { calls.append("progress "); }
            public void onCompleted() { calls.append("completed "); }
            public void onCanceled() { calls.append("canceled "); }
            public void onFailed(Exception exception) { calls.append("failed "); }
        };
        FileInputStream in = new FileInputStream(clip);
        // The blocking job has no listener, so only the queued job can write to calls.
        compressor.compress(busy, 0, in.getFD(), clip.getPath() + ".out", VideoCompressConfig.getDefaultConfig(), null);
        Future<Void> queued = compressor.compress(app, 0, in.getFD(), clip.getPath() + ".out", VideoCompressConfig.getDefaultConfig(), listener);
        // The cancel happens while the first job still holds the latch, before the queued job can
        // start.
        queued.cancel(true);
        hold.countDown();
        // Polls for up to 50 rounds of about 20 ms each, running main-looper work each round,
        // until any callback has been recorded.
        for (int i = 0; i < 50 && calls.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A further wait and looper drain let any late progress, completed or failed call show up
        // and break the equality.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("canceled ", calls.toString());
        in.close();
    }

    /** An output path with a space in it reaches the encoder whole, as its last argument. */
    @Test
    @Config(shadows = VideoCompressUtilTest.RecordingEncoder.class)
    public void outputPathWithSpaceStaysOneArgument() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getCacheDir(), "clip.mp4");
        new FileOutputStream(clip).close();
        VideoCompressUtil compressor = ReflectionHelpers.callConstructor(VideoCompressUtil.class); // without the native libraries
        // The space in "my videos" is what the test needs: a path split on spaces would end in
        // "videos/out.mp4".
        String output = app.getCacheDir() + "/my videos/out.mp4";
        FileInputStream in = new FileInputStream(clip);
        // get() waits for the job, so the shadow has recorded argv before the assertion.
        compressor.compress(app, 0, in.getFD(), output, VideoCompressConfig.getDefaultConfig(), null).get();
        in.close();
        assertEquals(output, RecordingEncoder.argv[RecordingEncoder.argv.length - 1]);
        // The path-only overload is checked too, including input and output paths that both
        // contain spaces.
        compressor.compress("/my videos/in.mp4", output);
        assertEquals("/my videos/in.mp4", RecordingEncoder.argv[4]);
        assertEquals(output, RecordingEncoder.argv[RecordingEncoder.argv.length - 1]);
    }

    /** The encoder without its native library: keeps the arguments it is given and succeeds. */
    @Implements(VideoCompressUtil.class)
    public static class RecordingEncoder {
        /**
         * Static, so the test can read it after the call; each encoder call replaces it.
         */
        static String[] argv;

        /**
         * Replaces the native method so no native library is needed. Returning 0 lets the job
         * finish normally.
         */
        @Implementation
        protected int ffmpegcore(int argc, String[] argv) {
            RecordingEncoder.argv = argv;
            return 0;
        }
    }
}
