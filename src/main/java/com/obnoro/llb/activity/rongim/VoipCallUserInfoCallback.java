/*
 * User-info callback used before a voice call. Once the peer's info loads, it only shows a short
 * toast with the restriction string, and only if the fragment still has an activity. The start and
 * not-found callbacks do nothing.
 */
package com.obnoro.llb.activity.rongim;

import com.obnoro.llb.R;
import com.velraria.utils.ToastUtils;

import io.rong.imkit.model.UIUserInfo;

/**
 * 发起语音通话前取到对方信息后：应用里没有语音通话组件，只能提示不能发起
 */
final class VoipCallUserInfoCallback implements BaseRongImFragment.UserInfoCallback {
    private final ConversationFragment fragment;

    VoipCallUserInfoCallback(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserInfoLoaded(UIUserInfo userInfo) {
        if (fragment.getActivity() != null) {
            ToastUtils.showShortToast(fragment.getActivity().getString(R.string.rong_conversation_voip_send_restrict));
        }
    }

    @Override
    public void onUserInfoLoadStart() {
    }

    @Override
    public void onUserInfoNotFound() {
    }
}
