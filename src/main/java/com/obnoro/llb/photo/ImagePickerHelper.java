/*
 * Lets an Activity get a picture or video for posting by launching the camera, gallery, in-app
 * photo wall, video recorder, video compressor or crop screen through startActivityForResult. The
 * host Activity must pass each result back to onActivityResultPath or onActivityResultUri. Those
 * handlers chain the steps: a camera or gallery result opens the crop screen, and a picker result
 * may open the camera, recorder, compressor or crop screen. cropImageImmediately scales and saves
 * a file without any screen and returns the saved path. The camera output path and the settings
 * live in this object between launch and result, so one instance must outlive those calls.
 */
package com.obnoro.llb.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obnoro.llb.R;
import com.obnoro.llb.activity.VideoRecordActivity;
import com.obnoro.llb.activity.imageV2.CompressVideoActivity;
import com.obnoro.llb.activity.imageV2.CropImageActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.crash.CrashReporter;
import com.obnoro.llb.fresco.BitmapLoader;
import com.obnoro.llb.imagepicker.PhotoWallActivity;
import com.obnoro.llb.link.IntentUtils;
import com.obnoro.llb.posts.EventBus;
import com.velraria.utils.BitmapUtil;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImagePickerHelper {
  private static final String TAG = ImagePickerHelper.class.getSimpleName();

  /**
   * The picker receives this enum as a serializable extra, but the crop screen receives its
   * ordinal, so reordering the constants changes the number the crop screen sees.
   */
  public enum PictureType {
    PostImage, PostVideo, UserHeadPic, ImChartPic, OnlyImage
  }

  private Activity mActivity;
  /**
   * Request codes passed to startActivityForResult; the two result handlers branch on them, so
   * each value must stay distinct from the others and from codes the host Activity uses itself.
   */
  private static final int REQUEST_CAMERA = 11;
  private static final int REQUEST_GALLERY = 12;
  private static final int REQUEST_CROP = 13;
  public static final int REQUEST_PICKER = 14;
  public static final int REQUEST_RESERVED = 15;
  public static final int REQUEST_COMPRESS_VIDEO = 16;
  public static final int REQUEST_RECORD_VIDEO = 17;

  public static final String PICTURE_TYPE_KEY = "pictureType";
  public static final String TEMP_PHOTO_DIR =
      FileUtils.getAppDirectory() + File.separator + "tempPhoto";
  private static final int DEFAULT_MAX_COUNT = 1;
  private static final int DEFAULT_CLIP_RATIO = 1;
  private static final int PREVIEW_SIZE_LOW = 720;
  private static final int PREVIEW_SIZE_HIGH = 720;
  /**
   * Set by openCameraCrop and read when the REQUEST_CAMERA result arrives, because the camera
   * writes to this path via EXTRA_OUTPUT and the path is never taken from the result Intent.
   */
  private Uri cameraPhotoUri;
  private String cameraPhotoPath = "";
  private PictureType pictureType = PictureType.PostImage;
  /**
   * These settings are copied into an intent only when a screen is launched, so the setters must
   * be called before openCropImage or openImagePickerWithList to take effect.
   */
  private boolean isFill = true;
  private boolean canCancel = true;
  private int clipWHRatio = DEFAULT_CLIP_RATIO;

  public ImagePickerHelper(Activity activity, PictureType type) {
    mActivity = activity;
    pictureType = type;
  }

  public void setCanCancel(boolean isCanCancel) {
    canCancel = isCanCancel;
  }

  /**
   * 打开相机
   * 
   */
  public void openCameraCrop() {
    LogUtils.d(TAG, "--- openCameraCrop ---");
    // 调用系统相机
    cameraPhotoPath = FileUtils.getAppDirectory() + File.separator + "tempPhoto"
        + FileUtils.createFileName() + ".jpg";
    LogUtils.d(TAG, "ChooseAndCropPictrue --- camraPhotoTempSavePath = "
        + cameraPhotoPath);
    cameraPhotoUri = Uri.parse("file://" + cameraPhotoPath);
    // Creates the parent folder of the target file if it does not exist yet, so the file can be
    // written there.
    final String tempDir = new File(cameraPhotoPath).getParent();
    if (tempDir != null) {
      final File tempDirFile = new File(tempDir);
      if (!tempDirFile.exists()) {
        tempDirFile.mkdirs();
      }
    }
    if (cameraPhotoUri == null) {
      LogUtils.e(TAG, "image uri can't be null!");
    }
    // Both a camera feature and the CAMERA permission are required; otherwise a toast is shown,
    // nothing is launched and no result will arrive.
    if (!checkCameraAvailable()) { // 相机不可用
      ToastUtils.showShortToast(R.string.carema_unavailable_msg);
      return;
    }
    // 指定开启系统相机的Action
    final Intent intent = new Intent(
        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    // With EXTRA_OUTPUT the camera stores the full photo at cameraPhotoUri, which is why the
    // result handler reopens cameraPhotoPath instead of reading data.
    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    mActivity.startActivityForResult(intent, REQUEST_CAMERA);
  }

  /**
   * 启动视频压缩页面
   * 
   * @param videoPath
   *          压缩视频路径
   */
  private void startCompressVideo(final String videoPath) {
    LogUtils.i("test", "启动压缩页面");
    // The compressor gets the source under "inputPath"; its result is read from the "outputPath"
    // extra in onActivityResultPath.
    final Intent intent = new Intent(mActivity, CompressVideoActivity.class);
    intent.putExtra("inputPath", videoPath);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    mActivity.startActivityForResult(intent, REQUEST_COMPRESS_VIDEO);
  }

  /*
   * 拍摄录制视频
   */
  private void startVideoRecord() {
    // The recorder's result is read from the "selectPicturePathParams" extra in
    // onActivityResultPath.
    final Intent intent = new Intent(mActivity, VideoRecordActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    mActivity.startActivityForResult(intent, REQUEST_RECORD_VIDEO);
  }

  public void setFill(boolean fill) {
    isFill = fill;
  }

  /**
   * 判断设备是否有可用的相机
   * 
   * 
   * @return 相机可用时返回true,否则返回false
   */
  private boolean checkCameraAvailable() {
    // Uses the application context; returns true only when the device reports a camera feature and
    // the CAMERA permission is granted.
    final PackageManager packageManager = PaoMoApplication.getInstance()
        .getPackageManager();
    final boolean hasCamera = packageManager.hasSystemFeature("android.hardware.camera");
    final int cameraPermission = PaoMoApplication.getInstance()
        .checkCallingOrSelfPermission(Manifest.permission.CAMERA);
    return hasCamera && (cameraPermission == PackageManager.PERMISSION_GRANTED);
  }

  /**
   * 打开图库
   */
  public void openGalleryCrop() {
    LogUtils.d(TAG, "--- openGalleryCrop ---");
    if (!FileUtils.isSdCardAvailable()) {
      ToastUtils.showShortToast(R.string.disenable_no_sdcard);
    } else {
      final Intent i = new Intent();
      i.setAction(Intent.ACTION_PICK);
      i.setType("vnd.android.cursor.dir/image");
      // 验证intent是否可用
      if (IntentUtils.isIntentAvailable(mActivity, i)) {
        mActivity.startActivityForResult(i, REQUEST_GALLERY);
      } else {
        // 调用图库
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        mActivity.startActivityForResult(i, REQUEST_GALLERY);
      }
    }
  }

  // 不经裁剪界面直接缩放并保存图片，返回保存后的路径
  public String cropImageImmediately(String photoPath) {
    // 得到selectBitmap与mOriBitmapWidth,mOriBitmapHeight
    InputStream inputStream = null;
    // selectBitmap holds the decoded GIF frame or video thumbnail, previewCorpResultBitmap the
    // bitmap scaled to preview size, and realCorpResultBitmap a further shrink made when the
    // preview still exceeds maxPostImageSize; whichever of the last two is saved is recycled in
    // finally.
    Bitmap selectBitmap = null;
    Bitmap previewCorpResultBitmap = null;
    Bitmap realCorpResultBitmap = null;
    float mOriBitmapWidth = 0.0f;
    float mOriBitmapHeight = 0.0f;
    try {
      final File file = new File(photoPath);
      final Uri curUri = Uri.fromFile(file);
      final ContentResolver resolver = PaoMoApplication.getInstance().getContentResolver();
      try {
        // A missing file shows a toast and returns null. For GIF and MP4 the opened stream is not
        // read and is only closed in finally.
        inputStream = resolver.openInputStream(curUri);
      } catch (final FileNotFoundException e) {
        ToastUtils.showShortToast(PaoMoApplication.getInstance(),
            PaoMoApplication.getInstance().getString(R.string.not_found_file));
        return null;
      }
      // The preview's shorter side is capped at 720 when the screen height exceeds 1000 pixels,
      // else 540, and never above the screen width. For example, height 1920 and width 1080 give
      // min(720, 1080) = 720; height 960 and width 480 give min(540, 480) = 480.
      float screenMinSize;
      final int screenSize = ScreenUtils.getScreenHeight();
      if (screenSize > 1000) {
        screenMinSize = PREVIEW_SIZE_HIGH;
      } else {
        screenMinSize = 540;
      }
      screenMinSize = Math.min(screenMinSize, ScreenUtils.getScreenWidth());
      float previewWidth = 0.0f;
      float previewHeight = 0.0f;
      // 判断是否为gif图
      if (photoPath.endsWith(".gif")) {
        // 得到图片的原始宽高
        selectBitmap = BitmapLoader.decodeGifFrame(photoPath);
        // Re-encodes the GIF frame as JPEG at quality 100, dropping to 50 if the bytes exceed 1024
        // KB, then decodes only the bounds of that JPEG to read its width and height; no pixel
        // data is decoded here.
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        selectBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        if ((stream.toByteArray().length / 1024) > 1024) { // 判断如果图片大于1M,进行压缩
          stream.reset();
          selectBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        }
        final ByteArrayInputStream isBm = new ByteArrayInputStream(
            stream.toByteArray());
        final Options options2 = new Options();
        options2.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, options2);
        mOriBitmapWidth = options2.outWidth;
        mOriBitmapHeight = options2.outHeight;
        final float ratio = mOriBitmapWidth / mOriBitmapHeight;
        LogUtils.d(TAG, "mOriBitmapWidth=" + mOriBitmapWidth
            + ", mOriBitmapHeight=" + mOriBitmapHeight);

        if (isBm != null) {
          try {
            isBm.close();
          } catch (final IOException e) {
            e.printStackTrace();
          }
        }
        if (stream != null) {
          try {
            stream.close();
          } catch (final IOException e) {
            e.printStackTrace();
          }
        }
        // The shorter side is brought down to screenMinSize with the aspect ratio kept, or both
        // sides stay as they are if the shorter one already fits. Example: 4000x3000 with
        // screenMinSize 720 gives height 720 and width (int)(1.3333 * 720) = 960; a 600x400 image
        // stays 600x400.
        if (mOriBitmapWidth >= mOriBitmapHeight) { // 如果图片宽高度大于所属View
          // 的显示的大小，计算到合适的预览宽高
          if (Math.min(mOriBitmapWidth, mOriBitmapHeight) > screenMinSize) {
            previewHeight = screenMinSize;
            previewWidth = (int) (ratio * previewHeight);
          } else {
            previewHeight = mOriBitmapHeight;
            previewWidth = mOriBitmapWidth;
          }
        } else {
          if (Math.min(mOriBitmapWidth, mOriBitmapHeight) > screenMinSize) {
            previewWidth = screenMinSize;
            previewHeight = (int) (previewWidth / ratio);
          } else {
            previewWidth = mOriBitmapWidth;
            previewHeight = mOriBitmapHeight;
          }
        }
        LogUtils.d(TAG, "previewWidth=" + previewWidth + ", previewHeight="
            + previewHeight + ", [screenMinSize=" + screenMinSize + "]");
      } else if (photoPath.endsWith(".mp4")) {
        // A cached video thumbnail is used if present; otherwise a scaled frame is extracted and
        // cached under the video path for later calls.
        selectBitmap = BitmapUtils.getCachedBitmap(photoPath);
        if (null == selectBitmap) {
          selectBitmap = BitmapUtils.extractScaledVideoFrame(photoPath); // 生成缩略图
          BitmapUtils.cacheBitmap(photoPath, selectBitmap);// 保存缩略图
        }
        // If no frame could be obtained, a toast reports a bad file and null is returned before
        // any scaling.
        if (null == selectBitmap) {
          ToastUtils.showShortToast(PaoMoApplication.getInstance(),
              PaoMoApplication.getInstance().getString(R.string.file_has_bad));
          return null;
        }
        // Same JPEG round trip as the GIF branch, used only to read the frame's width and height.
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        selectBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        if ((stream.toByteArray().length / 1024) > 1024) { // 判断如果图片大于1M,进行压缩
          stream.reset();
          selectBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        }
        final ByteArrayInputStream isBm = new ByteArrayInputStream(
            stream.toByteArray());
        final Options options2 = new Options();
        options2.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, options2);
        mOriBitmapWidth = options2.outWidth;
        mOriBitmapHeight = options2.outHeight;
        if (isBm != null) {
          try {
            isBm.close();
          } catch (final IOException e) {
            e.printStackTrace();
          }
        }
        if (stream != null) {
          try {
            stream.close();
          } catch (final IOException e) {
            e.printStackTrace();
          }
        }
        final float ratio = mOriBitmapWidth / mOriBitmapHeight;
        LogUtils.d(TAG, "mOriBitmapWidth=" + mOriBitmapWidth
            + ", mOriBitmapHeight=" + mOriBitmapHeight);
        if (mOriBitmapWidth >= mOriBitmapHeight) { // 如果图片宽高度大于所属View
          // 的显示的大小，计算到合适的预览宽高
          if (Math.min(mOriBitmapWidth, mOriBitmapHeight) > screenMinSize) {
            previewHeight = screenMinSize;
            previewWidth = (int) (ratio * previewHeight);
          } else {
            previewHeight = mOriBitmapHeight;
            previewWidth = mOriBitmapWidth;
          }
        } else {
          if (Math.min(mOriBitmapWidth, mOriBitmapHeight) > screenMinSize) {
            previewWidth = screenMinSize;
            previewHeight = (int) (previewWidth / ratio);
          } else {
            previewWidth = mOriBitmapWidth;
            previewHeight = mOriBitmapHeight;
          }
        }
        LogUtils.d(TAG, "previewWidth=" + previewWidth + ", previewHeight="
            + previewHeight + ", [screenMinSize=" + screenMinSize + "]");
      } else {
        // For still images only the bounds are decoded from the opened stream, which is then
        // closed; the sizes computed below feed BitmapUtil.getBitmap, which loads the file at
        // preview size.
        final Options option = new Options();
        // 设置为true,使用户调用的decodeFileDescription不会请求内存，直接返回null
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, option);
        mOriBitmapWidth = option.outWidth;
        mOriBitmapHeight = option.outHeight;
        final float ratio = mOriBitmapWidth / mOriBitmapHeight;
        LogUtils.d(TAG, "mOriBitmapWidth=" + mOriBitmapWidth
            + ", mOriBitmapHeight=" + mOriBitmapHeight);
        if (inputStream != null) {
          try {
            inputStream.close();
          } catch (final IOException e) {
          }
        }
        if (mOriBitmapWidth >= mOriBitmapHeight) { // 如果图片宽高度大于所属View
          // 的显示的大小，计算到合适的预览宽高
          if (Math.min(mOriBitmapWidth, mOriBitmapHeight) > screenMinSize) {
            previewHeight = screenMinSize;
            previewWidth = (int) (ratio * previewHeight);
          } else {
            previewHeight = mOriBitmapHeight;
            previewWidth = mOriBitmapWidth;
          }
        } else {
          if (Math.min(mOriBitmapWidth, mOriBitmapHeight) > screenMinSize) {
            previewWidth = screenMinSize;
            previewHeight = (int) (previewWidth / ratio);
          } else {
            previewWidth = mOriBitmapWidth;
            previewHeight = mOriBitmapHeight;
          }
        }
        LogUtils.d(TAG, "previewWidth=" + previewWidth + ", previewHeight="
            + previewHeight + ", [screenMinSize=" + screenMinSize + "]");
        // 得到预览缩略图片文件
        previewCorpResultBitmap = BitmapUtil.getBitmap(photoPath,
            (int) previewWidth, (int) previewHeight);
      }

      // 进行裁剪(真实)
      if (photoPath.endsWith(".gif") || photoPath.endsWith(".mp4")) {
        // Reached only from the GIF and MP4 branches, where previewCorpResultBitmap is still null,
        // so a new Matrix is created and scales selectBitmap by previewWidth over the original
        // width and previewHeight over the original height.
        Matrix matrix = null;
        if (null == previewCorpResultBitmap) {
          matrix = new Matrix();
        }
        matrix.setScale(previewWidth / mOriBitmapWidth, previewHeight
            / mOriBitmapHeight);
        previewCorpResultBitmap = Bitmap.createBitmap(selectBitmap, 0, 0,
            (int) mOriBitmapWidth, (int) mOriBitmapHeight, matrix, true);
      }
      // 压缩图片
      LogUtils.d(TAG, "save pic begin...");
      // Quality stays 75 for GIF and MP4. For other images the preview is test-encoded at 100:
      // above 100 KB (102400 bytes) it is saved at 75, otherwise at 100.
      int quality = 75;
      if (!photoPath.endsWith(".gif") && !photoPath.endsWith(".mp4")
          && previewCorpResultBitmap != null) {
        // 如果大于100KB,压缩小点,否则将尺寸尽可能还原
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        previewCorpResultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (out.toByteArray().length > 100 * 1024) {
          quality = 75;
        } else {
          quality = 100;
        }
      }
      final float previewCrWidth = previewCorpResultBitmap.getWidth();
      final float previewCrHeight = previewCorpResultBitmap.getHeight();
      final float previewCrRatio = previewCrWidth / previewCrHeight;
      LogUtils.d(TAG, "save pic, preview crop result width=" + previewCrWidth
          + ", height=" + previewCrHeight + ", quality=" + quality);
      // Only when the longer side exceeds CropImageActivity.maxPostImageSize is a second, smaller
      // bitmap made: the longer side becomes that maximum and the other follows previewCrRatio,
      // e.g. a landscape 960x720 with a maximum of 800 would become 800x600.
      final int maxCropSize = CropImageActivity.maxPostImageSize;
      if (Math.max(previewCorpResultBitmap.getWidth(),
          previewCorpResultBitmap.getHeight()) > maxCropSize) {
        float realCropWidth = 0;
        float realCropHeight = 0;
        // 压缩real尺寸
        if (previewCorpResultBitmap.getWidth() > previewCorpResultBitmap.getHeight()) { // 如果图片宽高度大于所属View
          // 的显示的大小，计算到合适的真实宽高
          realCropWidth = maxCropSize;
          realCropHeight = realCropWidth / previewCrRatio;
        } else {
          realCropHeight = maxCropSize;
          realCropWidth = realCropHeight * previewCrRatio;
        }
        // 压缩quality
        if (realCropWidth * realCropHeight > CropImageActivity.minScaleArea) { // 如果图片尺寸大于上限，调整quality进行低质量压缩
          // When the capped area still exceeds minScaleArea, quality is scaled by their ratio,
          // e.g. an area twice minScaleArea turns 75 into (int)(75 * 0.5) = 37.
          quality = (int) (quality * (CropImageActivity.minScaleArea / (realCropWidth * realCropHeight)));
        }
        LogUtils.d(TAG, "save pic, is posts image, real crop width="
            + realCropWidth + ", height=" + realCropHeight + ", quality="
            + quality);
        // cropBitmap produces the bitmap of the capped size from the preview; the save below uses
        // it when present, otherwise the preview, with photoPath as key and the computed quality.
        realCorpResultBitmap = CropImageActivity.cropBitmap(
            new Matrix(), previewCorpResultBitmap,
            (int) realCropWidth, (int) realCropHeight, true);
      }
      // 将真实剪裁后的bitmap数据，转化为文件
      return BitmapUtils.saveBitmapWithKey(
          null == realCorpResultBitmap ? previewCorpResultBitmap
              : realCorpResultBitmap, photoPath, quality);
    } catch (final OutOfMemoryError e) {
      // Out-of-memory and any other exception are logged and reported, then the method falls
      // through to return null, so callers must treat null as failure.
      LogUtils.e(TAG,
          "cropImageImmediately occur OutOfMemoryError:" + e.getMessage());
      e.printStackTrace();
      CrashReporter.reportException(e);
    } catch (final Exception e) {
      LogUtils.e(TAG,
          "cropImageImmediately occur Exception:" + e.getMessage());
      e.printStackTrace();
      CrashReporter.reportException(e);
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (final IOException e) {
      } finally {
        // Runs after the save has returned its path, so the saved bitmap is recycled and callers
        // get only a file path, never a bitmap.
        final Bitmap resultBitmap = null == realCorpResultBitmap ? previewCorpResultBitmap
            : realCorpResultBitmap;
        if (null != resultBitmap) {
          resultBitmap.recycle();
        }
      }
    }
    return null;
  }

  public void openImagePickerDefault() {
    LogUtils.d(TAG, "--- openImagePicker ---");
    // Opens the photo wall allowing one selection, with no preselected paths.
    openImagePicker(DEFAULT_MAX_COUNT);
  }

  public void openImagePicker(int picMaxCount) {
    LogUtils.d(TAG, "--- openImagePicker ---");
    openImagePickerWithList(null, picMaxCount);
  }

  public void openImagePickerWithList(ArrayList<String> hasSelectedPicturePathList,
      int picMaxCount) {
    LogUtils.d(
        TAG,
        "--- openImagePicker, hasSelectedPicturePathList.size="
            + (hasSelectedPicturePathList != null ? hasSelectedPicturePathList
                .size() : 0) + ", selectedMaxCount=" + picMaxCount);
    // The picker gets pictureType, any preselected paths, the maximum count and whether cancelling
    // is allowed; its answer comes back under REQUEST_PICKER and is handled in
    // onActivityResultPath.
    final Intent i = new Intent(mActivity, PhotoWallActivity.class);
    i.putExtra(PICTURE_TYPE_KEY, pictureType);
    if (null != hasSelectedPicturePathList) {
      i.putStringArrayListExtra("hasSelectedPicturePathList",
          hasSelectedPicturePathList);
    }
    i.putExtra("selectecMaxCount", picMaxCount);
    i.putExtra("isCanCancel", canCancel);
    mActivity.startActivityForResult(i, REQUEST_PICKER);
  }

  public void setClipWHRatio(int ratio) {
    clipWHRatio = ratio;
  }

  public void openCropImage(String fileString) {
    // 调用裁剪编辑
    final Intent cropIntent = new Intent(mActivity, CropImageActivity.class);
    // The crop screen receives the file path, the width/height ratio, the picture type as its
    // ordinal and the fill flag; its result arrives under REQUEST_CROP with the saved file in the
    // "path" extra.
    final Bundle cropBundle = new Bundle();
    cropBundle.putString("filePath", fileString);
    cropBundle.putInt("ClipWHRatio", clipWHRatio);
    cropBundle.putInt("picture_type", pictureType.ordinal());
    cropBundle.putBoolean("is_fill", isFill);
    cropIntent.putExtras(cropBundle);
    mActivity.startActivityForResult(cropIntent, REQUEST_CROP);
  }

  public Bitmap decodeBitmapFromUri(Uri cameraPhotoUri2) {
    // Decodes the whole image at full size with no sampling; a missing file is logged and null is
    // returned.
    Bitmap bitmap = null;
    try {
      bitmap = BitmapFactory.decodeStream(mActivity.getContentResolver()
          .openInputStream(cameraPhotoUri2));
    } catch (final FileNotFoundException e1) {
      e1.printStackTrace();
    }
    return bitmap;
  }

  public Bitmap decodeBitmapFromPath(String path) {
    Bitmap bitmap = null;
    try {
      // Any Throwable that is not an Exception, such as OutOfMemoryError, triggers
      // EventBus.onLowMemory() and null is returned.
      bitmap = BitmapFactory.decodeFile(path);
    } catch (final Exception e) {
      e.printStackTrace();
    } catch (final Throwable e) {
      e.printStackTrace();
      EventBus.getInstance().onLowMemory();
    }
    return bitmap;
  }

  public Uri onActivityResultUri(int requestCode, int resultCode, Intent data) {
    LogUtils.d(TAG, "onActivityResult: requestCode=" + requestCode
        + ", resultCode=" + resultCode + ", data=" + data);
    Uri time = null;
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == REQUEST_CAMERA) {
        openCropImage(cameraPhotoPath);
      } else if (requestCode == REQUEST_GALLERY) {
        final Uri pickImage = data.getData();
        final String filePath = FileUtils.getPath(mActivity, pickImage); // 通过FileUtil取到真正的图片地址
        // 打开裁剪界面
        openCropImage(filePath);
      } else if (requestCode == REQUEST_CROP && data != null
          && data.getExtras() != null) {
        time = Uri.parse("file://"
            + data.getExtras().getString("path"));
      }
    }
    return time;
  }

  public String onActivityResultPath(int requestCode, int resultCode,
      Intent data) {
    LogUtils.d(TAG, "onActivityResult: requestCode=" + requestCode
        + ", resultCode=" + resultCode + ", data=" + data);
    // Most branches launch the next screen and return null, and that screen's path comes back
    // through a later call of this method. A path is returned here for a crop result, a
    // compression or recording result, a GIF or large video from the picker, or several picked
    // images.
    String photoPath = null;
    // photoPath为裁剪后的图片在本地的路径
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == REQUEST_CAMERA) {
        openCropImage(cameraPhotoPath);
      } else if (requestCode == REQUEST_GALLERY) {
        if (null != data) {
          final Uri pickImage = data.getData();
          final String filePath = FileUtils.getPath(mActivity, pickImage); // 通过FileUtil取到真正的图片地址
          // 打开裁剪界面
          openCropImage(filePath);
        }
      } else if (requestCode == REQUEST_CROP) {
        if (data != null && data.getExtras() != null) {
          photoPath = data.getExtras().getString("path");
        }
      } else if (requestCode == REQUEST_COMPRESS_VIDEO) { // 视频压缩
        // Compressed or recorded video paths go through cropImageImmediately, which saves a scaled
        // frame and returns that saved file's path.
        photoPath = cropImageImmediately(data.getStringExtra("outputPath"));
      } else if (requestCode == REQUEST_RECORD_VIDEO) { // 录制视频
        photoPath = cropImageImmediately(data.getStringExtra("selectPicturePathParams"));
      } else if (requestCode == REQUEST_PICKER) {
        if (null != data && null != data.getExtras()) {
          // The picker can ask to capture instead of choosing: a true "isVideo" starts the
          // recorder, otherwise the camera; both results come back through this method later.
          boolean isOpenCamera = data.getExtras().getBoolean("isOpenCamera");
          if (isOpenCamera) {
            if (data.hasExtra("isVideo")
                && data.getExtras().getBoolean("isVideo", false)) {
              startVideoRecord();
            } else {
              openCameraCrop();
            }
          } else {
            final String path = data.getExtras().getString("filePath");
            if (!TextUtils.isEmpty(path)) {
              // Still images go to the crop screen; GIFs and videos skip it.
              if (!path.endsWith(".gif") && !path.endsWith(".mp4")) {
                openCropImage(path);
              } else {
                // exp * 1024 * 1024 is 524,288,000 bytes (500 MB), computed in long. MP4 files
                // below that go to the compressor first; a larger MP4 or any GIF is scaled and
                // saved right away.
                long exp = 500;
                if (path.endsWith(".mp4")
                    && FileUtils.getFileSize(path) < exp * 1024 * 1024) {
                  startCompressVideo(path);
                } else {
                  photoPath = cropImageImmediately(path);
                }

              }

            } else {
              // With no single path, each entry of "filePathList" is scaled and saved; entries
              // that give null or an empty path are dropped and the rest are joined with ";" into
              // one string.
              final ArrayList<String> pathList = data.getExtras()
                  .getStringArrayList("filePathList");
              if (null != pathList) {
                final ArrayList<String> cropImagePictureList = new ArrayList<String>();
                for (final String s : pathList) {
                  final String photoPathName = cropImageImmediately(s);
                  if (!TextUtils.isEmpty(photoPathName)) {
                    cropImagePictureList.add(photoPathName);
                  }
                }
                photoPath = StringUtils.joinNonEmpty(";",
                    cropImagePictureList);
              } else {
                LogUtils.e(TAG,
                    "onActivityResult: ACTION_IMAGE_PICKER photoPath is null!");
              }
            }
          }
        }
      }
    }
    return photoPath;
  }
}
