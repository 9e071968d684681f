package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

/**
 * Where content is shared. Only getValue is defined, so mapping a raw number back to a constant is
 * left to the library.
 */
public enum ShareChannel implements ProtoEnum {
    // 分享到qq
    SHC_QQ(1),
    // 分享到QQ空间
    SHC_QZONE(2),
    // 分享到微信会话
    SHC_WX(3),
    // 分享到微信朋友圈
    SHC_WXPY(4),
    // 分享到短信
    SHC_SMS(5),
    // 分享到邮件
    SHC_MAIL(6),
    ;

    private final int value;

    private ShareChannel(int value) {
        this.value = value;
    }

    /**
     * Return the constant's value.
     */
    @Override
    public int getValue() {
        return value;
    }
}
