/*
 * Collects post text plus either pictures or one video, uploads each selected file to OSS in turn,
 * then publishes the post and reloads the lists it was posted to. Picker results are decoded on a
 * background thread by addSelected into maps keyed by local path, and UploadHandler then refreshes
 * the grid on the main thread. doPublish queues every file not yet in uploadedPaths; each OSS
 * callback posts to UploadHandler, which drops the finished head, records it and calls uploadNext
 * until the queue is empty and submitPost runs. The server's answer comes back as UI event 1016,
 * which handleUIEvent acts on only while isPublishing is set.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.PictureGridAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.NoScrollGridView;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.photo.PictureUploader;
import com.obnoro.llb.posts.ChannelDataManager;
import com.obnoro.llb.posts.PostSourceReporter;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.TopicType;
import com.obnoro.llb.view.face.EmojiManager;
import com.obnoro.llb.view.face.FaceCorpus;
import com.obnoro.llb.view.face.FaceRelativeLayout;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.ToastUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布帖子: text with up to nine pictures (pictureType PostImage) or one video (PostVideo). The
 * files go to OSS through PictureUploader one after another; a video is uploaded as NAME.mp4 with
 * its cover NAME_v.jpg, which is the address the lists turn back into the video's. The post is
 * then sent through PostsManager.publishPosts (answer 1016), with extype 1 for a video.
 * Extras: pictureType, intent_extra_topic_data (a topic with source 0, or a channel with source
 * 1), intent_extra_factory_id, intent_extra_special_channel_type and _id (5 hometown, 6 channel),
 * isTopicDetailCommonView (opened from a topic page: no factory needed).
 */
public class PublishPostsActivity extends BaseActivity implements FaceRelativeLayout.FaceInputListener {
    private static final String TAG = PublishPostsActivity.class.getSimpleName();

    private static final int MSG_PICTURE_DONE = 1026; // 选择的图片处理完成
    private static final int MSG_UPLOAD_NEXT = 1027; // 一个文件上传完成
    private static final int MSG_UPLOAD_FAILED = 1028; // 上传失败
    /**
     * Caps both the grid adapter and addSelected; in video mode the adapter is capped at 1
     * instead.
     */
    private static final int MAX_PICTURE_COUNT = 9;
    /**
     * Counted in chars of the Editable and enforced both in afterTextChanged and, before a face is
     * inserted, in canInsertCorpus.
     */
    private static final int MAX_TEXT_LENGTH = 220;
    /**
     * Compared with EditText.getLineCount, so lines that wrap count as well as typed line breaks.
     */
    private static final int MAX_LINE_COUNT = 22;

    private Context mContext;
    /**
     * Stays PostImage unless the intent carries a PictureType; it also picks the title, the tile
     * cap and the picker mode.
     */
    private ImagePickerHelper.PictureType pictureType = ImagePickerHelper.PictureType.PostImage;
    private ImagePickerHelper imagePicker;
    private PictureUploader imageUploader;
    private PictureGridAdapter pictureAdapter;
    // Key: 图片或视频的本地路径, Value: 上传后的文件名
    private LinkedHashMap<String, String> selectedPathMap = new LinkedHashMap<String, String>();
    /**
     * Thumbnails under the same keys and in the same order as selectedPathMap, so grid tiles line
     * up with upload order; replaceAt rebuilds both maps together.
     */
    private LinkedHashMap<String, Bitmap> selectedBitmapMap = new LinkedHashMap<String, Bitmap>();
    // Key: 图片本地路径, Value: 宽_高
    private LinkedHashMap<String, String> imageSizes = new LinkedHashMap<String, String>();
    // 视频封面的本地路径
    private String videoCoverPath;
    // 已上传的本地路径
    private List<String> uploadedPaths = new ArrayList<String>();
    // 待上传: {本地路径, 文件名, 类型}
    private List<Object[]> uploadQueue = new ArrayList<Object[]>();
    /**
     * Queue size when a publish starts; it stays fixed while the queue shrinks, so with 3 files
     * and 2 still queued the progress text reads 2 of 3.
     */
    private int uploadTotal = 0;

    private Button publishButton;
    private EditText contentEdit;
    private NoScrollGridView pictureGrid;
    private LoadingView loadingView;
    private FaceRelativeLayout faceLayout;
    private Handler uploadHandler;
    /**
     * Gets the local path of a tile whose delete icon was tapped, as msg.obj.
     */
    private Handler deleteHandler;

    private TopicPosts topicPosts;
    /**
     * Only one of topicId and channelId is set from the topic's source; both stay 0 when no topic
     * was passed.
     */
    private int topicId = 0;
    private int channelId = 0;
    private int factoryId = 0;
    private int specialChannelType = 0;
    private int specialChannelId = 0;
    private boolean isTopicDetailCommonView = false;
    /**
     * True from doPublish until an upload fails or the 1016 answer arrives; it keeps the button
     * disabled and makes handleUIEvent ignore 1016 events while no publish is running.
     */
    private boolean isPublishing = false;
    /**
     * Set in onDestroy so that upload messages already in flight are dropped by UploadHandler.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_posts);
        mContext = this;

        Intent intent = getIntent();
        Serializable type = intent.getSerializableExtra("pictureType");
        // The instanceof check leaves the default in place when the extra is missing or of another
        // type.
        if (type instanceof ImagePickerHelper.PictureType) {
            pictureType = (ImagePickerHelper.PictureType) type;
        }
        isTopicDetailCommonView = intent.getBooleanExtra("isTopicDetailCommonView", false);
        Serializable topic = intent.getSerializableExtra("intent_extra_topic_data");
        if (topic instanceof TopicPosts) {
            topicPosts = (TopicPosts) topic;
            // 话题来源0为话题, 1为频道
            if (topicPosts.getTopicSource() == 1) {
                channelId = topicPosts.getPostid();
            } else {
                topicId = topicPosts.getPostid();
            }
        }
        factoryId = intent.getIntExtra("intent_extra_factory_id", 0);
        specialChannelType = intent.getIntExtra("intent_extra_special_channel_type", 0);
        specialChannelId = intent.getIntExtra("intent_extra_special_channel_id", 0);
        // A type 6 special channel supplies the channel only when the topic did not already set
        // one.
        if (specialChannelType == 6 && channelId == 0) {
            channelId = specialChannelId;
        }

        // 未设置工厂时先去选择工厂 (从话题详情进入时不需要)
        if (!isTopicDetailCommonView) {
            LoginAccount account = AccountManager.getLoginAccount();
            if (account == null || account.getFactoryId() <= 0 || TextUtils.isEmpty(account.getFactoryName())) {
                ToastUtils.showShortToast(R.string.empty_factory_message);
                startActivity(new Intent(this, SearchPoiActivity.class));
                // Returning here skips initData and initView, which is why onDestroy checks
                // uploadHandler and imageUploader for null.
                finish();
                return;
            }
        }

        initData();
        initView();
        // Registers for the publish answer; onDestroy removes the same listener.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1016, this);
        // Reports an analytics event each time the page opens and logs the same id.
        MobclickAgent.onEvent(mContext, "20015");
        LogUtils.v("pao_stat", TAG + " report 20015");
    }

    private void initData() {
        // Handlers created here bind to the main looper, so background decoding and upload
        // callbacks hand their results to the main thread through them.
        uploadHandler = new UploadHandler();
        deleteHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof String) {
                    removeSelected((String) msg.obj);
                }
            }
        };
        imagePicker = new ImagePickerHelper(this, pictureType);
        imageUploader = PictureUploader.getInstance();
        // PictureUploader is a shared instance, so the last page to set these callbacks gets the
        // results; onDestroy clears them only if they are still this page's.
        imageUploader.setPutCallback(putCallback);
        imageUploader.setResumableCallback(resumableCallback);
        // No per-file progress is shown; the progress text comes from the queue counts in
        // uploadNext.
        imageUploader.setProgressCallback(null);
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(pictureType == ImagePickerHelper.PictureType.PostVideo
                ? R.string.publish_posts_title_video : R.string.publish_posts_title);
        publishButton = (Button) findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPublish();
            }
        });
        contentEdit = (EditText) findViewById(R.id.posts_content);
        contentEdit.addTextChangedListener(textWatcher);
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setLoadingInfoVisibile(true);

        TextView topicText = (TextView) findViewById(R.id.tv_topic_name);
        if (topicPosts != null && !TextUtils.isEmpty(topicPosts.getTopicName())) {
            topicText.setVisibility(View.VISIBLE);
            topicText.setText("#" + topicPosts.getTopicName() + "#");
        } else {
            topicText.setVisibility(View.GONE);
        }

        pictureGrid = (NoScrollGridView) findViewById(R.id.gv_added_picture);
        pictureAdapter = new PictureGridAdapter(mContext, pictureType, deleteHandler);
        // A video post allows one tile; a picture post allows up to nine.
        pictureAdapter.setMaxCount(pictureType == ImagePickerHelper.PictureType.PostVideo ? 1 : MAX_PICTURE_COUNT);
        pictureGrid.setAdapter(pictureAdapter);

        faceLayout = (FaceRelativeLayout) findViewById(R.id.ll_facechoose_layout);
        faceLayout.setEditTextView(contentEdit);
        faceLayout.setOnCorpusSelectedListener(this);
        // Starts with an empty grid and, since there is no content yet, a disabled publish button.
        refreshPreview();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 超出字数或行数时删去多出的部分 (删除会再次进入这里)
            if (s.length() > MAX_TEXT_LENGTH) {
                ToastUtils.showToast(R.string.input_text_over_limit, Toast.LENGTH_SHORT);
                // Pasting 230 chars, for example, keeps the first 220; the delete re-enters this
                // method, which then passes the length check.
                s.delete(MAX_TEXT_LENGTH, s.length());
                return;
            }
            if (contentEdit.getLineCount() > MAX_LINE_COUNT && s.length() > 0) {
                ToastUtils.showToast(R.string.input_line_over_limit, Toast.LENGTH_SHORT);
                // Removes one char from the end on each pass, wherever the extra line was typed,
                // and the re-entry repeats this until the line count fits.
                s.delete(s.length() - 1, s.length());
                return;
            }
            // Only reached for accepted text, so trimming passes leave the button alone until the
            // final pass.
            refreshPublishButton();
        }
    };

    private boolean hasContent() {
        // Text made only of whitespace counts as empty unless a file is selected.
        return contentEdit.getText().toString().trim().length() > 0 || !selectedPathMap.isEmpty();
    }

    private void refreshPublishButton() {
        // Stays disabled for the whole publish, so a second tap cannot start a second upload run.
        publishButton.setEnabled(!isPublishing && hasContent());
    }

    private void refreshPreview() {
        pictureAdapter.updateBitmaps(selectedBitmapMap);
        pictureAdapter.notifyDataSetChanged();
        refreshPublishButton();
    }

    /** A tile's delete icon: the picture or the video with its cover is dropped. */
    private void removeSelected(String path) {
        // The path is removed from every collection, including uploadedPaths, so adding the same
        // file again uploads it again.
        selectedPathMap.remove(path);
        imageSizes.remove(path);
        uploadedPaths.remove(path);
        selectedBitmapMap.remove(path);
        // A video's key is the video's own path, so removing it also clears the cover and
        // doPublish queues no cover.
        if (path.endsWith(".mp4")) {
            videoCoverPath = null;
        }
        refreshPublishButton();
    }

    private void clearSelection() {
        selectedPathMap.clear();
        selectedBitmapMap.clear();
        imageSizes.clear();
        uploadedPaths.clear();
        videoCoverPath = null;
    }

    /**
     * Picker, camera, crop and video results. The picker gives the scaled files joined with ";";
     * a video comes back as its cover file, whose cache key is the video's path. A crop of an
     * existing tile (pictureAdapter.selectedIndex) replaces that tile.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hidden again when MSG_PICTURE_DONE is handled.
        showLoading();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Decoding and scaling run off the main thread; the result is null or empty on
                // cancel or failure.
                String result = imagePicker.onActivityResultPath(requestCode, resultCode, data);
                LogUtils.d(TAG, "onActivityResult: result = " + result);
                if (!TextUtils.isEmpty(result)) {
                    addSelected(result.split(";"));
                }
                // Reset after every result so that the next one appends instead of replacing a
                // tile.
                pictureAdapter.selectedIndex = -1;
                // Sent even when nothing was added, so the loading view is always hidden again.
                uploadHandler.sendEmptyMessage(MSG_PICTURE_DONE);
            }
        });
    }

    /** Runs on the background thread; the maps are only read on the main thread afterwards. */
    private void addSelected(String[] paths) {
        // Read once here; a value of -1 or less means no tile is being replaced.
        int replaceIndex = pictureAdapter.selectedIndex;
        // 替换指定位置或单张拍照时保留已选图片, 否则以本次选择为准 (选择器带回全部已选图片)
        boolean isClearable = replaceIndex < 0;
        // A single result whose cache key lies in ImagePickerHelper.TEMP_PHOTO_DIR, such as a
        // camera shot, is added to the current selection; three picker paths instead clear the
        // selection and become the whole new one.
        if (isClearable && paths.length == 1) {
            String cacheKey = BitmapUtils.getCacheKeyByPath(paths[0]);
            isClearable = cacheKey == null || !cacheKey.contains(ImagePickerHelper.TEMP_PHOTO_DIR);
        }
        if (isClearable) {
            clearSelection();
        }
        for (String path : paths) {
            String key = BitmapUtils.getCacheKeyByPath(path);
            // For a video the map key is the video path taken from the cache key, while path
            // itself is the cover image file.
            boolean isVideo = key != null && key.endsWith(".mp4");
            Bitmap bitmap = imagePicker.decodeBitmapFromPath(path);
            // Files that cannot be decoded are skipped and never shown or uploaded.
            if (bitmap == null) {
                continue;
            }
            if (isVideo) {
                // 只能有一个视频
                clearSelection();
                videoCoverPath = path;
                selectedPathMap.put(key, imageUploader.generatePictureName(PictureUploader.PictureType.MP4));
                selectedBitmapMap.put(key, bitmap);
                continue;
            }
            String name = imageUploader.generatePictureName(path.endsWith(".gif")
                    ? PictureUploader.PictureType.GIF : PictureUploader.PictureType.JPG);
            // Only the first path of the result replaces the chosen tile; later paths are appended
            // up to the cap.
            if (replaceIndex >= 0 && replaceIndex < selectedPathMap.size()) {
                replaceAt(replaceIndex, path, name, bitmap);
                replaceIndex = -1;
            } else if (selectedPathMap.size() < MAX_PICTURE_COUNT) {
                selectedPathMap.put(path, name);
                selectedBitmapMap.put(path, bitmap);
            } else {
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(mContext.getString(R.string.album_photo_over_max_msg, MAX_PICTURE_COUNT));
                    }
                });
                // Stops at the first path over the cap, so the remaining paths are dropped after
                // one toast.
                break;
            }
            // Sizes are recorded only for pictures; a video has no entry.
            imageSizes.put(path, readImageSize(path));
        }
    }

    private void replaceAt(int index, String path, String name, Bitmap bitmap) {
        // LinkedHashMap has no positional replace, so both maps are rebuilt in order: keys [a, b,
        // c] with index 1 and new path d become [a, d, c], and b's size and uploaded mark are
        // dropped.
        List<String> keys = new ArrayList<String>(selectedPathMap.keySet());
        LinkedHashMap<String, String> paths = new LinkedHashMap<String, String>();
        LinkedHashMap<String, Bitmap> bitmaps = new LinkedHashMap<String, Bitmap>();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if (i == index) {
                paths.put(path, name);
                bitmaps.put(path, bitmap);
                imageSizes.remove(key);
                uploadedPaths.remove(key);
            } else {
                paths.put(key, selectedPathMap.get(key));
                bitmaps.put(key, selectedBitmapMap.get(key));
            }
        }
        // The fields now point to new maps; the adapter receives them on the next refreshPreview.
        selectedPathMap = paths;
        selectedBitmapMap = bitmaps;
    }

    private static String readImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header for the dimensions, so no pixel memory is allocated; the result
        // looks like 1080_1920.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "_" + options.outHeight;
    }

    public void doPublish() {
        KeyboardUtils.hideSoftInput(mContext, contentEdit);
        faceLayout.hideFacePan(this, false, uploadHandler);
        // Checked before any state changes, so an offline tap leaves the page as it was.
        if (!NetworkUtils.isNetworkConnecting()) {
            ToastUtils.showShortToast(R.string.network_disconnected);
            return;
        }
        String content = contentEdit.getText().toString();
        if (!hasContent()) {
            ToastUtils.showShortToast(R.string.publish_posts_empty);
            return;
        }
        if (StringUtils.containsBannedWord(content)) {
            ToastUtils.showShortToast(R.string.input_content_is_dirty);
            return;
        }
        // Set before the queue is built so the button is disabled at once.
        isPublishing = true;
        refreshPublishButton();
        showLoading();
        // Rebuilt from the selection on every publish, skipping uploadedPaths, so after a failure
        // in the second of three pictures a retry queues only the second and third.
        uploadQueue.clear();
        for (Map.Entry<String, String> entry : selectedPathMap.entrySet()) {
            String path = entry.getKey();
            if (path.endsWith(".mp4")) {
                if (!uploadedPaths.contains(path)) {
                    uploadQueue.add(new Object[]{path, entry.getValue(), PictureUploader.PictureType.MP4});
                }
                // The cover is tracked on its own, so a video that uploaded before a cover failure
                // is not sent again.
                if (videoCoverPath != null && !uploadedPaths.contains(videoCoverPath)) {
                    uploadQueue.add(new Object[]{videoCoverPath, coverName(entry.getValue()), PictureUploader.PictureType.JPG});
                }
            } else if (!uploadedPaths.contains(path)) {
                uploadQueue.add(new Object[]{path, entry.getValue(), path.endsWith(".gif")
                        ? PictureUploader.PictureType.GIF : PictureUploader.PictureType.JPG});
            }
        }
        uploadTotal = uploadQueue.size();
        uploadNext();
    }

    /** The cover of NAME.mp4 is NAME_v.jpg. */
    private static String coverName(String videoName) {
        // For example abc.mp4 gives abc_v.jpg, the name under which the cover is uploaded and
        // sent.
        return videoName.replace(".mp4", "_v.jpg");
    }

    /** Starts the next upload, or sends the post when all files are up. */
    private void uploadNext() {
        // An empty queue, whether the post is text only or every file is already up, goes straight
        // to submitPost.
        if (uploadQueue.isEmpty()) {
            submitPost();
            return;
        }
        // The head is only read here; UploadHandler removes it when its success message arrives.
        Object[] next = uploadQueue.get(0);
        loadingView.setLoadingInfo(getString(R.string.publish_posts_uploading,
                uploadTotal - uploadQueue.size() + 1, uploadTotal));
        boolean started = false;
        try {
            // Returns whether the upload started; completion comes back through putCallback or
            // resumableCallback.
            started = imageUploader.uploadPictureToOss((String) next[0], (String) next[1], null,
                    (PictureUploader.PictureType) next[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A start that returned false or threw is handled like a failed upload.
        if (!started) {
            onUploadFailed(null);
        }
    }

    private void onUploadFailed(String errorMessage) {
        // Clearing the queue ends the run; uploadedPaths keeps earlier successes for the next try.
        uploadQueue.clear();
        isPublishing = false;
        hideLoading();
        refreshPublishButton();
        // Uses the mapped server error text when there is one, otherwise the generic failure text.
        ToastUtils.showShortToast(TextUtils.isEmpty(errorMessage) ? getString(R.string.upload_picture_fail) : errorMessage);
    }

    /**
     * Sends the post: pictures as file names joined with "," and their sizes as WIDTH_HEIGHT, the
     * first one also as the post's image; a video as its cover name with extype 1.
     */
    private void submitPost() {
        String content = contentEdit.getText().toString();
        try {
            // Faces become codes and four-byte chars are stripped; if either step throws, the
            // content keeps whatever was converted up to that point.
            content = EmojiManager.getInstance().emojiToCode(content);
            content = StringUtils.stripFourByteChars(content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays empty for a text-only post.
        String firstImage = "";
        StringBuilder names = new StringBuilder();
        StringBuilder sizes = new StringBuilder();
        int extType = 0;
        for (Map.Entry<String, String> entry : selectedPathMap.entrySet()) {
            // After addSelected a video is the only entry, so the loop stops with empty names and
            // sizes and only the cover name as image.
            if (entry.getKey().endsWith(".mp4")) {
                firstImage = coverName(entry.getValue());
                extType = 1;
                break;
            }
            if (names.length() > 0) {
                names.append(',');
                sizes.append(',');
            } else {
                firstImage = entry.getValue();
            }
            names.append(entry.getValue());
            // Two pictures a.jpg (100_200) and b.gif (300_400) give names a.jpg,b.gif and sizes
            // 100_200,300_400 with a.jpg as the first image; a missing size is sent as 0_0.
            sizes.append(imageSizes.containsKey(entry.getKey()) ? imageSizes.get(entry.getKey()) : "0_0");
        }
        loadingView.setLoadingInfo(getString(R.string.publish_posts_sending));
        // Sends the post; the answer arrives later as event 1016 in handleUIEvent.
        PostsManager.getInstance().publishPosts(content, false, topicId, 0, firstImage, names.toString(),
                sizes.toString(), factoryId, channelId, extType);
    }

    @Override
    public void handleUIEvent(Message msg) {
        if (msg.what != 1016) {
            super.handleUIEvent(msg);
            return;
        }
        if (!isPublishing) {
            return;
        }
        isPublishing = false;
        hideLoading();
        // On failure the loading view is hidden and the button enabled again, while text,
        // selection and uploadedPaths are kept, so a retry sends the post without uploading the
        // files again.
        if (msg.arg2 == 0 || msg.arg1 <= 0) {
            refreshPublishButton();
            return;
        }
        ToastUtils.showShortToast(R.string.publish_posts_success);
        refreshTargetLists();
        // Closing the page on success also leads to onDestroy, which clears the uploader
        // callbacks.
        finish();
    }

    /**
     * Reloads the page the post went to, as PublishLongPostActivity does. A channel opened from its
     * topic page gets its first page again in the page's default order (3), which TopicDetailView
     * takes from event 1026.
     */
    private void refreshTargetLists() {
        if (topicId > 0) {
            PostsManager.getInstance().refreshTopicPosts(topicId, 0L);
            PostsManager.getInstance().refreshTopicDetail(topicId, 1);
        }
        if (topicPosts != null && topicPosts.getTopicSource() == 1) {
            PostsManager.getInstance().refreshTopicHotPosts(channelId, TopicType.TT_CHANNEL, 0, 3);
        }
        // factoryId comes from the intent extra, not from the account; when it is set, message
        // 1149 is posted to the main handler.
        if (factoryId != 0) {
            Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage();
            msg.what = 1149;
            PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
        }
        if (specialChannelType == 6) {
            ChannelDataManager.getInstance().loadChannelDetail(specialChannelId);
            PostsManager.getInstance().loadMoreChannelPosts(specialChannelId, true);
            PostSourceReporter.getInstance().loadSpecifyOperationsPosts(GetPostSource.GPS_CHANNELDETAIL, specialChannelId);
        } else if (specialChannelType == 5) {
            // Hometown posts are cleared before the reload, so the list starts again from its
            // first page.
            ChannelDataManager.getInstance().clearHometownPosts();
            ChannelDataManager.getInstance().loadHometownPosts(true);
            PostSourceReporter.getInstance().loadSpecifyOperationsPosts(GetPostSource.GPS_HOMETOWNDETAIL, 0);
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Toggles the face panel; hideFacePan is also given uploadHandler.
     */
    public void clickOnFaceIcon(View v) {
        if (faceLayout.getVisibility() == View.VISIBLE) {
            faceLayout.hideFacePan(this, true, uploadHandler);
        } else {
            faceLayout.showFacePan(this);
        }
    }

    public void clickOnContentEdit(View v) {
        faceLayout.hideFacePan(this, true, uploadHandler);
    }

    @Override
    public void onFaceSelected(FaceCorpus corpus) {
    }

    @Override
    public boolean canInsertCorpus(String corpus) {
        // Checked before insertion, so a face never pushes the text past the limit: with 215 chars
        // an 8-char code is refused; a null corpus is always allowed.
        if (corpus != null && contentEdit.getText().length() + corpus.length() > MAX_TEXT_LENGTH) {
            ToastUtils.showToast(R.string.input_text_over_limit, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open face panel and is consumed; only with the panel closed does it
        // go on to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && faceLayout.hideFacePan(this, false, uploadHandler)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // 有输入内容时确认是否放弃
        if (!hasContent() && !isPublishing) {
            super.onBackPressed();
            return;
        }
        // onNegativeClick closes the page and onPositiveClick leaves it open; the dialog also
        // appears while a publish is running.
        DialogUtils.ConfirmDialogInfo info = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        };
        info.message = getString(R.string.give_up_posts_edit_confirm);
        info.hasMessage = false;
        DialogUtils.showConfirmDialog(info);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存页面状态
    }

    @Override
    protected void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1016, this);
        destroyed = true;
        // Clearing the queue and removing pending messages stops the upload chain from moving on
        // after the page is gone.
        uploadQueue.clear();
        if (uploadHandler != null) {
            uploadHandler.removeCallbacksAndMessages(null);
        }
        // The shared uploader may already hold another page's callbacks, which must not be
        // cleared.
        if (imageUploader != null && imageUploader.getPutCallback() == putCallback) {
            imageUploader.setPutCallback(null);
        }
        if (imageUploader != null && imageUploader.getResumableCallback() == resumableCallback) {
            imageUploader.setResumableCallback(null);
        }
        super.onDestroy();
    }

    private final OSSCompletedCallback<PutObjectRequest, PutObjectResult> putCallback =
            new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // Posting to the handler runs the next step on the main thread, where the
                    // queue is read and changed.
                    uploadHandler.sendEmptyMessage(MSG_UPLOAD_NEXT);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException,
                                      ServiceException serviceException) {
                    // Only the service error code is turned into text; a client-side failure gives
                    // the generic message.
                    sendUploadFailed(serviceException);
                }
            };

    private final OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> resumableCallback =
            new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                    uploadHandler.sendEmptyMessage(MSG_UPLOAD_NEXT);
                }

                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientException,
                                      ServiceException serviceException) {
                    sendUploadFailed(serviceException);
                }
            };

    private void sendUploadFailed(ServiceException serviceException) {
        Message message = uploadHandler.obtainMessage(MSG_UPLOAD_FAILED);
        // obj stays null when there is no error code, and onUploadFailed then falls back to the
        // generic text.
        if (serviceException != null && serviceException.getErrorCode() != null) {
            message.obj = imageUploader.getErrorString(serviceException.getErrorCode());
        }
        uploadHandler.sendMessage(message);
    }

    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Drops every message once the page is destroyed, including ones posted before
            // removeCallbacksAndMessages ran.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case MSG_PICTURE_DONE:
                    hideLoading();
                    refreshPreview();
                    break;
                case MSG_UPLOAD_NEXT:
                    if (!uploadQueue.isEmpty()) {
                        // The head is removed and marked uploaded only on success, so a retry
                        // skips it.
                        uploadedPaths.add((String) uploadQueue.remove(0)[0]);
                    }
                    uploadNext();
                    break;
                case MSG_UPLOAD_FAILED:
                    onUploadFailed((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
