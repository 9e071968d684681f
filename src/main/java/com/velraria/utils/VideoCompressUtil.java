package com.velraria.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.video.config.VideoCompressConfig;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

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
		command = ffmpegPrefix + " - " + ffmpegSuffix + " -";
		// Splits the command, with - in place of each path, on single spaces and puts each path in
		// whole, so a path containing a space stays one argument. "/a.mp4" to "/b.mp4" gives 14
		// arguments, starting with "ffmpeg".
		String[] args = command.split(" ");
		args[ffmpegPrefix.split(" ").length] = sourceDir;
		args[args.length - 1] = outputDir;
		ffmpegcore(args.length, args);
	}

	private final ExecutorService compressExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Compresses the video read from input into outputPath on a background thread with the
	 * config's encoder settings. The input is first copied to a file in the cache directory,
	 * which gives the copy progress up to one half; the encode then completes it. The listener is
	 * called on the main thread. Cancelling the returned Future before the encode starts reports
	 * onCanceled. orientation is the caller's record of the source orientation; the encoder keeps
	 * the stream's own rotation, so it does not change the command.
	 */
	public Future<Void> compress(final Context context, final int orientation, final FileDescriptor input,
			final String outputPath, final VideoCompressConfig config, final CompressListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Claimed by the task when it starts, or by a cancel that comes first, which never runs it.
		final AtomicBoolean started = new AtomicBoolean();
		FutureTask<Void> task = new FutureTask<Void>(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				if (!started.compareAndSet(false, true)) {
					return null;
				}
				File source = new File(context.getCacheDir(), "compress_source.mp4");
				try {
					InputStream in = new FileInputStream(input);
					OutputStream out = new FileOutputStream(source);
					try {
						long total = Math.max(1, in.available());
						long copied = 0;
						byte[] buffer = new byte[64 * 1024];
						int n;
						while ((n = in.read(buffer)) > 0) {
							if (Thread.currentThread().isInterrupted()) {
								throw new InterruptedException();
							}
							out.write(buffer, 0, n);
							copied += n;
							final double progress = Math.min(copied, total) / (double) total / 2;
							main.post(new Runnable() {
								@Override
								public void run() {
									listener.onProgress(progress);
								}
							});
						}
					} finally {
						out.close();
					}
					String[] args = (ffmpegPrefix + " - -vcodec libx264 -preset "
							+ config.getPreset() + " -crf " + config.getCrf()
							+ (config.isCopyAudio() ? " -acodec copy " : " ") + "-").split(" ");
					args[ffmpegPrefix.split(" ").length] = source.getAbsolutePath();
					args[args.length - 1] = outputPath;
					final int result = ffmpegcore(args.length, args);
					main.post(new Runnable() {
						@Override
						public void run() {
							if (result == 0) {
								listener.onProgress(1);
								listener.onCompleted();
							} else {
								listener.onFailed(new Exception("ffmpeg exited with " + result));
							}
						}
					});
				} catch (InterruptedException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onCanceled();
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailed(e);
						}
					});
				} finally {
					source.delete();
				}
				return null;
			}
		}) {
			@Override
			protected void done() {
				if (isCancelled() && started.compareAndSet(false, true)) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onCanceled();
						}
					});
				}
			}
		};
		compressExecutor.execute(task);
		return task;
	}

	/** Progress runs from 0 to 1; exactly one of the other three ends a compression. */
	public interface CompressListener {
		void onProgress(double progress);

		void onCompleted();

		void onCanceled();

		void onFailed(Exception exception);
	}
}
