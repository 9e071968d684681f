/*
 * Shows an invite-for-points screen with three drifting bubble views and a button that opens a
 * bottom share sheet. onCreate builds the invite link by appending an encrypted token made from
 * the logged-in account's uin to the share base URL, and creates the QQ and WeChat API handles
 * that the share methods later use. The sheet is built once and reused. Each of its four channel
 * buttons sends the link through shareToTencent or shareToWeChat, reports the share to
 * PointTaskManager, then closes the sheet. ShareListener turns QQ and QZone callbacks into toasts
 * and log lines.
 */
package com.obnoro.llb.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.posts.PointTaskManager;
import com.obnoro.llb.imageloader.ImageLoader;
import com.obnoro.llb.protomodle.ShareChannel;
import com.obnoro.llb.protomodle.ShareType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCreditActivity extends BaseActivity {
    private Context mContext;
    private Dialog shareDialog = null;

    private View bubbleView;
    private View bigBubbleView;
    private View biggestBubbleView;
    private Tencent     tencentApi;
    private IWXAPI      wxApi;
    /**
     * Set to 1 or 2 by the WeChat buttons just before sharing, matching the scene passed to
     * shareToWeChat.
     */
    private int         wxScene = 0;
    /**
     * Starts as the share base URL plus "s/". It holds the full invite link only after onCreate
     * appends the encrypted token.
     */
    private String      mUrl = AppConfig.SHAREURL + "s/";
    private String      inviteShareTitle = "邀请好友送积分";
    private String      encryptedToken;
    private SecondNavigationTitleView titleView;
    private TextView                  inviteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_credit);

        mContext = this;
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.invite_navigation_title));
        titleView.hideRightButton();
        titleView.setActivityContext(this);
        bubbleView = findViewById(R.id.qipao);
        bigBubbleView = findViewById(R.id.bigqipao);
        biggestBubbleView = findViewById(R.id.bbigqipao);

        // The token is built from a fixed prefix and the current account's uin. getLoginAccount()
        // is dereferenced directly, so this screen needs a logged-in account.
        encryptedToken = CryptoUtils.encrypt("7|"+AccountManager.getLoginAccount().getUin(), "ENCRYPTION_KEY_PLACEHOLDER");
        mUrl = mUrl + encryptedToken;

        tencentApi = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", this.getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);

        inviteButton = (TextView) findViewById(R.id.invite);

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        // The three bubbles get different offsets and periods of 6, 9 and 10 seconds, so they
        // drift out of step. Arguments follow playBubbleAnimation's order: fromX, toX, toY, fromY.
        playBubbleAnimation(0, 1, -13, -5, 6000, bubbleView);
        playBubbleAnimation(0, -5, -10, -5, 9000, bigBubbleView);
        playBubbleAnimation(-5, 0, -12, -5, 10000, biggestBubbleView);

    }

    /**
     * Offsets are multiples of the view's own width and height. The Y end value comes before the Y
     * start in the parameter list. Example: (0, 1, -13, -5, 6000) slides from x 0, y -5 heights to
     * x 1 width, y -13 heights over 6 seconds, then jumps back to the start on each repeat.
     */
    private void playBubbleAnimation(float fromX, float toX, float toY, float fromY, int duration, View animationView) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, fromX,
                TranslateAnimation.RELATIVE_TO_SELF, toX,
                TranslateAnimation.RELATIVE_TO_SELF, fromY,
                TranslateAnimation.RELATIVE_TO_SELF, toY
        );

        translateAnim.setDuration(duration);
        // 1000 repeats give 1001 runs in all. With a 6000 ms period, that is about 100 minutes
        // before the bubble stops.
        translateAnim.setRepeatCount(1000);
        animationSet.addAnimation(translateAnim);
        animationView.startAnimation(animationSet);
    }

    /**
     * Builds the sheet on the first call and only shows it on later calls. The click listeners
     * capture title, content and imageUrl from that first call, so later values of these strings
     * never reach an existing sheet.
     */
    private void showShareDialog() {
        final String title = mContext.getResources().getString(R.string.give_integral_title);
        final String content = mContext.getResources().getString(R.string.give_integral_content);
        String appName = mContext.getResources().getString(R.string.give_integral_appname);
        // The same logo URL is QQ's image link and the lookup key for the WeChat thumbnail.
        final String imageUrl = AppConfig.SHAREURL + "images/invite_logo.png";

        if (null == shareDialog) {
            shareDialog = new Dialog(this, R.style.popWindowStyle);
            LayoutInflater inflater = getLayoutInflater();
            View contentView = inflater.inflate(R.layout.layout_share_component, null);

            shareDialog.setContentView(contentView);
            View cancel = contentView.findViewById(R.id.cancel);
            View qq = contentView.findViewById(R.id.share_qq);
            View qqZone = contentView.findViewById(R.id.share_qq_zone);
            View weichat = contentView.findViewById(R.id.share_weichat);
            View weichatZone = contentView.findViewById(R.id.share_weichat_zone);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QQ and QZone use the title resource, while the WeChat buttons use
                    // inviteShareTitle instead.
                    shareToTencent(1, title, content, mUrl, imageUrl, "66ba");

                    // The share is reported as soon as the request is handed to the SDK, before
                    // any result callback arrives.
                    PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, 1, ShareChannel.SHC_QQ);
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
            qqZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToTencent(2, title, content, mUrl, imageUrl, "66ba");

                    PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, 1, ShareChannel.SHC_QZONE);
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
            weichat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wxScene = 1;
                    shareToWeChat(1, inviteShareTitle, content, mUrl, imageUrl);

                    PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, 1, ShareChannel.SHC_WX);
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
            weichatZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wxScene = 2;
                    shareToWeChat(2, inviteShareTitle, content, mUrl, imageUrl);

                    PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, 1, ShareChannel.SHC_WXPY);
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });

            shareDialog.setCancelable(true);
            shareDialog.setCanceledOnTouchOutside(true);

            // Pins the sheet to the bottom at full screen width with height following its content.
            // The attributes are applied before show().
            Window win = shareDialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.dialog_style_bottom);
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            shareDialog.show();
        } else {
            shareDialog.show();
        }
    }

    /**
     * Receives QQ and QZone share results. mType records which of the two, 1 or 2, started the
     * share.
     */
    private class ShareListener implements IUiListener {
        private int mType;

        public ShareListener(int type) {
            mType = type;
        }

        @Override
        public void onCancel() {
            ToastUtils.showShortToast(R.string.share_cancel);
        }

        @Override
        public void onComplete(Object response) {
            // The cast assumes the SDK delivers a JSONObject. A missing or non-integer "ret"
            // throws JSONException, which is printed, and the raw response is logged in every
            // case.
            JSONObject jsonObject = (JSONObject) response;
            try {
                if (jsonObject.getInt("ret") == 0) {
                    switch (mType) {
                        case 1:
                        case 2:
                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.i("test", response.toString());
            return;
        }

        @Override
        public void onError(UiError e) {
            // Logs the error code, detail and message, then tells the user the share failed.
            LogUtils.i("test", "分享失败ecode:" + e.errorCode + "detail," + e.errorDetail + ",message" + e.errorMessage);
            ToastUtils.showShortToast(R.string.share_fail);
        }
    }

    // type 1 shares to QQ, type 2 to QZone
    private void shareToTencent(int type, String title, String summary, String targetUrl, String imageUrl, String appName) {
        if (type == 1) {
            Bundle params = new Bundle();
            // req_type 1 is used for both QQ and QZone shares.
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", imageUrl);
            params.putString("appName", appName);
            params.putInt("cflag", 2);

            tencentApi.shareToQQ(this, params, new ShareListener(1));
        } else if (type == 2){
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            ArrayList<String> imageUrlList = new ArrayList<String>();
            imageUrlList.add(imageUrl);
            params.putStringArrayList("imageUrl", imageUrlList);

            tencentApi.shareToQzone(this, params, new ShareListener(2));
        }
    }

    // scene 1 shares to a WeChat chat, scene 2 to the WeChat timeline
    private void shareToWeChat(int scene, String title, String content, String mUrl, String imageUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        View mBannerView = null;
        // Tries the image loader first. If it returns null, the same string is decoded as a local
        // file path.
        Bitmap thumb = ImageLoader.getInstance().getBitmap(imageUrl, 1, null);
        if (null != thumb) {
            msg.thumbData = BitmapUtils.bitmapToBytes(thumb);
        } else {
            msg.thumbData = BitmapUtils.bitmapToBytes(BitmapFactory.decodeFile(imageUrl));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // A scene other than 1 or 2 leaves req.scene at its default.
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (scene == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(req);
    }
}
