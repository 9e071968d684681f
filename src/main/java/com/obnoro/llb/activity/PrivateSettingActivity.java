/*
 * Lets the signed-in user replace their head picture above a settings list. Tapping the head view
 * opens the image picker, and onActivityResult takes the first chosen path, decodes it into
 * headBitmap and hands the file to the shared PictureUploader. The uploader reports to the
 * progress and completion callbacks set in initData. On upload success the file name is sent to
 * the server with UserRequests.setUserInfo, and a successful reply updates the user info cache and
 * the RongIM user cache and shows the new head. Each stage reports through updateUploadStatus,
 * which posts view changes to the main handler. From onCreate until onDestroy the activity listens
 * for UI events 1085 and 1086 so it can reload the account.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.SettingsAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.ListViewForScrollView;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.photo.PictureUploader;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GENDER;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserSetAreaLimitResp;
import com.obnoro.llb.protomodle.UserSetUserInfoResp;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 头像、服务开关设置界面
 */
public class PrivateSettingActivity extends BaseActivity implements UIEventListener {

    private static final String TAG = PrivateSettingActivity.class.getSimpleName();

    // 头像上传工具
    private PictureUploader ossUploader;
    /**
     * Read from AccountManager in initData and again on events 1085 and 1086; it can be null, and
     * several callers check for that before reading uin, name or gender.
     */
    private LoginAccount loginAccount = null;
    // 头像Helper
    private ImagePickerHelper headPicPicker;
    // 上传头像后返回的头像名称
    private String uploadedHeadName = null;
    // 服务器返回的定位开关信息
    private Pair<Boolean, UserSetAreaLimitResp> areaLimitResult = Pair.create(false, null);

    /**
     * Decoded from the picked file before the upload starts, drawn as a circle after a successful
     * upload, and recycled in onDestroy.
     */
    private Bitmap headBitmap;
    private Context mContext;
    private SecondNavigationTitleView navigationTitleView;
    private ListViewForScrollView contentListView;
    private SettingsAdapter settingsAdapter;

    // 显示头像，设置头像的view
    private View headerView;
    // ListView中的占位View
    private View placeholderView;
    // 上传头像等待过程
    private LoadingView loadingView;
    private HeadView headView;
    /**
     * Local path of the picked image, taken from the first entry of the picker result; ossUploader
     * deletes this file once the upload succeeds.
     */
    private String selectedFilePath; // 选中的头像路径

    /**
     * 上传头像进度监听
     */
    private OSSProgressCallback<PutObjectRequest> progressCallback = new OSSProgressCallback<PutObjectRequest>() {
        @Override
        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            handleUploadProgress(request, currentSize, totalSize);
        }

        // Every progress report, whatever the sizes, only makes sure the loading view is showing;
        // updateUploadStatus skips the post when the view is already visible.
        public void handleUploadProgress(PutObjectRequest request, long currentSize, long totalSize) {
            LogUtils.d(TAG, "mSaveCallback.onProgress --- arg0 = " + request + " arg1 = " + currentSize + " arg2 = " + totalSize);
            updateUploadStatus(true, false, null);
        }
    };

    /**
     * 头像上传返回值
     */
    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            handleUploadSuccess(request, result);
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
            handleUploadFailure(request, clientExcepion, serviceException);
        }

        // A service error code is turned into a message by ossUploader.getErrorString; a client
        // error or a missing code leaves errorString null, so the generic failure toast is shown.
        public void handleUploadFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
            LogUtils.e(TAG, "[onFailure] - upload " + request + " failed!\n" + clientExcepion);

            String errorString = null;
            if (null != serviceException && null != serviceException.getErrorCode()) {
                errorString = ossUploader.getErrorString(serviceException.getErrorCode());
            }
            updateUploadStatus(false, false, errorString);
        }

        // A finished upload is only the first half: the server must still accept the new head name
        // before the UI reports success.
        public void handleUploadSuccess(PutObjectRequest request, PutObjectResult result) {
            //上传成功后切换的头像名称
            Log.i("test", "成功后的路径" + request.getUploadFilePath());
            // Keeps only the text after the last slash, so a request path such as
            // "/sdcard/pic/abc.jpg" gives "abc.jpg".
            String uploadFilePath = request.getUploadFilePath().substring((request.getUploadFilePath().lastIndexOf('/') + 1));
            uploadedHeadName = uploadFilePath.replace("face/", "");
            // The local file can go now, because headBitmap already holds the decoded image for
            // display.
            ossUploader.deletePictureFile(selectedFilePath);
            // The reply goes to the callback built by createSetUserInfoCallback, which ends the
            // loading state on success or failure.
            UserRequests.setUserInfo(mContext, createSetUserInfoCallback(), GENDER.GND_UNKNOW, "", uploadedHeadName, 0, null, "");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before initData and initView, which use it for inflation, strings
        // and analytics.
        setContentView(R.layout.activity_private_setting);
        mContext = this;

        initData();
        initView();

        // Registers for both event codes so that handleUIEvent can reload the account; onDestroy
        // removes the same pair.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1086, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1085, this);

        // Reports an analytics event through MobclickAgent and logs it under the "pao_stat" tag.
        MobclickAgent.onEvent(mContext, "20033");
        LogUtils.v("pao_stat", TAG + " report 20033");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        loginAccount = AccountManager.getLoginAccount();
        if (null != loginAccount) {
            LogUtils.i("test", "uin" + loginAccount.getUin());
        }
        // The picker is set up for user head pictures, and its results come back through
        // onActivityResult.
        headPicPicker = new ImagePickerHelper(this, ImagePickerHelper.PictureType.UserHeadPic);
        // PictureUploader is a shared instance, so the two setters below send its upload callbacks
        // to this activity's fields.
        ossUploader = PictureUploader.getInstance();
        ossUploader.setProgressCallback(progressCallback);
        ossUploader.setPutCallback(completedCallback);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        navigationTitleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationTitleView.setTitle(getResources().getString(R.string.private_title_set));
        navigationTitleView.hideRightButton();
        navigationTitleView.setActivityContext(this);

        contentListView = (ListViewForScrollView) findViewById(R.id.content_list);
        contentListView.setDivider(null);

        // 初始化显示或设置头像的view
        headerView = LayoutInflater.from(mContext).inflate(R.layout.list_header_view_private_setting, null);
        // The header is added before setAdapter, which ListView on older Android versions
        // requires.
        contentListView.addHeaderView(headerView);
        headView = (HeadView) headerView.findViewById(R.id.iv_head_portriat);
        headView.setHeadImagePadding();
        headView.setGenderMargin(4, 4);

        // 初始化ListView
        settingsAdapter = new SettingsAdapter(this);

        contentListView.setAdapter(settingsAdapter);

        // The listener returns false, so the list still gets every touch event and scrolls
        // normally.
        contentListView.setOnTouchListener(new View.OnTouchListener() {
            private float touchStartY;
            private static final float TOUCH_THRESHOLD = 70;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int firstPosition = contentListView.getFirstVisiblePosition();
                int itemCount = contentListView.getCount();
                int visibleItemCount = contentListView.getChildCount();
                boolean isAtTop = false;
                boolean isAtBottom = false;

                // At top means the first item is showing and its top edge sits exactly at the
                // list's top.
                if (firstPosition == 0 && contentListView.getChildAt(0) != null && contentListView.getChildAt(0).getTop() == 0) {
                    isAtTop = true;
                }

                // At bottom means the last item is visible and its bottom edge meets the list
                // height; for example, with 10 items, first position 6 and 4 children, 6 + 4
                // equals 10.
                if (firstPosition + visibleItemCount == itemCount && contentListView.getChildAt(visibleItemCount - 1).getBottom() == contentListView.getHeight()) {
                    isAtBottom = true;
                }

                // The start Y is recorded on ACTION_DOWN only while the list is at an edge, and
                // the move distance is measured from it.
                if (isAtTop || isAtBottom) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchStartY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float marginY = event.getY() - touchStartY;
                            break;
                    }
                }
                return false;
            }
        });

        // 上传过程
        loadingView = (LoadingView) findViewById(R.id.loading);
        // The loading text is set once; the view starts GONE and updateUploadStatus shows or hides
        // it.
        loadingView.setLoadingInfo(mContext.getString(R.string.upload_head_portriat_processing));
        loadingView.setLoadingInfoVisibile(true);
        loadingView.setVisibility(View.GONE);

        // 显示头像
        initHeadView();
    }

    /**
     * 创建定位限制提示框配置
     */
    private DialogUtils.DialogConfig buildRelocationDialog() {
        // The dialog is built with cancelable set to false and the relocation-limit message.
        DialogUtils.DialogConfig dialogConfig = new DialogUtils.DialogConfig() {
            @Override
            public void onConfirm() {
                // Confirming runs the same empty handler as cancelling.
                onCancel();
            }

            @Override
            public void onCancel() {
                // do nothing
            }

            @Override
            public void onNeutralClick() {
                // do nothing
            }
        };
        dialogConfig.cancelable = false;
        dialogConfig.message = mContext.getString(R.string.relocation_limited_hint);
        return dialogConfig;
    }

    /**
     * 初始化头像显示view 以及各种交互事件
     */
    private void initHeadView() {
        // Gender falls back to 0 when there is no account.
        int gender = 0;
        if (loginAccount != null) {
            gender = loginAccount.gender;
        }
        // Shows the account's head URL, with use_pic passed as the default drawable.
        headView.showHead(loginAccount.getHeadImageUrl(), R.drawable.use_pic, gender);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "20033001");
                LogUtils.v("pao_stat", TAG + " report 20033001");

                // The picked file comes back through onActivityResult.
                headPicPicker.openImagePickerDefault();
            }
        });
    }

    @Override
    public void handleUIEvent(Message m) {
        switch (m.what) {
            // 1085 falls through to 1086, so both reload the account; createSetUserInfoCallback
            // also sends 1085 after a successful head change.
            case 1085:
                // 信息更新的时候
            case 1086:
                loginAccount = AccountManager.getLoginAccount();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d(TAG, "requestCode = " + requestCode);
        LogUtils.d(TAG, "resultCode = " + resultCode);
        LogUtils.d(TAG, "data = " + data);

        // 用户头像选择
        String selectedFilePath = headPicPicker.onActivityResultPath(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(selectedFilePath)) {
            // The loading view is shown before decoding and uploading begin.
            updateUploadStatus(true, false, null);
            // Several paths can arrive joined by semicolons; "a.jpg;b.jpg" gives path[0] =
            // "a.jpg", and only that file is used.
            String path[] = selectedFilePath.split(";");
            LogUtils.i("test", path[0]);
            this.selectedFilePath = path[0];

            headBitmap = headPicPicker.decodeBitmapFromPath(this.selectedFilePath);
            // Uploads under the "face/" prefix as JPG; a false return means the upload did not
            // start, and the failure toast is shown.
            if (!ossUploader.uploadPicture(this.selectedFilePath, "face/", PictureUploader.PictureType.JPG)) {
                ToastUtils.showShortToast(R.string.upload_picture_fail);
            }
        }
    }

    /**
     * 上传头像成功后显示服务器返回的头像结果
     */
    private LoginStateChecker.DataCallback createSetUserInfoCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onDataReceived(byte data[]) {

                try {
                    Wire wire = new Wire();
                    // The whole reply is parsed as a Response: its head carries the ret code and
                    // its body holds the UserSetUserInfoResp bytes.
                    Response response = wire.parseFrom(data, Response.class);

                    // Login state is checked against the reply before its head is read.
                    LoginStateChecker.isLoginStateValid(mContext, response);


                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d("pao_protocal", "setUserInfoApplyCallBack : responseHead=" + responseHead);

                    if (null != responseHead) {
                        // The ret code is mapped to ErrMsgUser; only EM_USER_SUC counts as
                        // success, and every other value goes to the failure path.
                        ErrMsgUser msg = com.squareup.wire2.Message.enumFromInt(ErrMsgUser.class, responseHead.ret);
                        switch (msg) {
                            case EM_USER_SUC:
                                // 成功
                                if (null != loginAccount) {
                                    // The body is parsed only on success, and its faceurl is the
                                    // server's URL for the new head.
                                    UserSetUserInfoResp bodyResp = wire.parseFrom(response.body.toByteArray(), UserSetUserInfoResp.class);
                                    LogUtils.d("pao_protocal", "setUserInfoApplyCallBack : responseBody = " + bodyResp);
                                    String headUrl = bodyResp.faceurl;

                                    // 更新自己的头像信息到缓存
                                    UserInfoCache.getInstance().updateHeadImage((int) loginAccount.getUin(), headUrl);

                                    // Sends event 1085 on the main handler, which this activity
                                    // and any other registered listeners receive.
                                    Message m = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1085);
                                    PaoMoApplication.getInstance().getMainHandler().sendMessage(m);

                                    // 更新融云的用户信息缓存
                                    String encryptedUID = CryptoUtils.encrypt("" + loginAccount.uin, "YOUR_CRYPTO_KEY");
                                    UserInfo info = new UserInfo(encryptedUID, loginAccount.name, Uri.parse(headUrl));
                                    RongIM.getInstance().refreshUserInfoCache((info));

                                    updateUploadStatus(false, true, null);
                                }
                                break;
                            default:
                                updateUploadStatus(false, false, null);
                                break;
                        }
                    } else {
                        updateUploadStatus(false, false, null);
                    }
                } catch (Exception e) {
                    // Any parse or lookup error inside the block ends the upload as a failure with
                    // the generic message.
                    updateUploadStatus(false, false, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                updateUploadStatus(false, false, null);
            }
        };
    }

    /**
     * 更新上传过程
     *
     * @param uploading    上传中
     * @param uploadResult 成功
     * @param errorString  错误信息
     */
    private void updateUploadStatus(boolean uploading, final boolean uploadResult, final String errorString) {
        // Progress callbacks can come often, so the visibility check keeps the code from posting a
        // show request each time.
        if (uploading) {
            // 上传中
            if (loadingView.getVisibility() != View.VISIBLE) {
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            if (uploadResult) {
                // 上传成功显示上传成功，并设置头像
                ToastUtils.showShortToast(R.string.upload_head_portriat_sucess);
                if (loadingView.getVisibility() != View.GONE) {
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                            // The head is replaced only inside this posted block, and only when
                            // the loading view was not GONE at call time and headBitmap has not
                            // been recycled; toCircleRecycling makes the circular image.
                            if (uploadResult && headBitmap != null && !headBitmap.isRecycled()) {
                                int gender = 0;
                                if (loginAccount != null) {
                                    gender = loginAccount.getGender();
                                }
                                headView.setHeadBitmap(BitmapUtils.toCircleRecycling(headBitmap), gender);
                            }
                        }
                    });
                }
            } else {
                // 失败显示错误信息
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A message from the upload service takes priority over the generic
                        // failure text.
                        if (errorString != null) {
                            ToastUtils.showShortToast(errorString);
                        } else {
                            ToastUtils.showShortToast(R.string.upload_head_portriat_fail);
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the two listeners that onCreate registered.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1086, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1085, this);

        if (null != headBitmap) {
            // The bitmap is recycled and the field set to null, so later posted runnables skip
            // drawing it.
            headBitmap.recycle();
            headBitmap = null;
        }

        super.onDestroy();
    }
}
