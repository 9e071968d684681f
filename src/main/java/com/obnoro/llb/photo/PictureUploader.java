/*
 * Uploads local images and videos from the app to an OSS bucket through the OSS SDK, and deletes
 * local files afterwards when asked. Each upload copies the source file into a per-type local
 * directory under a generated encrypted-and-hashed name, then starts either a plain put or, for
 * videos over 100 KB, a resumable upload. Request signing goes through a shared credential
 * provider: the SDK thread asks the app server for a signature and blocks until a network callback
 * stores the token and notifies a shared lock. Callers must set the completion and progress
 * callbacks on the singleton before uploading, because results arrive only through those
 * callbacks.
 */
package com.obnoro.llb.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.activity.PublishPostsActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetOssTokenResp;
import com.velraria.utils.DesCipher;
import com.velraria.utils.HashUtil;
import com.velraria.utils.LogUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PictureUploader {
	/**
	 * Upper bound, in milliseconds, on how long a signing thread waits for the server to return a
	 * token.
	 */
	private static final int WAIT_TIMEOUT_MS = 30 * 1000;
	/**
	 * Bucket name used by every put and resumable request built below.
	 */
	private static String ossBucke = "liuliuba";
	/**
	 * Monitor shared by the signing thread, which waits on it, and the token response callback,
	 * which notifies it.
	 */
	private static Object signLock = new Object();
	public static final String FACE_PATH_PREFIX = "face/";
	public static final String TOPIC_DIR = "topic";

	private static final String TAG = PublishPostsActivity.class
			.getSimpleName();

	private OSSClient ossClient;
	private DesCipher desCipher;
	private static PictureUploader instance = null;
	/**
	 * Last signature received from the server; it stays set between requests and is replaced only
	 * when a successful response carries a body.
	 */
	private static String generatedToken;
	/**
	 * Signs each SDK request by forwarding the string to sign to the app server instead of holding
	 * a secret on the device.
	 */
	private static OSSCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
		@Override
		public String signContent(String content) {
			// 请求服务器签名，等待回调通知后返回签名结果
			Log.i("test", "content的内容" + content);
			// The request is sent before entering the lock, so the response callback can reach
			// notify at any point after this.
			requestToken(content);
			synchronized (signLock) {
				try {
					// Returns early when the callback notifies; otherwise returns after 30
					// seconds. The error callback never notifies, so a failed request costs the
					// full wait and the earlier token is returned.
					signLock.wait(WAIT_TIMEOUT_MS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.d(TAG, "UploadPictureToOSS --- mGenerateToken = "
					+ (generatedToken == null ? "null" : "***"));
			Log.i("test", "UploadPictureToOSS --- mGenerateToken = "
					+ (generatedToken == null ? "null" : "***"));
			return generatedToken;
		}
	};
	/**
	 * Feeds getUniqueId, so two names generated in the same timestamp still differ.
	 */
	private static int uniqueIdCounter = 1;
	
	/**
	 * Resets only the put-style callbacks; the resumable callbacks stay set until replaced.
	 */
	public void clearCallbacks() {
		progressCallback = null;
		putCallback = null;
	}
	
	public OSSProgressCallback<PutObjectRequest> getProgressCallback() {
		return progressCallback;
	}

	public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
		this.progressCallback = progressCallback;
	}

	/**
	 * Attached to put requests for both images and small videos; one instance serves every upload,
	 * because the uploader is a singleton.
	 */
	private OSSProgressCallback<PutObjectRequest> progressCallback;
	
	public OSSCompletedCallback<PutObjectRequest, PutObjectResult> getPutCallback() {
		return putCallback;
	}

	public void setPutCallback(
			OSSCompletedCallback<PutObjectRequest, PutObjectResult> putCallback) {
		this.putCallback = putCallback;
	}

	/**
	 * A put request is started only when this is non-null, so it must be set before uploading a
	 * JPG, a GIF or a small MP4.
	 */
	private OSSCompletedCallback<PutObjectRequest, PutObjectResult> putCallback;
	private OSSProgressCallback<ResumableUploadRequest> resumableProgressCallback;
	/**
	 * Handle to the most recent resumable upload; each new large-video upload overwrites it.
	 */
	private OSSAsyncTask<ResumableUploadResult> resumableTask;
	
	public OSSProgressCallback<ResumableUploadRequest> getResumableProgressCallback() {
		return resumableProgressCallback;
	}

	public void setResumableProgressCallback(
			OSSProgressCallback<ResumableUploadRequest> resumableProgressCallback) {
		this.resumableProgressCallback = resumableProgressCallback;
	}

	public OSSAsyncTask<ResumableUploadResult> getResumableTask() {
		return resumableTask;
	}

	public void setResumableTask(
			OSSAsyncTask<ResumableUploadResult> resumableTask) {
		this.resumableTask = resumableTask;
	}

	public OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> getResumableCallback() {
		return resumableCallback;
	}

	public void setResumableCallback(
			OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> resumableCallback) {
		this.resumableCallback = resumableCallback;
	}

	private OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> resumableCallback;

	private PictureUploader() {
		// Field initializers run before this body, so mContext is already set when the error map
		// reads string resources.
		initErrorCodeMap();
		OSSLog.enableLog();
		// Allows 10-second connection and socket timeouts, up to 9 concurrent requests and 2
		// retries after a failure.
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(10 * 1000); // 连接超时
		conf.setSocketTimeout(10 * 1000); // socket超时
		conf.setMaxConcurrentRequest(9); // 最大并发请求数
		conf.setMaxErrorRetry(2); // 失败后最大重试次数
		OSSLog.enableLog();
		// Every request made by this client is signed through the shared credentialProvider above.
		ossClient = new OSSClient(PaoMoApplication.getInstance(),
				"oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
		Log.i("test", "----"+generatedToken);
		try {
			desCipher = new DesCipher("DESEDE_KEY_PLACEHOLDER_0".getBytes(),
					"DESede/ECB/PKCS5Padding");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** app上下文 */
	private Context mContext = PaoMoApplication.getInstance().getBaseContext();

	/**
	 * Handle to the most recent put upload, exposed through getPutTask.
	 */
	private OSSAsyncTask<PutObjectResult> task;
	/** 图片后缀 */
	public static enum PictureType {
		JPG, GIF, MP4
	}

	/**
	 * Builds the handler that stores the server's token and wakes the waiting signer.
	 */
	private static LoginStateChecker.DataCallback createTokenCallback() {
		return new LoginStateChecker.DataCallback() {
			@Override
			public void onDataReceived(byte[] bytes) {
				try {
					Wire wire = new Wire();
					Response response = wire.parseFrom(bytes, Response.class);
					// Lets the login checker inspect the response before its head is checked for
					// success.
					LoginStateChecker.isLoginStateValid(
							PaoMoApplication.getInstance(), response);
					Response.ResponseHead responseHead = response.head;
					LogUtils.d(TAG,
							"getAliyunImageTokenCallBack : responseHead = "
									+ responseHead);
					// A token is stored only when the head reports success; on any other result
					// the previous token stays in place.
					if (responseHead != null
							&& responseHead.ret == ErrMsgUser.EM_USER_SUC
									.getValue()) {
						UserGetOssTokenResp responseBody = wire
								.parseFrom(response.body.toByteArray(),
										UserGetOssTokenResp.class);
						LogUtils.d(TAG,
								"getAliyunImageTokenCallBack : responseBody = "
										+ (responseBody == null ? "null" : "***"));
						if (responseBody != null) {
							generatedToken = responseBody.token;
						}
					}
				} catch (Exception t) {
					t.printStackTrace();
				} finally {
					// In finally, so the waiting signer is released even when parsing throws.
					synchronized (signLock) {
						signLock.notify();
					}
				}
			}

			@Override
			public void onError(String msg) {
				LogUtils.d(TAG, "getAliyunImageTokenCallBack : onError = "
						+ msg);
				ToastUtils.showShortToast(msg);
			}
		};
	}

	/**
	 * 获取单例对象
	 */
	public static PictureUploader getInstance() {
		// Created on first call; every later call returns the same object and its callbacks.
		if (instance == null) {
			instance = new PictureUploader();
		}
		return instance;
	}

	/**
	 * 上传图片到阿里OSS服务器
	 * 
	 * @param picturePath
	 *            原图片path
	 */
	public boolean uploadPicture(String picturePath, PictureType pictureType) {
		return uploadPicture(picturePath, null, pictureType);
	}

	/**
	 * 上传图片到阿里OSS服务器
	 */
	public boolean uploadPicture(String picturePath, String picturePrefix,
			PictureType pictureType) {
		boolean isUploadSucceed = false;
		LogUtils.d(TAG, "startUploadPicture --- picturePath = " + picturePath);
		// A null path is logged and reported as false; any exception from the upload is caught and
		// also reported as false.
		if (picturePath == null) {
			LogUtils.e(TAG, "startUploadPicture --- picturePath is null!");
		} else {
			try {
				isUploadSucceed = uploadPictureWithPrefix(picturePath,
						picturePrefix, pictureType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isUploadSucceed;
	}

	/**
	 * Builds a per-upload name from the account uin, a timestamp and a counter, encrypts it,
	 * hashes it and appends the extension. For example, uin 42, a timestamp of 1000 and counter 7
	 * give the plaintext "4210007".
	 */
	public String generatePictureName(PictureType pictureType) {
		String ret = null;
		StringBuffer pictureName = new StringBuffer();
		if (AccountManager.getLoginAccount() != null) {			
			// The uin is cast to int before being appended; with no logged-in account, the name
			// starts directly with the timestamp.
			pictureName.append((int) AccountManager.getLoginAccount().getUin());
		}
		pictureName.append(TimeUtils.getTimestamp());
		pictureName.append(getUniqueId());
		LogUtils.d(TAG, "doUploadPicture --- pictureName = " + pictureName);
		byte[] encodePictureName = desCipher.encrypt(pictureName
				.toString().getBytes());
		// Each of the three enum values gets an extension; ret would stay null only for a null
		// type.
		if (pictureType == PictureType.JPG) {
			ret = HashUtil.hash(encodePictureName)
					+ ".jpg";
		} else if (pictureType == PictureType.GIF) {
			ret = HashUtil.hash(encodePictureName)
					+ ".gif";
		} else if (pictureType == PictureType.MP4) {
			ret = HashUtil.hash(encodePictureName)
					+ ".mp4";
		}
		return ret;
	}

	/**
	 * Synchronized so concurrent callers never get the same value; the first call returns 1, then
	 * 2, and so on.
	 */
	private static synchronized int getUniqueId() {
		uniqueIdCounter += 1;
		return uniqueIdCounter - 1;
	}

	public boolean uploadPictureWithPrefix(String picturePath,
			String picturePrefix, PictureType pictureType) throws Exception {
		// Passing a null name makes uploadPictureToOss generate a fresh one.
		return uploadPictureToOss(picturePath, null,  picturePrefix,
				pictureType);
	}

	/**
	 * 上传图片到阿里OSS服务器
	 */
	public boolean uploadPictureToOss(String picturePath,
			String encodePictureName, String picturePrefix,
			PictureType pictureType) throws Exception {
		// True means only that the local copy succeeded and is non-empty; whether the upload
		// itself succeeds is reported through the callbacks.
		boolean isUploadSucceed = false;
		// A caller may pass its own name to reuse; an empty or null one is replaced with a
		// generated name.
		if (TextUtils.isEmpty(encodePictureName)) {
			encodePictureName = generatePictureName(pictureType);
		}
		LogUtils.d(TAG, "doUploadPicture --- encodePictureName = "
				+ encodePictureName);
		// The local copy goes into the directory for its type, e.g. the pictures directory plus
		// "/" plus the hashed name with ".jpg".
		StringBuffer newPicturePath = new StringBuffer();
		if (pictureType == PictureType.JPG) {
			newPicturePath.append(FileUtils.getPicDirectory());
		} else if (pictureType == PictureType.GIF) {
			newPicturePath.append(FileUtils.getGifDirectory());
		} else if (pictureType == PictureType.MP4) {
			newPicturePath.append(FileUtils.getVideoDirectory());
		}
		newPicturePath.append("/");
		newPicturePath.append(encodePictureName);

		LogUtils.d(TAG,
				"doUploadPicture --- newPicturePath = " + newPicturePath);

		File copyPicture = new File(picturePath);
		File newPictureFile = new File(newPicturePath.toString());
		File parentFile = newPictureFile.getParentFile();
		// Creates the target directory first so that the copy can write the file.
		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}
		// A missing source file is only logged and returns false.
		if (copyPicture.exists()) {
			boolean isSucceed = FileUtils.copyFile(picturePath,
					newPicturePath.toString());
			LogUtils.d(TAG, "doUploadPicture --- File copy isSucceed = "
					+ isSucceed);
			if (isSucceed) {
				// An empty copy stops here, before any request is built.
				long size = newPictureFile.length();
				if (size <= 0) {
					LogUtils.e(TAG,
							"doUploadPicture ---newPictureFile length is 0, return!");
					return isUploadSucceed;
				}
				// Stored so getUploadedFileName can return it; it excludes the prefix, while the
				// object key includes it.
				fileName = newPictureFile.getName();
				String generateobjectname = fileName;
				// The prefix is joined directly, so it must carry its own separator, as
				// FACE_PATH_PREFIX does with its trailing slash.
				if(!TextUtils.isEmpty(picturePrefix)){
					generateobjectname = picturePrefix + generateobjectname;
				}
				// Images always use a single put request.
				if (pictureType == PictureType.JPG || pictureType == PictureType.GIF){
					// 构造上传请求	
			        PutObjectRequest put = new PutObjectRequest(ossBucke, generateobjectname, newPictureFile.getAbsolutePath());
			
			        // 上传文件
			        
			        ObjectMetadata objectMetadata = new ObjectMetadata();
			        objectMetadata.setContentType("image/*");
			        // The Base64 MD5 of the copied file is sent with the request so the server can
			        // check the upload's integrity.
			        objectMetadata.setContentMD5(BinaryUtil.calculateBase64Md5(newPictureFile.getAbsolutePath()));
			        put.setMetadata(objectMetadata);
			        // 设置进度回调
			        if(progressCallback != null){
			        	put.setProgressCallback(progressCallback);
			        }
			        
			        // 异步上传时可以设置回调
			        if(putCallback != null){
			        	// The put is asynchronous, so this method returns before the upload ends.
			        	task = ossClient.asyncPutObject(put, putCallback);
			        }
					
				} else if(pictureType == PictureType.MP4){
					// Videos up to 102400 bytes go as a single put, and larger ones use resumable
					// upload.
					if(newPictureFile.length() <= 100 * 1024){
						PutObjectRequest putObjectRequest = new PutObjectRequest(ossBucke, generateobjectname, newPictureFile.getAbsolutePath());
						ObjectMetadata objectMetadata = new ObjectMetadata();
						objectMetadata.setContentType("video/mp4");
						objectMetadata.setContentMD5(BinaryUtil.calculateBase64Md5(newPictureFile.getAbsolutePath()));
						putObjectRequest.setMetadata(objectMetadata);
						if(progressCallback != null){
				        	putObjectRequest.setProgressCallback(progressCallback);
				        }
						 if(putCallback != null){
							 task = ossClient.asyncPutObject(putObjectRequest, putCallback);
				        }
					} else {
						// The video directory doubles as the record directory for upload progress,
						// so it must exist before the resumable request is built.
						File file = new File(FileUtils.getVideoDirectory());
						if(!file.exists()){
							file.mkdirs();
						}
						//如果目录中有记录上传进度的文件，则在进行上传的时候可以实现断点续传
						ResumableUploadRequest resumableUpload = new ResumableUploadRequest(ossBucke, generateobjectname, newPictureFile.getAbsolutePath(),
								FileUtils.getVideoDirectory());
						ObjectMetadata objectMetadata = new ObjectMetadata();
						objectMetadata.setContentType("video/mp4");
						objectMetadata.setContentMD5(BinaryUtil.calculateBase64Md5(newPictureFile.getAbsolutePath()));
						resumableUpload.setMetadata(objectMetadata);
				        if(resumableProgressCallback != null){
				        	resumableUpload.setProgressCallback(resumableProgressCallback);
				        }				        
				        if(resumableCallback != null){
				        	// Started only when resumableCallback is set; the handle is kept in
				        	// resumableTask.
				        	resumableTask = ossClient.asyncResumableUpload(resumableUpload,resumableCallback);
				        }
					}
				}	
				// Reached even if no callback was set and no request was started.
				isUploadSucceed = true;
			}
		} else {
			LogUtils.e(TAG,
					"doUploadPicture ---file not exists! picturePath = "
							+ picturePath);
		}
		return isUploadSucceed;
	}

	private void releaseUploadState() {

	}

	public OSSAsyncTask<PutObjectResult> getPutTask(){
		return task;
	}
	
	/**
	 * Returns true only when the file existed and was deleted.
	 */
	public boolean deletePictureFile(String picturePath) {
		boolean isDeleteSucceed = false;
		LogUtils.d(TAG, "deletePictureFileByPath --- picturePath = "
				+ picturePath);
		if (TextUtils.isEmpty(picturePath)) {
			LogUtils.e(TAG,
					"deletePictureFileByPath --- picturePath is null!");
		} else {
			File deleteFile = new File(picturePath);
			if (deleteFile.exists()) {
				isDeleteSucceed = deleteFile.delete();
				if (isDeleteSucceed) {
					// After a successful delete, the media scanner is told about the path so the
					// gallery drops the file.
					Context context = PaoMoApplication.getInstance()
							.getApplicationContext();
					notifyMediaScanner(context, deleteFile);
				}
			}
		}
		return isDeleteSucceed;
	}

	private String fileName;

	public String getUploadedFileName() {
		return fileName;
	}

	/**
	 * Sends the standard media-scan broadcast for a single file URI.
	 */
	private static void notifyMediaScanner(Context context, File file) {
		// scan for any changes to the media
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		context.sendBroadcast(intent);
	}

	/**
	 * Starts an asynchronous token request; the content to sign is sent to the server, and the
	 * result arrives in createTokenCallback.
	 */
	private static void requestToken(String content) {
		LogUtils.d(TAG, "getToken --- content = " + content);
		UserRequests.getOssToken(PaoMoApplication.getInstance(),
				createTokenCallback(), content);
	}

	// 上传oss错误码映射
	public static Map<String, String> errorCodeMap = null;

	/**
	 * Rebuilt on every construction; it currently maps only the clock-skew error code to a
	 * localized message.
	 */
	public void initErrorCodeMap() {
		errorCodeMap = new HashMap<String, String>();
		errorCodeMap.put(
				"RequestTimeTooSkewed",
				mContext.getResources().getString(
						R.string.err_msg_request_time_too_skewed));
	}

	/**
	 * Returns null for an empty code, an empty map or a code with no mapping; otherwise it returns
	 * the localized message.
	 */
	public String getErrorString(String eroorCode) {
		LogUtils.d(TAG, "getErrorString : responseCode = " + eroorCode);
		String errorString = null;
		if(TextUtils.isEmpty(eroorCode)){
			LogUtils.e(TAG, "getErrorString : responseCode is null!");
		}else{
			// The map is static and set only by initErrorCodeMap, so it stays null until the
			// singleton is first created.
			if(errorCodeMap == null || errorCodeMap.isEmpty()){
				LogUtils.e(TAG, "getErrorString : mOssResponseErrorCodeMap is null!");
			}else{
				if(errorCodeMap.containsKey(eroorCode)){
					errorString = errorCodeMap.get(eroorCode);
				}
				LogUtils.d(TAG, "getErrorString : errString = " + errorString);
			}
		}
		return errorString;
	}

}
