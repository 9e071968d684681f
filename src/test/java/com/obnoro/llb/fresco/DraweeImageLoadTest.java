/*
 * Runs Fresco's image pipeline under Robolectric with native graphics against StubServer. One test
 * stores a small red PNG, sets its URL on a SimpleDraweeView and polls by redrawing the view until
 * its centre pixel turns red. The other fetches a decoded image straight from the pipeline and
 * then asks FrescoLoader.isCached about that URI. Each test starts the server itself and stops it
 * in a finally block.
 */
package com.obnoro.llb.fresco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import stubs.backend.Store;
import stubs.backend.StubServer;

/**
 * NATIVE graphics mode makes Bitmap, Canvas and PNG encoding do real pixel work, which both the
 * encoded test image and the centre-pixel check depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class DraweeImageLoadTest {

    /** An image stored on the stand-in backend, set by its URL with setImageURI, is fetched, decoded and drawn. */
    @Test
    public void simpleDraweeViewShowsImageFromHttpUrl() throws Exception {
        // An 8×8 bitmap filled red is the source image; once it is scaled into the 100×100 view,
        // its centre pixel (50, 50) should read exactly Color.RED.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        StubServer.start();
        // The object is stored under the key "face/red.png" with an image/png content type, and
        // Store.imageUrl turns that same key into the URL the view loads.
        StubServer.store().objects.put("face/red.png", new Store.StoredObject(png.toByteArray(), "image/png", "red"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Fresco must be initialized before any SimpleDraweeView is created, because the view
            // takes its controller from Fresco's static state.
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setDownsampleEnabled(true).build());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SimpleDraweeView view = new SimpleDraweeView(activity);
            // Fixed 100×100 layout params match the bitmap drawn into below and the bounds passed
            // to layout().
            activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
            view.setImageURI(Store.imageUrl("face/red.png"));

            // Up to 200 rounds, each sleeping 20 ms of real time for the network threads and
            // idling the looper 50 ms for Fresco's callbacks, so the poll gives up after roughly 4
            // s of sleep.
            Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 200 && shown.getPixel(50, 50) != Color.RED; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                view.layout(0, 0, 100, 100);
                // Clearing the target each round means the red check reflects only the latest
                // draw, never a pixel left over from an earlier one.
                shown.eraseColor(Color.TRANSPARENT);
                view.draw(new Canvas(shown));
            }
            // A timeout leaves the pixel transparent or showing a placeholder, so the failure
            // surfaces here as a colour mismatch.
            assertEquals(Color.RED, shown.getPixel(50, 50));
        } finally {
            // Stopping in finally frees the server even when the assertion fails, so the next test
            // can start its own.
            StubServer.stop();
        }
    }

    /** An image that the pipeline has fetched over http is in the disk cache, and isCached says so. */
    @Test
    public void fetchedImageIsCached() throws Exception {
        // The pixels' colour does not matter here; only the fact that it is a decodable PNG the
        // pipeline can fetch and cache.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        StubServer.start();
        StubServer.store().objects.put("face/cached.png", new Store.StoredObject(png.toByteArray(), "image/png", "cached"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).build());
            Uri uri = Uri.parse(Store.imageUrl("face/cached.png"));
            // A null caller context is accepted by fetchDecodedImage; the DataSource fills in
            // asynchronously on the pipeline's threads.
            DataSource<?> fetch = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null);
            // Polls for up to 500 × 20 ms = 10 s until the source has either a result or a
            // failure; neither outcome is asserted, because the cache check below decides the
            // test.
            for (int i = 0; i < 500 && fetch.getResult() == null && fetch.getFailureCause() == null; i++) {
                Thread.sleep(20);
            }
            // FrescoLoader.isCached is given the same Uri that was fetched, so a differently
            // encoded URL would miss the entry.
            assertTrue(FrescoLoader.isCached(app, uri));
        } finally {
            StubServer.stop();
        }
    }
}
