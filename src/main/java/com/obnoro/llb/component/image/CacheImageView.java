/*
 * Shows an image found by URL and type code, fetched by ImageLoader on a background handler shared
 * by every instance and then applied on the main thread. Without an invalidater, sendImageRequest
 * loads the bitmap and posts it to the main handler. With an invalidater, loadImage first sends a
 * what-1 message that comes back through requestCallback to sendImageRequest. The result then
 * returns as a what-0 message, and requestCallback applies cachedBitmap or the default image.
 * Results that arrive later through the ImageLoadListener callbacks are routed by mHandler. At
 * each step the result is dropped unless its URL still equals imageUrl, so a reused view never
 * shows a stale image.
 */
package com.obnoro.llb.component.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obnoro.llb.R;
import com.obnoro.llb.component.queue.MessageCallback;
import com.obnoro.llb.component.queue.MessageSink;
import com.obnoro.llb.component.queue.ViewInvalidateMessage;
import com.obnoro.llb.imageloader.ImageLoadListener;
import com.obnoro.llb.imageloader.ImageLoadResults.ImageLoadRequest;
import com.obnoro.llb.imageloader.ImageLoader;
import com.obnoro.llb.posts.EventBus;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 带cache的ImageView
 */
public class CacheImageView extends BaseImageView implements ImageLoadListener {

	private final static String TAG = CacheImageView.class.getSimpleName();

	/**
	 * 图片url, 保存原始url, 用于区分缓存
	 */
	protected volatile String imageUrl = null;

	/**
	 * 默认图片资源id
	 */
	protected int defaultImageResId = -1;

	/**
	 * 图片类型
	 */
	protected ImageType imageType = ImageType.NETWORK_IMAGE_ICON;

	/**
	 * 为1时显示圆角图片
	 */
	protected int roundStyle = 0;

	/**
	 * 主线程Handler
	 */
	private Handler mHandler = null;

	/**
	 * 是否已经对imageView赋值图片
	 */
	private boolean bitmapApplied = false;

	/**
	 * 监听器的弱引用
	 */
	private WeakReference<OnBitmapReadyListener> listenerRef = null;

	/**
	 * 图片存取接口 如果不为null，则利用它来加载图片
	 */
	private MessageSink imageInvalidater;

	/**
	 * 图片存取接口消息的回调
	 */
	private MessageCallback requestCallback = new MessageCallback() {

		@Override
		public void onMessage(ViewInvalidateMessage msg) {
			if (msg == null) {
				return;
			}
			HashMap<String, Object> map = null;
			if (msg.params != null) {
				map = (HashMap<String, Object>) msg.params;
			}

			// what 1 asks for a load. Any other what applies cachedBitmap, or the default image
			// when there is none. Both act only while the type code and URL still match the view.
			if (map != null) {
				String url = (String) map.get(KEY_URL);
				int type = (Integer) map.get(KEY_TYPE);
				if (msg.what == 1) {
					if (type == imageType.getCode() && url.equals(imageUrl)) {
						sendImageRequest();
					}
				} else {
					if (type == imageType.getCode() && url.equals(imageUrl)) {
						if (null != cachedBitmap && !cachedBitmap.isRecycled()) {
							try {
								setImageBitmapAnim(cachedBitmap);
							} catch (Throwable e) {
								EventBus.getInstance().onLowMemory();
							}
							bitmapApplied = true;
							// 通知监听器，Bitmap准备好了
							notifyListener(cachedBitmap);
						} else {
							try {
								setImageResource(defaultImageResId);
							} catch (Throwable e) {
								EventBus.getInstance().onLowMemory();
							}
							// The view counts as applied even when it shows the default;
							// notifyListener then does nothing for a null cachedBitmap.
							bitmapApplied = true;
							// 通知监听器，Bitmap准备好了
							notifyListener(cachedBitmap);
						}
					}
				}
			}

		}
	};

	private final static String KEY_URL = "URL";
	private final static String KEY_TYPE = "TYPE";
	/**
	 * Passed to ImageLoader as the listener from inside the anonymous Runnable, where this would
	 * be the Runnable.
	 */
	private CacheImageView selfRef;
	/**
	 * Hands a loaded bitmap from the loader thread or mHandler to requestCallback on the
	 * invalidater path. updateImageView clears it when a new load starts.
	 */
	private Bitmap cachedBitmap;

	private static Handler imageHandler = null;

	public CacheImageView(Context context) {
		super(context);
		// initHandler binds mHandler to the looper of the thread that builds the view.
		initHandler();
		selfRef = this;
	}

	public CacheImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
		selfRef = this;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CacheImageView);
		if (ta != null) {
			// The type attribute uses fromCode numbering: the default 6 maps to NETWORK_IMAGE_ICON,
			// whose getCode is 1.
			imageType = ImageType.fromCode(ta.getInt(R.styleable.CacheImageView_imageType, 6));
			// A URL given in XML starts loading at once, while defaultImageResId is still -1, so a
			// failure shows no default.
			imageUrl = ta.getString(R.styleable.CacheImageView_imageSrcUrl);
			roundStyle = ta.getInt(R.styleable.CacheImageView_roundStyle, 0);
			ta.recycle();
		}

		if (imageUrl != null) {
			loadImage();
		}
	}

	/**
	 * 更新显示的图片
	 * 
	 * @param imageUrlString
	 *            图片地址
	 * @param defaultImageResId
	 *            资源id
	 * @param type
	 *            图片类型
	 */
	public void updateImageView(String imageUrlString, int defaultImageResId, ImageType type) {
		updateImageView(imageUrlString, defaultImageResId, false, type, true);
	}

	public void updateImageView(String imageUrlString, int defaultImageResId, boolean animImage, ImageType type) {
		updateImageView(imageUrlString, defaultImageResId, animImage, type, true);
	}

	public void updateImageView(String imageUrlString, int defaultImageResId, boolean animImage, ImageType type,
			boolean clearIfNeeded) {
		LogUtils.d(TAG, "updateImageView --- imageUrl = " + imageUrlString + " defaultImageResId = "
				+ defaultImageResId);
		// roundStyle 1 overrides whatever type the caller passed.
		if (roundStyle == 1) {
			type = ImageType.ROUND_IMAGE;
		}

		this.defaultImageResId = defaultImageResId;
		// The old type is kept so that a type change alone triggers a reload.
		ImageType previousType = this.imageType;
		this.imageType = type;

		if (TextUtils.isEmpty(imageUrlString)) {
			bitmapApplied = false;
			this.imageUrl = null;
			if (defaultImageResId >= 0) {
				setImageResource(defaultImageResId);
			} else {
				setImageBitmap(null);
			}
		} else {
			if (!TextUtils.isEmpty(imageUrlString)) {
				// Only the part before the first '@' is checked: for "a/b.gif@200w", args[0] is
				// "a/b.gif", so setGif(true).
				String[] args = imageUrlString.split("@");
				if (args[0].endsWith(".gif")) {
					setGif(true);
				} else {
					setGif(false);
				}
			}
			// With the same URL and type and bitmapApplied true, nothing is reloaded and the view
			// keeps its current image.
			if (null == imageUrl || !imageUrlString.equals(imageUrl) || previousType != type || !bitmapApplied) {
				bitmapApplied = false;
				this.imageUrl = imageUrlString;
				cachedBitmap = null;

				// An unknown type never loads; only the default or an empty view is shown.
				if (this.imageType == ImageType.UNKNOWN_IMAGE_TYPE) {
					if (defaultImageResId >= 0) {
						setImageResource(defaultImageResId);
					} else {
						setImageBitmap(null);
					}
				} else {
					if (defaultImageResId >= 0) {
						try {
							// With a default id, animImage shows the default while loading and
							// otherwise clears the view. Without a default, clearIfNeeded decides:
							// false keeps the old image until the new one arrives.
							if (animImage) {
								setImageResource(defaultImageResId);
							} else {
								setImageBitmap(null);
							}
						} catch (Throwable e) {
							;
						}
					} else if (clearIfNeeded) {
						setImageBitmap(null);
					}

					loadImage();
				}
			}
		}
	}

	/**
	 * 设置图片资源
	 * 
	 * @param drawble
	 */
	public void setImageDrawableAndResetImageUrlString(Drawable drawble) {
		try {
			super.setImageDrawable(drawble);
		} catch (Throwable e) {
			EventBus.getInstance().onLowMemory();
		}
		// Clearing the URL makes any pending result fail its URL check, so it is dropped.
		this.imageUrl = null;
	}

	/**
	 * 重设url
	 * 
	 * @param imageUrlString
	 */
	public void setImageUrlString(String imageUrlString) {
		// Only stores the URL; nothing is loaded or shown.
		this.imageUrl = imageUrlString;
	}
	
	protected void loadImage() {
		if (null != imageInvalidater) {
			ViewInvalidateMessage msg = new ViewInvalidateMessage(1);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(KEY_URL, new String(imageUrl));
			map.put(KEY_TYPE, imageType.getCode());
			msg.params = map;
			msg.callback = this.requestCallback;
			imageInvalidater.dispatch(msg);
		} else {
			sendImageRequest();
		}
	}

	/**
	 * 创建图片加载请求
	 */
	private void sendImageRequest() {
		LogUtils.d(TAG, "--- sendImageRequestToInvalidater --- ");

		Handler handler = getImageHandler();

		// 获取图片
		if (null == handler) {
			LogUtils.e(TAG, " sendImageRequestToInvalidater --- getImageHandler is null!");
			return;
		}

		handler.post(new Runnable() {

			@Override
			public void run() {
				// The URL is read once on the loader thread. Null or empty becomes "", which the
				// later checks reject.
				final String tempUrl = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
				// This view is passed as the listener; its ImageLoadListener callbacks post to
				// mHandler.
				final Bitmap bitmap = ImageLoader.getInstance().getBitmap(tempUrl, imageType.getCode(), selfRef);
				final boolean isLoading = ImageLoader.getInstance().isLoading();
				LogUtils.d(TAG, " sendImageRequestToInvalidater --- tempUrl = " + tempUrl);
				LogUtils.d(TAG, " sendImageRequestToInvalidater --- isLoading = " + isLoading);

				if (null != imageInvalidater) {
					LogUtils.d(TAG, " sendImageRequestToInvalidater --- invalidater != null");

					// Drops the result if imageUrl changed while the loader ran.
					if (!TextUtils.isEmpty(tempUrl) && tempUrl.equals(imageUrl)) {
						if (null != bitmap && !bitmap.isRecycled()) {
							cachedBitmap = bitmap;
						}

						ViewInvalidateMessage msg = new ViewInvalidateMessage(0);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put(KEY_URL, tempUrl);
						map.put(KEY_TYPE, imageType.getCode());
						msg.params = map;
						msg.callback = requestCallback;
						imageInvalidater.post(msg);
					}
				} else {
					// Views must be changed on the main thread, so the result is applied through
					// the main handler.
					ThreadUtils.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							try {
								LogUtils.d(TAG, " sendImageRequestToInvalidater  getMainHandler --- tempUrl = "
										+ tempUrl);
								LogUtils.d(TAG,
										" sendImageRequestToInvalidater  getMainHandler --- mImageUrlString = "
												+ imageUrl);
								if (!TextUtils.isEmpty(tempUrl) && tempUrl.equals(imageUrl) && null != bitmap
										&& !bitmap.isRecycled()) {
									setImageBitmapAnim(bitmap);
								} else {
									// 如果正在读取则不要去设置成defaultImageResId
									if (!isLoading) {
										setImageResource(defaultImageResId);
									}
								}
							} catch (Throwable e) {
								EventBus.getInstance().onLowMemory();
							}

							// The view is marked applied even when it shows the default;
							// notifyListener skips a null bitmap, so no callback fires then.
							if (tempUrl.equals(imageUrl)) {
								// 标示当前是否已经施加图片
								bitmapApplied = true;

								// 通知监听器，Bitmap准备好了
								notifyListener(bitmap);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 初始化Handler 必须在MainThread中构建
	 */
	private void initHandler() {
		// Receives the loader callbacks: what 0 carries a loaded bitmap, what 1 a failure or
		// cancel that shows the default, and any other what starts a new request.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LogUtils.d(TAG, " handleMessage --- msg.what = " + msg.what);

				if (msg.what == 0) {
					ImageLoadRequest request = (ImageLoadRequest) msg.obj;
					if (request != null) {
						if (null != imageInvalidater) {
							// Only the URL is compared here; requestCallback checks the type code
							// later.
							if (request.getUrl().equals(imageUrl)) {
								cachedBitmap = request.bitmap;

								ViewInvalidateMessage msgs = new ViewInvalidateMessage(0);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put(KEY_URL, request.getUrl());
								map.put(KEY_TYPE, request.getType());
								msgs.params = map;
								msgs.callback = requestCallback;
								imageInvalidater.dispatch(msgs);
							}
						} else {
							if (request.getType() == imageType.getCode() && request.getUrl().equals(imageUrl)) {
								Bitmap bitmap = request.bitmap;
								if (null != bitmap && !bitmap.isRecycled()) {
									{
										try {
											setImageBitmapAnim(bitmap);
										} catch (Throwable e) {
											EventBus.getInstance().onLowMemory();
										}
									}
									bitmapApplied = true;
									// 通知监听器，Bitmap准备好了
									notifyListener(bitmap);
								}
							}
						}
					}

				} else if (msg.what == 1) {
					ImageLoadRequest request = (ImageLoadRequest) msg.obj;
					if (request != null && request.getType() == imageType.getCode()
							&& request.getUrl().equals(imageUrl)) {
						setImageResource(defaultImageResId);
					}
				} else {
					sendImageRequest();
				}
			}
		};

	}

	/**
	 * 请求开始
	 */
	@Override
	public void onRequestStarted(ImageLoadRequest request) {
	}

	/**
	 * 请求取消 ImageLoadListener
	 */
	@Override
	public void onRequestCancelled(ImageLoadRequest request) {
		// Routed through mHandler so the default is set on its thread. Clearing bitmapApplied lets
		// the next updateImageView with the same URL try again.
		mHandler.obtainMessage(1, request).sendToTarget();
		bitmapApplied = false;
	}

	/**
	 * 图片加载失败 ImageLoadListener
	 */
	@Override
	public void onRequestFailed(ImageLoadRequest request) {
		mHandler.obtainMessage(1, request).sendToTarget();
		bitmapApplied = false;
	}

	/**
	 * 缩略图加载成功 ImageLoadListener
	 */
	@Override
	public void onThumbnailRequestCompleted(ImageLoadRequest request) {
		// A null request still sends what 1, and handleMessage ignores a null obj.
		if (request == null || request.bitmap == null || request.bitmap.isRecycled()) { // 缩略图为空
			mHandler.obtainMessage(1, request).sendToTarget();
		} else {
			LogUtils.d(TAG, " thumbnailRequestCompleted --- request.getType = " + request.getType());
			mHandler.obtainMessage(0, request).sendToTarget();
		}
	}

	/**
	 * Bitmap准备好监听器
	 */
	public interface OnBitmapReadyListener {
		void onBitmapReady(CacheImageView cacheImageView, Bitmap bitmap);
	}

	/**
	 * 存入监听器
	 * 
	 * @param listener
	 */
	public void setListener(OnBitmapReadyListener listener) {
		// A null listener is ignored, so this cannot clear an earlier one. The listener is held
		// weakly, so the caller must keep its own reference or notifications stop.
		if (null != listener) {
			listenerRef = new WeakReference<CacheImageView.OnBitmapReadyListener>(listener);
		}
	}

	/**
	 * 通知监听器
	 * 
	 * @param bitmap
	 */
	private void notifyListener(Bitmap bitmap) {
		if (null != bitmap && null != listenerRef) {
			OnBitmapReadyListener listener = listenerRef.get();
			if (null != listener) {
				listener.onBitmapReady(this, bitmap);
			}
		}
	}

	public void setInvalidater(MessageSink invalidater) {
		imageInvalidater = invalidater;
	}

	@Override
	public void setImageResource(int resid) {
		// Negative ids such as the -1 default are ignored. Round and blur types build a processed
		// bitmap from the resource instead.
		if (resid >= 0) {
			if (roundStyle == 1 || imageType == ImageType.ROUND_IMAGE) {
				try {
					setImageBitmapAnim(BitmapUtils.getCircleBitmapFromResource(resid));
				} catch (Throwable e) {
					EventBus.getInstance().onLowMemory();
				}
			} else if (imageType == ImageType.NETWORK_IMAGE_BLUR) {
				try {
					setImageBitmapAnim(BitmapUtils.getBlurredBitmapFromResource(resid));
				} catch (Throwable e) {
					EventBus.getInstance().onLowMemory();
				}
			} else {
				try {
					super.setImageResource(resid);
				} catch (Throwable e) {
					EventBus.getInstance().onLowMemory();
				}
			}
		}
	}

	public void setImageResourceWithDrawable(Drawable bitmap) {
		try {
			// If setting the drawable throws, the view is cleared.
			setImageDrawable(bitmap);
		} catch (Throwable e) {
			setImageDrawable(null);
			EventBus.getInstance().onLowMemory();
		}
	}

	/**
	 * getCode and fromCode use different numbers. getCode goes to ImageLoader and is compared with
	 * request types; fromCode reads the XML attribute. For example, XML value 8 gives ROUND_IMAGE,
	 * whose getCode is 10.
	 */
	public enum ImageType {
		INSTALL_APK_ICON, // 安装软件图标
		UNINSTALL_APK_ICON, // 未安装软件图标
		LOCAL_IMAGE, // 本地图片
		LOCAL_LARGER_IMAGE_THUMBNAIL, // 本地大图缩略图
		LOCAL_AUDIO_COVER, // 音乐封面
		LOCAL_VIDEO_THUMBNAIL, // 视频缩略图
		NETWORK_IMAGE_ICON, // 网络图片---------icon
		NETWORK_IMAGE_MIDDLE, // 网络图片---------middle
		UNKNOWN_IMAGE_TYPE,
		ROUND_IMAGE, // 添加圆角
		NETWORK_IMAGE_BLUR, // 网络图片---------模糊
		NETWORK_IMAGE_GRAY; // 网络图片---------灰色

		public int getCode() {
			// UNKNOWN_IMAGE_TYPE falls to the default case and gets 1, the same code as
			// NETWORK_IMAGE_ICON.
			int code = 1;
			switch (this) {
			case NETWORK_IMAGE_ICON:
				code = 1;
				break;
			case NETWORK_IMAGE_MIDDLE:
				code = 2;
				break;
			case ROUND_IMAGE:
				code = 10;
				break;
			case NETWORK_IMAGE_BLUR:
				code = 11;
				break;
			case NETWORK_IMAGE_GRAY:
				code = 12;
				break;
			case LOCAL_IMAGE:
				code = 4;
				break;
			case LOCAL_AUDIO_COVER:
				code = 8;
				break;
			case LOCAL_VIDEO_THUMBNAIL:
				code = 7;
				break;
			case LOCAL_LARGER_IMAGE_THUMBNAIL:
				code = 6;
				break;
			case INSTALL_APK_ICON:
				code = 3;
				break;
			case UNINSTALL_APK_ICON:
				code = 5;
				break;
			default:
				code = 1;
				break;
			}

			return code;
		}

		static ImageType fromCode(int code) {
			// Codes not listed, such as 11, give UNKNOWN_IMAGE_TYPE, which updateImageView never
			// loads.
			ImageType imgType = UNKNOWN_IMAGE_TYPE;

			switch (code) {
			case 6:
				imgType = NETWORK_IMAGE_ICON;
				break;
			case 7:
				imgType = NETWORK_IMAGE_MIDDLE;
				break;
			case 8:
				imgType = ROUND_IMAGE;
				break;
			case 9:
				imgType = NETWORK_IMAGE_BLUR;
				break;
			case 10:
				imgType = NETWORK_IMAGE_GRAY;
				break;
			case 2:
				imgType = LOCAL_IMAGE;
				break;
			case 4:
				imgType = LOCAL_AUDIO_COVER;
				break;
			case 5:
				imgType = LOCAL_VIDEO_THUMBNAIL;
				break;
			case 3:
				imgType = LOCAL_LARGER_IMAGE_THUMBNAIL;
				break;
			case 0:
				imgType = INSTALL_APK_ICON;
				break;
			case 1:
				imgType = UNINSTALL_APK_ICON;
				break;
			default:
				break;
			}

			return imgType;
		}
	}

	/**
	 * 获取ImageHandler 用于调度iv的加载线程
	 * 
	 * @return
	 */
	public static synchronized Handler getImageHandler() {
		// Synchronized, so calls racing on the first use still create only one handler, shared by
		// every CacheImageView.
		if (imageHandler == null) {
			imageHandler = ThreadUtils.createHandler("CacheImageViewHandler");
		}

		return imageHandler;
	}

}
