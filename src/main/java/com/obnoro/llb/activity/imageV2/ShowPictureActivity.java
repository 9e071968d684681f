/*
 * Shows a full-screen, swipeable gallery of the pictures passed in the launching Intent, and lets
 * the user save the current one. onCreate sets up a transparent or hidden status bar. loadIntent
 * then turns the URL extras into original and thumbnail lists and entry rectangles for
 * PostImagePagerAdapter, and initViews wires the MyViewPager, dot indicator and save button before
 * a cover fade-in starts. Saving writes the page's bitmap, optionally stamped by drawWatermark
 * with an icon, a nickname and the app name, or copies a cached GIF, then asks the media scanner
 * to index the file.
 */
package com.obnoro.llb.activity.imageV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PostImagePagerAdapter;
import com.obnoro.llb.component.MyViewPager;
import com.obnoro.llb.component.StrinptTipsView;
import com.obnoro.llb.component.PhotoItemView;
import com.obnoro.llb.fresco.BitmapLoader;
import com.obnoro.llb.posts.EventBus;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image detail page
 */
public class ShowPictureActivity extends Activity implements Animation.AnimationListener {
    private static final String TAG = ShowPictureActivity.class.getSimpleName();
    public static final String EXTRA_USE_WATERMARK = "message_image_save_use_watermark";// 是否使用水印
    public static final String EXTRA_WATER_NICK = "message_image_save_use_water_nick";// 水印图片昵称
    public static final String EXTRA_PIC_URLS = "picUrls";// 所有图片的原始URL
    public static final String EXTRA_THUMBNAILS = "thumbnails";// 缩略图URL
    public static final String EXTRA_IMAGE_POS = "imagePos"; // 图片位置，用于显示动画
    public static final String EXTRA_START_POS = "startPos";// 开始位置
    private static final String userTagFormat = "@%1$dq";

    /**
     * Original URLs from buildPicUrls, in the same order as thumbnailUrls. It is an empty list
     * when the intent brings no pictures, which makes initViews and startCoverAnimation do
     * nothing.
     */
    private ArrayList<String> picUrls; // 原始URL
    /**
     * Built by buildThumbnailUrls, one entry for each picUrls entry at the same index.
     */
    private List<String> thumbnailUrls = new ArrayList<>();

    private MyViewPager viewPager;
    private PostImagePagerAdapter pagerAdapter;
    private View coverView;
    private String lastUrl;
    private int startPosition = 0; // 开始加载的位置
    /**
     * The page on screen. resolveStartPosition sets it from startPosition, and onPageSelected
     * updates it after that; the save button and finish's exit animation read it.
     */
    private int currentPosition;
    /**
     * The URL at the requested start index, or the first URL if that index is out of range;
     * resolveStartPosition searches for it to fix startPosition.
     */
    private String currentUrl;
    private StrinptTipsView tipsView;
    private ImageView saveButton;
    private TextView viewOriginalButton;
    /** 坐标 */
    private ArrayList<int[]> imagePositions = new ArrayList<int[]>();
    /**
     * Read from EXTRA_USE_WATERMARK; when true, the save button scales and stamps the bitmap
     * before writing it.
     */
    private boolean useWatermark = false;// 是否加水印
    private Context mContext;
    /**
     * Stays empty unless watermarking is on and the intent has EXTRA_WATER_NICK; an empty nick
     * draws no text.
     */
    private String watermarkNick = "";
    /** 水印标志位图 */
    private Bitmap watermarkBitmap = null;
    /** 图片水印尺寸 */
    private final float WATERMARK_BASE_SIZE = 46.0f;
    /** App名称文字大小基准 */
    private final float APP_NAME_BASE_SIZE = 18.0f;
    /** nick文字大小基准 */
    private final float NICK_BASE_SIZE = 12.0f;
    /** 基准图片宽度 */
    private final float BASE_WIDTH = 720.0f;
    /** 水印size根据原图进行比例缩放 */
    private float watermarkSize = WATERMARK_BASE_SIZE;
    /** App名称文字缩放后大小 */
    private float appNameTextSize = APP_NAME_BASE_SIZE;
    /** 水印昵称文字缩放后大小 */
    private float nickTextSize = NICK_BASE_SIZE;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // mContext is just this activity, used by the save handler and by drawWatermark for
        // strings, colors and resources.
        this.mContext = this;
        super.onCreate(savedInstanceState);
        // The translucent status bar flag needs API 19, so older versions simply hide the status
        // bar.
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The layout must be set before the branches below, which read the first child of the
        // content view.
        setContentView(R.layout.activity_show_pic_view);
        // 4.4 以上设置全屏并且距离顶部预留出状态栏的距离
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            // 设置透明状态栏位
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            // Turning off fitsSystemWindows on the layout root lets the content extend under the
            // transparent status bar instead of being padded below it.
            ViewGroup mContentView = (ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            final Window window = this.getWindow();

            ViewGroup mContentView = (ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }

            final int statusBarHeight = ScreenUtils.getStatusBarHeight();
            // 设置透明状态栏位
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 给 android.R.id.content 根布局预留出状态栏的距离，避免跟状态栏重合
            View view = mContentView.getChildAt(0);
            // A first child exactly as tall as the status bar is treated as a spacer and removed,
            // and the next child becomes the one to adjust.
            if (view != null && view.getLayoutParams() != null && view.getLayoutParams().height == statusBarHeight) {
                mContentView.removeView(view);
                view = mContentView.getChildAt(0);
            }
            if (view != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                // A top margin at least as tall as the status bar is reduced by the bar's height;
                // for example, 72 with a 48-pixel bar becomes 24. Smaller margins stay as they
                // are.
                if (lp != null && lp.topMargin >= statusBarHeight) {
                    lp.topMargin -= statusBarHeight;
                    view.setLayoutParams(lp);
                }

            }
        }

        // Created before loadIntent, which sets rectangles and the selected page on it. It must
        // also exist before any finish call loadIntent makes, because finish uses it.
        pagerAdapter = new PostImagePagerAdapter(this);
        loadIntent(getIntent());
        // initViews and startCoverAnimation both check that picUrls is non-empty, so after
        // loadIntent has finished the activity for a missing list they do nothing.
        initViews();
        startCoverAnimation();
    }

    /**
     * Copies the extras into fields. If EXTRA_PIC_URLS is missing or empty, it shows a toast and
     * finishes instead, leaving picUrls empty.
     */
    private void loadIntent(final Intent intent) {
        final ArrayList<String> picArray = intent.getStringArrayListExtra(EXTRA_PIC_URLS);
        if (picArray != null && picArray.size() > 0) {
            picUrls = buildPicUrls(picArray);
            thumbnailUrls = buildThumbnailUrls(picArray);
            useWatermark = intent.getBooleanExtra(EXTRA_USE_WATERMARK, false);
            // The nick is read only when watermarking is on and the key is present; otherwise the
            // field keeps its empty default.
            if (useWatermark && intent.getExtras() != null && intent.getExtras().containsKey(EXTRA_WATER_NICK)) {
                watermarkNick = intent.getStringExtra(EXTRA_WATER_NICK);
            }
            final int start = intent.getIntExtra(EXTRA_START_POS, 0);
            // 使用开始位置，来获取需要加载的uri
            if (start >= 0 && start < picUrls.size()) {
                currentUrl = picUrls.get(start);
            } else {
                currentUrl = picUrls.get(0);
            }
            final int imgPosArray[] = intent.getIntArrayExtra(EXTRA_IMAGE_POS);
            // Each group of four ints becomes one int[] in image order, so imagePositions.get(i)
            // holds the rectangle for picture i.
            if (imgPosArray != null && imgPosArray.length >= 4) {// 一张图片占用4个元素：X,Y,W,H
                for (int i = 0; i < imgPosArray.length; i += 4) {
                    final int xy[] = new int[4];
                    xy[0] = imgPosArray[i];
                    xy[1] = imgPosArray[i + 1];
                    xy[2] = imgPosArray[i + 2];
                    xy[3] = imgPosArray[i + 3];
                    imagePositions.add(xy);
                }
            }
            // The rectangles are handed over even when the extra is missing and the list is empty.
            pagerAdapter.setImageRects(imagePositions);
            startPosition = start;
            // resolveStartPosition replaces start with the first index holding currentUrl. Start 2
            // over [a, b, a] gives 0, and an out-of-range 7 also gives 0 through the first-URL
            // fallback.
            resolveStartPosition();
            pagerAdapter.setSelectedPosition(startPosition);
        } else {
            picUrls = new ArrayList<String>();
            Toast.makeText(this, R.string.no_picture_to_show, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** 构建缩略图链接 */
    private ArrayList<String> buildThumbnailUrls(final ArrayList<String> pics) {
        // Null or empty input is returned as it is, not copied.
        if (pics == null || pics.isEmpty()) {
            return pics;
        }
        final ArrayList<String> thumb = new ArrayList<>();
        // A lone URL starting with http: (checked in any case) keeps its full form if it is
        // already in the disk cache; otherwise it becomes the part before its first '@' plus
        // SINGLE_IMAGE_SUFFIX. With several pictures, each http: URL is cut the same way and gets
        // MULTI_IMAGE_SUFFIX, and the cache is not checked.
        if (pics.size() == 1) {
            if (!TextUtils.isEmpty(pics.get(0)) && pics.get(0).toLowerCase().startsWith("http:")) {
                if (BitmapLoader.isInDiskCache(Uri.parse(pics.get(0)))) {
                    thumb.add(pics.get(0));
                } else {
                    thumb.add(pics.get(0).split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
                }
            } else {
                // Other entries, including empty ones and https: URLs, are kept unchanged.
                thumb.add(pics.get(0));
            }
        } else {
            for (final String url : pics) {
                if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http:")) {
                    thumb.add(url.split("@")[0] + BitmapUtils.MULTI_IMAGE_SUFFIX);
                } else {
                    thumb.add(url);
                }
            }
        }
        return thumb;
    }

    /** 构建原始链接 */
    private ArrayList<String> buildPicUrls(final ArrayList<String> pics) {
        // Cuts each http: URL at its first '@', so one ending in a.jpg@x ends in a.jpg. Other
        // entries pass through, and the single-picture and multi-picture branches give the same
        // result.
        if (pics == null || pics.isEmpty()) {
            return pics;
        }
        final ArrayList<String> ori = new ArrayList<>();
        if (pics.size() == 1) {
            if (!TextUtils.isEmpty(pics.get(0)) && pics.get(0).toLowerCase().startsWith("http:")) {
                ori.add(pics.get(0).split("@")[0]);
            } else {
                ori.add(pics.get(0));
            }
        } else {
            for (final String url : pics) {
                if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http:")) {
                    ori.add(url.split("@")[0]);
                } else {
                    ori.add(url);
                }
            }
        }
        return ori;
    }

    /**
     * Does nothing when there are no pictures, leaving every view field null; finish and
     * fadeOutCover check for that.
     */
    private void initViews() {
        if (picUrls != null && picUrls.size() != 0) {
            tipsView = (StrinptTipsView) findViewById(R.id.point);
            coverView = findViewById(R.id.cover);
            viewPager = (MyViewPager) findViewById(R.id.myViewPager);
            viewPager.setAdapter(pagerAdapter);
            // Both lists line up by index, since each builder maps input entries one to one.
            pagerAdapter.setData(picUrls, thumbnailUrls);
            // When the adapter calls onRequestNext, the viewer closes through the overridden
            // finish, exit animation included.
            pagerAdapter.setPageListener(new PostImagePagerAdapter.PageSwitchListener() {
                @Override
                public void onRequestNext() {
                    finish();
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(final int arg0) {
                }

                @Override
                public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
                }

                @Override
                public void onPageSelected(final int position) {
                    currentPosition = position;
                    if (picUrls != null) {
                        tipsView.setDotIndicator(picUrls.size(), currentPosition);
                    }
                    pagerAdapter.activateOnly(currentPosition);
                }
            });
            // Selecting the page the pager is already on fires no onPageSelected, so the dots are
            // set directly below. currentPosition was already set by resolveStartPosition.
            viewPager.setCurrentItem(startPosition);
            if (picUrls != null) {
                tipsView.setDotIndicator(picUrls.size(), startPosition);
            }
            viewOriginalButton = (TextView) findViewById(R.id.btn_view_ori_pic);
            saveButton = (ImageView) findViewById(R.id.btn_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        final PhotoItemView photoView = pagerAdapter.getViewAt(getCurrentPosition());
                        if (photoView != null) {
                            Bitmap bm = photoView.getBitmap();
                            // With no bitmap or a recycled one, a URL ending in .gif
                            // (case-sensitive) is copied from BitmapLoader's cached file into the
                            // download directory under a generated name. Other URLs show a toast
                            // that the picture isn't downloaded, and an empty URL just returns.
                            if (bm == null || bm.isRecycled()) {
                                if (!TextUtils.isEmpty(photoView.getUrl())) {
                                    if (photoView.getUrl().endsWith(".gif")) {
                                        final File gifFile = BitmapLoader.getFile(photoView.getUrl());
                                        if (gifFile != null && gifFile.isFile() && gifFile.length() > 0) {
                                            final String sDirectoryPath = FileUtils.getDownloadDirectory() + File.separator + FileUtils.createFileName() + ".gif";
                                            if (FileUtils.copyFile(gifFile.getAbsolutePath(),
                                                    sDirectoryPath)) {
                                                // The scan broadcast makes the copied GIF show up in
                                                // the device's media gallery.
                                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                        Uri.parse("file://" + sDirectoryPath)));
                                                ToastUtils.showShortToast(mContext.getString(R.string.show_image_save_success));
                                            } else {
                                                ToastUtils.showShortToast("保存文件出错");
                                            }

                                        } else {
                                            ToastUtils.showShortToast("动图未下载,保存失败");
                                        }
                                    } else {
                                        ToastUtils.showShortToast("图片未下载,保存失败");
                                    }
                                }
                                return;
                            }
                            // The icon size scales with width over 720; for example, a
                            // 1080-pixel-wide bitmap gives 46 × 1.5 = 69 pixels. The icon is
                            // decoded again at that size on every save.
                            if (useWatermark) {
                                // 获得原图尺寸和基准比较，得到相应缩放后的大小
                                watermarkSize = WATERMARK_BASE_SIZE * (bm.getWidth() / BASE_WIDTH);
                                LogUtils.d(TAG, "mWaterMarkRealSize=" + watermarkSize);
                                watermarkBitmap = BitmapUtils.decodeResource(mContext, R.drawable.ic_pic_watermark, (int) watermarkSize, (int) watermarkSize);
                                // bm becomes drawWatermark's result, which is the unchanged bitmap
                                // for widths up to 180 or after a caught error.
                                bm = drawWatermark(mContext, bm, watermarkBitmap);
                            }
                            // Returns the path of the written file, which is used to build the
                            // file URI for the scan.
                            String sDirectoryPath = BitmapUtils.saveBitmapToExternalJpg( bm);
                            // 通知图库更新
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sDirectoryPath)));
                            ToastUtils.showShortToast(mContext.getString(R.string.show_image_save_success));
                        }
                    } catch (final Throwable e) {
                        // Catching Throwable also catches OutOfMemoryError from decoding or
                        // copying, so any failure ends in the failure toast.
                        e.printStackTrace();
                        ToastUtils.showShortToast(mContext.getString(R.string.show_image_save_failure));
                    }
                }
            });
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Takes the first index whose URL equals currentUrl; if none matches, startPosition keeps the
     * intent's value. Either way, currentPosition starts equal to it.
     */
    private void resolveStartPosition() {
        if (picUrls != null && currentUrl != null) {
            for (int i = 0; i < picUrls.size(); i++) {
                final String url = picUrls.get(i);
                if (currentUrl.equals(url)) {
                    startPosition = i;
                    break;
                }
            }
        }
        currentPosition = startPosition;

    }

    /**
     * Hides the buttons and dots, fades the cover, then asks the adapter to animate the current
     * page, passing this activity. super.finish runs here only when the adapter declines;
     * otherwise onAnimationEnd calls it. loadIntent can reach this before initViews, hence the
     * null checks.
     */
    @Override
    public void finish() {
        if (saveButton != null) {
            saveButton.setVisibility(View.GONE);
        }
        if (viewOriginalButton != null) {
            viewOriginalButton.setVisibility(View.GONE);
        }
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
        fadeOutCover();
        if (!pagerAdapter.startItemAnimation(this, currentPosition)) {
            super.finish();
        }
    }

    private void startCoverAnimation() {
        if (picUrls != null && picUrls.size() != 0) {
            // Fades in from 30% to full opacity over 200 ms. coverView exists only under the same
            // non-empty check that initViews uses.
            final AlphaAnimation ani = new AlphaAnimation(0.3f, 1.0f);
            ani.setDuration(200);
            coverView.startAnimation(ani);
            coverView.setVisibility(View.VISIBLE);
        }
    }

    private void fadeOutCover() {
        if (coverView != null) {
            // Fades the cover out over 350 ms, alongside the adapter's exit animation.
            final AlphaAnimation ani = new AlphaAnimation(1.0f, 0);
            ani.setDuration(350);
            coverView.startAnimation(ani);
        }
    }

    /**
     * True between onAnimationStart and onAnimationEnd. While it is set, onKeyDown consumes every
     * key, so a back press can't start finish again during the exit.
     */
    private boolean exiting = false;

    @Override
    public void onAnimationStart(final Animation animation) {
        exiting = true;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Calls super.finish rather than the overridden finish, so the exit animation is not
        // started a second time.
        coverView.setVisibility(View.GONE);
        if (viewPager != null) {
            viewPager.setVisibility(View.GONE);
        }
        exiting = false;
        super.finish();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onDestroy() {
        // Recycles each PhotoItemView child still attached to the pager; other children are left
        // alone.
        if (viewPager != null) {
            final int childCount = viewPager.getChildCount();
            for (int i = childCount - 1; i >= 0; i--) {
                final View child = viewPager.getChildAt(i);
                if (child instanceof PhotoItemView) {
                    final PhotoItemView imageView = (PhotoItemView) child;
                    imageView.recycle();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return exiting ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * 图片加水印
     * 
     * @param context
     *            上下文对象
     * @param src
     *            基准图片
     * @param watermark
     *            水印图片
     * @return 加水印后的图片，出错时返回原图
     */
    private Bitmap drawWatermark(final Context context, Bitmap src, final Bitmap watermark) {
        // Returns null when either bitmap is missing or recycled. It returns src unchanged for
        // widths up to 180 or after a caught error. Otherwise it returns a new bitmap with the
        // icon at the lower left, the nick near the bottom edge and the app name above it.
        try {
            if (src == null || src.isRecycled() || watermark == null || watermark.isRecycled()) {
                return null;
            }
            float srcWidth = src.getWidth();
            float srcHeight = src.getHeight();
            // 如果宽度不超过180像素，不打水印，直接返回
            if(srcWidth <= 180){
                LogUtils.d(TAG, "srcWidth=" + srcWidth + ", return src");
                return src;
            }
            String appName = mContext.getString(R.string.app_name);
            float watermarkWidth = watermark.getWidth();
            float watermarkHeight = watermark.getHeight();
            // 得到nick和App名称文字的显示大小
            nickTextSize = NICK_BASE_SIZE * (srcWidth / BASE_WIDTH);
            // The text sizes scale like the icon: at 1440 pixels wide the nick is 12 × 2 = 24 and
            // the app name 18 × 2 = 36. Both are truncated to int when set on the paints.
            appNameTextSize = APP_NAME_BASE_SIZE * (srcWidth / BASE_WIDTH);
            LogUtils.d(TAG, "srcWidth=" + srcWidth + ", srcHeight=" + srcHeight + ", waterWidth=" + watermarkWidth + ", waterHeight=" + watermarkHeight + ", mWaterTextAppNameSize=" + appNameTextSize + ", mWaterTextNickSize=" + nickTextSize);
            // 创建基准画布
            Bitmap outBitmap = Bitmap.createBitmap((int) srcWidth, (int) srcHeight, Bitmap.Config.ARGB_8888);
            // Drawing goes onto a new ARGB_8888 bitmap of the source's size, so src itself is
            // never changed.
            Canvas canvas = new Canvas(outBitmap);
            // 基准图片铺满画布
            canvas.drawBitmap(src, 0, 0, null);
            // The 12-pixel margin (20 × 0.6) is fixed, and only the small text gaps scale. For a
            // 1440 × 1000 source and a 92-pixel icon, the icon sits at (12, 896). The nick
            // baseline is at x 110, y 1000 − 12 − 10 = 978, and the app-name baseline at y 1000 −
            // 24 − 12 − 26 = 938.
            float watermarkPositionLeft = 20 * 0.6f;
            float watermarkPositionTop = srcHeight - watermarkHeight - 20 * 0.6f;
            // 水印图标画在左下角
            canvas.drawBitmap(watermark, watermarkPositionLeft, watermarkPositionTop, null);
            // 画nick在下边
            float nickPositionLeft = watermarkWidth + 30 * 0.6f;
            float nickPositionTop = srcHeight - 20 * 0.6f - (5 * (srcWidth / BASE_WIDTH));
            Paint nickTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            nickTextPaint.setColor(mContext.getResources().getColor(R.color.save_image_water_text_color));
            nickTextPaint.setTextSize((int) nickTextSize);
            nickTextPaint.setDither(true);
            nickTextPaint.setFilterBitmap(true);
            Rect nickRect = new Rect();
            nickTextPaint.getTextBounds(watermarkNick, 0, watermarkNick.length(), nickRect);
            canvas.drawText(watermarkNick, nickPositionLeft, nickPositionTop, nickTextPaint);
            // 画App名称在nick上方
            float appnamePositionLeft = watermarkWidth + 30 * 0.6f;
            float appnamePositionTop = srcHeight - nickTextSize - 20 * 0.6f - 13 * (srcWidth / BASE_WIDTH);
            Paint appNameTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            appNameTextPaint.setColor(mContext.getResources().getColor(R.color.save_image_water_text_color));
            appNameTextPaint.setTextSize((int) appNameTextSize);
            appNameTextPaint.setDither(true);
            appNameTextPaint.setFilterBitmap(true);
            Rect appNameRect = new Rect();
            appNameTextPaint.getTextBounds(appName, 0, appName.length(), appNameRect);
            canvas.drawText(appName, appnamePositionLeft, appnamePositionTop, appNameTextPaint);
            LogUtils.d(TAG, "watermarkPositionLeft=" + watermarkPositionLeft + ", watermarkPositionTop=" + watermarkPositionTop + ", nickPositionLeft=" + nickPositionLeft + ", nickPositionTop=" + nickPositionTop + ", appnamePositionLeft=" + appnamePositionLeft + ", appnamePositionTop=" + appnamePositionTop);
            canvas.save(Canvas.ALL_SAVE_FLAG);// 保存所有图层
            canvas.restore();
            return outBitmap;
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            EventBus.getInstance().onLowMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }
}
