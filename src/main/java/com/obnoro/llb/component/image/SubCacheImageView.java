/*
 * Loads a bitmap for a url and image type through `ImageLoader` on one background handler shared
 * by all instances, then shows it on the UI side. There are two routes. With a `MessageSink` set,
 * the load request and the finished result go through the sink as `ViewInvalidateMessage`s and
 * come back to `requestCallback`. Without a sink, the background runnable posts straight to the
 * main handler. Loader callbacks from `ImageLoadListener` are forwarded to `mHandler`. Each route
 * drops a result whose url no longer equals `imageUrlString`, so a recycled view never shows an
 * image from an older request.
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
import android.view.ViewGroup;

import com.obnoro.llb.R;
import com.obnoro.llb.component.queue.MessageCallback;
import com.obnoro.llb.component.queue.MessageSink;
import com.obnoro.llb.component.queue.ViewInvalidateMessage;
import com.obnoro.llb.posts.EventBus;
import com.obnoro.llb.imageloader.ImageLoadListener;
import com.obnoro.llb.imageloader.ImageLoadResults.ImageLoadRequest;
import com.obnoro.llb.imageloader.ImageLoader;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 描述:	展示二级缓存的ImageView类
 * 
 *
 */
public class SubCacheImageView extends BaseImageView implements ImageLoadListener {
	public static enum ImageType {
		INSTALL_APK_ICON, UNINSTALL_APK_ICON, LOCAL_IMAGE, LOCAL_LARGER_IMAGE_THUMBNAIL, LOCAL_AUDIO_COVER, LOCAL_VIDEO_THUMBNAIL, 
		NETWORK_IMAGE_ICON, NETWORK_IMAGE_MIDDLE, UNKNOWN_IMAGE_TYPE, ROUND_IMAGE,NETWORK_IMAGE_BLUR,NETWORK_IMAGE_GRAY;
		/**
		 * Turns the layout attribute code into a type. This numbering is not the one `getCode`
		 * uses: `fromCode(6)` gives `NETWORK_IMAGE_ICON`, whose `getCode()` is 1.
		 */
		static ImageType fromCode(int code) {
			switch (code) {
			case 0:
				return INSTALL_APK_ICON;
			case 1:
				return UNINSTALL_APK_ICON;
			case 2:
				return LOCAL_IMAGE;
			case 3:
				return LOCAL_LARGER_IMAGE_THUMBNAIL;
			case 4:
				return LOCAL_AUDIO_COVER;
			case 5:
				return LOCAL_VIDEO_THUMBNAIL;
			case 6:
				return NETWORK_IMAGE_ICON;
			case 7:
				return NETWORK_IMAGE_MIDDLE;
			case 8:
				return ROUND_IMAGE;
			case 9:
				return NETWORK_IMAGE_BLUR;
			case 10:
				return NETWORK_IMAGE_GRAY;
			}
			return UNKNOWN_IMAGE_TYPE;
		}

		public int getCode() {
			// `NETWORK_IMAGE_ICON` and `UNKNOWN_IMAGE_TYPE` have no case of their own and both
			// keep 1, so type comparisons by code cannot tell them apart.
			int code = 1;
			switch (this) {
			case INSTALL_APK_ICON:
				code = 3;
				break;
			case UNINSTALL_APK_ICON:
				code = 5;
				break;
			case LOCAL_IMAGE:
				code = 4;
				break;
			case LOCAL_LARGER_IMAGE_THUMBNAIL:
				code = 6;
				break;
			case LOCAL_VIDEO_THUMBNAIL:
				code = 7;
				break;
			case NETWORK_IMAGE_MIDDLE:
				code = 2;
				break;
			case LOCAL_AUDIO_COVER:
				code = 8;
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
			}
			return code;
		}
	}

	/**
	 * Receives non-null bitmaps once they are shown; the view holds it only through a weak
	 * reference.
	 */
	public static interface ImageDisplayListener {
		public void onBitmapSet(SubCacheImageView imageView, Bitmap bitmap);
	}

	private static final String TAG = SubCacheImageView.class.getSimpleName();
	private static final String KEY_URL = "URL";
	private static final String KEY_TYPE = "TYPE";
	/**
	 * Created lazily and shared by every instance, so all bitmap requests run one after another on
	 * one background handler thread.
	 */
	private static Handler cachedHandler = null;
	/**
	 * 网络图片地址
	 **/
	protected volatile String imageUrlString = null;
	/**
	 * 默认资源图片Id
	 **/
	protected int defaultImageResId = -1;
	/**
	 * 图片类型
	 **/
	protected ImageType imageType = ImageType.NETWORK_IMAGE_ICON;
	/**
	 * 图片形状
	 **/
	protected int imageShape = 0;
	/** 句柄对象 **/
	private Handler mHandler = null;
	/** 图片是否已经展示了 **/
	private boolean imageShown = false;
	/** 资源加载成功监听 */
	private WeakReference<ImageDisplayListener> listenerRef = null;
	/** 图片加载请求回调 */
	private MessageCallback requestCallback = new MessageCallback() {

		// A message with `what == 1` is a pending request: it is sent to the loader only if its
		// url and type still match the view. Any other `what` is a finished result, and it shows
		// `loadedBitmap` or the default image under the same match.
		@Override
		public void onMessage(ViewInvalidateMessage msg) {
			if (msg != null) {
				HashMap<String, Object> map = null;
				if (msg.params != null) {
					map = (HashMap<String, Object>) msg.params;
				}
				if (map != null) {
					String url = (String) (map.get(KEY_URL));
					int type = (Integer) (map.get(KEY_TYPE));
					if (msg.what == 1) {
						if (type == imageType.getCode() && url.equals(imageUrlString)) {
							sendImageRequest();
						}
					} else { // 图片加载完毕
						if (type == imageType.getCode() && url.equals(imageUrlString)) {
							// `loadedBitmap` is filled by the background runnable or by `mHandler`
							// just before the result message is sent.
							if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
								try {
									setImageBitmapAnim(loadedBitmap);
								} catch (Throwable e) {
									EventBus.getInstance().onLowMemory();
								}
								imageShown = true;
								notifyListener(loadedBitmap);
							} else {
								try {
									// When no usable bitmap arrived, the default image is shown
									// instead. A negative default id does nothing (see
									// `setImageResource`).
									setImageResource(defaultImageResId);
								} catch (Throwable e) {
									EventBus.getInstance().onLowMemory();
								}
								imageShown = true;
								notifyListener(loadedBitmap);
							}
						}
					}
				}
			}
		}
	};
	/** 图片加载失效器 */
	private MessageSink invalidater;
	/** 已经加载好的图片 */
	private Bitmap loadedBitmap;
	/**
	 * Passed to the loader from inside the background `Runnable`, where `this` would refer to the
	 * runnable rather than the view.
	 */
	private SubCacheImageView selfView;

	private Context context;

	/**
	 * Description: 构造方法，用于程序创建
	 * @param context
	 */
	public SubCacheImageView(Context context) {
		super(context);
		this.context = context;
		initHandler();
		selfView = this;
	}

	/**
	 * Description: 构造方法，用于xml创建
	 * @param context
	 * @param attrs
	 */
	public SubCacheImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
		selfView = this;
		// Attributes are read from the `CacheImageView` styleable.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CacheImageView);
		if (array != null) {
			// The type defaults to 6, NETWORK_IMAGE_ICON. Shape 1 means round.
			imageType = ImageType.fromCode(array.getInt(R.styleable.CacheImageView_imageType, 6));
			imageUrlString = array.getString(R.styleable.CacheImageView_imageSrcUrl);
			imageShape = array.getInt(R.styleable.CacheImageView_roundStyle, 0);
			array.recycle();
		}
		// A url given in XML loads at once. No sink can be set yet, so this goes straight to
		// `sendImageRequest`.
		if (imageUrlString != null) {
			loadImage();
		}

	}

	/**
	 * Delegates with `showDefaultImage` false and `switchSync` true.
	 */
	public void updateImageView(String imageUrl, int defaultImageResId, ImageType type) {
		updateImageView(imageUrl, defaultImageResId, false, type, true);
	}

	public void updateImageView(String imageUrl, int defaultImageResId, boolean showDefaultImage, ImageType type) {
		updateImageView(imageUrl, defaultImageResId, showDefaultImage, type, true);
	}

	public void updateImageView(String imageUrl, int defaultImageResId, boolean showDefaultImage, ImageType type,
			boolean switchSync) {
		LogUtils.d(TAG, "updateImageView --- imageUrl = " + imageUrl + " defaultImageResId = " + defaultImageResId);
		// A round shape forces `ROUND_IMAGE`, whatever type the caller passed.
		if (imageShape == 1) {
			type = ImageType.ROUND_IMAGE;
		}
		this.defaultImageResId = defaultImageResId;
		ImageType previousType = this.imageType;
		this.imageType = type;

		// An empty url clears the current url, so later results no longer match and are dropped.
		// The default image is shown, or nothing if the id is negative.
		if (TextUtils.isEmpty(imageUrl)) {
			imageShown = false;
			imageUrlString = null;
			if (defaultImageResId >= 0) {
				setImageResource(defaultImageResId);
			} else {
				setImageBitmap(null);
			}
		} else {
		
			if (!TextUtils.isEmpty(imageUrl)) {
				if (imageUrl.split("@")[0].endsWith(".gif")) {
					setGif(true);
				}else {
					setGif(false);
				}
			}
			// This reloads only when the url or the image type changed or the current url was
			// never shown.
			if (imageUrlString == null || !imageUrl.equals(imageUrlString) || previousType != type || !imageShown) {
				imageShown = false;
				imageUrlString = imageUrl;

				// Cleared so that the sink's result handler shows the default image, not the
				// previous url's bitmap, if no new bitmap arrives.
				loadedBitmap = null;

				if (imageType == ImageType.UNKNOWN_IMAGE_TYPE) {
					if (defaultImageResId >= 0) {
						setImageResource(defaultImageResId);
					} else {
						setImageBitmap(null);
					}
				} else {
					// The placeholder while loading depends on the arguments. With a default id it
					// is the default image if `showDefaultImage` is true, otherwise blank. Without
					// one it is blank only when `switchSync` is true; otherwise the old picture
					// stays until the new one arrives.
					if (defaultImageResId >= 0) {
						try {
							if (showDefaultImage) {
								setImageResource(defaultImageResId);
							} else {
								setImageBitmap(null);
							}
						} catch (Throwable t) {
						}
					} else if (switchSync){
						setImageBitmap(null);
					}

					loadImage();
				}
			}
		}
	}

	/**
	 * Clearing the url makes any pending results fail their url check, so they cannot replace this
	 * drawable.
	 */
	public void setImageDrawableAndResetImageUrlString(Drawable drawable) {
		try {
			super.setImageDrawable(drawable);
		} catch (Throwable ex) {
			EventBus.getInstance().onLowMemory();
		}
		imageUrlString = null;
	}

	/**
	 * Only changes which incoming results are accepted; no load is started.
	 */
	public void setImageUrlString(String urlString) {
		imageUrlString = urlString;
	}

	/**
	 * `imageUrlString` must be non-null here, because `new String(null)` throws. Both callers set
	 * it to a non-null url first.
	 */
	protected void loadImage() {
		if (invalidater != null) {
			ViewInvalidateMessage msg = new ViewInvalidateMessage(1);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(KEY_URL, new String(imageUrlString)); // 必须创建新实例用于比较
			map.put(KEY_TYPE, imageType.getCode());
			msg.params = map;
			msg.callback = requestCallback;
			invalidater.dispatch(msg);
		} else {
			sendImageRequest();
		}
	}

	private void sendImageRequest() {
		LogUtils.d(TAG, "--- sendImageRequestToInvalidater --- ");
		Handler handler = getImageHandler();

		// Without a handler the request is abandoned and the placeholder stays.
		if (handler == null) {
			LogUtils.e(TAG, " sendImageRequestToInvalidater --- getImageHandler is null!");
			return;
		}

		handler.post(new Runnable() {

			@Override
			public void run() {
				// A null url becomes "", which the later checks treat as never current.
				final String tempUrl = TextUtils.isEmpty(imageUrlString) ? "" : imageUrlString;
				// The view itself is passed as the loader's listener, so the callback methods
				// below also receive the result of this request.
				final Bitmap bitmap = ImageLoader.getInstance().getBitmap(tempUrl, imageType.getCode(),
						selfView);
				final boolean loading = ImageLoader.getInstance().isLoading();

				LogUtils.d(TAG, " sendImageRequestToInvalidater --- tempUrl = " + tempUrl);
				LogUtils.d(TAG, " sendImageRequestToInvalidater --- isLoading = " + loading);

				final String capturedUrl = tempUrl;

				if (invalidater != null) {
					LogUtils.d(TAG, " sendImageRequestToInvalidater --- invalidater != null");
					// The result is forwarded only if the view still shows the same url when the
					// loader returns.
					if (!TextUtils.isEmpty(tempUrl) && tempUrl.equals(imageUrlString)) {
						if (bitmap != null && !bitmap.isRecycled())
							loadedBitmap = bitmap;
						ViewInvalidateMessage msg = new ViewInvalidateMessage(0);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put(KEY_URL, tempUrl);
						map.put(KEY_TYPE, imageType.getCode());
						msg.params = map;
						msg.callback = requestCallback;
						invalidater.post(msg);
					}

				} else {

					// The url is checked again on the main thread, because it may change between
					// the background lookup and this post.
					ThreadUtils.getMainHandler().post(new Runnable() {

						@Override
						public void run() {
							try {
								LogUtils.d(TAG, " sendImageRequestToInvalidater  getMainHandler --- tempUrl = " + capturedUrl);
								LogUtils.d(TAG, " sendImageRequestToInvalidater  getMainHandler --- mImageUrlString = " + imageUrlString);
								if (!TextUtils.isEmpty(capturedUrl) && capturedUrl.equals(imageUrlString) && bitmap != null && !bitmap.isRecycled()) {
									setImageBitmapAnim(bitmap);
								} else {
									// While the loader reports loading, the placeholder is kept so
									// that the later completion callback can fill it in.
									if (!loading) {
										setImageResource(defaultImageResId); // 载入缺省图片
									}
								}
							} catch (Throwable e) {
								EventBus.getInstance().onLowMemory();
							}

							// The url is marked shown even when only the default image was set.
							// `notifyListener` skips null bitmaps.
							if (capturedUrl.equals(imageUrlString)) {
								imageShown = true;
								notifyListener(bitmap);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * `what == 0` carries a finished bitmap, 1 asks for the default image, and any other value
	 * repeats the request. The no-argument `Handler` binds to the constructing thread's looper.
	 */
	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				LogUtils.d(TAG, " handleMessage --- msg.what = " + msg.what);
				if (msg.what == 0) {
					ImageLoadRequest req = (ImageLoadRequest) msg.obj;
					if (req != null) {
						if (invalidater != null) {
							// On the sink route only the url is checked here; the request's type
							// goes into the message and `requestCallback` checks it.
							if (req.getUrl().equals(imageUrlString)) {
								loadedBitmap = req.bitmap;
								ViewInvalidateMessage msgx = new ViewInvalidateMessage(0);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put(KEY_URL, req.getUrl());
								map.put(KEY_TYPE, req.getType());
								msgx.params = map;
								msgx.callback = requestCallback;
								invalidater.dispatch(msgx);
							}
						} else {
							if (req.getType() == imageType.getCode() && req.getUrl().equals(imageUrlString)) {
								final Bitmap bitmap = req.bitmap;
								// On this route a null or recycled bitmap changes nothing.
								if (bitmap != null && !bitmap.isRecycled()) {
									try {
										setImageBitmapAnim(bitmap);
									} catch (Throwable e) {
										EventBus.getInstance().onLowMemory();
									}

									imageShown = true;
									notifyListener(bitmap);
								}
							}
						}
					}
				} else if (msg.what == 1) {
					ImageLoadRequest req = (ImageLoadRequest) msg.obj;
					if (req != null && req.getType() == imageType.getCode() && req.getUrl().equals(imageUrlString)) {
						setImageResource(defaultImageResId);// / 载入缺省图片
					}
				} else {
					sendImageRequest();
				}
			}

		};
	}

	// / 以下是处理异步回调的代码
	@Override
	public void onRequestStarted(ImageLoadRequest request) {

	}

	@Override
	public void onThumbnailRequestCompleted(ImageLoadRequest request) {

		// Only a live bitmap goes as a result (0); otherwise the view is asked to show its default
		// image (1).
		if (request != null && request.bitmap != null && !request.bitmap.isRecycled()) {
			LogUtils.d(TAG, " thumbnailRequestCompleted --- request.getType = " + request.getType());
			mHandler.obtainMessage(0, request).sendToTarget();
		} else {
			// 没有可用的图片时显示默认图片
			mHandler.obtainMessage(1, request).sendToTarget();
		}
	}

	@Override
	public void onRequestFailed(ImageLoadRequest request) {
		// Failure and cancellation both show the default image and clear `imageShown`. That way a
		// later `updateImageView` with the same url loads again.
		mHandler.obtainMessage(1, request).sendToTarget();
		imageShown = false;
	}

	@Override
	public void onRequestCancelled(ImageLoadRequest request) {
		mHandler.obtainMessage(1, request).sendToTarget();
		imageShown = false;
	}

	/**
	 * Description: 设置回调处理类
	 * @param listener 回调处理类
	 */
	public void setListener(ImageDisplayListener listener) {
		// Passing null keeps the previous listener instead of clearing it.
		if (listener != null) {
			listenerRef = new WeakReference<SubCacheImageView.ImageDisplayListener>(listener);
		}
	}

	/**
	 * Description: 通知回调处理类图片加载成功
	 * @param bitmap
	 */
	private void notifyListener(Bitmap bitmap) {
		if (bitmap != null && listenerRef != null) {
			ImageDisplayListener listener = listenerRef.get();
			if (listener != null) {
				listener.onBitmapSet(this, bitmap);
			}
		}
	}

	/**
	 * Description: 设置图片加载失效器
	 * @param invalidater 图片加载失效器
	 */
	public void setInvalidater(MessageSink invalidater) {
		// Decides the route for later loads: through this sink, or direct to the main thread when
		// null.
		this.invalidater = invalidater;
	}

	@Override
	public void setImageResource(int id) {
		// Negative ids, such as -1 for "no default", are ignored. Round and blurred types turn the
		// resource into a processed bitmap first.
		if (id >= 0) {
			if (imageShape == 1 || imageType == ImageType.ROUND_IMAGE) {
				try {
					setImageBitmapAnim(BitmapUtils.getCircleBitmapFromResource(id));
				} catch (Throwable e) {
					EventBus.getInstance().onLowMemory();
				}
			} else if (imageType == ImageType.NETWORK_IMAGE_BLUR) {
				try {
					setImageBitmapAnim(BitmapUtils.getBlurredBitmapFromResource(id));
				} catch (Throwable e) {
					EventBus.getInstance().onLowMemory();
				}
			} else {
				try {
					super.setImageResource(id);
				} catch (Throwable e) {
					EventBus.getInstance().onLowMemory();
				}
			}
		}
	}

	/**
	 * Description: 设置图片资源
	 * @param drawable 图片资源
	 */
	public void setImageResourceWithDrawable(Drawable drawable) {
		// If setting the drawable throws, the view is cleared instead.
		try {
			setImageDrawable(drawable);
		} catch (Throwable e) {
			setImageDrawable(null);
			EventBus.getInstance().onLowMemory();
		}
	}

	/**
	 * `synchronized` makes sure concurrent first calls create only one shared handler.
	 */
	public synchronized static Handler getImageHandler() {
		if (cachedHandler == null) {
			cachedHandler = ThreadUtils.createHandler("CacheImageViewHandler");
		}
		return cachedHandler;
	}

	@Override
	public void setImageBitmapAnim(Bitmap bitmap) {
		super.setImageBitmapAnim(bitmap);

		// The longer side is fixed at 240 dp and the other side wraps: a 300×400 bitmap gets
		// height 240 dp, and 400×300 gets width 240 dp. Square bitmaps take the height branch. The
		// view must already have layout params.
		if (bitmap != null) {
			ViewGroup.LayoutParams params = getLayoutParams();
			if (bitmap.getHeight() >= bitmap.getWidth()) {
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				params.height = ScreenUtils.dip2px(getContext(), 240);
				setLayoutParams(params);
			} else {
				params.width = ScreenUtils.dip2px(getContext(), 240);
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				setLayoutParams(params);
			}
			LogUtils.i("test","图片宽高" + bitmap.getWidth() +","+ bitmap.getHeight());
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Unlike `setImageBitmapAnim`, this path does not resize the view.
		super.setImageBitmap(bitmap);

	}

}
