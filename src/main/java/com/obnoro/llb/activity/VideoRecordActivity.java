/*
 * Records a short video with the legacy Camera API and MediaRecorder while the user holds the
 * record button, runs the clip through VideoCompressUtil, and returns the resulting path to the
 * caller via setResult. The camera is opened in onResume and released in onPause, on surface
 * destruction, on back navigation and in onDestroy, while the surface callbacks start the preview
 * once a valid holder exists. A press starts MediaRecorder and a RecordTimer whose ticks update
 * recordedMillis, the time label and the last progress segment. Releasing the button, or the
 * timer's cutoff, calls stopRecording, which either discards short recordings or launches
 * compression. Shared fields such as outputPath, isStop and recordedEnough tie these steps
 * together, and a gallery video picked through ImagePickerHelper is returned directly.
 */
package com.obnoro.llb.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.velraria.utils.VideoCompressUtil;
import com.obnoro.llb.video.config.VideoCompressConfig;
import com.obnoro.llb.component.LoadingDialog;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.ToastUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Serves as the preview's SurfaceHolder callback, the camera autofocus callback (a no-op here) and
 * a UI event listener registered for event 1117 on the session manager.
 */
public class VideoRecordActivity extends BaseActivity implements Camera.AutoFocusCallback, SurfaceHolder.Callback, UIEventListener {
    private String TAG = VideoRecordActivity.class.getSimpleName();
    /**
     * Also sizes the timer: RecordTimer counts down MAX_RECORD_SECONDS*1000+3000 ms, onTick stops
     * recording at MAX_RECORD_SECONDS*1000+1000 ms, and MediaRecorder's own max duration is
     * MAX_RECORD_SECONDS*1000.
     */
    public static final int MAX_RECORD_SECONDS = 180; // 3 min 最大视频长度
    /**
     * A press counts as long enough only at or above MIN_RECORD_SECONDS*1000 ms; stopRecording
     * applies the same limit as a literal 5000.
     */
    public static final int MIN_RECORD_SECONDS = 5;
    private SurfaceView surfaceView; // 预览视图控件
    private Camera camera;
    /**
     * Elapsed milliseconds of the current press. ACTION_DOWN resets it to 0, and only
     * RecordTimer.onTick advances it, every 50 ms, so a very short press can still read 0.
     */
    private int recordedMillis = 0;
    private TextView timeText;
    private ImageButton startButton;
    private ImageView backImage;
    private ImageView lastTimeImage;
    private LinearLayout progressBarLayout;
    /**
     * A new timer is created on every ACTION_DOWN; ACTION_UP and ACTION_CANCEL call cancel() on
     * it, so they rely on a preceding ACTION_DOWN having created it.
     */
    private RecordTimer recordTimer;
    private boolean wasStarted = false;
    /**
     * Set to true once a press reaches the minimum length, and nothing in this class sets it back
     * to false. stopRecording reads it to decide on compression, and the onTick cutoff runs only
     * while it is false.
     */
    private boolean recordedEnough = false;
    /**
     * 0 selects the front camera and 1 the back; openCamera, switchCamera, the flash toggle and
     * the recorder's orientation hint all branch on it.
     */
    private int cameraFacing = 1; // 默认打开的是后置摄像头
    /**
     * Each press writes <epochMillis>.mp4 here; init creates the folder with mkdir, which creates
     * only the last level of the path.
     */
    private String videoDir = FileUtils.getVideoDirectory();// 视频存储地址
    private LinearLayout selectVideoLayout; // 选择视频(从相册)
    /**
     * Loaded by configureCamera and changed in place by the flash toggle, which pushes it back to
     * the camera with setParameters.
     */
    private Camera.Parameters cameraParams;  // 摄像头参数
    private ImageView flashlightImage; // 闪光灯
    private ImageView blinkImage;
    private SurfaceHolder surfaceHolder;
    private LinearLayout switchCameraLayout;
    private int extraSpace = 210;
    /**
     * Built by initProfile, resized by configureCamera to the chosen video size, then handed to
     * MediaRecorder.setProfile in startRecording.
     */
    private CamcorderProfile camcorderProfile; // 多媒体设置
    /**
     * Screen width in pixels, which the progress bar maps MAX_RECORD_SECONDS onto: each second is
     * width / MAX_RECORD_SECONDS pixels in integer division, e.g. 1080 / 180 = 6.
     */
    private int width;// 滚动条的宽度；
    /**
     * Created in startRecording; stopRecording releases it and sets it to null.
     */
    private MediaRecorder mMediaRecorder; // 录像对象
    /** Shared preferences to retrieve the current settings. */
    private SharedPreferences prefs;
    private RelativeLayout bottomLayout; // 底部视图
    private boolean isPaused = false;
    private ImagePickerHelper mediaSelector;
    private String separator = ",";
    private Context mContext;
    /**
     * Path of the current recording, set at the start of every press and emptied by
     * discardRecording. Back navigation asks for confirmation only while it is non-empty.
     */
    private String outputPath;

    /**
     * Placeholders that onCreate replaces with the real display metrics before initViews sizes the
     * preview from them.
     */
    private int screenWidth = 480;
    private int screenHeight = 800;
    /**
     * Holds the Future that VideoCompressUtil.compress returns for the running job.
     */
    private Future<Void> processTask;

    /**
     * Makes stopRecording run once per recording. It is set there and cleared only by
     * discardRecording, so after compression starts it stays true.
     */
    private boolean isStop = false;
    /**
     * Absolute path of the temp file that compression writes into; onCompleted returns it to the
     * caller.
     */
    private String watermarkPath;


    /**
     * Passed to VideoCompressUtil.compress. switchCamera sets it to 2 when starting from the back
     * camera (cameraFacing 1) and to 1 otherwise.
     */
    private int cameraType = 1;  //  视频来源:前摄像头还是后摄像头


    /**
     * Registers for UI event 1117 (removed again in onDestroy), reads the display size, then runs
     * initViews, initListeners and init in that order. initViews needs screenWidth. init attaches
     * the surface callback and builds camcorderProfile, which configureCamera needs when onResume
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1117, this);

        DisplayMetrics dm;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LogUtils.i("test", "onCreate");
        mContext = this;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        LogUtils.i("test", "手機密度" + dm.densityDpi);
        LogUtils.i("test", "wｄｐ" + ScreenUtils.px2dip(this,screenWidth) + "h dp" +  ScreenUtils.px2dip(this,screenHeight));
        initViews();
        initListeners();
        init();

    }


    /**
     * Looks up the views, then sizes the preview, the minimum-length marker and the bottom bar
     * from the screen dimensions.
     */
    protected void initViews() {
        switchCameraLayout = (LinearLayout) findViewById(R.id.ll_video_right);
        flashlightImage = (ImageView) findViewById(R.id.video_new_img_flashlight);
        surfaceView = (SurfaceView) findViewById(R.id.video_new_surfaceview);
        timeText = (TextView) findViewById(R.id.time_tv);
        lastTimeImage = (ImageView) findViewById(R.id.video_new_img_time_atlast);
        blinkImage = (ImageView) findViewById(R.id.video_new_img_time_start);
        startButton = (ImageButton) findViewById(R.id.video_new_img_start);
        selectVideoLayout = (LinearLayout) findViewById(R.id.ll_select_video);
        backImage = (ImageView) findViewById(R.id.video_new_img_back);
        progressBarLayout = (LinearLayout) findViewById(R.id.video_new_seekbar);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_video_buttom);

        width = ScreenUtils.getScreenWidth();
        /**以左上角為原點
         * 固定寬高4:3
         */
        // 设置SurfaceView宽高
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();

        // The preview spans the screen width at a 4:3 portrait height, e.g. 1080 px wide gives
        // 1080*4/3 = 1440 px tall; configureCamera asks chooseOptimalSize for the same width and
        // height.
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth * 4 / 3;
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title_layout);
        surfaceView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams lastTimeLayoutParams = (RelativeLayout.LayoutParams) lastTimeImage.getLayoutParams();
        // Puts the minimum-length marker where MIN_RECORD_SECONDS falls on the progress bar. For
        // width 1080: 1080/180 = 6, then 6*5 = 30 px. The division runs first in integers, so the
        // per-second step is rounded down.
        lastTimeLayoutParams.leftMargin = width / MAX_RECORD_SECONDS * MIN_RECORD_SECONDS;
        lastTimeImage.setLayoutParams(lastTimeLayoutParams);

        RelativeLayout.LayoutParams bottomLayoutParams =(RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomLayoutParams.width = width;
        // The bottom bar gets the height left below the preview and a 44 dp title, but at least
        // 130 dp. E.g. a 2340 px screen at 3x density: 2340 - 1440 - 132 = 768 px, which exceeds
        // 390 px (130 dp), so 768 is used.
        if(ScreenUtils.getScreenHeight()-layoutParams.height-ScreenUtils.dip2px(this, 44)<ScreenUtils.dip2px(this,130)) {
            bottomLayoutParams.height = ScreenUtils.dip2px(this,130);
        }else{
            bottomLayoutParams.height =ScreenUtils.getScreenHeight()-layoutParams.height-ScreenUtils.dip2px(this, 44);
        }
        bottomLayout.setLayoutParams(bottomLayoutParams);
    }

    /**
     * Starts the blinking indicator with a zero-delay post, makes sure the video folder exists,
     * hooks the surface callbacks, then loads preferences, the recording profile and the gallery
     * picker.
     */
    protected void init() {
        /** 設置閃紅燈效果*/
        handler.postDelayed(runnable, 0);

        recordedMillis = 0;
        File file = new File(videoDir);
        if (!file.exists()) {
            file.mkdir();
        }
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // PUSH_BUFFERS is the legacy surface type that older platform versions require for camera
        // preview; newer versions ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Must come before initProfile, which reads the quality preference from prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        initProfile();
        mediaSelector = new ImagePickerHelper(this, ImagePickerHelper.PictureType.PostVideo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i("test", "onStart");

    }

    /**
     * Releasing here frees the camera for other apps while this screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("test", "onPouse");
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("test", "onResume");
        // The camera is opened here and released in onPause, so it is reopened on every resume.
        camera = openCamera();
        if (camera != null) {
            // Rotates the preview 90 degrees for portrait. lock() makes sure this process holds
            // the camera before parameters are applied; startRecording unlocks it again for
            // MediaRecorder.
            camera.setDisplayOrientation(90);
            camera.lock();
            configureCamera();
            // If the surface does not exist yet, surfaceCreated starts the preview when it
            // appears.
            if (surfaceHolder.getSurface().isValid()) {
                startPreview(surfaceHolder);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i("test", "onstop");
    }

    /**
     * 打开默认摄像头
     *
     * @return 打开的摄像头，打开失败时为null
     */
    private Camera openCamera() {
        Camera c = null;
        try {
            // The first front camera is opened when the front camera is selected, otherwise
            // Camera.open() opens the first back-facing camera. On failure the exception is
            // swallowed and null is returned.
            if (cameraFacing == 0) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        c = Camera.open(i);
                        break;
                    }
                }
            }
            // Also covers a device without a front camera: the loop leaves c null, and the default
            // camera is opened instead.
            if (c == null) {
                c = Camera.open();
            }
        } catch (Exception exception) {
        }

        return c;
    }

    /**
     * Wires up the record button's touch phases, the flash toggle, camera switching, the back
     * arrow and the gallery picker.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void initListeners() {
        startButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    // Each press starts a fresh recording. Switching is disabled, a new progress
                    // segment is added for the timer to grow, and the countdown runs 3 s beyond
                    // the recorder's maximum so the onTick cutoff at MAX+1 s can fire.
                    case MotionEvent.ACTION_DOWN:
                        switchCameraLayout.setEnabled(false);
                        recordedMillis = 0;
                        addProgressSegment();
                        startRecording();
                        recordTimer = new RecordTimer(MAX_RECORD_SECONDS * 1000 + 3000, 50);
                        recordTimer.start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // The length check must come before stopRecording, which reads
                        // recordedEnough to choose between compressing and discarding; the divider
                        // is appended after the segment the timer grew.
                        if (recordedMillis >= MIN_RECORD_SECONDS * 1000) {
                            recordedEnough = true;
                        }
                        recordTimer.cancel();
                        addDividerSegment();
                        stopRecording();
                        break;
                    // Same as ACTION_UP except that no divider segment is added.
                    case MotionEvent.ACTION_CANCEL:
                        if (recordedMillis >= MIN_RECORD_SECONDS * 1000) {
                            recordedEnough = true;
                        }
                        recordTimer.cancel();
                        stopRecording();
                        break;
                    default:
                        break;

                }
                // Returning false lets the button's own touch handling run as well.
                return false;
            }
        });

        // 切换闪光灯
        flashlightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only for the back camera, and only after configureCamera has loaded
                // parameters. The mode toggles between TORCH and OFF; any other mode, or null, is
                // left as it is, but the parameters are still re-applied.
                if (cameraFacing != 0 && cameraParams != null) {// 后置
                    // 关闭闪光灯
                    if (cameraParams.getFlashMode() != null && cameraParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        flashlightImage.setImageResource(R.drawable.img_video_new_flashlight_close);
                    }
                    // 开启闪光灯
                    else if (cameraParams.getFlashMode() != null && cameraParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        flashlightImage.setImageResource(R.drawable.img_video_new_flashlight_open);
                    }
                    if (camera != null) {
                        camera.setParameters(cameraParams);
                    }
                }

            }
        });

        // ACTION_DOWN disables this control during a press, and discardRecording enables it again.
        switchCameraLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switchCamera();
            }
        });

        // A non-empty outputPath means a recording exists, so the user is asked before it is lost.
        // Otherwise the camera is freed, message 1116 is posted to the application's main handler
        // and the screen closes.
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断是否已经录制视频
                if (!TextUtils.isEmpty(outputPath)) {
                    showExitDialog();
                } else {
                    releaseCamera();
                    PaoMoApplication.getInstance().getMainHandler().sendEmptyMessage(1116);
                    finish();
                }

            }
        });
        // The chosen file comes back through onActivityResult.
        selectVideoLayout.setOnClickListener((v) -> mediaSelector.openImagePickerDefault());
    }

    /**
     * Back behaves exactly like the on-screen back arrow. Only the first ACTION_DOWN acts; repeats
     * and ACTION_UP are swallowed, and returning true keeps the default back handling from
     * finishing the activity as well.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                //判断是否已经录制视频
                if (!TextUtils.isEmpty(outputPath)) {
                    showExitDialog();
                } else {
                    releaseCamera();
                    PaoMoApplication.getInstance().getMainHandler().sendEmptyMessage(1116);
                    finish();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    private void showExitDialog() {
        DialogUtils.ConfirmDialogInfo mExitDialog = buildExitDialog();
        DialogUtils.showConfirmDialog(mExitDialog);
    }

    /**
     * Only the negative callback acts: it deletes the recording, posts 1116 and finishes. The
     * positive and cancel callbacks do nothing, so the user stays on this screen.
     */
    private DialogUtils.ConfirmDialogInfo buildExitDialog() {
        DialogUtils.ConfirmDialogInfo confirmDialogInfo = new DialogUtils.ConfirmDialogInfo() {

            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                //删除视频并退出本页面
                if (!TextUtils.isEmpty(outputPath)) {
                    File file = new File(outputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    PaoMoApplication.getInstance().getMainHandler().sendEmptyMessage(1116);
                    finish();
                }
            }

            @Override
            public void onCancel() {
            }
        };
        confirmDialogInfo.hasMessage = false;
        confirmDialogInfo.message = getResources().getString(R.string.is_give_up_record_video);
        return confirmDialogInfo;
    }

    /**
     * Switch camera
     */
    @SuppressLint("NewApi")
    private void switchCamera() {
        // Finds the first camera facing the other way, releases the current one, then opens,
        // configures, rotates and previews the new one before flipping cameraFacing. If no such
        // camera exists, the current camera stays open.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraFacing == 1) {
                cameraType = 2;
                //手机有多个摄像头
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    LogUtils.i("test", "i" + i);
                    releaseCamera();
                    camera = Camera.open(i);
                    configureCamera();
                    camera.setDisplayOrientation(90);
                    camera.lock();
                    startPreview(surfaceHolder);
                    cameraFacing = 0;
                    break;
                }
            } else {
                cameraType = 1;
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    releaseCamera();
                    camera = Camera.open(i);
                    configureCamera();
                    camera.setDisplayOrientation(90);
                    camera.lock();
                    startPreview(surfaceHolder);
                    cameraFacing = 1;
                    break;
                }
            }
        }
    }


    /**
     * Fits both the preview and camcorderProfile to one supported video size, enables
     * continuous-video focus when offered, applies the saved white-balance and color-effect
     * preferences when supported, and writes everything back in one setParameters call. Requires
     * an open camera and a profile already built by initProfile.
     */
    private void configureCamera() {
        cameraParams = null;
        cameraParams = camera.getParameters();
        // Set preview size and make any resulting adjustments to the layout

        if (cameraParams.getSupportedVideoSizes() != null) {
            // getSupportedVideoSizes returns null when video and preview share one set of sizes;
            // in that case the profile and preview keep their defaults.
            Camera.Size size = chooseOptimalSize(cameraParams.getSupportedVideoSizes(), screenWidth, screenWidth * 4 / 3);
            camcorderProfile.videoFrameWidth = size.width;
            camcorderProfile.videoFrameHeight = size.height;

            // The preview uses the same size as the recording, so what is shown matches what is
            // recorded.
            cameraParams.setPreviewSize(size.width, size.height);
            LogUtils.i("test画布大小", camcorderProfile.videoFrameWidth + "height:" + camcorderProfile.videoFrameHeight + "videoFrameRate:" + camcorderProfile.audioBitRate);
        }

        // Walks the focus modes; continuous video focus is set only if the device lists it.
        for (String flashMode : cameraParams.getSupportedFocusModes()) {
            if (flashMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

        }

        // Set white balance mode
        String whiteBalance = prefs.getString("pref_camera_whitebalance_key", Camera.Parameters.WHITE_BALANCE_AUTO);
        // Stored values are applied only when the device lists them, since setParameters can
        // reject unsupported values. Missing preferences fall back to auto white balance and no
        // effect.
        if (containsValue(whiteBalance, cameraParams.getSupportedWhiteBalance())) {
            cameraParams.setWhiteBalance(whiteBalance);
        }

        // Set color effects mode
        String colorEffect = prefs.getString("pref_camera_coloreffect_key", Camera.Parameters.EFFECT_NONE);
        if (containsValue(colorEffect, cameraParams.getSupportedColorEffects())) {
            cameraParams.setColorEffect(colorEffect);
        }

        // Try and set the new parameters
        try {
            // A failure is only logged; the camera keeps its previous settings, while cameraParams
            // still holds the rejected ones.
            camera.setParameters(cameraParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过对比得到与宽高比最接近的尺寸（设备支持640x480时优先选择该尺寸）
     *
     * @param sizes       候选尺寸
     * @param wantedWidth 期望的宽度
     * @param w           期望的高度
     * @return 得到的最优尺寸
     */
    public Camera.Size chooseOptimalSize(final List<Camera.Size> sizes, int wantedWidth, int w) {
        // Sizes whose width/height ratio differs from the target by more than 0.1 are rejected in
        // the first pass.
        final double ASPECT_TOLERANCE = 0.1;
        // The target ratio is w / wantedWidth, e.g. 1440 / 1080 ≈ 1.333, and it is compared
        // against width / height of each candidate.
        double targetRatio = (double) w / wantedWidth;
        // A null list gives null; configureCamera calls this only with a non-null list.
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minin = Double.MAX_VALUE;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // E.g. against 1.333, 1280x720 (1.778) is skipped and 1440x1080 passes. Among the
            // sizes that pass, the one whose height is closest to wantedWidth wins, and the strict
            // comparison keeps the first on ties.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - wantedWidth) < minin) {
                optimalSize = size;
                minin = Math.abs(size.height - wantedWidth);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {

            // No candidate was near the ratio, so the size with the height closest to wantedWidth
            // is chosen regardless of ratio.
            minin = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - wantedWidth) < minin) {
                    optimalSize = size;
                    minin = Math.abs(size.height - wantedWidth);
                }
            }
        }
        // 支持640x480时优先使用该尺寸
        for (Camera.Size size : sizes) {
            // A 640x480 entry overrides both passes, so any device that lists it gets 640x480.
            if (size.width == 640 && size.height == 480) {
                return size;
            }
        }
        return optimalSize;
    }


    /**
     * 开始录制视频
     */
    @SuppressLint("NewApi")
    private void startRecording() {
        // Builds a new MediaRecorder on the open camera and starts writing to a fresh timestamped
        // file. The setter order follows MediaRecorder's state machine: camera and sources, then
        // setProfile for format, encoders, size and rates, then the overrides, then output and
        // preview, then prepare. Any failure shows the error dialog, which finishes the activity.
        try {
            // A millisecond timestamp gives each press its own file. The path is assigned before
            // any step that can fail, so stopRecording still sees it after a failed start.
            outputPath = videoDir + "/" + System.currentTimeMillis() + ".mp4";
            // 解锁摄像头供MediaRecorder使用
            camera.unlock();
            // 创建MediaRecorder
            mMediaRecorder = new MediaRecorder();
            // 设置录制视频源为Camera(相机)
            mMediaRecorder.setCamera(camera);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 设置音频源
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setProfile(camcorderProfile);
            // Replaces the profile's bit rate with 1 Mbit/s (1,048,576 bits per second); this must
            // come after setProfile, which would otherwise overwrite it.
            mMediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);

            // 视频时间(ms)
            mMediaRecorder.setMaxDuration(MAX_RECORD_SECONDS * 1000);

            // 输出文件
            mMediaRecorder.setOutputFile(outputPath);
            // 设置预览的界面
            mMediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

            // Writes rotation metadata so the file plays upright in portrait: 90 degrees for the
            // back camera, 270 for the front. setOrientationHint exists from API level 9 on.
            if (Build.VERSION.SDK_INT >= 9) {
                if (cameraFacing == 1)
                    mMediaRecorder.setOrientationHint(90);  // 后置旋转角度
                else if (cameraFacing == 0)
                    mMediaRecorder.setOrientationHint(270);  // 前置
            }


            // Info events, including the max-duration notice, are ignored; the timer's cutoff in
            // onTick stops the recording.
            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {

                }
            });

            // Errors during recording lead to the same dialog as failures during setup.
            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    showRecordError();
                }
            });

            // prepare must follow every setter; start then begins writing to outputPath.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showRecordError();
        } catch (IOException e) {
            e.printStackTrace();
            showRecordError();
        } catch (RuntimeException e) {
            e.printStackTrace();
            showRecordError();
        }

    }

    /**
     * Modal dialog whose only button finishes the activity; start failures and recorder errors
     * both end here.
     */
    private void showRecordError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoRecordActivity.this);
        builder.setMessage("该设备暂不支持视频录制");
        builder.setTitle("出错啦");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Static so the compression callbacks can read it. It is set just before compress starts and
     * used only to log how long processing took.
     */
    private static long startTime = 0L;

    /**
     * 停止录制视频
     */
    private void stopRecording() {
        // Later calls do nothing while isStop is set, e.g. an ACTION_UP arriving after the timer
        // cutoff already stopped the recording.
        if (!isStop) {
            isStop = true;
            if (mMediaRecorder != null) {
                try {
                    // Listeners are detached first so that teardown does not trigger
                    // showRecordError.
                    mMediaRecorder.setOnErrorListener(null);
                    mMediaRecorder.setOnInfoListener(null);
                    // MediaRecorder.stop throws when no valid data was written, e.g. on a very
                    // short press; the catch then releases the recorder and discards the file.
                    mMediaRecorder.stop();
                    mMediaRecorder.reset();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    // Recordings shorter than 5000 ms are deleted even when stop succeeds;
                    // recordedMillis holds the value from the last timer tick.
                    if (recordedMillis < 5000) {
                        discardRecording();
                    }
                } catch (final Exception ex) {
                    if (mMediaRecorder != null) {
                        mMediaRecorder.reset();
                        mMediaRecorder.release();
                        mMediaRecorder = null;
                    }
                    discardRecording();
                }
            }

            // Compression starts only for a long-enough press whose file still exists.
            // discardRecording above empties outputPath, so a short recording takes the else
            // branch.
            if (recordedEnough && !TextUtils.isEmpty(outputPath)) {
                // The controls stay disabled during compression; onCanceled and onFailed enable
                // them again.
                startButton.setEnabled(false);
                flashlightImage.setEnabled(false);
                switchCameraLayout.setEnabled(false);
                selectVideoLayout.setEnabled(false);

                /** 开始处理视频*/
                // 显示处理进度弹窗
                LoadingDialog.show(this, 1);

                final File file;
                try {
                    // Output is a uniquely named temp file in an outputs folder under the app's
                    // external files directory. The mkdir result is ignored because createTempFile
                    // throws anyway if the folder is missing.
                    File outputDir = new File(getExternalFilesDir(null), "outputs");
                    outputDir.mkdir();
                    file = File.createTempFile("watermark", ".mp4", outputDir);
                    watermarkPath = file.getAbsolutePath();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to create temporary file.", e);
                    Toast.makeText(this, "Failed to create temporary file.", Toast.LENGTH_LONG).show();
                    return;
                }
                ContentResolver resolver = getContentResolver();

                final ParcelFileDescriptor videoFileDescriptor;
                try {
                    // Opens the raw recording read-only through the ContentResolver; the
                    // descriptor stays open until a completion callback closes it.
                    videoFileDescriptor = resolver.openFileDescriptor(Uri.fromFile(new File(outputPath)), "r");
                } catch (FileNotFoundException e) {
                    Log.w("Could not open '" + outputPath + "'", e);
                    Toast.makeText(this, "File not found.", Toast.LENGTH_LONG).show();
                    return;
                }
                final FileDescriptor inputFileDescriptor = videoFileDescriptor.getFileDescriptor();

                startTime = SystemClock.uptimeMillis();
                final VideoCompressUtil.CompressListener listener = new VideoCompressUtil.CompressListener() {
                    @Override
                    public void onProgress(final double progress) {
                        Log.d(TAG, "progress====" + progress);
                        // progress is a fraction. E.g. 0.42 times 100 gives a string starting with
                        // "42.", and the text before the dot makes the label read 42%.
                        final String sp = String.valueOf(progress * 100);
                        LoadingDialog.showMessage("处理进度: " + sp.substring(0, sp.indexOf(".")) + "%", 0xFFFF9926);

                    }

                    // On success, the compressed temp file goes through
                    // mediaSelector.cropImageImmediately and is returned as
                    // selectPicturePathParams with RESULT_OK.
                    @Override
                    public void onCompleted() {
                        final long endTime = SystemClock.uptimeMillis();
                        Log.d(TAG, "视频处理完成 " + (endTime - startTime) + "ms");
                        closeDescriptor(videoFileDescriptor);
                        LoadingDialog.showMessage("视频处理成功", 0xFF1CE020);
                        LoadingDialog.setLoadingBackground(R.drawable.ys_success);
                        LoadingDialog.hide(1);
                        Intent intent = new Intent();
                        intent.putExtra("selectPicturePathParams", mediaSelector.cropImageImmediately(watermarkPath));
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    // Cancellation only closes the input and enables the controls again; the
                    // screen stays open for another try.
                    @Override
                    public void onCanceled() {
                        final long endTime = SystemClock.uptimeMillis();
                        Log.d(TAG, "取消视频处理 " + (endTime - startTime) + "ms");
                        closeDescriptor(videoFileDescriptor);
                        startButton.setEnabled(true);
                        flashlightImage.setEnabled(true);
                        switchCameraLayout.setEnabled(true);
                        selectVideoLayout.setEnabled(true);

                    }

                    // On failure the activity still finishes with RESULT_OK, but it returns the
                    // uncompressed recording at outputPath instead of the temp file.
                    @Override
                    public void onFailed(final Exception exception) {
                        final long endTime = SystemClock.uptimeMillis();
                        Log.d(TAG, "视频处理失败 " + (endTime - startTime) + "ms");
                        closeDescriptor(videoFileDescriptor);
                        LoadingDialog.showMessage("  ", 0xffff0000);
                        LoadingDialog.setLoadingBackground(R.drawable.ys_success);
                        LoadingDialog.hide(1);
                        startButton.setEnabled(true);
                        flashlightImage.setEnabled(true);
                        switchCameraLayout.setEnabled(true);
                        selectVideoLayout.setEnabled(true);

                        Intent intent = new Intent();
                        intent.putExtra("selectPicturePathParams",  mediaSelector.cropImageImmediately(outputPath));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                };

                // Compresses from the open descriptor into the temp file using the default config.
                // cameraType tells the compressor which camera recorded the clip, and the listener
                // receives the outcome.
                processTask = VideoCompressUtil.getInstance().compress(mContext,cameraType, inputFileDescriptor, file.getAbsolutePath(), VideoCompressConfig.getDefaultConfig(), listener);

            } else {
                // Clears the file and progress segments and resets the time label so the next
                // press starts clean.
                discardRecording();
                timeText.setText("00:00");
            }

        }
    }

    /**
     * Errors from close are only logged, so they never stop a result from being delivered.
     */
    private void closeDescriptor(final ParcelFileDescriptor fileDescriptor) {
        try {
            fileDescriptor.close();
        } catch (final IOException ex) {
            Log.w("Error while closing", ex);
        }
    }


    /**
     * Resets state after a rejected or failed recording: stopRecording is re-armed, the
     * 5-second-minimum toast is shown, every progress segment is removed, the file is deleted and
     * camera switching is enabled again. Short presses and recorder failures both lead here, so
     * both show the toast.
     */
    private void discardRecording() {
        isStop = false;
        ToastUtils.showToast("视频录制时间不能少于5秒", Toast.LENGTH_LONG);

        if (progressBarLayout.getChildCount() > 0) {
            // Removing from the end keeps the indices of the remaining children valid.
            for (int i = progressBarLayout.getChildCount() - 1; i >= 0; i--) {
                progressBarLayout.removeViewAt(i);
            }
        }

        if (!TextUtils.isEmpty(outputPath)) {
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
            outputPath = "";
            switchCameraLayout.setEnabled(true);
        }
    }

    /**
     * A null list, as the camera returns for an unsupported parameter, counts as not containing
     * the value.
     */
    private static boolean containsValue(String value, List<String> list) {
        return list != null && list.indexOf(value) >= 0;
    }

    /**
     * Any other value, including null, gives false.
     */
    public static boolean isHighQuality(String quality) {
        return ("youtube".equals(quality) || "high".equals(quality));
    }

    /**
     * Starts from the device's QUALITY_LOW profile, takes the video and audio codecs from
     * QUALITY_HIGH and forces an MPEG-4 container; configureCamera later overwrites the frame
     * size.
     */
    private void initProfile() {
        String quality = prefs.getString("pref_video_quality_key", "high");
        isHighQuality(quality);

        Intent intent = getIntent();
        // 调用方指定的画质暂不生效
        if (intent.hasExtra(MediaStore.EXTRA_VIDEO_QUALITY)
                && intent.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0) > 0) {
        }

        // CamcorderProfile.get without a camera id returns profiles for the first back-facing
        // camera.
        camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
        CamcorderProfile deviceMax = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

        camcorderProfile.videoCodec = deviceMax.videoCodec;
        camcorderProfile.audioCodec = deviceMax.audioCodec;
        camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
    }

    /**
     * Adds a 1 dp bar in the topic color for the current press. RecordTimer.onTick grows the last
     * child, so this must be added before the timer starts.
     */
    private void addProgressSegment() {
        ImageView progressView = new ImageView(this);
        progressView.setBackgroundColor(getResources().getColor(R.color.topic_color));
        progressView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(this, 1),
                LinearLayout.LayoutParams.MATCH_PARENT));
        progressBarLayout.addView(progressView);
    }

    /**
     * Appends a 2 dp black divider on ACTION_UP to mark where the finished press ends.
     */
    private void addDividerSegment() {
        ImageView progressView = new ImageView(this);
        progressView.setBackgroundColor(0xFF000000);
        progressView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(this, 2),
                LinearLayout.LayoutParams.MATCH_PARENT));
        progressBarLayout.addView(progressView);
    }


    /**
     * Toggles the indicator every 500 ms by re-posting itself, starting from init's zero-delay
     * post; onDestroy removes it to end the loop.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (blinkImage.isShown()) {
                blinkImage.setVisibility(View.GONE);
            } else {
                blinkImage.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(runnable, 500);
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so the blink runnable runs on
     * the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Handles the case where onResume opened the camera before the surface existed; startPreview
     * does nothing while camera is null.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }


    @TargetApi(14)
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    /**
     * Once the preview target is gone, the camera is released as well.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * setPreviewDisplay must come before startPreview; an IOException is swallowed, leaving the
     * preview off.
     */
    private void startPreview(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException e) {

        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }


    /**
     * Maps a touch point into the camera's area space, -1000 to 1000 on each axis, via x /
     * previewWidth * 2000 - 1000. For a 640x480 preview, a touch at (320, 240) maps to the center
     * 0,0. With coefficient 1 the square is 200 wide, giving (-100, -100, 100, 100). Needs an open
     * camera for getResolution.
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        int areaSize = Float.valueOf(200 * coefficient).intValue();
        LogUtils.i("calculateTapArea", "areaSize--->" + areaSize);
        LogUtils.i("calculateTapArea", "x--->" + x + ",,," + "y--->" + y);
        int centerX = (int) (x / this.getResolution().width * 2000 - 1000);
        int centerY = (int) (y / this.getResolution().height * 2000 - 1000);
        Log.i("calculateTapArea", "getResolution().width--->" + this.getResolution().width + ",,,," + "getResolution().height--->" + this.getResolution().height);
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);

        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        LogUtils.i("calculateTapArea", "left--->" + left + ",,," + "top--->" + top + ",,," + "right--->" + (left + areaSize) + ",,," + "bottom--->" + (top + areaSize));
        LogUtils.i("calculatepAreXa", "centerX--->" + centerX + ",,," + "centerY--->" + centerY);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Bounds are inclusive, e.g. clamp(1100, -1000, 1000) returns 1000.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }


    /**
     * Reads the live preview size from the camera, so camera must be open.
     */
    public Camera.Size getResolution() {
        Camera.Parameters params = this.camera.getParameters();
        return params.getPreviewSize();
    }


    /**
     * CountDownTimer that drives the elapsed time, the time label and the progress bar every 50 ms
     * on the main thread; onFinish is empty and stopping happens in onTick.
     */
    private class RecordTimer extends CountDownTimer {

        public RecordTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.i("test", "recordTime:" + recordedMillis + ",mill" + millisUntilFinished);
            // Elapsed time is the countdown length minus what remains, e.g. 183000 - 178000 = 5000
            // ms after five seconds.
            recordedMillis = (int) (MAX_RECORD_SECONDS * 1000 + 3000 - millisUntilFinished);
            timeText.setVisibility(View.VISIBLE);
            int timeWithMM = recordedMillis / 1000;
            // Builds mm:ss by hand for 0 to 179 s, e.g. 75 s falls in the 70 to 119 range and
            // shows 01:15; 180 s and above shows 03:00.
            if (timeWithMM < MAX_RECORD_SECONDS) {
                if (timeWithMM < 10) {
                    timeText.setText("00:0" + timeWithMM);
                } else if (timeWithMM >= 10 && timeWithMM < 60) {
                    timeText.setText("00:" + timeWithMM);
                } else if (timeWithMM >= 60 && timeWithMM < 70) {
                    timeText.setText("01:0" + (timeWithMM - 60));
                } else if (timeWithMM >= 70 && timeWithMM < 120) {
                    timeText.setText("01:" + (timeWithMM - 60));
                } else if (timeWithMM >= 120 && timeWithMM < 130) {
                    timeText.setText("02:0" + (timeWithMM - 120));
                } else if (timeWithMM >= 130 && timeWithMM < MAX_RECORD_SECONDS) {
                    timeText.setText("02:" + (timeWithMM - 120));
                }
            } else {
                timeText.setText("03:00");
            }

            if (progressBarLayout.getChildCount() > 0) {
                ImageView view = (ImageView) progressBarLayout.getChildAt(progressBarLayout.getChildCount() - 1);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                // The last segment grows by width / MAX_RECORD_SECONDS pixels per second plus 1.
                // E.g. width 1080 gives 6 px/s, so 10.5 s makes (int)(10.5*6) + 1 = 64 px.
                layoutParams.width = (int) ((recordedMillis / 1000.0f) * (width / MAX_RECORD_SECONDS)) + 1;
                view.setLayoutParams(layoutParams);
            }

            // Cutoff at 181000 ms, one second beyond the recorder's max duration, taken only while
            // recordedEnough is false. The inner check always passes at that point, so the press
            // counts as long enough.
            if (recordedMillis >= (MAX_RECORD_SECONDS * 1000 + 1000) && !recordedEnough) {
                LogUtils.i("test", "录制完了");
                if (recordedMillis >= MIN_RECORD_SECONDS * 1000) {
                    recordedEnough = true;
                }
                stopRecording();
            }
        }

        @Override
        public void onFinish() {

        }
    }


    /**
     * Skips a null camera and nulls the field afterwards, so onPause, surfaceDestroyed, back
     * handling and onDestroy can all call it; the preview is stopped before release.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Picker results go through mediaSelector. A non-empty path finishes this screen with it as
     * selectPicturePathParams; a null or empty path leaves the recorder open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // currentThreadTimeMillis counts CPU time of this thread, so the logged figure is
        // processing time, not wall-clock time.
        long videoRecordms = SystemClock.currentThreadTimeMillis();
        String videoPath = mediaSelector.onActivityResultPath(requestCode, resultCode, data);
        LogUtils.i("test", SystemClock.currentThreadTimeMillis() - videoRecordms + "videoRecordms");
        if (!TextUtils.isEmpty(videoPath)) {
            Intent intent = new Intent();
            intent.putExtra("selectPicturePathParams", videoPath);
            setResult(RESULT_OK, intent);
            finish();
            LogUtils.i("test", "视频路径" + videoPath);
        }

    }

    /**
     * super.handleUIEvent runs first for every message. Event 1117, the id registered in onCreate,
     * releases the camera and closes the screen.
     */
    @Override
    public void handleUIEvent(Message msg) {
        super.handleUIEvent(msg);
        switch (msg.what) {

            case 1117:
                releaseCamera();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Releases the camera again, stops the blink loop so the handler stops posting the runnable,
     * unregisters from event 1117 and cancels any pending toast.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        handler.removeCallbacks(runnable);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1117, this);
        ToastUtils.cancel();
    }
}
