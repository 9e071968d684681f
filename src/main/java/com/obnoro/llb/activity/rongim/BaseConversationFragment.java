/*
 * Starts image sources for a conversation screen and routes their results back through
 * onActivityResult by request code. The sources are camera capture into a fixed file in the app
 * directory, a gallery pick, and the preview activity. A capture or pick result that passes its
 * checks is handed to a runnable posted on a new Handler with a 10 ms delay. A preview result that
 * carries a data Uri goes straight to onImageReady, which subclasses override to receive the
 * chosen image. The photoFile field connects takePhoto with the check made when the capture result
 * arrives.
 */
package com.obnoro.llb.activity.rongim;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.velraria.utils.FileUtils;

import java.io.File;

public abstract class BaseConversationFragment extends BaseRongImFragment {
    /**
     * REQUEST_CAPTURE, REQUEST_PICK and REQUEST_SHOW_IMAGE are passed to startActivityForResult
     * and matched in the switch in onActivityResult.
     */
    public static final int REQUEST_CAPTURE = 0;
    public static final int REQUEST_PICK = 1;
    public static final int REQUEST_SHOW_IMAGE = 200;
    protected static final int REQUEST_SUB_FIRST = 101;
    protected static final int REQUEST_SUB_SECOND = 102;

    protected static final int ERROR_CODE_BASE = 10900;

    /**
     * Set by takePhoto and read when the REQUEST_CAPTURE result arrives. It stays null until a
     * capture has been started.
     */
    File photoFile;

    @SuppressLint("WorldWriteableFiles")
    protected final void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        // Each capture writes to the same camera.jpg, so a new capture replaces the previous file.
        String filePaht = FileUtils.getAppDirectory() + "/camera.jpg";
        photoFile = new File(filePaht);
        // The parent directory is created first so that the EXTRA_OUTPUT location exists before
        // the camera app writes to it.
        File parentDir = new File(filePaht).getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
        Uri uri = Uri.fromFile(photoFile);
        Log.d("publishBitmap:", uri.toString());
        //将拍照结果保存至 output 的 Uri 中
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);

        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        startActivityForResult(intent, REQUEST_CAPTURE);
    }


    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void handlePickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            // you canceled choosing a photo
        } else if (resultCode == Activity.RESULT_OK) {
            Uri u = data.getData();
            if (u != null) {
                onImageReady(u);
            }
        }
    }

    private void onImageSelected(Uri imageURI) {
        if (imageURI != null) {
            onImageReady(imageURI);
        }
    }
    public void onImageReady(Uri imageUri) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CAPTURE:
                // A file length of zero means nothing was written to camera.jpg. The delayed
                // handling runs only for a non-empty file together with RESULT_OK.
                if (photoFile != null && photoFile.length() > 0 && resultCode == Activity.RESULT_OK) {
                    new Handler().postDelayed(new CapturedPhotoRunnable(this), 10);
                }
                break;
            case REQUEST_PICK:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    new Handler().postDelayed(new PickedImageRunnable(this, data), 10);
                }
                break;

            case REQUEST_SHOW_IMAGE:
                // Preview results are checked directly against the returned intent's data, with no
                // posting delay. A cancelled preview returns RESULT_CANCELED and is dropped here.
                if (resultCode != Activity.RESULT_CANCELED) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data.getData() != null) {
                            Uri imageUri = data.getData();
                            if (imageUri != null) {
                                onImageReady(imageUri);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens PublishShowImageActivity with the Uri as its data, and its result comes back as
     * REQUEST_SHOW_IMAGE. Nothing happens when the Uri is null or the fragment has no activity.
     */
    final void showImage(Uri mUri) {
        if (mUri != null && this.getActivity() != null) {
            Intent intent = new Intent(this.getActivity(), PublishShowImageActivity.class);
            intent.setData(mUri);
            startActivityForResult(intent, REQUEST_SHOW_IMAGE);
        }
    }

}
