/*
 * Receives one asynchronous user-info lookup for a single user id. A non-null result is wrapped as
 * UIUserInfo, stored in the fragment's cache under that id and handed to onUserInfoLoaded on the
 * UI handler. A null result or an error ends in onUserInfoNotFound there instead.
 */
package com.obnoro.llb.activity.rongim;

import io.rong.imkit.model.UIUserInfo;
import io.rong.imlib.RongIMClient;

/**
 * 异步取用户信息的结果：取到的放进缓存，在界面线程回调 UserInfoCallback
 */
class UserInfoResultCallback extends RongIMClient.ResultCallback<RongIMClient.UserInfo> {
    private final BaseRongImFragment fragment;
    private final String userId;
    private final BaseRongImFragment.UserInfoCallback callback;

    UserInfoResultCallback(BaseRongImFragment fragment, String userId, BaseRongImFragment.UserInfoCallback callback) {
        this.fragment = fragment;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(RongIMClient.UserInfo userInfo) {
        if (userInfo == null) {
            // A null success is treated as an UNKNOWN error, so the caller still gets an answer.
            onError(RongIMClient.ErrorCode.UNKNOWN);
            return;
        }
        final UIUserInfo info = new UIUserInfo(userInfo);
        // The cache is written on the calling thread before the post, so a later lookup can hit it
        // even before this callback runs.
        fragment.userInfoCache.put(userId, info);
        fragment.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onUserInfoLoaded(info);
            }
        });
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        fragment.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onUserInfoNotFound();
            }
        });
    }
}
