/*
 * Subclass of UserInfoResultCallback that adds nothing; it stores the same fragment, user id and
 * callback and handles results the same way.
 */
package com.obnoro.llb.activity.rongim;

/**
 * 应用的 UserInfoProvider 给不出用户信息时改为异步获取，结果处理同 UserInfoResultCallback
 */
final class UserInfoProviderCallback extends UserInfoResultCallback {

    UserInfoProviderCallback(BaseRongImFragment fragment, String userId, BaseRongImFragment.UserInfoCallback callback) {
        super(fragment, userId, callback);
    }
}
