/*
 * Displays a scaled preview of the image file named by the "filePath" extra and reports whether
 * the user accepted it. onCreate first reads only the image's dimensions through the content
 * resolver. It then fits the image's longer side to the smaller screen side while keeping the
 * aspect ratio, and loads the bitmap at that size with BitmapUtil.getBitmap. Any failure that
 * leaves no bitmap ends in a toast and finish. Select returns RESULT_OK without data, cancel
 * finishes without setting a result, and onDestroy recycles the bitmap.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoro.llb.R;
import com.velraria.utils.BitmapUtil;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 发布话题妙贴的图片预览页面
 */
public class TopicAdventurePubPreviewActivity extends Activity {
    private final static String TAG = TopicAdventurePubPreviewActivity.class.getSimpleName();
    private Context mContext;
    private ImageView cropImageView;
    private String filePath = null;

    private TextView cancelButton, selectButton;
    private Bitmap previewBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无title
        setContentView(R.layout.activity_topic_adventure_pub_preview);

        cropImageView = (ImageView) findViewById(R.id.crop_image);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        selectButton = (TextView) findViewById(R.id.btn_select);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        LogUtils.d(TAG, "extras = " + extras);
        if (null != extras) {
            // A missing "filePath" makes new File(null) throw NullPointerException, which the
            // generic catch below logs. previewBitmap then stays null, and the activity finishes
            // with the invalid-image toast.
            filePath = extras.getString("filePath");
            float previewWidth = 0, previewHeight = 0;
            InputStream trueFileStream = null;
            try {
                intent.getData();

                //通过URI取得该URI的InputStream流
                ContentResolver cr = this.getContentResolver();
                Uri uri = Uri.fromFile(new File(filePath));
                try {
                    // If the file cannot be opened, a not-found toast is shown and onCreate
                    // returns at once, before the buttons are wired; the finally block still runs
                    // with a null stream.
                    trueFileStream = cr.openInputStream(uri);
                } catch (FileNotFoundException e) {
                    ToastUtils.showShortToast(mContext, mContext.getString(R.string.not_found_file));
                    finish();
                    return;
                }
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Only outWidth and outHeight are filled; no pixels are decoded in this pass.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(trueFileStream, null, options);
                //原始的宽高
                float mOriBitmapWidth = options.outWidth;
                float mOriBitmapHeight = options.outHeight;
                float ratio = mOriBitmapWidth / mOriBitmapHeight;
                LogUtils.d(TAG, "mOriBitmapWidth=" + mOriBitmapWidth + ", mOriBitmapHeight=" + mOriBitmapHeight);
                if (null != trueFileStream) {
                    try {
                        trueFileStream.close();
                    } catch (IOException e) {
                    }
                }
                // Example with a 1080x1920 screen, so screenMinSize is 1080: a 3000x4000 image
                // (ratio 0.75) gets 810x1080, and a 4000x3000 image gets 1080x810. Square images
                // take the else branch at 1080x1080.
                float screenMinSize = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                if (mOriBitmapWidth < mOriBitmapHeight) {
                    previewWidth = (int) (screenMinSize * ratio);
                    previewHeight = screenMinSize;
                } else {
                    previewHeight = (int) (screenMinSize / ratio);
                    previewWidth = screenMinSize;
                }
                LogUtils.d(TAG, "previewWidth=" + previewWidth + ", previewHeight=" + previewHeight + ", [screenMinSize=" + screenMinSize + "]");
                previewBitmap = BitmapUtil.getBitmap(filePath, (int) previewWidth, (int) previewHeight);
            } catch (OutOfMemoryError e) {
                LogUtils.e(TAG, "onCreate occur OutOfMemoryError:" + e.getMessage());
                e.printStackTrace();
                finish();
            } catch (Exception e) {
                LogUtils.e(TAG, "onCreate occur Exception:" + e.getMessage());
                e.printStackTrace();
            } finally {
                //无论如何都要close输入流
                if (null != trueFileStream) {
                    try {
                        trueFileStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        LogUtils.d(TAG, "mBitmap=" + previewBitmap);
        // Also reached when the intent had no extras at all.
        if (null == previewBitmap) {
            ToastUtils.showShortToast(R.string.toast_image_data_invalid);
            finish();
            return;
        }

        cropImageView.setImageBitmap(previewBitmap);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller learns only that the preview was accepted; no path or image is
                // returned.
                setResult(RESULT_OK, null);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The isRecycled check keeps a second recycle from running, and clearing the field drops
        // the reference held here.
        if (null != previewBitmap && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        super.onDestroy();
    }
}
