package com.velraria.utils;

import android.os.Message;

import com.obnoro.llb.app.PaoMoApplication;

public class VideoCompressUtil {
	private static final String TAG = VideoCompressUtil.class.getSimpleName();
	public static VideoCompressUtil instance = null;
	
	// ffmpeg 命令行模板
	private static final String ffmpegPrefix = "ffmpeg -threads 4 -i";
	private static final String ffmpegSuffix = "-vcodec libx264 -preset ultrafast " + 
			"-crf 32 -acodec copy";
	
	private String command;
	private String sourceDir = "";
	private String outputDir = "";
	
	private VideoCompressUtil() {
	}
	
	/**
	 * Libraries load once, with the first instance, before ffmpegcore can be called.
	 */
	public static VideoCompressUtil getInstance(){
		if (instance == null) {
			instance = new VideoCompressUtil();
			System.loadLibrary("avutil-54");
			System.loadLibrary("swresample-1");
			System.loadLibrary("avcodec-56");
			System.loadLibrary("avformat-56");
			System.loadLibrary("swscale-3");
			System.loadLibrary("postproc-53");
			System.loadLibrary("avfilter-5");
			System.loadLibrary("avdevice-56");
			System.loadLibrary("sfftranscoder");
		}
		return instance;
	}

	public native int ffmpegcore(int argc, String[] argv);

	/**
	 * Posts message 1115 to the main handler, so handling runs on the main thread whatever thread
	 * calls this.
	 */
	public void onNativeCallback(String s) {
		LogUtils.d(TAG, "---------------onNativeCallback----------------");
		Message msg = PaoMoApplication.getInstance().getMainHandler()
				.obtainMessage(1115, this);
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}

	// 调用底层压缩功能
	public void compress(String sourceDir, String outputDir) {
		// 视频压缩命令
		command = ffmpegPrefix + " " + sourceDir + " " + ffmpegSuffix + " " + outputDir;
		// Splits on single spaces, so a path containing a space breaks into separate arguments.
		// "/a.mp4" to "/b.mp4" gives 14 arguments, starting with "ffmpeg".
		String[] args = command.split(" ");
		ffmpegcore(args.length, args);
	}
}
