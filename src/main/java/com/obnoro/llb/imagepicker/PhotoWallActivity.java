/*
 * Presents a grid of device media so the user can pick images or one mp4 video, and returns the
 * pick to the caller as activity result extras. onCreate reads the caller's extras and builds the
 * grid and album adapters. A background thread then queries MediaStore, fills imagePaths and
 * albumList, and posts MSG_REFRESH, so handler pushes both lists into the adapters on the main
 * thread and hides the loading view. Picking an album from the slide-down list reloads the grid
 * through loadImages. Results leave through the next button, a tap on grid position 0 in image
 * modes, or onActivityResult after the system video chooser; event 1015, registered in onCreate
 * and removed in onDestroy, keeps the next button's enabled state in step with the adapter's
 * selection.
 */
package com.obnoro.llb.imagepicker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.photo.ImagePickerHelper.PictureType;
import com.velraria.utils.FileUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implements UIEventListener so the session manager can deliver event 1015 to handleUIEvent.
 */
public class PhotoWallActivity extends Activity implements UIEventListener {

    private static final String TAG = PhotoWallActivity.class.getSimpleName();
    /**
     * Upper bound on the paths a latest-images query accepts; the query loops stop once this many
     * existing, non-empty files have been collected.
     */
    private static final int MAX_LOAD_COUNT = 100;
    /**
     * Values passed to loadImages to choose the source: latest images, one album folder, or mp4
     * videos. They are only compared with each other, so their numbers carry no other meaning.
     */
    private static final int MODE_LATEST = 100;
    private static final int MODE_ALBUM = 200;
    private static final int MODE_VIDEO = 300;
    /**
     * Message code the loader thread sends to handler once imagePaths and albumList are filled.
     */
    private static final int MSG_REFRESH = 0x0400;

    private Context mContext;
    /**
     * Paths shown by the grid. The loader thread and loadImages rebuild this list in place and
     * hand the same list to gridAdapter; in image modes entry 0 is a single-space placeholder, so
     * real paths start at index 1.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private GridView photoGridView;
    private ImageLoader imageLoader;
    private PhotoWallAdapter gridAdapter;

    private TextView titleView;
    private Drawable dropDownDrawable = null;
    private Drawable dropUpDrawable = null;
    private Button nextButton;

    private ListView albumListView;
    /**
     * Album entries for the drop-down list. In image modes the loader thread adds the
     * latest-images entry first, which is why an album click at position 0 maps to MODE_LATEST and
     * later positions index straight into this list.
     */
    private ArrayList<AlbumItem> albumList;
    private AlbumAdapter albumAdapter;
    private LoadingView loadingView;

    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;

    // 选择的最大张数
    private int maxSelectCount = 1;
    /**
     * Chooses which media the loader thread queries and how the title, next button and position-0
     * tap behave; initData replaces it from the "pictureType" extra.
     */
    private PictureType pictureType = PictureType.PostImage;
    /**
     * Taken from the "isCanCancel" extra, true when absent, and handed to the adapter through
     * setSendRemoveMessage.
     */
    private boolean canCancel = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView attaches gridAdapter and
        // albumAdapter and reads maxSelectCount and pictureType, all of which initData sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_wall);
        mContext = this;
        initData();
        initView();

        // Registers for event 1015 so handleUIEvent can toggle the next button.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1015, this);
    }

    /**
     * Reads the caller's options, builds both adapters around one shared ImageLoader and starts
     * the media query off the main thread; the grid stays empty and the loading view visible until
     * MSG_REFRESH arrives.
     */
    private void initData() {
        initAnimations();
        imageLoader = new ImageLoader(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());

        Intent intent = getIntent();
        ArrayList<String> hasSelectedPicturePathList = null;
        if (intent != null) {
            hasSelectedPicturePathList = intent.getStringArrayListExtra("hasSelectedPicturePathList");
            int maxCount = intent.getIntExtra("selectecMaxCount", 0);
            pictureType = (PictureType) intent.getSerializableExtra("pictureType");
            canCancel = intent.getBooleanExtra("isCanCancel", true);
            // A count of 0, 1 or an absent extra leaves maxSelectCount at 1, which is single-pick
            // mode; for example 9 enables the next button and allows up to 9 picks.
            if (maxCount > 1) {
                this.maxSelectCount = maxCount;
            }
        }
        // maxSelectCount has to be settled before this line, since the adapter receives it only
        // once, at construction.
        gridAdapter = new PhotoWallAdapter(this, imageLoader, maxSelectCount, pictureType);
        
        gridAdapter.setSendRemoveMessage(canCancel);
        if (hasSelectedPicturePathList != null) {
            // Paths the caller already had are preloaded into the adapter's selection, so
            // collectSelectedPaths reads them along with new picks.
            gridAdapter.getSelectedPaths().addAll(hasSelectedPicturePathList);
        }
        albumList = new ArrayList<AlbumItem>();
        // albumAdapter gets the same ImageLoader and the grid adapter, so both lists share one
        // loader that onDestroy releases.
        albumAdapter = new AlbumAdapter(this, imageLoader, gridAdapter);

        dropDownDrawable = getResources().getDrawable(R.drawable.icon_dropdown_load_more);
        dropUpDrawable = getResources().getDrawable(R.drawable.icon_dropdown_load_more_up);

        (new Thread(new Runnable() {
            @Override
            public void run() {
                // PostImage loads the latest images of any MIME type plus one album per folder
                // holding an indexed image; folders whose disk listing yields no image files are
                // dropped by the getImageCount check.
                if (pictureType.ordinal() == PictureType.PostImage.ordinal()) {
                    ArrayList<String> latestImages = queryLatestImages(MAX_LOAD_COUNT);
                    imagePaths.clear();
                    imagePaths.addAll(latestImages);
                    // The single-space entry at index 0 fills the grid position that returns
                    // isOpenCamera when tapped; the latest-images album keeps the list without it.
                    imagePaths.add(0, " ");
                    albumList.add(new AlbumItem(getResources().getString(R.string.latest_image), latestImages));
                    ArrayList<AlbumItem> albumsAll = queryAlbumsAll();
                    if (albumsAll != null && !albumsAll.isEmpty()) {
                        for (int i = 0; i < albumsAll.size(); i++) {
                            if (albumsAll.get(i).getImageCount() > 0) {
                                albumList.add(albumsAll.get(i));
                            }
                        }
                    }
                    handler.sendEmptyMessage(MSG_REFRESH);
                } else if (pictureType.ordinal() == PictureType.PostVideo.ordinal()) {
                    // PostVideo loads only mp4 videos, with no albums and no placeholder entry; if
                    // none are found, imagePaths is left as it was.
                    ArrayList<String> videos = queryVideos();
                    if (videos.size() > 0) {
                        imagePaths.clear();
                        imagePaths.addAll(videos);
                    }
                    handler.sendEmptyMessage(MSG_REFRESH);
                } else if (pictureType.ordinal() == PictureType.UserHeadPic.ordinal() || 
                        pictureType.ordinal() == PictureType.OnlyImage.ordinal()) {
                    // UserHeadPic and OnlyImage follow the PostImage steps, but both queries are
                    // limited to jpg, jpeg and png MIME types.
                    ArrayList<String> latestImages = queryLatestImagesByMime(MAX_LOAD_COUNT);
                    imagePaths.clear();
                    imagePaths.addAll(latestImages);
                    imagePaths.add(0, " ");
                    albumList.add(new AlbumItem(getResources().getString(R.string.latest_image), latestImages));
                    ArrayList<AlbumItem> albumsAll = queryAlbumsImages();
                    if (albumsAll != null && !albumsAll.isEmpty()) {
                        for (int i = 0; i < albumsAll.size(); i++) {
                            if (albumsAll.get(i).getImageCount() > 0) {
                                albumList.add(albumsAll.get(i));
                            }
                        }
                    }
                    handler.sendEmptyMessage(MSG_REFRESH);
                }
            }
        })).start();

    }

    /**
     * Binds views and listeners according to maxSelectCount and pictureType, then shows the
     * loading view until the loader thread reports back.
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.latest_image);
        // In video mode the title shows the video label, drops its arrow and stops responding to
        // clicks, since no album list is built for videos.
        if (pictureType.ordinal() == PictureType.PostVideo.ordinal()) {
            titleView.setText(R.string.video_thumbnail);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            titleView.setClickable(false);
        }
        nextButton = (Button) findViewById(R.id.btn_next);
        // Multi-pick mode: the next button returns the adapter's current selection.
        if (maxSelectCount > 1) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    ArrayList<String> selectedImagePathList = collectSelectedPaths();
                    LogUtils.d(TAG, "mBtnNext, selectedImagePathList.sze()= " + selectedImagePathList.size());
                    if (selectedImagePathList != null&& !selectedImagePathList.isEmpty()) {
                        LogUtils.d(TAG, "mBtnNext, selectedImagePathList= " + StringUtils.joinNonEmpty("; ", selectedImagePathList));
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // One selected path is returned as the string "filePath", two or more as
                        // the list "filePathList"; an empty selection makes the click do nothing,
                        // so the activity stays open.
                        if (selectedImagePathList.size() == 1) {
                            bundle.putString("filePath", selectedImagePathList.get(0));
                        } else {
                            bundle.putStringArrayList("filePathList", selectedImagePathList);
                        }
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                        LogUtils.d(TAG, "mBtnNext, PhotoWallActivity.this.finish()");
                    }
                }
            });
        } else {
            // Single-pick mode hides the next button, except in video mode, where it opens the
            // system content chooser for any video type.
            nextButton.setVisibility(View.GONE);
            nextButton.setOnClickListener(null);
            if (pictureType.ordinal() == PictureType.PostVideo.ordinal()) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText("系统视频");
                nextButton.setEnabled(true);
                nextButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("video/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);

                        try {
                            // Request code 1 is the one onActivityResult checks. If no app can
                            // handle the intent, the chooser launch throws and a toast asks the
                            // user to install a file manager.
                            startActivityForResult(Intent.createChooser(intent, "选择视频"), 1);
                        } catch (ActivityNotFoundException ex) {
                            ToastUtils.showShortToast("请安装文件管理器");
                        }
                    }
                });
            }
        }
        loadingView = (LoadingView) findViewById(R.id.loading);
        photoGridView = (GridView) findViewById(R.id.gv_photo_wall);
        photoGridView.setAdapter(gridAdapter);

        albumListView = (ListView) findViewById(R.id.lv_photo_album);
        albumListView.setAdapter(albumAdapter);

        photoGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long id) {
                LogUtils.d(TAG, "PhotoWall onItemClick --- position = " + position + " id = " + id);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // In the image types, position 0 is the placeholder entry; tapping it finishes
                // with isOpenCamera set to true for the caller. Taps at any other position return
                // no result from this listener.
                if (position == 0
                        && (pictureType.ordinal() == PictureType.PostImage
                                .ordinal() || pictureType.ordinal() == PictureType.UserHeadPic
                                .ordinal() || pictureType.ordinal() == PictureType.OnlyImage
                                .ordinal())) {
                    bundle.putBoolean("isOpenCamera", true);
                    // The outer condition admits only the three image types, so this branch stores
                    // false.
                    if (pictureType.ordinal() == PictureType.PostVideo.ordinal()) {
                        bundle.putBoolean("isVideo", true);
                    } else {
                        bundle.putBoolean("isVideo", false);
                    }
                    
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    
                    finish();
                }

            }
        });

        photoGridView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtils.d(TAG, "onScrollStateChanged --- scrollState = " + scrollState);
                // Puts the adapter into placeholder mode on every scroll-state change, idle
                // included.
                gridAdapter.setShowPlaceholder(true);
                switch (scrollState) {
                // 当不滚动时
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // When scrolling stops, each child view that exists gets its image reloaded
                    // from the path kept in the ImageView's tag; getChildAt returns null past the
                    // visible children, which the null check skips.
                    for (int i=0;i<photoGridView.getCount();i++) {
                        if (photoGridView.getChildAt(i)!=null) {
                            ImageView imageView = (ImageView)photoGridView.getChildAt(i).findViewById(R.id.iv_photo);
                            if (imageView!=null) {
                                String localPath = (String) imageView.getTag();
                                
                                imageLoader.loadImage(4,
                                        (String) imageView.getTag(),imageView);
                                }
                        }
                    }
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }

        });

        albumListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long id) {
                LogUtils.d(TAG, "PhotoAlbum onItemClick --- position = " + position + " id = " + id);
                // Album position 0 is the latest-images entry, rebuilt by query; other positions
                // are folders keyed by their absolute path.
                if (position == 0) {
                    loadImages(MODE_LATEST, null);
                } else {
                    loadImages(MODE_ALBUM, albumList.get(position).getPathName());
                }
                hideAlbumList();
            }
        });

        // Stays visible until handler receives MSG_REFRESH from the loader thread.
        showLoading();
    }

    @Override
    protected void onDestroy() {
        // Releases the ImageLoader shared by both adapters before the activity is torn down.
        imageLoader.onRelease();
        super.onDestroy();
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1015, this);
    }

    private void initAnimations() {
        // slideIn moves the album list from one full own height above its place down into place;
        // slideOut moves it from its place up by one height; both take 250 ms.
        slideInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        slideOutAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);

        slideInAnimation.setDuration(250);
        slideOutAnimation.setDuration(250);
    }

    public void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showAlbumList() {
        if (albumListView.getVisibility() != View.VISIBLE) {
            // Refreshes the adapter before showing the list, so it slides in with the current
            // albums, then turns the title arrow upward.
            albumAdapter.notifyDataSetChanged();

            albumListView.setVisibility(View.VISIBLE);
            albumListView.startAnimation(slideInAnimation);

            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, dropUpDrawable, null);
        }
    }

    private void hideAlbumList() {
        // Like showAlbumList, this returns early when the list is already in the target state, so
        // repeated calls do not restart the animation; it restores the downward arrow.
        if (albumListView.getVisibility() != View.GONE) {
            albumListView.startAnimation(slideOutAnimation);
            albumListView.setVisibility(View.GONE);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, dropDownDrawable, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, the method returns true, and the key is routed to
        // onBackPressed; every other key gets the default handling.
        boolean result = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            onBackPressed();
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    /**
     * Public and taking a View, the signature Android requires for android:onClick handlers
     * declared in layouts.
     */
    public void clickOnButtonBack(View view) {
        LogUtils.d(TAG, " --- clickOnButtonBack --- ");
        onBackPressed();
    }

    /**
     * Toggles the album list from the title, hiding it when visible and showing it otherwise.
     */
    public void clickOnTitle(View view) {
        LogUtils.d(TAG, " --- clickOnTitle --- ");
        if (albumListView.getVisibility() == View.VISIBLE) {
            hideAlbumList();
        } else {
            showAlbumList();
        }
    }

    /**
     * Reloads the grid on the main thread for the given mode; key is an album folder path and is
     * read only in MODE_ALBUM. Emptying the list and notifying first leaves the grid blank while
     * the query runs.
     */
    private void loadImages(int mode, String key) {
        // 刷新之前先清空图片列表
        imagePaths.clear();
        gridAdapter.setPhotoPaths(imagePaths);
        gridAdapter.notifyDataSetChanged();

        if (mode == MODE_ALBUM) {
            // The title is the last path segment, so "/storage/emulated/0/DCIM/Camera" gives
            // "Camera"; a key with no separator gives -1 + 1 = 0, which is the whole key.
            int start = key.lastIndexOf(File.separator);
            String albumName = key.substring(start + 1);
            titleView.setText(albumName);
            imagePaths.addAll(listImagesInDirectory(key));
        } else if (mode == MODE_LATEST) {
            titleView.setText(R.string.latest_image);
            if (pictureType.ordinal() == PictureType.UserHeadPic.ordinal() ||
                    pictureType.ordinal() == PictureType.OnlyImage.ordinal()) {
                imagePaths.addAll(queryLatestImagesByMime(MAX_LOAD_COUNT));
            } else {
                imagePaths.addAll(queryLatestImages(MAX_LOAD_COUNT));
            }
        } else if (mode == MODE_VIDEO) {
            titleView.setText(R.string.video_thumbnail);
            imagePaths.addAll(queryVideos());
        }
        // Puts the placeholder back at index 0, matching the layout the loader thread builds for
        // the image types.
        imagePaths.add(0, " ");
        gridAdapter.setPhotoPaths(imagePaths);
        gridAdapter.notifyDataSetChanged();
        if (imagePaths.size() > 0) {
            photoGridView.smoothScrollToPosition(0);
        }
    }

    /**
     * Returns the full paths of existing, non-empty image files in one folder, walking the name
     * array from end to start. File.list guarantees no order, so the result follows the file
     * system's order; a missing, unreadable or empty folder yields an empty list.
     */
    private ArrayList<String> listImagesInDirectory(String path) {
        ArrayList<String> selectedImagePaths = new ArrayList<String>();
        File directory = new File(path);
        String[] files = directory.list();
        if (files != null && files.length != 0) {
            for (int i = files.length - 1; i >= 0; i--) {
                File file = new File(path + File.separator + files[i]);
                if (file.exists() && file.length() > 0 && FileUtils.isImageFile(files[i])) {
                    selectedImagePaths.add(path + File.separator + files[i]);
                }
            }
        }
        return selectedImagePaths;
    }

    /**
     * The query sorts ascending by DATE_MODIFIED, so starting at moveToLast and stepping back
     * gives newest first. Rows whose file is missing or zero bytes are skipped without counting:
     * with maxCount 100 and ten stale rows among the newest 110, the loop reads 110 rows to
     * collect 100. A null or empty cursor gives an empty list.
     */
    private ArrayList<String> queryLatestImages(int maxCount) {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final Cursor cursor = getContentResolver().query(contentUri,
                new String[] { MediaStore.Images.Media.DATA },
                null, null, MediaStore.Images.Media.DATE_MODIFIED);
        ArrayList<String> images = new ArrayList<String>();
        if (cursor != null) {
            String path;
            if (cursor.moveToLast()) {
                do {
                    path = cursor.getString(0);
                    File file = new File(path);
                    if (file.exists() && file.length()>0) {
                        images.add(path);
                    }
                } while (images.size() < maxCount
                        && cursor.moveToPrevious());
            }
            cursor.close();
        }
        return images;
    }

    /**
     * Same newest-first walk and cap as queryLatestImages, but the selection binds three MIME
     * types through its ? placeholders, so only jpg, jpeg and png rows come back.
     */
    private ArrayList<String> queryLatestImagesByMime(int maxCount) {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        final Cursor cursor = getContentResolver().query(contentUri,
                new String[] { MediaStore.Images.Media.DATA },

                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",

                new String[] { "image/jpg", "image/jpeg", "image/png" },
                MediaStore.Images.Media.DATE_MODIFIED);

        ArrayList<String> images = new ArrayList<String>();
        if (cursor != null) {
            String path;
            if (cursor.moveToLast()) {
                do {
                    path = cursor.getString(0);
                    File file = new File(path);
                    if (file.exists() && file.length()>0) {
                        images.add(path);
                    }
                } while (images.size() < maxCount
                        && cursor.moveToPrevious());
            }
            cursor.close();
        }
        return images;
    }

    /**
     * Returns newest-first mp4 paths with no count limit. DURATION and SIZE are projected, but
     * only column 0, the file path, is read; the Images sort constant resolves to the same
     * date_modified column.
     */
    private ArrayList<String> queryVideos() {
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        final Cursor cursor = getContentResolver().query(contentUri,
                new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE },

                MediaStore.Video.Media.MIME_TYPE + "=?",

                new String[] { "video/mp4" },
                MediaStore.Images.Media.DATE_MODIFIED);

        ArrayList<String> videos = new ArrayList<String>();
        String path;
        if (cursor != null) {
            if (cursor.moveToLast()) {
                do {
                    path = cursor.getString(0);
                    File file = new File(path);
                    if (file.exists() && file.length()>0) {
                        videos.add(path);
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }
        return videos;
    }

    /**
     * Copies the adapter's selection into a new list, so the list placed in the result Intent is a
     * separate object from the adapter's; it is empty when nothing is selected.
     */
    private ArrayList<String> collectSelectedPaths() {
        ArrayList<String> selectedPaths = new ArrayList<String>();
        List<String> paths = gridAdapter.getSelectedPaths();
        if (paths != null && !paths.isEmpty()) {
            selectedPaths.addAll(paths);
        }
        return selectedPaths;
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it handles messages on the main looper. This is where the loader thread's lists reach the
     * adapters and views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH) {
                gridAdapter.setPhotoPaths(imagePaths);
                gridAdapter.notifyDataSetChanged();
                albumAdapter.setAlbums(albumList);
                albumAdapter.notifyDataSetChanged();
                hideLoading();
            }
        }
    };

    /**
     * Counts folder entries whose names FileUtils.isImageFile accepts, without checking existence
     * or size; a missing or unreadable folder counts 0.
     */
    private int countImageFiles (File file) {
        int count = 0;
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (FileUtils.isImageFile(f.getName())) {
                    count ++;
                }
            }
        }
        return count;
    }

    /**
     * Returns the absolute path of the last name-matched image in the listFiles array, or null;
     * listFiles order is not guaranteed, so "last" means last in that array, not newest.
     */
    private String findLastImageFile (File file) {
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (int i=files.length-1; i>=0; i--) {
                File f = files[i];
                if (FileUtils.isImageFile(f.getName())) {
                    return f.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Applies the same filter as listImagesInDirectory (exists, non-empty, image name) to File
     * objects and returns absolute paths in reverse listFiles order; each AlbumItem is built from
     * this list.
     */
    private ArrayList<String> listImageFiles (File file) {
        ArrayList<String> list = new ArrayList<String>();
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (int i=files.length-1; i>=0; i--) {
                File f = files[i];
                if (f.exists() && f.length()>0 && FileUtils.isImageFile(f.getName())) {
                    list.add(f.getAbsolutePath());
                }
            }
        }
        return list;
    }

    /**
     * Builds one AlbumItem per distinct parent folder of indexed images. Rows are read newest
     * first, so folders appear in the order of their most recent image. Album contents come from
     * listing the folder on disk, not from MediaStore. Returns null when there is no resolver, no
     * cursor or no rows, which the loader thread checks.
     */
    private ArrayList<AlbumItem> queryAlbumsAll () {
        ArrayList<AlbumItem> dataList = null;
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver != null) {
            Cursor cursor = contentResolver.query(contentUri, new String[] {MediaStore.Images.Media.DATA}, 
                    null, null, MediaStore.Images.Media.DATE_MODIFIED);

            String path;
            File folder;
            String folderPath;
            HashSet<String> folderNames = null;

            if (cursor != null) {
                if (cursor.moveToLast()) {

                    folderNames = new HashSet<String>();
                    dataList = new ArrayList<AlbumItem>();

                    do {
                        path = cursor.getString(0);
                        if (!TextUtils.isEmpty(path)) {
                            folder = new File(path).getParentFile();
                            if (folder != null) {
                                folderPath = folder.getAbsolutePath();
                                // folderNames keeps each folder to a single entry, so three photos
                                // in DCIM/Camera produce one album, added when its newest photo is
                                // reached.
                                if (!TextUtils.isEmpty(path) && !folderNames.contains(folderPath)) {
                                    dataList.add(new AlbumItem(folderPath, listImageFiles(folder)));
                                    folderNames.add(folderPath);
                                }
                            }
                        }
                    } while (cursor.moveToPrevious());
                }
                cursor.close();
            }

        }  // if (contentResolver != null)

        return dataList;
    }

    /**
     * Same as queryAlbumsAll, but only folders holding an indexed jpg, jpeg or png are found;
     * their contents are still filtered by FileUtils.isImageFile on names, not by MIME type.
     */
    private ArrayList<AlbumItem> queryAlbumsImages () {
        ArrayList<AlbumItem> dataList = null;
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver != null) {
            Cursor cursor = contentResolver.query(contentUri, new String[] {MediaStore.Images.Media.DATA}, 
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?",

                    new String[] { "image/jpg", "image/jpeg", "image/png" },
                    MediaStore.Images.Media.DATE_MODIFIED);

            String path;
            File folder;
            String folderPath;
            HashSet<String> folderNames = null;

            if (cursor != null) {
                if (cursor.moveToLast()) {

                    folderNames = new HashSet<String>();
                    dataList = new ArrayList<AlbumItem>();

                    do {
                        path = cursor.getString(0);
                        if (!TextUtils.isEmpty(path)) {
                            folder = new File(path).getParentFile();
                            if (folder != null) {
                                folderPath = folder.getAbsolutePath();
                                if (!TextUtils.isEmpty(path) && !folderNames.contains(folderPath)) {
                                    dataList.add(new AlbumItem(folderPath, listImageFiles(folder)));
                                    folderNames.add(folderPath);
                                }
                            }
                        }
                    } while (cursor.moveToPrevious());
                }
                cursor.close();
            } 

        }  // if (contentResolver != null)

        return dataList;
    }

    @Override
    public void handleUIEvent(Message msg) {

        switch (msg.what) {
        case 1015:
            final List<String> selectedPath = gridAdapter.getSelectedPaths();
            nextButton.setEnabled(!selectedPath.isEmpty());
            break;

        default:
            break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT) @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                String path = uri.toString();
                if (path.contains("content://com.android.providers.media.documents/document/video")) {
                    // A media document id has the form "video:1234"; the part after the colon is
                    // the MediaStore _ID used in the query below.
                    String documentId = DocumentsContract.getDocumentId(uri).split(":")[1];
                    String[] proj = { MediaStore.Video.Media.DATA };
                    Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
                            MediaStore.Video.Media._ID + "=?", new String[] {documentId}, null);
                    int column_index = cursor.getColumnIndex(proj[0]);
                    // If no row matches, the activity stays open and shows no message.
                    if (cursor.moveToFirst()) {

                        String localPath = cursor.getString(column_index);
                        if (!TextUtils.isEmpty(localPath)) {
                            File file = new File(localPath);
                            if (file.exists() && file.length()>0) {
                                if (file.getName().endsWith(".mp4")) {
                                    // The loading view is shown just before the result is set and
                                    // the activity finishes.
                                    showLoading();
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("filePath", localPath);
                                    intent.putExtras(bundle);
                                    setResult(RESULT_OK, intent);

                                    finish();
                                } else {
                                    ToastUtils.showShortToast("仅支持mp4格式");
                                }
                            } else {
                                ToastUtils.showShortToast("文件不存在或损坏");
                            }
                        }
                    }
                    cursor.close();
                } else if (path.contains("content://media/external/video/media/")) {
                    // A plain media content URI points straight at one video row, so it is queried
                    // directly for its DATA column.
                    Cursor cursor = managedQuery(uri, 
                            new String[] {MediaStore.Video.Media.DATA,
                        },null, null, null);

                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

                    cursor.moveToFirst();

                    String localPath = cursor.getString(column_index);
                    if (!TextUtils.isEmpty(localPath)) {
                        File file = new File(localPath);
                        if (file.exists() && file.length()>0) {
                            if (file.getName().endsWith(".mp4")) {
                                showLoading();
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("filePath", localPath);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);

                                finish();
                            } else {
                                ToastUtils.showShortToast("仅支持mp4格式");
                            }
                        } else {
                            ToastUtils.showShortToast("文件不存在或损坏");
                        }
                    }
                } else if (path.startsWith("file://") && path.endsWith(".mp4")) {
                    // Decode URI string since it might contain percent-encoded characters
                    try {
                        path = URLDecoder.decode(path, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    File file = new File(path.substring(7));
                    if (file.exists() && file.length() > 0) {
                        if (file.getName().endsWith(".mp4")) {
                            showLoading();
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("filePath", file.getAbsolutePath());
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);

                            finish();
                        } else {
                            ToastUtils.showShortToast("仅支持mp4格式");
                        }
                    } else {
                        ToastUtils.showShortToast("文件不存在或损坏");
                    }
                }  else {
                    ToastUtils.showShortToast("文件格式错误");
                }
            }				
        }

    }
}
