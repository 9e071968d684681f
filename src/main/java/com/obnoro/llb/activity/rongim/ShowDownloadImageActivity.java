/*
 * Shows one image full screen and saves it as a JPEG, optionally stamped with a watermark icon,
 * the app name and a nickname. Remote URLs and non-file Uris go to the shared ImageLoader, which
 * may return a cached bitmap at once; otherwise handleMessage takes a later MSG_LOAD_SUCCESS or
 * MSG_LOAD_FAILURE. File Uris are posted as MSG_LOCAL_FILE and decoded off the main thread by
 * DownloadImageTask. Each successful path stores the bitmap in the bitmap field before calling
 * showBitmap, which sizes the watermark to the image width; onClick saves that stored bitmap.
 */
package com.obnoro.llb.activity.rongim;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.obnoro.llb.R;
import com.obnoro.llb.imageloader.ImageLoadListener;
import com.obnoro.llb.imageloader.ImageLoader;
import com.obnoro.llb.imageloader.ImageLoadResults.ImageLoadRequest;
import com.obnoro.llb.crash.CrashReporter;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

import io.rong.imkit.view.LoadingDialog;

import java.io.IOException;

/**
 * Because the handler is built with this activity as its Callback, every message runs
 * handleMessage on the main thread.
 */
public class ShowDownloadImageActivity extends Activity implements Handler.Callback, View.OnClickListener {
	
	private final static String TAG = ShowDownloadImageActivity.class.getSimpleName();
	
	private Context context = null;
	private ImageView imageView;
	private Uri imageUri;
	private String imageUrl;
	Handler handler;
	/**
	 * The image on screen and the one onClick saves; it stays null until a load succeeds.
	 */
	private Bitmap bitmap;
	private LoadingDialog loadingDialog;
	private ImageView saveButton;	
	 
	/**
	 * Message codes understood by handleMessage; MSG_LOCAL_FILE carries the file Uri as its obj.
	 */
	final int MSG_LOAD_SUCCESS = 10009;
    final int MSG_LOAD_FAILURE = 10010;
    private final int MSG_LOCAL_FILE = 10011;
    
    private final String DOWNLOAD_FOLDER = "LiuLiuBa_Download";
    
    /**
     * Read from the Intent; when true, onClick saves a watermarked copy instead of the shown
     * bitmap.
     */
    private boolean useWatermark = false;  
    private String nickname = "";
    
    /**
     * Sizes tuned for a 720 px wide image and scaled linearly by width, so a 1080 px image gets a
     * 46 × 1.5 = 69 px watermark.
     */
    private final float WATERMARK_BASE_SIZE = 46.0f;
    private final float APP_NAME_BASE_SIZE = 18.0f;
    private final float NICK_BASE_SIZE = 12.0f;
    private final float BASE_WIDTH = 720.0f;
    private float watermarkSize = WATERMARK_BASE_SIZE;
	private float appNameTextSize = APP_NAME_BASE_SIZE;
	private float nickTextSize = NICK_BASE_SIZE;

	/**
	 * Decoded in showBitmap and reused by drawWatermark; null until an image has been shown.
	 */
	private Bitmap watermarkBitmap = null;

	private ImageLoadListener imageLoadCallback = new ImageLoadCallback(this);
	
	public static final String IMAGE_KEY = "message_image_key";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rc_fragment_show_dowload_image);
		
		imageView = (ImageView) findViewById(android.R.id.icon);
		
		saveButton = (ImageView) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);

		handler = new Handler(this);
		
		Intent intent = getIntent();
		useWatermark = intent.getBooleanExtra("message_image_save_use_watermark", false);
		// The nickname keeps its empty default unless the extra is present; drawWatermark draws it
		// as given.
		if(getIntent().getExtras().containsKey("message_image_save_use_water_nick")){
			nickname = intent.getStringExtra("message_image_save_use_water_nick");
		}
		
		imageUrl = getIntent().getStringExtra("message_image_remote_url");
		LogUtils.d(TAG, "mImageUrl=" + imageUrl);

		// A parcelled Uri is used only when no remote URL was sent, and its string form becomes
		// imageUrl so later checks see a value.
		if (TextUtils.isEmpty(imageUrl) && getIntent().hasExtra(IMAGE_KEY)) {
			imageUri = getIntent().getParcelableExtra(IMAGE_KEY);
			LogUtils.d(TAG, "mImageUri=" + imageUri);
			if (imageUri != null) {
				imageUrl = imageUri.toString();
			}
			LogUtils.d(TAG, "mImageUrl=" + imageUrl);
		} 
		
		// The dialog is shown before loading starts and stays up until showBitmap or a load result
		// dismisses it.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setOnKeyListener(new DialogKeyListener(this));	
		loadingDialog.setText(context.getString(R.string.show_download_image_loading));
		loadingDialog.show();
		
		if (imageUri != null || !TextUtils.isEmpty(imageUrl)) {
			// File Uris are decoded by DownloadImageTask; every other Uri scheme goes to
			// ImageLoader through its string form.
			if (imageUri != null && imageUri.getScheme().equals("file")) {
				handler.obtainMessage(MSG_LOCAL_FILE, imageUri).sendToTarget();
			} else {
				// A non-null return means the image is already available and is shown at once;
				// otherwise the dialog waits for imageLoadCallback.
				Bitmap bitmap = ImageLoader.getInstance().getBitmap(imageUrl, 2, imageLoadCallback);
				if (bitmap != null && !bitmap.isRecycled()) {
					try {
						this.bitmap = bitmap; 
						showBitmap(this.bitmap);						
					} catch (Throwable Tr) {
						// Throwable is caught so an OutOfMemoryError while showing is reported
						// instead of crashing.
						CrashReporter.reportException(Tr);
					}
				}
			}
		}
		
		// fullscreen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_LOAD_SUCCESS) {
            ImageLoadRequest imageLoadResult = (ImageLoadRequest) msg.obj;
            // A result for any other URL is ignored, though the dialog is still dismissed below.
            if(imageLoadResult != null &&imageLoadResult.getUrl().equals(imageUrl)){
            	Bitmap bitmap = imageLoadResult.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                	try {
                         this.bitmap = bitmap;
                         showBitmap(this.bitmap);                         
					} catch (Throwable Tr) {
						CrashReporter.reportException(Tr);						
					}                         
                }
            }
            
            // Dismissing while the activity is finishing is avoided.
            if (loadingDialog != null && !isFinishing()) {
            	loadingDialog.dismiss();
            }
        }else if(msg.what == MSG_LOAD_FAILURE) {
        	if (loadingDialog != null && !isFinishing()) {
        		loadingDialog.dismiss();
        	}
        		
            // On failure a centred placeholder replaces the image and a toast explains the error.
            imageView.setImageResource(R.drawable.rc_image_download_failure);
            imageView.setScaleType(ScaleType.CENTER);
            ToastUtils.showShortToast(context.getString(R.string.show_image_download_failure));
        } else if (msg.what == MSG_LOCAL_FILE) {
            Uri mImageUri = (Uri) msg.obj;
            new DownloadImageTask().execute(mImageUri);
        }
		
		// Returning false lets the Handler also run its own handleMessage after this one.
		return false;
	}

	private final void showBitmap(Bitmap bitmap) {		
       if(bitmap != null){
    	   // Example: a 1080 px wide image gives 46 × 1080 / 720 = 69; a null bitmap keeps the
    	   // previous size.
    	   watermarkSize = WATERMARK_BASE_SIZE * ((float)bitmap.getWidth() / BASE_WIDTH);
    	   LogUtils.d(TAG, "mWaterMarkRealSize=" + watermarkSize);
       }
       // The icon is decoded at the truncated integer size, so 69.6 becomes 69.
       watermarkBitmap =  BitmapUtils.decodeResource(context, R.drawable.ic_pic_watermark, (int)watermarkSize, (int)watermarkSize);
       
       imageView.setImageBitmap(bitmap);                    
       // Also runs when DownloadImageTask returns null, clearing the image view and closing the
       // dialog.
       loadingDialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		if(v == this.saveButton){				
			ContentResolver cr = getContentResolver();
			
			Bitmap dstBitmap = null;
	        try {
	        	if(useWatermark){
	        		// drawWatermark returns a new bitmap, or the original when it cannot draw.
	        		dstBitmap = drawWatermark(bitmap, watermarkBitmap);
	        	}else{
	        		dstBitmap = bitmap;
	        	}
	        	String path = BitmapUtils.saveBitmapToExternalJpg(dstBitmap);
	        	    
	        	//scan  
	        	sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   
	                    Uri.parse("file://" + path)));  
        	
	        	ToastUtils.showShortToast(context.getString(R.string.show_image_save_success));
	        }catch(Throwable tr){
	        	tr.printStackTrace();
	        	ToastUtils.showShortToast(context.getString(R.string.show_image_save_failure));
	        } finally{
	        	// Only a separate watermarked copy is recycled; the shown bitmap must survive
	        	// because the image view still draws it.
	        	if(dstBitmap != null && dstBitmap != bitmap) dstBitmap.recycle();
	        }
        
		}
	}
	
	/**
	 * Decodes a file Uri on a background thread and hands the result to showBitmap on the main
	 * thread.
	 */
	final class DownloadImageTask extends AsyncTask<Uri, Void, Bitmap> {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Bitmap doInBackground(Uri... params) {
            return decodeResizedBitmap(params);
        }

        @Override
        protected final void onPostExecute(Bitmap bitmap) {
            showImage(bitmap);
        }

        private Bitmap decodeResizedBitmap(Uri... params) {
            try {
                // The file is decoded at a maximum of 960 × 960; an IOException yields null.
                return io.rong.imkit.utils.BitmapUtils.getResizedBitmap(context, params[0], 960, 960);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        private void showImage(Bitmap bitmap) {

            ShowDownloadImageActivity.this.bitmap = bitmap;
            showBitmap(bitmap);
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity directly, and super.onKeyDown still runs afterwards.
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
     * 在原图左下角绘制水印.
     * 
     * @param src
     *            生成位图的原图.
     * @param watermark
     *            生成位图的水印.
     * @return 带有水印图片的位图.
     */
    private Bitmap drawWatermark(Bitmap src, Bitmap watermark) {
    	// A null source returns null, and onClick then reports a save failure.
    	if(src == null) return null;
    	
    	Bitmap dstBitmap = src;
    	
    	try{
    		float srcWidth = src.getWidth();
        	float srcHeight = src.getHeight();
        	
        	// Images 180 px wide or narrower are returned unchanged, so onClick's identity check
        	// leaves them unrecycled.
        	if(srcWidth <= 180.0f){
        		LogUtils.d(TAG, "srcWidth=" + srcWidth + ", return src");
        		dstBitmap = src;
        		return dstBitmap;
        	}
        		 
        	String appNameStr = context.getString(R.string.app_name);
        	
        	float waterWidth = watermark.getWidth();
        	float waterHeight = watermark.getHeight();
        	//字体大小也需要根据实际图片的宽高做出相应的调整
        	nickTextSize = NICK_BASE_SIZE * (srcWidth / BASE_WIDTH);
        	appNameTextSize = APP_NAME_BASE_SIZE * (srcWidth / BASE_WIDTH);
        	
        	LogUtils.d(TAG, "srcWidth=" + srcWidth + ", srcHeight=" + srcHeight +", waterWidth=" + waterWidth
        			+ ", waterHeight=" + waterHeight + ", mWaterTextAppNameSize=" + appNameTextSize 
        			+ ", mWaterTextNickSize=" + nickTextSize);
			// 创建一张新的bitmap来作为新图片,//后面的是设置该bitmap的格式，采用ARGB每种像素占4个字节，这是标准的色彩格式  
			Bitmap srcBitmap = Bitmap.createBitmap((int) srcWidth,
					(int) srcHeight, Bitmap.Config.ARGB_8888);
			// Drawing goes onto a new ARGB_8888 copy so the displayed source bitmap stays
			// untouched.
			Canvas canvas = new Canvas(srcBitmap);
			// 背景原图
			canvas.drawBitmap(src, 0, 0, null);

			// The padding is a fixed 12 px, unlike the width-scaled text sizes.
			float padding = 12.0f;
			
			// 左下 绘制水印
			float watermarkPositionLeft = padding;
			// For a 1000 px high image with a 69 px icon the top is 1000 − 69 − 12 = 919, placing
			// it bottom-left.
			float watermarkPositionTop = srcHeight - waterHeight - padding;
			canvas.drawBitmap(watermark, watermarkPositionLeft, watermarkPositionTop, null);

			// 绘制昵称			
			float nickPositionLeft = watermarkPositionLeft + waterWidth + 6.0f;
			// The nickname baseline sits near the bottom: with height 1000 and width 1080 it is
			// 1000 − 12 − 7.5 = 980.5.
			float nickPositionTop = srcHeight - padding - 5.0f * (srcWidth / BASE_WIDTH);

			Paint nickTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			nickTextPaint.setColor(context.getResources().getColor(
					R.color.save_image_water_text_color));
			nickTextPaint.setTextSize((int) nickTextSize);
			nickTextPaint.setDither(true); // 设置图像的抖动
			nickTextPaint.setFilterBitmap(true);
			Rect nickBounds = new Rect();
			nickTextPaint.getTextBounds(nickname, 0, nickname.length(), nickBounds);
			canvas.drawText(nickname, nickPositionLeft, nickPositionTop, nickTextPaint);
			
			// 绘制app名称	
			float appnamePositionLeft = nickPositionLeft;
			// The app name baseline sits above the nickname: with height 1000 and width 1080 it is
			// 1000 − 18 − 12 − 19.5 = 950.5.
			float appnamePositionTop = srcHeight - nickTextSize - padding 
					- (srcWidth / BASE_WIDTH) * 13.0f; 

			Paint textPaintAppName = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaintAppName.setColor(context.getResources().getColor(
					R.color.save_image_water_text_color));
			textPaintAppName.setTextSize((int) appNameTextSize);
			textPaintAppName.setDither(true); // 设置图像的抖动
			textPaintAppName.setFilterBitmap(true);
			Rect appNameBounds = new Rect();
			textPaintAppName.getTextBounds(appNameStr, 0, appNameStr.length(),
					appNameBounds);
			canvas.drawText(appNameStr, appnamePositionLeft, appnamePositionTop,
					textPaintAppName);													

			LogUtils.d(TAG, "watermarkPositionLeft=" + watermarkPositionLeft + 
					", watermarkPositionTop=" + watermarkPositionTop +
					", nickPositionLeft=" + nickPositionLeft + 
					", nickPositionTop=" + nickPositionTop +
					", appnamePositionLeft=" + appnamePositionLeft +
					", appnamePositionTop=" + appnamePositionTop
					);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			
			dstBitmap = srcBitmap;
    	}catch(OutOfMemoryError ex){
    		ex.printStackTrace();
    		CrashReporter.reportException(ex);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    		
		return dstBitmap;
	}
}
