/*
 * Shows a bottom dialog with four share targets (QQ friend, Qzone, WeChat chat and WeChat Moments)
 * and sends the content held in its fields through the QQ and WeChat SDK clients. Callers first
 * store title, summary, link and image with one of the set methods, then call showShareDialog.
 * Each button shortens the summary, shares, then either reports the share or calls back into an
 * attached web page, and finally dismisses the dialog. For WeChat shares from a web page, the
 * thumbnail is loaded asynchronously through BitmapLoader. Its callbacks post the bitmap to a
 * handler that sends the message, using the scene stored in wxScene.
 */
package com.velraria.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.X5WebView;
import com.obnoro.llb.fresco.BitmapLoader;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.posts.PointTaskManager;
import com.obnoro.llb.protomodle.ShareChannel;
import com.obnoro.llb.protomodle.ShareType;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own BitmapLoader callback, so onSuccess, onFailure and onCancel receive the
 * thumbnail requested by the WeChat buttons when a web page is attached.
 */
public class ShareHelper implements BitmapLoader.BitmapCallback {

    /**
     * 腾讯实例
     **/
    private Tencent tencent;
    private IWXAPI wxApi;
    /**
     * The click listeners read these fields when a button is pressed, not when the dialog is
     * built, so content set before a later showShareDialog call is what gets shared.
     */
    private String title, summary, imageUrl, targetUrl;
    private Context mContext;

    /**
     * When set, the share counts as a post share and is reported with its post id; the buttons
     * check this before webView and x5WebView.
     */
    private NormalPosts posts;

    /**
     * Only setWebViewContent sets this, and the other setters never clear it. When it is non-null
     * and posts is null, the buttons call the page's actshareback function instead of reporting
     * through PointTaskManager.
     */
    private WebView webView;

    private Dialog shareDialog;
    /**
     * 1 means WeChat chat and 2 means Moments. The WeChat buttons write it before starting the
     * thumbnail load, and the handler reads it later, so it must be set first.
     */
    private int wxScene = 0;

    /**
     * The handler is created without an explicit looper, so it runs on the looper of the thread
     * that constructs ShareHelper, whatever thread delivers the bitmap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // 291: a loaded thumbnail bitmap is delivered for the WeChat share
            if (msg.what == 291) {
                Bitmap bitmap = (Bitmap) msg.obj;
                // Uses the title, summary, targetUrl and wxScene values current at delivery time,
                // which may differ from those at click time if they were changed in between.
                shareWebpageFromBitmap(wxScene, title, summary, targetUrl, bitmap);
            }
        }
    };

    private X5WebView x5WebView;

    /**
     * A cancelled load posts nothing to the handler, so no WeChat share is sent.
     */
    @Override
    public void onCancel(Uri mUri) {
    }

    @Override
    public void onSuccess(Uri mUri, Object mBitmap) {
        // The cast assumes the loader delivers a Bitmap object.
        deliverBitmap(mUri, (Bitmap) mBitmap);
    }

    /**
     * The SDK factories receive the application context. ctx is kept for the dialog, resources and
     * the Activity cast in shareToTencent.
     */
    public ShareHelper(Context ctx) {
        this.mContext = ctx;
        tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",
                PaoMoApplication.getInstance().getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(PaoMoApplication.getInstance().getApplicationContext(), "YOUR_WECHAT_APP_ID",
                false);
    }

    /**
     * Sets only the four common fields. Any posts, webView or x5WebView set by earlier calls on
     * this instance stays in effect.
     */
    public ShareHelper setShareContent(String title, String summary, String targetUrl,
                                       String imageUrl) {
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        return this;
    }

    /**
     * With a post set, the buttons report the share with posts.getPostid(), and
     * shareWebpageFromUrl adds a type-specific suffix to the thumbnail URL.
     */
    public ShareHelper setPostsContent(String title, String summary, String targetUrl,
                                       String imageUrl, NormalPosts posts) {
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.posts = posts;
        return this;
    }

    /**
     * The page attached here is used only when posts is null, because the buttons test posts
     * first.
     */
    public ShareHelper setWebViewContent(String title, String summary, String targetUrl,
                                         String imageUrl, WebView webView) {
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.webView = webView;
        return this;
    }

    /**
     * Consulted only when both posts and webView are null, because the buttons test them first.
     */
    public ShareHelper setX5WebViewContent(String title, String summary, String targetUrl,
                                           String imageUrl, X5WebView x5WebView) {
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.x5WebView = x5WebView;
        return this;
    }

    /**
     * Builds and wires the dialog on the first call and reuses it afterwards, so the listeners are
     * attached once and always read the latest fields.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new Dialog(mContext, R.style.popWindowStyle);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_share_component, null);
            shareDialog.setContentView(view);
            final View cancel = view.findViewById(R.id.cancel);
            final View qq = view.findViewById(R.id.share_qq);
            final View qqZone = view.findViewById(R.id.share_qq_zone);
            final View wxChat = view.findViewById(R.id.share_weichat);
            final View wxCircle = view.findViewById(R.id.share_weichat_zone);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Guards against a dialog that is already hidden, so dismiss runs only on a
                    // visible dialog.
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
            qq.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The QQ path also treats a whitespace-only summary as empty and uses the
                    // default text; the other three buttons test only for an empty or null
                    // summary.
                    if (!TextUtils.isEmpty(summary) && summary.trim().length() > 0) {
                        summary = EmojiManager.getInstance().toEmojiText(summary);
                        // Example: a 40-character summary becomes its first 29 characters plus
                        // "...". The result is stored back into summary, so later clicks start
                        // from the converted and shortened text.
                        if (summary.length() > 28) {
                            summary = summary.substring(0, 29) + "...";
                        }
                    } else {
                        summary = mContext.getString(R.string.share_empty_default);
                    }

                    // Passing 1 routes to shareToQQ, which needs mContext to be an Activity.
                    shareToTencent(1, title, summary, targetUrl, imageUrl,
                            mContext.getString(R.string.app_name));
                    // Reporting order: the post id if a post is set, then post id 1 if no page is
                    // attached, otherwise the page's actshareback with the button number, here 1.
                    if (posts != null) {
                        PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, posts.getPostid(), ShareChannel.SHC_QQ);
                    } else {
                        if (webView == null && x5WebView == null) {
                            PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, 1, ShareChannel.SHC_QQ);
                        } else {
                            if (webView != null) {
                                webView.loadUrl("javascript:actshareback(1)");
                            } else if (x5WebView != null) {
                                x5WebView.loadUrl("javascript:actshareback(1)");
                            }
                        }
                    }

                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
            qqZone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Same flow as the QQ button, but it shares with type 2 and reports channel
                    // SHC_QZONE or page number 2.
                    if (!TextUtils.isEmpty(summary)) {
                        summary = EmojiManager.getInstance().toEmojiText(summary);
                        if (summary.length() > 28) {
                            summary = summary.substring(0, 29) + "...";
                        }
                    } else {
                        summary = mContext.getString(R.string.share_empty_default);
                    }
                    shareToTencent(2, title, summary, targetUrl, imageUrl,
                            mContext.getString(R.string.app_name));
                    if (posts != null) {
                        PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, posts.getPostid(), ShareChannel.SHC_QZONE);
                    } else {
                        if (webView == null && x5WebView == null) {
                            PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, 1, ShareChannel.SHC_QZONE);
                        } else {
                            if (webView != null) {
                                webView.loadUrl("javascript:actshareback(2)");
                            } else if (x5WebView != null) {
                                x5WebView.loadUrl("javascript:actshareback(2)");
                            }
                        }
                    }

                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
            wxChat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // wxScene is set before any asynchronous load starts, so the handler later
                    // sends to chat.
                    wxScene = 1;
                    if (!TextUtils.isEmpty(summary)) {
                        summary = EmojiManager.getInstance().toEmojiText(summary);
                        if (summary.length() > 28) {
                            summary = summary.substring(0, 29) + "...";
                        }
                    } else {
                        summary = mContext.getString(R.string.share_empty_default);
                    }

                    // For posts and plain content, the thumbnail is fetched inside
                    // shareWebpageFromUrl and the send happens right away. For a page share, the
                    // page is notified first and the send waits for the loader callback.
                    if (posts != null) {
                        shareWebpageFromUrl(1, title, summary, targetUrl, imageUrl);
                        PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, posts.getPostid(), ShareChannel.SHC_WX);
                    } else {
                        if (webView == null && x5WebView == null) {
                            shareWebpageFromUrl(1, title, summary, targetUrl, imageUrl);
                            PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, 1, ShareChannel.SHC_WX);
                        } else {
                            if (webView != null) {
                                webView.loadUrl("javascript:actshareback(3)");
                            } else if (x5WebView != null) {
                                x5WebView.loadUrl("javascript:actshareback(3)");
                            }
                            // The result arrives in onSuccess, onFailure or onCancel on this
                            // object, and the handler then sends it using wxScene.
                            BitmapLoader.getInstance().loadBitmap(imageUrl, ShareHelper.this);
                        }
                    }

                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
            wxCircle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The Moments button mirrors the chat button with scene 2, channel SHC_WXPY
                    // and page number 4.
                    wxScene = 2;
                    if (!TextUtils.isEmpty(summary)) {
                        summary = EmojiManager.getInstance().toEmojiText(summary);
                        if (summary.length() > 28) {
                            summary = summary.substring(0, 29) + "...";
                        }
                    } else {
                        summary = mContext.getString(R.string.share_empty_default);
                    }

                    if (posts != null) {
                        shareWebpageFromUrl(2, title, summary, targetUrl, imageUrl);
                        PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, posts.getPostid(), ShareChannel.SHC_WXPY);
                    } else {
                        if (webView == null && x5WebView == null) {
                            shareWebpageFromUrl(2, title, summary, targetUrl, imageUrl);
                            PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, 1, ShareChannel.SHC_WXPY);
                        } else {
                            if (webView != null) {
                                webView.loadUrl("javascript:actshareback(4)");
                            } else if (x5WebView != null) {
                                x5WebView.loadUrl("javascript:actshareback(4)");
                            }
                            BitmapLoader.getInstance().loadBitmap(imageUrl, ShareHelper.this);
                        }
                    }

                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
            // Back press or a tap outside closes the dialog. Its window sits at the bottom, spans
            // the full screen width and is as tall as its content.
            shareDialog.setCancelable(true);
            shareDialog.setCanceledOnTouchOutside(true);
            Window window = shareDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_style_bottom);
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            shareDialog.show();
        } else {
            // The dialog was already built, so it is only shown again.
            shareDialog.show();
        }

    }

    /**
     * 分享到qq
     *
     * @param type      1：分享到qq好友，2:分享qq空间
     * @param title     标题
     * @param summary   详情
     * @param targetUrl 分享的目标网址，必填
     * @param imageUrl  分享的图片，默认是url
     * @param appName   app的名字
     */
    public void shareToTencent(int type, String title, String summary, String targetUrl,
                               String imageUrl, String appName) {
        // Any type other than 1 or 2 does nothing.
        if (type == 1) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);// 标题
            params.putString("summary", summary);// 摘要
            params.putString("targetUrl", targetUrl);// 内容地址
            params.putString("imageUrl", imageUrl);// 网络图片地址
            params.putString("appName", appName);// 应用名称
            // The cast requires mContext to be an Activity. ShareListener only logs the result.
            tencent.shareToQQ((Activity) mContext, params, new ShareListener(1));
        } else if (type == 2) {
            //分享到qq空间
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);//必填
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            // The Qzone call takes a list of images, so the single imageUrl is wrapped in a
            // one-element list.
            ArrayList<String> imageUrl1 = new ArrayList<String>();
            imageUrl1.add(imageUrl);
            params.putStringArrayList("imageUrl", imageUrl1);
            tencent.shareToQzone((Activity) mContext, params, new ShareListener(2));
        }
    }

    /**
     * A null or recycled bitmap is replaced by the launcher icon, so the WeChat share is still
     * sent with some thumbnail.
     */
    public void deliverBitmap(Uri mUri, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Message msg = new Message();
            msg.obj = bitmap;
            msg.what = 291;
            handler.sendMessage(msg);
        } else {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
            Message msg = new Message();
            msg.obj = bitmap;
            msg.what = 291;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(Uri mUri, Throwable cause) {
        // A load failure falls back to the launcher icon, as deliverBitmap does.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
        Message msg = new Message();
        msg.obj = bitmap;
        msg.what = 291;
        handler.sendMessage(msg);
    }

    /**
     * 可以设置网页
     *
     * @param webpageUrl
     * @param thumb
     */
    public void shareWebpageFromUrl(int type, String title, String description, String webpageUrl,
                                    String thumb) {
        // Builds a WeChat web page message whose thumbnail is fetched from the thumb URL, adjusted
        // first when a post is set.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap bitmap;
        if (posts != null) {
            // The check is on posts.getImageUrl(), but the text rewritten below is the thumb
            // argument. Everything from its first "@" onward is dropped before a suffix is
            // appended.
            if (!TextUtils.isEmpty(posts.getImageUrl())) {
                if (posts.getExtype() == 1) {
                    // Example: thumb "p.jpg@abc" for a post with extype 1 becomes "p.jpg" followed
                    // by VIDEO_COVER_SUFFIX.
                    thumb = thumb.split("@")[0] + BitmapUtils.VIDEO_COVER_SUFFIX;
                } else {
                    // More than one image selects the multi-image suffix. A null list, an empty
                    // list or a single image selects the single-image suffix.
                    if (posts.getImageList() != null && posts.getImageList().size() > 1) {
                        thumb = thumb.split("@")[0] + BitmapUtils.MULTI_IMAGE_SUFFIX;
                    } else {
                        thumb = thumb.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX;
                    }
                }
            }
            bitmap = BitmapLoader.getBitmap(thumb);
        } else {
            bitmap = BitmapLoader.getBitmap(thumb);
        }
        // thumbData expects bytes, so the fetched bitmap is converted through BitmapUtils.
        msg.thumbData = BitmapUtils.bitmapToBytes(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // 1 maps to chat and 2 to Moments. Any other value leaves the request's default scene.
        if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(req);
    }

    /**
     * Sends the same kind of request as shareWebpageFromUrl but with an already loaded bitmap. The
     * handler calls it with wxScene as the type.
     */
    public void shareWebpageFromBitmap(int type, String title, String description, String webpageUrl,
                                       Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = BitmapUtils.bitmapToBytes(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(req);

    }

    /**
     * Receives QQ and Qzone results and only logs them. shareType is 1 for QQ and 2 for Qzone, as
     * passed by shareToTencent.
     */
    private class ShareListener implements IUiListener {
        private int shareType;

        public ShareListener(int shareType) {
            this.shareType = shareType;
        }


        @Override
        public void onError(UiError e) {
            // Logs the SDK error code, detail and message.
            LogUtils.i("test", "\u5206\u4eab\u5931\u8d25ecode:" + e.errorCode + "detail," + e.errorDetail + ",message" + e.errorMessage);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            // Assumes the response is a JSONObject. Reading "ret" throws if the key is missing;
            // the exception is caught and printed, and then the whole response is logged.
            JSONObject jo2 = (JSONObject) response;
            try {
                jo2.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.i("test", response.toString());
        }
    }

}
