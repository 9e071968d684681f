/*
 * Scans QR codes from the back camera's preview while the screen is resumed. The camera opens once
 * the preview surface exists and delivers one frame at a time through a one-shot callback. Each
 * frame is decoded on a single background thread, and the result comes back to the UI thread. An
 * empty result asks for the next frame. A result that is a user card or an http(s) link ends
 * scanning and opens the matching page, and any other text is shown while scanning goes on.
 */
package com.obnoro.llb.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obnoro.llb.R;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.link.LinkRouter;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ToastUtils;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 扫一扫: 相机预览中的二维码识别。
 * Each preview frame's luminance (the Y plane of the NV21 frame) inside the centre square is
 * decoded as a QR code. A user's card code (PrivateSettingMyTDCodeActivity: the card URL plus the
 * encrypted "1@uin") opens that user's home page, another http(s) link opens in the web page,
 * and any other text is shown under the frame.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private static final String TAG = MipcaActivityCapture.class.getSimpleName();

    /** 我的二维码名片的地址前缀，后接加密的 "1@uin"。 */
    private static final String USER_CODE_URL = "http://www.app.example/";
    /**
     * The key handed to CryptoUtils.decrypt for the part of the code after USER_CODE_URL.
     */
    private static final String USER_CODE_KEY = "YOUR_ENCRYPT_KEY";
    /**
     * The decrypted text must start with this prefix, and what follows it is read as the user id.
     */
    private static final String USER_CODE_PREFIX = "1@";

    private SecondNavigationTitleView navigationView;
    private SurfaceView previewView;
    private TextView resultView;

    private Camera camera;
    /**
     * Tells onResume whether to open the camera at once or to wait for surfaceCreated.
     */
    private boolean hasSurface = false;
    /** Set once a result has been handed on, so later frames are not decoded. */
    private boolean handled = false;

    /**
     * A single reader is shared by decode, which runs only on the single-thread executor, and it
     * is reset after every attempt.
     */
    private final QRCodeReader qrCodeReader = new QRCodeReader();
    private final Hashtable<DecodeHintType, Object> decodeHints = new Hashtable<DecodeHintType, Object>();
    /**
     * Created in onResume and shut down in onPause. While it is null, onPreviewFrame drops frames.
     */
    private ExecutorService decodeExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);

        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(getString(R.string.mipca_capture_title));
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(this);

        previewView = (SurfaceView) findViewById(R.id.preview_view);
        resultView = (TextView) findViewById(R.id.tv_capture_result);

        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A shut-down executor takes no new tasks, so each resume needs a new one.
        decodeExecutor = Executors.newSingleThreadExecutor();
        SurfaceHolder holder = previewView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            // The callback is added on each resume while the surface is missing, and onPause
            // removes it again.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (decodeExecutor != null) {
            // Drops queued decode tasks and interrupts the running one.
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }
        if (!hasSurface) {
            // The callback stays registered while the surface exists, so that surfaceDestroyed can
            // still clear hasSurface.
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation opens the camera. A repeat callback does nothing.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Opening twice is skipped because the open camera is already previewing.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // On Android, Camera.open() returns null when the device has no back-facing camera.
            if (camera == null) {
                ToastUtils.showShortToast(R.string.mipca_camera_open_fail);
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only if the camera lists it. Otherwise the default focus
            // mode stays.
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The screen is portrait and the back camera's sensor is landscape.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // The one-shot callback is set after the preview starts, so a single frame is
            // delivered. Each further frame is asked for in requestNextFrame.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            LogUtils.e(TAG, "openCamera --- " + e.getMessage());
            // Releases a camera that opened but failed later in its setup.
            closeCamera();
            ToastUtils.showShortToast(R.string.mipca_camera_open_fail);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * One frame at a time: the next frame is asked for only after this one failed to decode.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames that arrive after a result was handled, or after onPause, are ignored.
        if (data == null || handled || decodeExecutor == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Decoding runs off the UI thread. The camera and the views are only used back on
                // the UI thread.
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(text)) {
                            requestNextFrame();
                        } else {
                            handleResult(text);
                        }
                    }
                });
            }
        });
    }

    private void requestNextFrame() {
        // After closeCamera or a handled result, the one-frame chain stops here.
        if (camera != null && !handled) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Decodes the centre square (5/8 of the shorter side) of the frame; null when no QR code is
     * found there.
     */
    private String decode(byte[] data, int width, int height) {
        // Integer math: a 1280x720 frame gives side 720 * 5 / 8 = 450. That puts the square at
        // left (1280 - 450) / 2 = 415 and top (720 - 450) / 2 = 135.
        int side = Math.min(width, height) * 5 / 8;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                (width - side) / 2, (height - side) / 2, side, side, false);
        try {
            Result result = qrCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source)), decodeHints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset runs on success and on failure, so no state carries over to the next frame.
            qrCodeReader.reset();
        }
    }

    private void handleResult(String text) {
        LogUtils.d(TAG, "handleResult --- text = " + text);
        if (text.startsWith(USER_CODE_URL)) {
            String plain = CryptoUtils.decrypt(text.substring(USER_CODE_URL.length()), USER_CODE_KEY);
            if (plain != null && plain.startsWith(USER_CODE_PREFIX)) {
                // Only a positive id opens a home page. Any other card falls through to the link
                // check and, being an http address, opens as a web page.
                int uid = NumberUtils.toInt(plain.substring(USER_CODE_PREFIX.length()));
                if (uid > 0) {
                    // handled is set before finishing, so a frame that is already being decoded is
                    // dropped.
                    handled = true;
                    LinkRouter.openPersonalHomePage(this, uid, null);
                    finish();
                    return;
                }
            }
        }
        if (text.startsWith("http://") || text.startsWith("https://")) {
            handled = true;
            LinkRouter.openUrl(this, text);
            finish();
            return;
        }
        // Plain text is shown and scanning goes on.
        resultView.setText(text);
        // A new code found later replaces the text that is shown.
        requestNextFrame();
    }
}
