/*
 * Full-screen preview that loads the image passed as the intent's data and can return it as a
 * compressed file. On each resume an ImageLoadTask decodes the Uri off the main thread with size
 * arguments 960 and 960. It writes a JPEG at quality 60 into a randomly named file in the cache
 * directory, then shows the bitmap and dismisses the loading dialog. Confirm returns that file's
 * Uri with RESULT_OK when an image is displayed; cancel and back only finish the activity.
 */
package com.obnoro.llb.activity.rongim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obnoro.llb.R;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

import io.rong.imkit.Res;
import io.rong.imkit.utils.BitmapUtils;
import io.rong.imkit.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import uk.co.senab.photoview.PhotoView;

public class PublishShowImageActivity extends Activity implements View.OnClickListener {

    private static final String TAG = PublishShowImageActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate, and null before that.
     */
    private Context context;
    PhotoView photoView;
    private Button cancelButton;
    private Button confirmButton;
    private LoadingDialog loadingDialog;
    Uri imageUri;
    /**
     * Named by a random int inside getCacheDir(). It is created only when the intent carries a
     * Uri, and each successful load writes it again.
     */
    File outputFile;

    public PublishShowImageActivity(){
        super();
        this.context = null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.rc_fragment_show_image);
        this.photoView = (PhotoView)this.findViewById(android.R.id.icon);
        this.cancelButton = (Button)this.findViewById(android.R.id.button1);
        this.confirmButton = (Button)this.findViewById(android.R.id.button2);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.loadingDialog = new LoadingDialog(this.context);
        this.loadingDialog.setText(Res.getInstance(this.context).string("show_download_image_loading"));
        // The dialog is shown before the data check and is dismissed only in
        // ImageLoadTask.showBitmap, so it stays up until a load task completes.
        this.loadingDialog.show();
        if(this.getIntent().getData() == null) {
            ToastUtils.showShortToast(this.context.getString(R.string.rc_image_load_fail));
        } else {
            this.imageUri = this.getIntent().getData();
            if (this.imageUri != null) {
                LogUtils.d("PublishShowImageActivity", imageUri.toString());
            } else {
                LogUtils.d("PublishShowImageActivity", "mUri is null");
            }
            this.outputFile = new File(this.getCacheDir(), String.valueOf((new Random()).nextInt()));
            LogUtils.d("PublishShowImageActivity", this.outputFile.getPath());
            Handler handler = new Handler();
            // Posted on a Handler created on the main thread, to run 500 ms after onCreate.
            handler.postDelayed(new DelayedShowRunnable(this), 500L);
        }

    }

    public void onResume() {
        super.onResume();
        (new ImageLoadTask()).execute(new Uri[]{this.imageUri});
    }

    public void onClick(View v) {
        if(this.confirmButton == v) {
            Intent resultIntent = new Intent();
            // A drawable is present only after a successful load. Otherwise the activity finishes
            // without setResult, so the caller receives RESULT_CANCELED.
            if(this.photoView.getDrawable() != null) {
                resultIntent.setData(Uri.fromFile(this.outputFile));
                this.setResult(RESULT_OK, resultIntent);
            }

            this.finish();
        } else if(v == this.cancelButton) {
            this.finish();
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    final class ImageLoadTask extends AsyncTask<Uri, Integer, Bitmap> {

        protected final void onPreExecute() {
            super.onPreExecute();
        }

        protected final Bitmap doInBackground(Uri... params) {
            Bitmap bitmap = null;
            // Any Throwable, including a decode or write failure, becomes a null bitmap, so
            // onPostExecute shows the error toast.
            try {
                if(params != null)
                    LogUtils.d(TAG, params[0].toString());
                else
                    LogUtils.d(TAG, "params is null");
                bitmap = BitmapUtils.getResizedBitmap(PublishShowImageActivity.this, params[0], 960, 960);
                if (bitmap != null) {
                    // Quality 60 on the 0 to 100 JPEG scale. This file is the one that confirm
                    // returns.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, new FileOutputStream(PublishShowImageActivity.this.outputFile));
                } else {
                    LogUtils.e(TAG, "bitmap is null");
                }

            } catch (Throwable e) {
                e.printStackTrace();
                bitmap = null;
            }

            return bitmap;
        }


        @Override
        protected final void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * Runs on the main thread through onPostExecute. The dialog is dismissed whether the load
         * succeeded or failed.
         */
        private void showBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                PublishShowImageActivity.this.photoView.setImageBitmap(bitmap);
            } else {
                ToastUtils.showShortToast("无效图片");
            }

            PublishShowImageActivity.this.loadingDialog.dismiss();
        }

    }
}
