/*
 * Loads the image file named in the intent extras and downscales it so its shorter side fits the
 * screen's shorter side. It shows the image in a DragImageView for cropping, with optional rotate
 * and fill toggles, then crops, rescales by picture type, saves with a computed quality and
 * returns the saved path. Remote config read in onCreate can override the static size limits. The
 * static isProcessing flag keeps button handlers from overlapping. A tip popup over the fill
 * button is scheduled through the handler on resume; dismissing it records that choice for the
 * logged-in account.
 */
package com.obnoro.llb.activity.imageV2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.BaseActivity;
import com.obnoro.llb.activity.imageV2.CropOverlayDrawable.CropShape;
import com.obnoro.llb.crash.CrashReporter;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.photo.ImagePickerHelper.PictureType;
import com.velraria.utils.BitmapUtil;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends BaseActivity {
	
	/**
	 * Cap in pixels on the long side of a saved post image; being static, a value set from config
	 * in onCreate stays for later instances too.
	 */
	public static int maxPostImageSize = 1440;
	/**
	 * Pixel area above which the save quality for post images is lowered in proportion.
	 */
	public static int minScaleArea = 1166400; //1080*1080
	/**
	 * Static, so it is shared by every instance; each button handler sets it for the length of its
	 * work and clears it in a finally block.
	 */
	private static boolean isProcessing = false;
	private static final int HEAD_PIC_WIDTH = 720;
	private static final int HEAD_PIC_HEIGHT = 720;

	private static final String TAG = CropImageActivity.class.getSimpleName();
	private static final int ROTATE_DEGREES = 90;
	private static final int MSG_SHOW_TIP = 10001;

	private Context mContext;
	private TextView cancelButton;
	private DragImageView cropView;
	private Bitmap bitmap;
	private ImageView rotateButton;
	private ImageView fillButton;
	private TextView selectButton;
	private PopupWindow tipPopup;

	private String filePath = null;
	private PictureType picType = PictureType.PostImage;
	private CropShape clipShape = CropShape.SQUARE;
	private boolean fillMode = false;
	/**
	 * Width-to-height crop ratio passed to the crop view; the value 3 also hides the fill button.
	 */
	private int clipWHRatio = 1;

	/**
	 * Original pixel dimensions read from the file header, used to size the preview decode.
	 */
	private float oriWidth;
	private float oriHeight;
	private float oriRatio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.cropimage_v2);

		cropView = (DragImageView) findViewById(R.id.crop_image);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		rotateButton = (ImageView) findViewById(R.id.btn_rotate);
		fillButton = (ImageView) findViewById(R.id.btn_fill);
		selectButton = (TextView) findViewById(R.id.btn_select);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// parseIntValue falls back to 0, so a missing or non-positive config value keeps the
		// current default.
		int maxSize = StringUtils.parseIntValue(MobclickAgent.getConfigParams(mContext, "upload_picture_max_size"), 0);
		if(maxSize > 0){
			maxPostImageSize = maxSize;
		}
		int minArea = StringUtils.parseIntValue(MobclickAgent.getConfigParams(mContext, "picture_min_scale_size"), 0);
		if(minArea > 0){
			minScaleArea = minArea;
		}

		Intent intent = getIntent();
		InputStream inputStream = null;
		
		Bundle dataBundle = intent.getExtras();
		LogUtils.d(TAG, "extras = " + dataBundle);

		// Without extras nothing is decoded, bitmap stays null and the activity finishes at the
		// null check below.
		if (dataBundle != null) {
			int padding = (int) mContext.getResources().getDimension(R.dimen.crop_image_botttom_bar_padding_width);
			rotateButton.setPadding(0, 0, padding, 0);
			fillButton.setPadding(padding, 0, 0, 0);
			
			boolean isShowFillBtn = false;
			boolean isshowRotatedBtn = false;
			
			// The extra is compared with enum ordinals; any value matching neither head nor chat
			// picture is treated as a post image.
			int pictureType = dataBundle.getInt("picture_type", 0);
			boolean isFill = dataBundle.getBoolean("is_fill", true);
			if (pictureType == PictureType.UserHeadPic.ordinal()) {
				picType = PictureType.UserHeadPic;
				clipShape = CropShape.CIRCLE;
				isShowFillBtn = false;
				isshowRotatedBtn = true;
			} else if (pictureType == PictureType.ImChartPic.ordinal()) {
				picType = PictureType.ImChartPic;
				isShowFillBtn = false;
				isshowRotatedBtn = false;
			} else {
				picType = PictureType.PostImage;
				isshowRotatedBtn = true;
				
				// Post images always show rotate; fill shows only when is_fill is true, which is
				// its default.
				if(!isFill){
					isShowFillBtn = false;
				}else{
					isshowRotatedBtn = true;
					isShowFillBtn = true;
				}
			}
			
			clipWHRatio = dataBundle.getInt("ClipWHRatio", 1);
			if(clipWHRatio == 3){
				isShowFillBtn = false;
			}
			
			// Hiding one button clears the other's padding so the remaining button is not pushed
			// off center.
			if(!isshowRotatedBtn){
				rotateButton.setVisibility(View.GONE);
				fillButton.setPadding(0, 0, 0, 0);
			}
			
			if(!isShowFillBtn){
				fillButton.setVisibility(View.GONE);
				rotateButton.setPadding(0, 0, 0, 0);
			}
			
			filePath = dataBundle.getString("filePath");

			try {
				intent.getData();
				ContentResolver resolver = getContentResolver();
				// A null filePath makes the File constructor throw, which the generic catch below
				// logs, leaving bitmap null.
				Uri sourceUri = Uri.fromFile(new File(filePath));
				try {
					inputStream = resolver.openInputStream(sourceUri);
				} catch (FileNotFoundException e) {
					ToastUtils.showShortToast(mContext, mContext.getString(R.string.not_found_file));
					finish();
					return;
				}
				
				// A bounds-only decode reads the header size without allocating pixels; it
				// consumes the stream, so the stream is closed and the pixels are later decoded
				// from the path.
				BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
				onlyBoundsOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(inputStream, null, onlyBoundsOptions);
				oriWidth = onlyBoundsOptions.outWidth;
				oriHeight = onlyBoundsOptions.outHeight;
				oriRatio = oriWidth / oriHeight;
				
				LogUtils.d(TAG, "mOriBitmapWidth=" + oriWidth + ", mOriBitmapHeight=" + oriHeight);
				
				if(inputStream != null){
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				
				float imageWidth = oriWidth;
				float imageHeight = oriHeight;
				
				//此处ratio bitmap 原始长宽比
				float sreenLimitWidth = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
				// Example: on a 1080x1920 screen the limit is 1080; a 4000x3000 image (ratio
				// 1.333) is wider than tall, so it becomes 1440x1080. Images whose shorter side
				// already fits keep their original size.
				if (Math.min(oriWidth, oriHeight) > sreenLimitWidth) {
					// 缩小图片，最短边为屏幕长度
					if (oriWidth > oriHeight) {
						imageHeight = sreenLimitWidth;
						imageWidth = (int) (oriRatio * imageHeight);
					} else {
						imageWidth = sreenLimitWidth;
						imageHeight = (int) (imageWidth / oriRatio);
					}
				}
				
				LogUtils.d(TAG, "previewWidth=" + imageWidth + ", previewHeight=" + imageHeight + ", [screenMinSize=" + sreenLimitWidth + "]");
				
				bitmap = BitmapUtil.getBitmap(filePath, (int) imageWidth, (int) imageHeight);
			} catch (OutOfMemoryError e) {
				LogUtils.e(TAG, "onCreate occur OutOfMemoryError:" + e.getMessage());
				e.printStackTrace();
				CrashReporter.reportException(e);
				finish();
			} catch (Exception e) {
				LogUtils.e(TAG, "onCreate occur Exception:" + e.getMessage());
				e.printStackTrace();
				CrashReporter.reportException(e);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}

		// The ratio is set before setImage so the first layout of the image uses it.
		cropView.setClipWHRatio(clipWHRatio);

		LogUtils.d(TAG, "mBitmap=" + bitmap);
		if (bitmap == null) {
			ToastUtils.showShortToast(R.string.toast_image_data_invalid);
			finish();
			return;
		}
		
		cropView.setImage(fillMode, bitmap, clipShape);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		rotateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap replaces the field with a copy rotated 90 degrees, so width and height
				// swap and later crops and saves use the rotated image.
				if (!(bitmap == null || bitmap.isRecycled()) && !isProcessing) {
					isProcessing = true;
					Matrix matrix = new Matrix();
					matrix.postRotate(ROTATE_DEGREES);
					LogUtils.d(TAG, "startRotateImage --- mBitmap.getWidth() = " + bitmap.getWidth());
					try {
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						cropView.setImage(fillMode, bitmap, clipShape);
					} catch (Throwable e) {
						e.printStackTrace();
						CrashReporter.reportException(e);
					} finally{
						isProcessing = false;
					}
				}
			}
		});
		
		fillButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Toggling fill redraws the view in the new mode and swaps the icon; hideTip also
				// marks the tip as closed.
				int imgResID = R.drawable.icon_pick_fill_selector;
				if(!isProcessing){
					isProcessing = true;
					fillMode = !fillMode;
					try {
						if(fillMode){
							//显示完整图
							LogUtils.d(TAG, "显示完整图");
							cropView.setImage(fillMode, bitmap, clipShape);
							imgResID = R.drawable.icon_pick_not_fill_selector;
						}else{
							LogUtils.d(TAG, "取消显示完整图");
							cropView.setImage(fillMode, bitmap, clipShape);
							imgResID = R.drawable.icon_pick_fill_selector;
						}
					} catch (Throwable e) {
						e.printStackTrace();
						CrashReporter.reportException(e);
					}finally{
						isProcessing = false;
					}
					fillButton.setImageResource(imgResID);
					hideTip();
				}
			}
		});

		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!isProcessing){
					isProcessing = true;
					Bitmap croppedBitmap = null;
					try {
						LogUtils.d(TAG, "save pic begin...");
						// The crop view returns the selected region of the current bitmap, which
						// is then resized by picture type.
						croppedBitmap = cropView.cropFromBitmap(bitmap);
						int quality = 75;
						float sourceWidth = croppedBitmap.getWidth();
						float sourceHeight = croppedBitmap.getHeight();
						float sourceRatio = sourceWidth / sourceHeight;
						
						LogUtils.d(TAG, "save pic, preview crop result width=" + sourceWidth + ", height=" + sourceHeight + ", quality=" + quality);
						
						// Head pictures are scaled and center-cropped to exactly 720x720 by
						// cropBitmap.
						if (picType.equals(PictureType.UserHeadPic)) {
							//1:1
							int desWidth = HEAD_PIC_WIDTH;
							int desHeight = HEAD_PIC_HEIGHT;
							LogUtils.d(TAG, "save pic, is portriat image, real crop width=" + desWidth + ", height=" + desHeight + ", quality=" + quality);
							croppedBitmap = cropBitmap(new Matrix(), croppedBitmap, desWidth, desHeight, true);
						}else if(picType.equals(PictureType.PostImage) && Math.max(croppedBitmap.getWidth() , croppedBitmap.getHeight()) > maxPostImageSize){
							//长边不大于maxPostImageSize
							float scaleWidth = sourceWidth;
							float scaleHeight = sourceHeight;
							// Example: a 3000x2000 crop (ratio 1.5) with a 1440 cap becomes
							// 1440x960; its area 1,382,400 exceeds 1,166,400, so quality =
							// (int)(75 x 0.84375) = 63. Post images within the cap, and chat
							// pictures, keep quality 75.
							if (croppedBitmap.getWidth() > croppedBitmap.getHeight()) {
								scaleWidth = maxPostImageSize;
								scaleHeight = scaleWidth / sourceRatio;
							} else {
								scaleHeight = maxPostImageSize;
								scaleWidth = scaleHeight * sourceRatio;
							}
							if(scaleWidth * scaleHeight > minScaleArea){
								quality = (int)(75 * (minScaleArea / (scaleWidth * scaleHeight)));
							}
							LogUtils.d(TAG, "save pic, is posts image, real crop width=" + scaleWidth + ", height=" + scaleHeight + ", quality=" + quality);
							croppedBitmap = cropBitmap(new Matrix(), croppedBitmap, (int) scaleWidth, (int) scaleHeight, true);
						}
						// The saved file's path is what the caller receives under the key path.
						String realPath = BitmapUtils.saveBitmapWithKey(croppedBitmap, filePath, quality);

						Bundle data = new Bundle();
						data.putString("path", realPath);
						
						LogUtils.d(TAG, "save pic sucess : path=" + realPath);
						
						setResult(RESULT_OK, new Intent().setAction("inline-data").putExtras(data));
					} catch (OutOfMemoryError e) {
						LogUtils.e(TAG, "save pic occur OutOfMemoryError:" + e.getMessage());
						e.printStackTrace();
						CrashReporter.reportException(e);
						finish();
					} catch (Throwable e) {
						LogUtils.e(TAG, "save pic error : ", e);
						e.printStackTrace();
						CrashReporter.reportException(e);
					} finally {
						// Recycling here is needed because cropBitmap, given true, has already
						// recycled any intermediate bitmaps it replaced.
						if (croppedBitmap != null) {
							croppedBitmap.recycle();
						}
						isProcessing = false;
					}
					finish();
				}
			}
		});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// The tip is scheduled only when the fill button is visible, an account with a positive
		// uin is logged in, and that account has not closed the tip before; the 100 ms delay posts
		// the work after the resume pass.
		if(fillButton != null && fillButton.getVisibility() == View.VISIBLE){
			LoginAccount account = AccountManager.getLoginAccount();
			if(account != null && account.getUin() > 0 && !DialogPrefs.isCropImageFillClosed(account.getUin())){
				messageHandler.sendEmptyMessageDelayed(MSG_SHOW_TIP, 100);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The working bitmap belongs to this activity and is recycled here, so no handler may use
		// it afterward.
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		hideTip();
		super.onDestroy();
	}
	
	private void showTip() {
		if (null != tipPopup && !tipPopup.isShowing()) {
			int[] location = new int[2];
			fillButton.getLocationOnScreen(location);
			// The popup is placed left of the button by half the bar padding and above it by the
			// button height plus 15 dp.
			tipPopup.showAtLocation(fillButton,Gravity.NO_GRAVITY ,location[0] - (int) mContext.getResources().getDimension(R.dimen.crop_image_botttom_bar_padding_width)/2 , location[1] - fillButton.getHeight() - ScreenUtils.dip2px(mContext, 15.0F));
		}
	}

	
	private void hideTip() {
		// Acts only while the popup shows and the activity is not finishing; it drops the popup
		// and stores the closed flag so onResume will not schedule it again.
		if (null != tipPopup && tipPopup.isShowing() && !isFinishing()) {
			tipPopup.dismiss();
			tipPopup = null;
			LoginAccount account = AccountManager.getLoginAccount();
			if(account != null && account.getUin() > 0){
				DialogPrefs.setCropImageFillClosed(account.getUin());
			}
		}
	}

	
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_TIP:
				try {
					// The popup is built on the first message, and tapping it hides it; later
					// messages only re-show an existing hidden popup.
					if (tipPopup == null) {
						View tView = LayoutInflater.from(mContext).inflate(R.layout.cropimage_v2_tips, null);
						tView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hideTip();
							}
						});
						tipPopup = new PopupWindow(tView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						showTip();
					}else{
						if(!tipPopup.isShowing()){
							showTip();
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	
	/**
	 * Scales b so it covers desWidth x desHeight, scaling by the dimension that leaves the other
	 * at least the target, then center-crops to exactly that size. Scales in [0.9, 1.0] are
	 * skipped: 1000x800 to 720x720 gives scale 0.9, so no scaling and a crop at (140, 40).
	 * 2000x1000 gives scale 0.72, producing 1440x720 and a crop at (360, 0). The passed matrix is
	 * overwritten when scaling happens.
	 */
	public static Bitmap cropBitmap(Matrix matrix, Bitmap b, int desWidth, int desHeight, boolean isRecycled) {
		float sourceWidth = b.getWidth();
		float sourceHeight = b.getHeight();
		float sourceRatio = sourceWidth / sourceHeight;
		float destinationRatio = (float) desWidth / (float) desHeight;
		float scale = 1;
		if (sourceRatio > destinationRatio) {
			// 以destHeight为缩放标准
			scale = desHeight / sourceHeight;
			// 缩放
			if (scale < 0.9F || scale > 1.0F) {
				matrix.setScale(scale, scale);
			} else {
				matrix = null;
			}
		} else {
			// 以destWidth为缩放标准
			scale = desWidth / sourceWidth;
			// 缩放
			if (scale < 0.9F || scale > 1.0F) {
				matrix.setScale(scale, scale);
			} else {
				matrix = null;
			}
		}
		// 裁剪
		Bitmap b2 = b;
		if (matrix != null) {
			b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
		}
		// The input is recycled only when recycling is requested and a scaled copy replaced it.
		if (isRecycled && (b2 != b)) {
			b.recycle();
		}
		// Half of each excess is trimmed from each side, which centers the crop.
		int dx1 = Math.max(0, b2.getWidth() - desWidth);
		int dy1 = Math.max(0, b2.getHeight() - desHeight);
		Bitmap b3 = Bitmap.createBitmap(b2, dx1 / 2, dy1 / 2, desWidth, desHeight);
		// The scaled copy is recycled when the crop produced a new bitmap and either recycling was
		// requested or the copy was an intermediate made here.
		if ((b3 != b2) && (isRecycled || (b2 != b))) {
			b2.recycle();
		}
		return b3;
	}

}
