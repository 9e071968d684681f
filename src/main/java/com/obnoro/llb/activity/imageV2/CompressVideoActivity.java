/*
 * Previews a video named by the "inputPath" extra and compresses it into a temporary mp4 in the
 * app's external "outputs" directory. At startup a cached or freshly extracted frame becomes the
 * preview, and its shape sets the orientation flag passed to the compressor. The OK button opens a
 * read descriptor and starts a VideoCompressUtil task, keeping its Future so that the cancel
 * button and onDestroy can stop it. Each listener outcome calls finishCompression to reset the
 * controls and close the descriptor. Success returns the compressed path under "outputPath", and
 * failure returns the original input path, both with RESULT_OK; UI event 1115 also returns
 * outputPath.
 */
package com.obnoro.llb.activity.imageV2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.BaseActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.velraria.utils.VideoCompressUtil;
import com.obnoro.llb.video.config.VideoCompressConfig;
import com.obnoro.llb.component.LoadingDialog;
import com.obnoro.llb.event.UIEventListener;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Future;

public class CompressVideoActivity extends BaseActivity implements UIEventListener
{
    private static final String TAG = CompressVideoActivity.class.getSimpleName();
    /**
     * Scale of the progress bar; a reported fraction of 0.5 becomes 500.
     */
    private static final int maxProgress = 1000;
    private static final String fileProviderAuthority = "com.obnoro.llb.fileprovider";
    private String inputPath;//原始视频文件路径
    private String outputPath;//压缩后的文件路径
    private Context mContext;
    private TextView cancelButton;//取消按钮
    private TextView okButton;//确认按钮
    private ProgressBar progressBar;
    private ImageButton playButton;//播放视频
    /**
     * Decided in initView from the preview frame's shape and passed straight to the compressor.
     */
    private int orientation=0;//视频方向 竖屏为1，横屏为0
    private VideoView videoView;
    private ImageView previewImageView;
    /**
     * Null until OK is pressed; the cancel button and onDestroy cancel it when set.
     */
    private Future<Void> transcodeTask;
    /**
     * Used only to log how many milliseconds the compression took.
     */
    private static long startTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compressvideo);
        mContext=this;
        LogUtils.i("test","压缩页面启动中");
        initData();
        initView();

        LogUtils.i("test","压缩页面启动完成");
    }

    private void initView()
    {
        cancelButton=(TextView)findViewById(R.id.tv_cancel);
        okButton=(TextView)findViewById(R.id.tv_ok);
        playButton=(ImageButton)findViewById(R.id.ib_play);
        videoView=(VideoView)findViewById(R.id.vv_pre);
        previewImageView=(ImageView)findViewById(R.id.iv_image_pre);
        // The frame cache is keyed by the input path; on a miss a frame is extracted from the
        // video and stored for next time.
        Bitmap bitmap= BitmapUtils.getCachedBitmap(inputPath);
        if (bitmap==null)
        {
            bitmap= BitmapUtils.extractVideoFrame(inputPath);
            BitmapUtils.cacheBitmap(inputPath,bitmap);
        }
        if (bitmap!=null)
        {
            // A square frame counts as landscape: 1280x720 gives 0 and 720x1280 gives 1.
            if (bitmap.getHeight()<=bitmap.getWidth())//横屏
                orientation=0;
            else
                orientation=1;//竖屏
            // Scaled to screen width so the preview fills the width.
            bitmap= BitmapUtils.scaleBitmapToWidth(bitmap, ScreenUtils.getScreenWidth());
            previewImageView.setImageBitmap(bitmap);
        }
        else
        {
            // When no frame can be obtained, message 1117 goes to the main handler and the
            // activity finishes; finish() does not return from this method, so the setup below
            // still runs.
            PaoMoApplication.getInstance().getMainHandler().sendEmptyMessage(1117);
            finish();
        }
        previewImageView.setVisibility(View.VISIBLE);
        progressBar=(ProgressBar)findViewById(R.id.progress_bar);
        videoView.setVisibility(View.GONE);
        // The still frame shows first; the video view stays hidden until play is pressed.
        videoView.setVideoPath(inputPath);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                playButton.setImageResource(R.drawable.click_video_play_selector);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                if (videoView.isPlaying())
                {
                    videoView.stopPlayback();
                    playButton.setImageResource(R.drawable.click_video_play_selector);
                }
                // Returning false lets VideoView's default error handling run after playback is
                // stopped.
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (transcodeTask!=null)
                    transcodeTask.cancel(true);
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                File output = null;
                // Playback is paused and the play button disabled so the preview does not run
                // during compression.
                if (videoView.isPlaying())
                {
                    videoView.pause();
                    playButton.setImageResource(R.drawable.click_video_play_selector);
                }
                playButton.setEnabled(false);
                LoadingDialog.show(CompressVideoActivity.this,2L);
                try
                {
                    // mkdir's result is not checked; if the directory cannot be made,
                    // createTempFile throws and the catch below aborts.
                    File outputDir=new File(getExternalFilesDir(null),"outputs");
                    outputDir.mkdir();
                    // createTempFile picks a unique name starting with "transcode" and ending in
                    // .mp4.
                    output=File.createTempFile("transcode",".mp4",outputDir);
                    outputPath=output.getAbsolutePath();
                } catch (IOException ioe)
                {
                    Log.e(TAG,"Failed to create temporary file.",ioe);
                    Toast.makeText(CompressVideoActivity.this,"Failed to create temporary file.",Toast.LENGTH_LONG).show();
                    return;
                }
                final ContentResolver resolver=getContentResolver();
                progressBar.setMax(maxProgress);
                final ParcelFileDescriptor parcelFileDescriptor;
                try
                {
                    // The input is opened read-only through the content resolver from a file Uri;
                    // if it cannot be opened, compression never starts.
                    parcelFileDescriptor=resolver.openFileDescriptor(Uri.fromFile(new File(inputPath)),"r");
                } catch (FileNotFoundException e)
                {
                    Log.w("Could not open '"+inputPath+"'",e);
                    Toast.makeText(CompressVideoActivity.this,"File not found.",Toast.LENGTH_LONG).show();
                    return;
                }
                // A final copy so the listener can close the descriptor when compression ends.
                final ParcelFileDescriptor pfd=parcelFileDescriptor;
                final FileDescriptor fileDescriptor=parcelFileDescriptor.getFileDescriptor();
                startTime=SystemClock.uptimeMillis();
                final VideoCompressUtil.CompressListener listener=new VideoCompressUtil.CompressListener()
                {
                    @Override
                    public void onProgress(double progress)
                    {
                        LogUtils.d(TAG,"progress===="+progress);
                        // A negative progress value switches the bar to indeterminate mode.
                        if (progress<0)
                            progressBar.setIndeterminate(true);
                        else
                        {
                            // The percent text is cut at the decimal point rather than rounded:
                            // 0.25 gives "25.0" and shows "25%".
                            String s=String.valueOf(100*progress);
                            LoadingDialog.showMessage("压缩进度: "+s.substring(0,s.indexOf("."))+"%", -26330);
                            progressBar.setIndeterminate(false);
                            // The bar rounds instead: 0.4567 times 1000 gives 457.
                            progressBar.setProgress((int)Math.round(progress * maxProgress));
                        }
                    }

                    @Override
                    public void onCompleted()
                    {
                        Log.d(TAG,"视频处理完成 "+(SystemClock.uptimeMillis()-startTime)+"ms");
                        playButton.setEnabled(true);
                        // The descriptor is closed and the progress bar set to full before the
                        // result is returned.
                        finishCompression(true,"视频压缩完成",pfd);
                        LoadingDialog.showMessage("视频压缩成功",-14884832);
                        LoadingDialog.setLoadingBackground(R.drawable.ys_success);
                        LoadingDialog.hide(2L);
                        Intent intent=new Intent();
                        intent.putExtra("outputPath",outputPath);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }

                    @Override
                    public void onCanceled()
                    {
                        // Cancel only resets the controls and closes the descriptor; the activity
                        // stays open.
                        finishCompression(false,"压缩取消",pfd);
                    }

                    @Override
                    public void onFailed(Exception exception)
                    {
                        playButton.setEnabled(true);
                        finishCompression(false,"  ",pfd);
                        setActionsMode(true);
                        LoadingDialog.showMessage(" ",Color.RED);
                        LoadingDialog.setLoadingBackground(R.drawable.ys_success);
                        LoadingDialog.hide(2L);
                        Intent intent=new Intent();
                        // On failure the caller gets the uncompressed input path, still with
                        // RESULT_OK, so it can go on with the original video.
                        intent.putExtra("outputPath",inputPath);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                };
                // The Future is kept in transcodeTask so the task can be interrupted later.
                transcodeTask= VideoCompressUtil.getInstance().compress(mContext,orientation,fileDescriptor,output.getAbsolutePath(), VideoCompressConfig.getDefaultConfig(),listener);
                // During compression OK cannot be clicked and cancel can.
                setActionsMode(true);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (videoView.isPlaying())
                {
                    videoView.pause();
                    playButton.setImageResource(R.drawable.click_video_play_selector);
                }
                else
                {
                    previewImageView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.start();
                    playButton.setImageResource(R.drawable.click_video_pause_selector);
                }
            }
        });
    }

    /**
     * Sets the bar to full on success or zero otherwise, turns compressing mode off, and closes
     * the descriptor; an error while closing is only logged. Only the exact text 视频处理完成 produces a
     * toast.
     */
    private void finishCompression(boolean success,String text,ParcelFileDescriptor pfd)
    {
        ProgressBar progressBar=(ProgressBar)findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(success?maxProgress:0);
        setActionsMode(false);
        if (text.equals("视频处理完成"))
            ToastUtils.showShortToast(text);
        try
        {
            pfd.close();
        } catch (IOException e)
        {
            Log.w("Error while closing",e);
        }
    }

    /**
     * true makes OK unclickable and cancel clickable; false does the reverse.
     */
    private void setActionsMode(boolean compressing)
    {
        okButton.setClickable(!compressing);
        cancelButton.setClickable(compressing);
    }

    private void initData()
    {
        // The path is read only when the extra exists; a null path shows a toast and finishes.
        if(getIntent()!=null&&getIntent().hasExtra("inputPath"))
            inputPath=getIntent().getStringExtra("inputPath");
        if (inputPath==null)
        {
            Toast.makeText(this,"File not found.",Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void handleUIEvent(Message key)
    {
        super.handleUIEvent(key);
        switch (key.what)
        {
            // Returns the current outputPath, which is still null if no compression has started.
            case 1115:
                Intent intent=new Intent();
                intent.putExtra("outputPath",outputPath);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling here stops a running compression once the activity is gone.
        if (transcodeTask!=null)
            transcodeTask.cancel(true);
        // Removes this activity as the listener for event 1115.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1115, this);
        if (videoView.isPlaying())
            videoView.stopPlayback();
    }
}
