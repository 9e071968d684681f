/*
 * Lets a user compose a long post from text, emoji and up to nine pictures, uploads the pictures
 * one at a time to object storage, and then sends the post as JSON. onCreate reads the target from
 * the intent and checks the account's factory info, then wires the widgets, the callbacks of the
 * shared PictureUploader, and a UiHandler that brings background results back to the main thread.
 * Pictures returned by the picker are decoded and scaled on a background thread into
 * selectedPathToName and selectedBitmaps, and MSG_PICTURES_READY makes refreshEditorPictures put
 * them into the editor. submit starts uploadNextPicture, and each upload success records the path
 * and image size and then starts the next upload. MSG_UPLOAD_DONE leads to postContent, which
 * builds the request from the editor items and the name map. A failure goes through
 * MSG_UPLOAD_FAILED to onUploadResult, which calls submit again once before giving up.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Request;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LengthFilter;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.fresco.BitmapLoader;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.ParentResponsePublishLongPostModel;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.photo.PictureUploader;
import com.obnoro.llb.photo.PictureUploader.PictureType;
import com.obnoro.llb.posts.ChannelDataManager;
import com.obnoro.llb.posts.ErrorReporter;
import com.obnoro.llb.posts.PostSourceReporter;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.protomodle.GetPostSource;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.FilterEmojiEditText;
import com.obnoro.llb.view.RichTextEditor;
import com.obnoro.llb.view.face.EmojiManager;
import com.obnoro.llb.view.face.FaceCorpus;
import com.obnoro.llb.view.face.FaceRelativeLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 发布新的长文本界面
 */
public class PublishLongPostActivity extends BaseActivity implements UIEventListener, FaceRelativeLayout.FaceInputListener {

    /**
     * Holds the activity itself. Listeners and network callbacks use it for the keyboard, toasts
     * and starting activities.
     */
    private Context mContext;
    private final String TAG = PublishLongPostActivity.class.getSimpleName();

    /**
     * What codes for UiHandler. Upload failed and done come from the OSS put callback, pictures
     * ready comes from the decode thread in onActivityResult, and progress comes from the OSS
     * progress callback.
     */
    private static final int MSG_UPLOAD_FAILED = 0x400;
    private static final int MSG_UPLOAD_DONE = 0x401;
    private static final int MSG_PICTURES_READY = 0x402;
    private static final int MSG_UPLOAD_PROGRESS = 0x403;

    /**
     * Sent as "topicid". It is taken from the TopicPosts postid when the topic source is 0, or
     * otherwise from the "topicId" extra. topicPostId is sent as "channelid" and is set only when
     * the topic source is 1, so in every other case it stays 0.
     */
    private int topicId = 0;
    private int topicPostId;

    private Button finishButton;
    private ImageButton addPictureButton;
    private ImageButton emoticonButton;
    private LinearLayout titleContainer;
    private FilterEmojiEditText titleEdit;

    /**
     * Read from the "from" extra, and only when no TopicPosts was passed. Only the value
     * "factorymatestory" shows the title row and turns on the title length check in submit.
     */
    private String fromSource;

    private LoadingView loadingView;

    private ImagePickerHelper picker;
    private PictureUploader uploader;

    private Handler handler;

    /**
     * Maps each selected picture to the remote name generated for it. The key is the local path,
     * or the cache key for GIFs. Insertion order sets the upload order and the order of imglist in
     * postContent.
     */
    private LinkedHashMap<String, String> selectedPathToName = new LinkedHashMap<>();
    /**
     * Holds the scaled bitmap for each key of selectedPathToName. Both maps are rebuilt or cleared
     * together, so they keep the same keys in the same order.
     */
    private LinkedHashMap<String, Bitmap> selectedBitmaps = new LinkedHashMap<>();
    /**
     * Lists the keys whose upload has already succeeded. Because of it, a retry or a second submit
     * uploads only the pictures still missing.
     */
    private List<String> uploadedPaths = new ArrayList<>();
    /**
     * Maps a picture key to "width_height". It is filled only on upload success, and postContent
     * refuses to post if any selected key has no entry here.
     */
    private LinkedHashMap<String, String> imageSizes = new LinkedHashMap<>();

    private TopicPosts mTopicPosts;

    /**
     * total is the sum of the file sizes of all selected pictures, recomputed on each submit.
     * uploadedProgress counts the bytes of pictures already finished. The progress callback
     * combines the two into a percentage.
     */
    long total;
    long uploadedProgress;

    /**
     * The last upload percentage shown in the loading view, capped at 100.
     */
    private int uploadPercent;

    /**
     * A value of -1 means picker results are added to the selection. A non-negative value makes
     * onActivityResult replace the entry at that position and keep the rest. It goes back to -1
     * after each processed result and each time the picker opens.
     */
    private int editIndex = -1;

    /**
     * Holds the display paths that were already selected when the picker was opened.
     * refreshEditorPictures updates these images in place instead of inserting them again.
     */
    private ArrayList<String> editedPaths = new ArrayList<>();

    private RichTextEditor editor;

    private TextView cancelText;

    private FaceRelativeLayout faceLayout;


    private int pictureLimit = 20;


    private boolean mIsTopicDetailCommonView = false; //是否从主题聊吧详情页面启动

    /**
     * 指定版块的Type和ID
     */
    private int specialChannelType = 0;
    /**
     * After a successful post, type 6 reloads the channel detail and posts for this id. Type 5
     * reloads the hometown posts and ignores the id. Type 0 does no channel refresh.
     */
    private int specialChannelId = 0;

    /**
     * 跟APP跳转到指定工厂
     */
    private int factoryId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup order matters. The intent is read first, the factory check may finish the
        // screen before any view exists, and only then are views, data and listeners initialised.
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_publish_long_post);
        mContext = this;

        Intent receiveIntent = getIntent();
        // When this flag is true, the factory check below is skipped.
        if (receiveIntent.hasExtra("isTopicDetailCommonView"))
        {
            mIsTopicDetailCommonView = receiveIntent.getBooleanExtra("isTopicDetailCommonView", false);
        }
        // Topic data passed in the intent takes priority over the plain "topicId" and "from"
        // extras. A topic source other than 0 or 1 leaves both ids at 0.
        mTopicPosts = (TopicPosts) receiveIntent.getSerializableExtra("intent_extra_topic_data");
        if (mTopicPosts != null) {
            LogUtils.d(TAG, "onCreate --- mTopicPosts = " + mTopicPosts);
            if(mTopicPosts.getTopicSource()==0){
                topicId = mTopicPosts.getPostid();
            }else if (mTopicPosts.getTopicSource()==1){
                topicPostId = mTopicPosts.getPostid();
            }
        } else {
            topicId = receiveIntent.getIntExtra("topicId", 0);
            fromSource = receiveIntent.getStringExtra("from");
        }

        // Outside the topic detail path, posting needs a login account with a factory id above 0
        // and a non-empty factory name. Otherwise the user is sent to SearchPoiActivity and this
        // screen finishes before initView runs, which is why onDestroy checks the editor for null.
        if(!mIsTopicDetailCommonView){ //校验用户工厂信息
            LoginAccount account = AccountManager.getLoginAccount();
            if(account == null || account.getFactoryId() <= 0 || TextUtils.isEmpty(account.getFactoryName())){
                ToastUtils.showShortToast(R.string.empty_factory_message);
                startActivity(new Intent(this,SearchPoiActivity.class));
                finish();
                return;
            }
        }

        // A non-zero factory id makes a successful post send message 1149 to the application's
        // main handler.
        factoryId = receiveIntent.getIntExtra("intent_extra_factory_id", 0);
        specialChannelType = receiveIntent.getIntExtra("intent_extra_special_channel_type", 0);
        specialChannelId = receiveIntent.getIntExtra("intent_extra_special_channel_id", 0);

        initView();
        initData();
        bindListeners();

        // Registers for session UI events 1132 and 1151, which handleUIEvent uses to drop a
        // picture from the selection. onDestroy removes both registrations.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1132, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1151,this);
    }

    private void initView() {
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        finishButton = (Button) findViewById(R.id.bt_finish);
        titleContainer = (LinearLayout) findViewById(R.id.titleContent);
        titleEdit = (FilterEmojiEditText) findViewById(R.id.et_title);
        // Besides this input filter, submit separately requires the trimmed title to be 4 to 30
        // characters long, but only when the title row is visible.
        titleEdit.setFilters(new InputFilter[]{new LengthFilter(60)});

        if(!TextUtils.isEmpty(fromSource) && fromSource.equals("factorymatestory"))
        {
            titleContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            titleContainer.setVisibility(View.GONE);
        }

        editor = (RichTextEditor) findViewById(R.id.et_rich);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Shows the text line of the loading view, which the progress messages update with the
        // upload percentage.
        loadingView.setLoadingInfoVisibile(true);

        // The face panel and the editor are bound in both directions, so chosen emoji go into the
        // editor and this activity receives the FaceInputListener calls.
        faceLayout = (FaceRelativeLayout)findViewById(R.id.ll_facechoose_layout);
        faceLayout.setOnCorpusSelectedListener(this);
        faceLayout.setType(1);
        faceLayout.setRichTextEditor(editor);
        editor.bindFaceLayout(faceLayout,this);

        addPictureButton = (ImageButton) findViewById(R.id.add_picture);
        emoticonButton = (ImageButton) findViewById(R.id.btn_add_emoticon);
    }
    private void initData() {
        // The picker is limited to images and is set so that it cannot be cancelled.
        picker = new ImagePickerHelper(this, ImagePickerHelper.PictureType.OnlyImage);
        picker.setCanCancel(false);

        // PictureUploader is a shared instance. Its put and progress callbacks are set here so
        // that results of uploads started by this screen reach completedCallback and
        // progressCallback.
        uploader = PictureUploader.getInstance();
        uploader.setPutCallback(completedCallback);
        uploader.setProgressCallback(progressCallback);

        // Created on the main thread during onCreate, so messages sent from the background decode
        // thread and from the upload callbacks are handled on the main thread. It must exist
        // before any picker result or upload arrives.
        handler = new UiHandler();
    }
    private void bindListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the face panel. Hiding it is given the handler, and showing
                // it needs only the activity.
                if(faceLayout.getVisibility()==View.VISIBLE){
                    faceLayout.hideFacePan(PublishLongPostActivity.this, true, handler);
                }else {
                    faceLayout.showFacePan(PublishLongPostActivity.this);
                }

            }
        });

        addPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The face panel and the keyboard are closed first, so the picker opens over a
                // settled screen.
                if(faceLayout.getVisibility()==View.VISIBLE){
                    faceLayout.hideFacePan(PublishLongPostActivity.this, true, handler);
                }
                KeyboardUtils.hideSoftInput(mContext, editor.getLastFocusEdit());
                updateSelectedPictures();
            }
        });

    }

    /**
     * 发布按钮点击事件处理
     */
    public void submit() {
        // The keyboard is hidden first so the loading view and the toasts are not covered.
        KeyboardUtils.hideSoftInput(mContext, editor.getLastFocusEdit());
        // The title is checked only when its row is shown. For example, "abc" (3 characters) or a
        // 31-character title is rejected with a toast, and nothing is uploaded.
        if(!TextUtils.isEmpty(fromSource) && fromSource.equals("factorymatestory"))
        {
            String title = titleEdit.getText().toString().trim();
            if(TextUtils.isEmpty(title) || title.length() < 4 || title.length() > 30){
                ToastUtils.showShortToast("标题长度限制为4-30个字");
                return;
            }
        }

        // Each item adds its text, or its html if it has no text. The joined string is used only
        // for the empty check and the banned-word check, and postContent rebuilds the content
        // itself.
        List<RichTextEditor.EditorItem> datas = editor.getContentItems();
        StringBuilder sb = new StringBuilder();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (!TextUtils.isEmpty(datas.get(i).text)) {
                    sb.append(datas.get(i).text);
                } else if (!TextUtils.isEmpty(datas.get(i).html)) {
                    sb.append(datas.get(i).html);
                }
            }
            if (TextUtils.isEmpty(sb.toString())) {
                ToastUtils.showShortToast(R.string.long_publish_empty);
            } else if(StringUtils.containsBannedWord(sb.toString())){
                ToastUtils.showShortToast(R.string.input_content_is_dirty);
            } else {
                // The network is checked before the button is disabled, so an offline tap leaves
                // the screen ready to be used again.
                if (!NetworkUtils.isNetworkConnecting()) {
                    ToastUtils.showShortToast(R.string.network_disconnected);
                    return;
                }

                // With no pictures, the post is sent right away. The button turns gray and
                // disabled until a network callback turns it back on.
                if (selectedPathToName == null || selectedPathToName.isEmpty()) {
                    postContent();
                    finishButton.setEnabled(false);
                    finishButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
                    showLoading();
                    return;
                }

                // picturesToUpload is a copy of the selection minus the keys already in
                // uploadedPaths. It only decides whether any upload is still needed.
                Map<String, String> picturesToUpload = new HashMap<String, String>();
                picturesToUpload.putAll(selectedPathToName);

                // total always counts every selected file, including ones already uploaded. For
                // example, files of 200, 300 and 500 bytes give a total of 1000.
                total = 0;
                Map.Entry<String, String> cursor;
                for (Iterator<Map.Entry<String, String>> iterator = selectedPathToName.entrySet().iterator(); iterator.hasNext();) {
                    cursor = iterator.next();
                    total += FileUtils.getFileSize(cursor.getKey());
                }

                if (!uploadedPaths.isEmpty()) {
                    for (String path : uploadedPaths) {
                        picturesToUpload.remove(path);
                    }
                }

                finishButton.setEnabled(false);
                finishButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
                showLoading();
                // Only the first pending picture is started here, and the success callback chains
                // the rest. A false return means no upload began, so the button and the loading
                // view are restored right away.
                if (!picturesToUpload.isEmpty() ) {
                    if (!uploadNextPicture()) {
                        ToastUtils.showShortToast(R.string.upload_picture_fail);
                        finishButton.setEnabled(true);
                        finishButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
                        hideLoading();
                    } else {
                        // This clears only the local copy. The shared maps are kept for the
                        // callbacks.
                        picturesToUpload.clear();
                    }
                }
                else {
                   // Every selected picture is already in uploadedPaths, for example after a post
                   // request failed, so the content is posted without uploading again.
                   postContent();
                }
           }
        } else {
            ToastUtils.showShortToast(R.string.long_publish_empty);
        }
    }

    private void postContent() {

        // shareText collects only the plain-text items. sb collects text or html for each item to
        // build the message body.
        StringBuilder shareText = new StringBuilder();
        List<RichTextEditor.EditorItem> datas = editor.getContentItems();
        StringBuilder sb = new StringBuilder();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (!TextUtils.isEmpty(datas.get(i).text)) {
                    sb.append(datas.get(i).text);
                    shareText.append(datas.get(i).text);
                } else if (!TextUtils.isEmpty(datas.get(i).html)) {
                    sb.append(datas.get(i).html);
                }
            }
        }
        String htmlContent = sb.toString();
        try {
            // Emoji are turned into codes first, and then four-byte characters are removed. If
            // either step throws, the content keeps the result of the last step that succeeded.
            htmlContent = EmojiManager.getInstance().emojiToCode(htmlContent);
            htmlContent = StringUtils.stripFourByteChars(htmlContent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String picUrls = "";
        String firstPicUrl = "";
        String sizes = "";
        // The names are walked in insertion order. The first name becomes imgurl, and names and
        // sizes are joined with ';'. For example, names a and b with sizes 800_600 and 640_480
        // give imglist "a;b" and imglistsize "800_600;640_480".
        if(selectedPathToName != null && !selectedPathToName.isEmpty()){
            Set<Map.Entry<String, String>> set = selectedPathToName.entrySet();
            if(set != null){
                for(Map.Entry<String, String> map : set){
                    String path = map.getKey();
                    String picUrl = map.getValue();
                    if(TextUtils.isEmpty(firstPicUrl)){
                        firstPicUrl = picUrl;
                    }
                    picUrls += TextUtils.isEmpty(picUrls)?picUrl:";" + picUrl;
                    if(imageSizes != null && imageSizes.containsKey(path)){
                        sizes += TextUtils.isEmpty(sizes)?imageSizes.get(path):";"+ imageSizes.get(path);
                    } else {
                        // A picture with no recorded size stops the post. A toast is shown and the
                        // button and loading view are restored, so the user can submit again.
                        ToastUtils.showShortToast(R.string.toast_process_image_failed);
                        hideLoading();
                        finishButton.setEnabled(true);
                        finishButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
                        return;
                    }
                }
            }
        }

        String shareText2 = shareText.toString();
        if(!TextUtils.isEmpty(shareText2) && (shareText2.length() > 150)){
            shareText2.substring(0, 150);
        }

        // The title is read even when its row is hidden, and it is sent trimmed.
        String titleString = titleEdit.getText().toString().trim();

        Map<String, Object> params = new HashMap<>();
        params.put("topicid",topicId);
        params.put("channelid",topicPostId);
        // fid is the factory id of the login account, or 0 when nobody is logged in.
        int fid = AccountManager.getLoginAccount()!=null?AccountManager.getLoginAccount().factoryId:0;
        // Newlines become <br> after the emoji conversion, so the server gets HTML line breaks.
        htmlContent = htmlContent.replaceAll("\n","<br>");//长文本正则表达式处理换行
        params.put("fid",fid);
        params.put("message",htmlContent);
        params.put("isanon",0);
        params.put("title",titleString);
        params.put("imgurl",firstPicUrl);
        params.put("imglist",picUrls);
        params.put("imglistsize",sizes);
        params.put("extype",2);
        // The fields go inside a "data" object, with postposition 0 sitting next to it.
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("data", params);
        requestData.put("postposition", 0);

        // Gson is built with HTML escaping turned off, so <br> and html fragments are sent as
        // written. Null values are serialized.
        HttpClient2.postJsonAsync("https://api.example:8014//posts/addPosts.do", new com.google.gson.GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(requestData), new HttpClient2.HttpCallback() {
                @Override
                public void onError(Request request, IOException e) {
                    // On a network error, the button and loading view are restored. uploadedPaths
                    // is kept, so a new submit does not upload the pictures again.
                    ToastUtils.showShortToast(getString(R.string.network_disconnected));
                    hideLoading();
                    finishButton.setEnabled(true);
                    finishButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
                }

                @Override
                public void onSuccess(String body) {
                    // The loading view is hidden and the button turned back on before the body is
                    // parsed, so every error toast below leaves the screen ready to submit again.
                    hideLoading();
                        finishButton.setEnabled(true);
                        finishButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
                    try {
                        if (!TextUtils.isEmpty(body)) {
                            ParentResponsePublishLongPostModel result = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().fromJson(body, ParentResponsePublishLongPostModel.class);
                            if(result != null){
                                // Only code "0" counts as success. A null code throws inside the
                                // try and ends in the parse-error toast.
                                if(result.getCode().equals("0")){

                                    //更新帖子列表和详情的数据
                                    if(mTopicPosts!=null){
                                        // With topic data, the post list and the detail are
                                        // refreshed. mTopicPosts is replaced only when a refreshed
                                        // detail is returned, and then the detail screen opens.
                                        PostsManager.getInstance().refreshTopicPosts(mTopicPosts.getPostid(), 0L);
                                        TopicPosts topicPosts = PostsManager.getInstance().refreshTopicDetail(mTopicPosts.getPostid(), 1);
                                        if (topicPosts !=null) {
                                            mTopicPosts=topicPosts;
                                        }
                                        openTopicDetail();
                                    }

                                    //发帖到工厂吧
                                    if (factoryId!=0){
                                        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage();
                                        msg.what = 1149;
                                        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
                                    }

                                    //更新频道页数据
                                    if (specialChannelType!=0) {
                                        // Type 6 reloads the channel detail, its posts and the
                                        // operation posts for the channel id. Type 5 clears and
                                        // reloads the hometown posts.
                                        if (specialChannelType == 6) {
                                            ChannelDataManager.getInstance().loadChannelDetail(specialChannelId);

                                            PostsManager.getInstance().loadMoreChannelPosts(
                                                    specialChannelId, true);

                                            PostSourceReporter.getInstance().loadSpecifyOperationsPosts(GetPostSource.GPS_CHANNELDETAIL, specialChannelId);
                                        } else if (specialChannelType == 5) {
                                            ChannelDataManager.getInstance().clearHometownPosts();
                                            ChannelDataManager.getInstance().clearHometownPosts();
                                            ChannelDataManager.getInstance().loadHometownPosts(true);

                                            PostSourceReporter.getInstance().loadSpecifyOperationsPosts(GetPostSource.GPS_HOMETOWNDETAIL, 0);
                                        }
                                    }
                                    // When there is no topic, no factory and no channel, the user
                                    // is taken to MyPostsListActivity instead.
                                    if (mTopicPosts==null&&factoryId==0&&specialChannelType==0) {
                                        Intent myPostsIntent = new Intent(mContext, MyPostsListActivity.class);
                                        mContext.startActivity(myPostsIntent);
                                    }

                                    // Every successful post closes this screen, whichever
                                    // refreshes ran.
                                    finish();
                                } else {
                                    // The server's message is shown when it has one. Otherwise a
                                    // generic data error is shown.
                                    if(!TextUtils.isEmpty(result.getMessage())){
                                        ToastUtils.showShortToast(result.getMessage());
                                    }else{
                                        ToastUtils.showShortToast(getString(R.string.data_wfq_error));
                                    }
                                }
                            }else{
                                ToastUtils.showShortToast(getString(R.string.data_jx_error));
                            }
                        } else {
                            ToastUtils.showShortToast(getString(R.string.data_wfq_error));
                        }
                    } catch (Exception e) {
                        ToastUtils.showShortToast(getString(R.string.data_jx_error));
                        e.printStackTrace();
                    }


                }
            });
    }

    /**
     * 打开TopicDetail界面
     */
    private void openTopicDetail() {
        // Post id 29 without the common-view flag only finishes the screen. Every other topic
        // opens TopicDetailActivity, and post id 41 also sends message 1118 with "refrush" to the
        // main handler first.
        LogUtils.d(TAG, "--- startTopicDetail ---");
        if (mTopicPosts != null) {
            if (mTopicPosts.getPostid() == 29 && !mIsTopicDetailCommonView) {
                finish();
            } else {
                if (mTopicPosts.getPostid() == 41) {
                    Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1118);
                    msg.obj = "refrush";
                    PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
                }

                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                intent.putExtra("intent_extra_topic_data", mTopicPosts);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing TopicDetailActivity in the task and
                // closes the activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        }


    }

    @Override
    public void onFaceSelected(FaceCorpus faceCorpus) {
    }


    /**
     * 检查发帖文字长度
     */
    @Override
    public boolean canInsertCorpus(String sb) {
        // Returns true for every corpus, so emoji insertion is never blocked from here.
        return true;
    }

    /**
     * True while one automatic retry is still available for the current run of upload failures.
     */
    private boolean retryPending = true;

    /**
     * Runs on the main thread from UiHandler. The first failure calls submit again, which uploads
     * only the keys not yet in uploadedPaths. A second failure resets the flag so the next manual
     * submit gets its own retry, shows the reason or a generic toast, and restores the button.
     * Success goes on to postContent.
     */
    private void onUploadResult(boolean success, String reason) {
        if (!success) {

            if (retryPending) {
                LogUtils.i("test", "尝试一次几回!");
                retryPending = false;
                submit();
                return;
            } else {
                LogUtils.log("无机会尝试!");
                retryPending = true;
                if (reason != null) {
                    ToastUtils.showShortToast(reason);
                }else {
                    ToastUtils.showShortToast(R.string.upload_picture_fail);
                }
                finishButton.setEnabled(true);
                // This path restores the button with the topic drawable and white text. The other
                // paths set a plain background color.
                finishButton.setBackgroundResource(R.drawable.btn_topic_bg);
                finishButton.setTextColor(getResources().getColor(R.color.white));
                hideLoading();
            }

        } else {
            postContent();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loading view is shown before the background work, and every exit path below posts
        // hideLoading back to the main thread.
        loadingView.setLoadingInfo(getString(R.string.loading));
        showLoading();
        BackgroundExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Decoding and scaling are heavy, so they run on BackgroundExecutor. The picker
                // gives back the chosen paths joined with ';'.
                final String result = picker.onActivityResultPath(requestCode, resultCode, data);

                // The picker is opened with the current selection, so its result normally is the
                // full new selection and the old state, including uploadedPaths and imageSizes, is
                // cleared. Replacing at editIndex, or a single result whose cache key lies under
                // TEMP_PHOTO_DIR, is added to the existing selection instead.
                boolean needClear = true;
                if (!TextUtils.isEmpty(result)) {
                    final String[] results = result.split(";");

                    if (results == null || results.length == 0) {
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }

                    if (editIndex >= 0) {
                        needClear = false;
                    } else if (results.length == 1) {
                        String temp = BitmapUtils.getCacheKeyByPath(results[0]);
                        LogUtils.i("test", "单选时源路径为：" + temp);
                        if (!TextUtils.isEmpty(temp) && temp.contains(ImagePickerHelper.TEMP_PHOTO_DIR)) {
                            needClear = false;
                        }
                    }

                    if (needClear) {
                        clearSelection();
                    }

                    Bitmap currentBitmap;
                    for (String currentPath : results) {

                        // When adding, the selection is capped at 9 pictures. Reaching the cap
                        // shows a toast and returns at once, so no MSG_PICTURES_READY is sent and
                        // editIndex is not reset for this batch.
                        if (editIndex < 0 && selectedPathToName.size() >= 9) {
                            ThreadUtils.getMainHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    hideLoading();
                                    ToastUtils.showShortToast(mContext.getString(R.string.album_photo_over_max_msg, 9));
                                }
                            });
                            return;
                        }

                        currentBitmap = picker.decodeBitmapFromPath(currentPath);
                        // One picture that cannot be decoded ends the whole batch. Pictures
                        // already added are kept, and MSG_PICTURES_READY is still sent, so the
                        // editor is refreshed.
                        if (currentBitmap == null) {
                            ThreadUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                }
                            });
                            LogUtils.e(TAG, "onActivityResult: currentBitmap is null!");
                            if (handler != null) {
                                handler.sendEmptyMessage(MSG_PICTURES_READY);
                            }
                            return;
                        }

                        // The longest side of the picture is limited to the shorter side of the
                        // screen. For example, on a 1080x1920 screen a 4000x3000 bitmap gets the
                        // ratio 1080/4000 = 0.27 and becomes 1080x810.
                        int desiredBitmapSize = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                        int currentBitmapSize = Math.max(currentBitmap.getWidth(), currentBitmap.getHeight());

                        if (currentBitmapSize > desiredBitmapSize) {

                            float radio = desiredBitmapSize * 1f / currentBitmapSize;
                            Matrix matrix = new Matrix();
                            matrix.postScale(radio, radio);
                            LogUtils.d(TAG, "onActivityResult: maxBitmapSize = " + currentBitmapSize + " radio = " + radio);

                            try {
                                // If scaling throws, for example running out of memory, the
                                // unscaled bitmap is kept and still added.
                                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(),
                                        currentBitmap.getHeight(), matrix, true);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                LogUtils.e(TAG, "onActivityResult: createBitmap exception:" + e.getMessage());
                            }
                        }

                        if (currentBitmap != null && !currentBitmap.isRecycled()) {
                            // Both maps are rebuilt in their old order, swapping only the entry at
                            // editIndex for the new path and a new JPG name. For example, keys [a,
                            // b, c] with editIndex 1 and new path d become [a, d, c].
                            if (editIndex >= 0) {
                                LinkedHashMap<String, String> temp = new LinkedHashMap<>();
                                LinkedHashMap<String, Bitmap> temp1 = new LinkedHashMap<>();

                                temp.putAll(selectedPathToName);
                                temp1.putAll(selectedBitmaps);
                                Iterator<Map.Entry<String, String>> iterator = temp.entrySet().iterator();
                                Iterator<Map.Entry<String, Bitmap>> iterator1 = temp1.entrySet().iterator();
                                int index = 0;
                                selectedPathToName.clear();
                                selectedBitmaps.clear();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, String> item = iterator.next();
                                    if (editIndex == index) {
                                        selectedPathToName.put(currentPath, uploader.generatePictureName(PictureType.JPG));
                                    } else {
                                        selectedPathToName.put(item.getKey(), item.getValue());
                                    }
                                    index++;
                                }
                                index = 0;
                                while (iterator1.hasNext()) {
                                    Map.Entry<String, Bitmap> item = iterator1.next();
                                    if (editIndex == index) {
                                        selectedBitmaps.put(currentPath, currentBitmap);
                                    } else {
                                        selectedBitmaps.put(item.getKey(), item.getValue());
                                    }
                                    index++;
                                }

                            } else {

                                // A GIF is keyed by its cache key and gets a GIF name. Every other
                                // picture, including one with a null cache key, is keyed by its
                                // original path and gets a JPG name.
                                String key = BitmapUtils.getCacheKeyByPath(currentPath);

                                if (key != null) {

                                    if (key.endsWith(".gif")) {
                                        selectedPathToName.put(key, uploader.generatePictureName(PictureType.GIF));
                                        selectedBitmaps.put(key, currentBitmap);
                                    } else {
                                        selectedPathToName.put(currentPath, uploader.generatePictureName(PictureType.JPG));
                                        selectedBitmaps.put(currentPath, currentBitmap);

                                    }
                                } else {
                                    selectedPathToName.put(currentPath, uploader.generatePictureName(PictureType.JPG));
                                    selectedBitmaps.put(currentPath, currentBitmap);

                                }
                            }
                        }
                    }

                    // The loading view is hidden on the main thread, and then the handler message
                    // refreshes the editor there. editIndex goes back to -1 so the next result
                    // adds pictures.
                    ThreadUtils.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });

                    if (handler != null) {
                        Message message = new Message();
                        message.what = MSG_PICTURES_READY;
                        handler.sendMessage(message);
                    }
                    editIndex = -1;
                } else {
                    // An empty result still sends MSG_PICTURES_READY, so the editor is refreshed
                    // to match the current maps.
                    ThreadUtils.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    if (handler != null) {
                        Message message = new Message();
                        message.what = MSG_PICTURES_READY;
                        handler.sendMessage(message);
                    }
                }
            }

        });

    }

    /**
     * Runs on the main thread through MSG_PICTURES_READY. Pictures whose display path was in
     * editedPaths are updated in place, and all others are inserted at the cursor. New pictures go
     * in first, each with its bitmap, display path and generated name.
     */
    private void refreshEditorPictures() {
        editor.measure(0, 0);

        String currentPath = "";
        LinkedHashMap<String, Bitmap> tempHolder = new LinkedHashMap<String, Bitmap>();
        LinkedHashMap<String, Bitmap> holder = new LinkedHashMap<String, Bitmap>();
        Iterator<Map.Entry<String, Bitmap>> iterator1 = selectedBitmaps.entrySet().iterator();
        Map.Entry<String, Bitmap> readyEntry;

        // 已在编辑器中的图片更新，新选的图片追加
        while (iterator1.hasNext()) {
            readyEntry = iterator1.next();
            currentPath = readyEntry.getKey() == null ? "" : readyEntry.getKey();
            LogUtils.i("lx", "mSelectPicPath" + toDisplayPath(currentPath));
            if (editedPaths.contains(toDisplayPath(currentPath))) {
                tempHolder.put(currentPath, readyEntry.getValue());
            } else {
                holder.put(currentPath, readyEntry.getValue());
            }
        }

        iterator1 = holder.entrySet().iterator();
        while (iterator1.hasNext()) {
            readyEntry = iterator1.next();
            currentPath = readyEntry.getKey() == null ? "" : readyEntry.getKey();
            editor.insertImageAtCursor(readyEntry.getValue(), toDisplayPath(currentPath), selectedPathToName.get(readyEntry.getKey()));
        }
        iterator1 = tempHolder.entrySet().iterator();
        while (iterator1.hasNext()) {
            readyEntry = iterator1.next();
            currentPath = readyEntry.getKey() == null ? "" : readyEntry.getKey();
            editor.insertOrUpdateImage(readyEntry.getValue(), toDisplayPath(currentPath), selectedPathToName.get(readyEntry.getKey()));
        }

        // Points the face panel at the editor's last focused field, so emoji go where the cursor
        // is after the images are placed.
        faceLayout.setEditTextView(editor.getLastFocusEdit());

    }

    /**
     * All four collections are cleared together, so upload progress and sizes never refer to
     * pictures that are no longer selected.
     */
    private void clearSelection() {
        selectedBitmaps.clear();
        selectedPathToName.clear();
        uploadedPaths.clear();
        imageSizes.clear();
    }

    private void hideLoading() {
        // Visibility changes only when needed. Background code must post these helpers to the main
        // thread, as onActivityResult does.
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the display keys of the current selection, keeping .mp4 and .gif keys as they are and
     * turning others into cache keys, the same way toDisplayPath does. It records them as
     * editedPaths and opens the picker with them preselected and a maximum of 9.
     */
    private void updateSelectedPictures() {
        ArrayList<String> currentPaths = new ArrayList<>();
        if (selectedBitmaps != null && !selectedBitmaps.isEmpty()) {
            ArrayList<String> keySet = new ArrayList<>();
            keySet.addAll(selectedBitmaps.keySet());
            for (String key : keySet) {
                if (!TextUtils.isEmpty(key)) {
                    String tmpKey = key;
                    if (!key.endsWith(".mp4") && !key.endsWith(".gif")) {
                        tmpKey = BitmapUtils.getCacheKeyByPath(key);
                    }
                    LogUtils.d(TAG, key + " -> " + tmpKey);
                    if (!TextUtils.isEmpty(tmpKey)) {
                        currentPaths.add(tmpKey);
                    }

                }
            }
        }
        editedPaths.clear();
        editedPaths.addAll(currentPaths);
        editIndex = -1;
        picker.openImagePickerWithList(currentPaths, 9);

    }

    /**
     * Turns a selection key into the path the editor knows it by. Empty or null gives "", .mp4 and
     * .gif keys stay as they are, and anything else becomes its cache key.
     */
    private String toDisplayPath(String path) {
        String currentPath = path;
        if (!TextUtils.isEmpty(currentPath)) {
            if (!currentPath.endsWith(".mp4") && !currentPath.endsWith(".gif")) {
                currentPath = BitmapUtils.getCacheKeyByPath(currentPath);
            }
        } else {
            currentPath = "";
        }
        return currentPath;
    }

    /**
     * Starts the upload of the first key in insertion order that is not yet in uploadedPaths, and
     * returns what the uploader returns. It returns false when the selection is empty, when every
     * key is uploaded, or when the call throws. Only one upload runs at a time, because the next
     * one starts from the success callback.
     */
    private boolean uploadNextPicture() {
        if (selectedPathToName == null || selectedPathToName.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, String> entry : selectedPathToName.entrySet()) {

            if (!uploadedPaths.contains(entry.getKey())) {

                try {
                    return uploader.uploadPictureToOss(entry.getKey(), entry.getValue(), null, PictureType.JPG);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Receives every put result from the shared uploader. Results that change the flow reach
     * UiHandler as messages, so the retry and the posting run on the main thread.
     */
    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback = new OSSCompletedCallback() {

        @Override
        public void onFailure(OSSRequest arg0, ClientException arg1, ServiceException arg2) {
            onUploadFailed((com.alibaba.sdk.android.oss.model.PutObjectRequest) arg0, arg1, arg2);
        }

        @Override
        public void onSuccess(OSSRequest arg0, OSSResult arg1) {
            onUploadSucceeded((com.alibaba.sdk.android.oss.model.PutObjectRequest) arg0,
                    (com.alibaba.sdk.android.oss.model.PutObjectResult) arg1);
        }

        // The service error code is turned into a readable message when there is one. The message
        // and the file's length go to UiHandler, and then the failure, with total and
        // uploadedProgress, is reported to ErrorReporter under "picture_upLoad".
        public void onUploadFailed(com.alibaba.sdk.android.oss.model.PutObjectRequest arg0, ClientException arg1,
                                   ServiceException arg2) {
            LogUtils.e(TAG, "[onFailure] - upload " + arg0 + " failed!\n" + arg2);
            LogUtils.d(TAG, "onFailure --- arg0 = " + arg0);
            LogUtils.log("onFailure");
            Log.i("test", "上传失败" + (arg1 != null ? arg1.getMessage() : null) + "ss"
                    + (arg2 != null ? arg2.getErrorCode() : null));
            LogUtils.i("test", "上传失败路径" + arg0.getUploadFilePath());
            String errorMsg = null;
            if (arg2 != null && arg2.getErrorCode() != null) {
                errorMsg = uploader.getErrorString(arg2.getErrorCode());
            }

            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_UPLOAD_FAILED;
                LogUtils.log("onFailure");
                msg.obj = errorMsg;
                // arg1 holds the file length only when the file exists, and it stays 0 otherwise.
                // UiHandler subtracts it from uploadedProgress.
                File temp = new File(arg0.getUploadFilePath());
                if (temp.exists()) {
                    msg.arg1 = (int) temp.length();
                }
                handler.sendMessage(msg);
            }
            try {
                StringBuilder sb = new StringBuilder(TimeUtils.formatTime(TimeUtils.getCurrentTime()));

                sb.append("|")
                        .append(String.format(
                                "PublishPostsActivity onFailure arg0: [%s]" + " OSSException: [%s]"
                                        + " file_total_size: [%d]" + " file_process_size: [%d]",
                                arg2, arg1, total, uploadedProgress));
                sb.append("|").append(errorMsg);
                ErrorReporter.getInstance().reportErrorToServer("picture_upLoad", arg0.getUploadFilePath(),
                        sb.toString(), 9);
            } catch (Exception e) {
                Log.e(TAG, "onFailure, send log exception:" + e.getMessage());
                e.printStackTrace();
            }
        }

        // Finds the selection entry by checking whether the file name after the last '/' in the
        // upload path starts with that entry's generated name. For example, name "abc" matches the
        // uploaded file "abc.jpg". The first match gets its size recorded and its files passed to
        // deletePictureFile.
        public void onUploadSucceeded(com.alibaba.sdk.android.oss.model.PutObjectRequest arg0,
                                      com.alibaba.sdk.android.oss.model.PutObjectResult arg1) {
            LogUtils.log("OnSuccess");
            LogUtils.i("test", "上传成功yy+" + arg0.getUploadFilePath() + "--" + arg1.getETag() + "--"
                    + arg1.getRequestId() + "--" + arg1.getStatusCode());
            if (TextUtils.isEmpty(arg0.getUploadFilePath())) {
                LogUtils.e(TAG, "onSuccess --- arg0 = " + arg0);
                return;
            } else {
                String selectedPictureEncodeName = arg0.getUploadFilePath().substring(
                        arg0.getUploadFilePath().lastIndexOf('/') + 1);
                Log.i("test", selectedPictureEncodeName);
                String selectedPicturePath = "";

                if (!selectedPathToName.isEmpty()) {
                    Set<Map.Entry<String, String>> set = selectedPathToName.entrySet();
                    if (set != null) {
                        for (Map.Entry<String, String> map : set) {
                            Log.d(TAG, "onSuccess --- mSelectedPicturePathNameMap = " + map.getKey() + " -> " + map.getValue());
                            if (!(TextUtils.isEmpty(map.getValue()) || TextUtils.isEmpty(selectedPictureEncodeName)
                                    || !selectedPictureEncodeName.startsWith(map.getValue()))) {
                                selectedPicturePath = map.getKey();

                                // For a GIF, the size comes from BitmapLoader. The cached file and
                                // the copy in the GIF directory are passed to deletePictureFile,
                                // and the key becomes the cache key of the cached path.
                                if (selectedPicturePath.endsWith(".gif")) {

                                    Bitmap tmpBitmap = BitmapLoader.getBitmap(selectedPicturePath);
                                    if (tmpBitmap != null) {

                                        imageSizes.put(selectedPicturePath, tmpBitmap.getWidth() + "_"
                                                + tmpBitmap.getHeight());
                                    }

                                    String key = BitmapUtils.getCachedPath(selectedPicturePath);
                                    LogUtils.i("test", "gif上传路径" + key + "," + map.getValue());
                                    uploader.deletePictureFile(key);
                                    uploader.deletePictureFile(FileUtils.getGifDirectory() + "/" + map.getValue());

                                    selectedPicturePath = BitmapUtils.getCacheKeyByPath(key);

                                } else {

                                    InputStream input = null;
                                    try {
                                        input = getContentResolver().openInputStream(
                                                Uri.fromFile(new File(selectedPicturePath)));
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // inJustDecodeBounds reads only the width and height,
                                        // without allocating pixel memory. If opening or decoding
                                        // fails, no size is recorded, and postContent will later
                                        // refuse to post.
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeStream(input, null, options);
                                        final int width = options.outWidth;
                                        final int height = options.outHeight;
                                        imageSizes.put(selectedPicturePath, width + "_" + height);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (input != null) {
                                            try {
                                                input.close();
                                            } catch (IOException e) {
                                            }
                                        }
                                    }
                                    uploader.deletePictureFile(selectedPicturePath);
                                    uploader.deletePictureFile(FileUtils.getPicDirectory() + "/" + map.getValue());
                                }

                                break;
                            }
                        }
                    }
                }
                Log.d(TAG, "onSuccess --- selectedPictureEncodeName = " + selectedPictureEncodeName + ", selectedPicturePath = " + selectedPicturePath);
                // An upload that matches no entry is only logged. No next upload is started and no
                // message is sent.
                if (TextUtils.isEmpty(selectedPicturePath)) {
                    LogUtils.e(TAG, "onSuccess --- selectedPicturePath = " + selectedPicturePath);
                }

                else {

                    // Adding each key only once keeps the count below correct when the same
                    // picture reports success twice.
                    if (!uploadedPaths.contains(selectedPicturePath)) {
                        uploadedPaths.add(selectedPicturePath);
                    }

                    // Uploading is done once 9 pictures or every selected picture are counted. For
                    // example, with 3 selected, the third success sends MSG_UPLOAD_DONE. Otherwise
                    // the next upload starts, and if it cannot start, a failure message with an
                    // empty reason and arg1 0 is sent.
                    if (uploadedPaths.size() >= 9
                            || uploadedPaths.size() >= selectedPathToName.size()) {
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_UPLOAD_DONE);
                        }
                    } else if (!uploadNextPicture()) {
                        LogUtils.log("图片上传失败!!");
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_UPLOAD_FAILED;
                            msg.obj = "";
                            handler.sendMessage(msg);
                        }
                        return;
                    }
                    // Successful uploads are also reported to ErrorReporter, with level 0.
                    try {
                        StringBuilder sb = new StringBuilder(TimeUtils.formatTime(TimeUtils.getCurrentTime()));

                        sb.append("|").append(
                                String.format(
                                        "PublishPostsActivity onSuccess arg0: [%s]",
                                        selectedPictureEncodeName));
                        ErrorReporter.getInstance().reportErrorToServer("picture_upLoad", selectedPictureEncodeName,
                                sb.toString(), 0);

                    } catch (Exception e) {
                        Log.e(TAG, "onFailure, send log exception:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }

    };

    /**
     * Turns the byte counts of the current upload into an overall percentage and sends it to
     * UiHandler.
     */
    private OSSProgressCallback<PutObjectRequest> progressCallback = new OSSProgressCallback<PutObjectRequest>() {

        @Override
        public void onProgress(PutObjectRequest arg0, long arg1, long arg2) {
            onUploadProgress(arg0, arg1, arg2);
        }

        public void onUploadProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest arg0, long arg1, long arg2) {
            if (handler != null) {
                Message uploadMessage = handler.obtainMessage();
                uploadMessage.what = MSG_UPLOAD_PROGRESS;
                // The percentage is the finished bytes plus the current file's bytes, divided by
                // total. For example, with a total of 1000, a first file of 200 done and 150 bytes
                // of the second sent, it gives 100 * 350 / 1000 = 35.
                uploadMessage.arg1 = (int) (100 * (uploadedProgress + arg1) / total);
                // When the current file is fully sent, its size travels in obj as a Long, so
                // UiHandler adds it to uploadedProgress.
                if (arg1 == arg2) {
                    uploadMessage.obj = arg2;
                }
                handler.sendMessage(uploadMessage);
            }
        }
    };

    /**
     * Handles all cross-thread messages on the main thread, because it was created there in
     * initData.
     */
    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_FAILED:
                    // Removes the failed file's length from the finished bytes before deciding on
                    // a retry.
                    uploadedProgress = uploadedProgress - msg.arg1;
                    onUploadResult(false, (String) msg.obj);
                    break;
                case MSG_UPLOAD_DONE:
                    onUploadResult(true, null);
                    break;
                case MSG_PICTURES_READY:
                    refreshEditorPictures();
                    break;
                case MSG_UPLOAD_PROGRESS:

                    uploadPercent = msg.arg1;
                    if (msg.obj != null && msg.obj instanceof Long) {
                        // Finished files add their size here, which moves the base for the next
                        // file's percentage.
                        uploadedProgress += (Long) msg.obj;
                    }

                    // The finished-byte count can grow beyond total, for example when progress
                    // arrives again after a retry, so the value shown is capped at 100.
                    if (uploadPercent > 100) {
                        uploadPercent = 100;
                    }
                    loadingView.setLoadingInfo("正在上传" + uploadPercent + "%");

                    break;
            }
            super.handleMessage(msg);
        }

    }

    @Override
    public void handleUIEvent(Message msg) {
        super.handleUIEvent(msg);
        switch (msg.what) {
            case 1132:

                if (msg.obj != null && msg.obj instanceof String) {
                    String key = BitmapUtils.getCachedPath((String) msg.obj);
                    selectedPathToName.remove(key);
                    selectedBitmaps.remove(key);
                }
                break;

            case 1151:
                if (msg.obj != null && msg.obj instanceof String) {
                    String key = BitmapUtils.getCachedPath((String) msg.obj);
                    if (selectedPathToName.containsKey(key)) {
                        selectedPathToName.remove(key);
                    }
                    if (selectedBitmaps.containsKey(key)) {
                        selectedBitmaps.remove(key);
                    }
                }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the two registrations made in onCreate. The editor can be null when onCreate
        // finished early at the factory check.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1132, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1151,this);
        if (editor != null) {
            editor.unregisterEventListener();
        }
        super.onDestroy();
    }

}
