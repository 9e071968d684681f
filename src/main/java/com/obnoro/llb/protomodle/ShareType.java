package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

/**
 * What kind of content is shared. SHT_RED has no description, and the numbering runs from 1 to 12
 * with no gaps.
 */
public enum ShareType implements ProtoEnum {
    // 注册
    SHT_REG(1),
    // 帖子
    SHT_POSTS(2),
    // 话题
    SHT_TOPIC(3),
    // 频道
    SHT_CHANNEL(4),
    // 投票
    SHT_VOTE(5),
    // 真心话
    SHT_TRUTH(6),
    // 大冒险
    SHT_DARE(7),
    // 活动
    SHT_ACT(8),
    // 海报分享
    SHT_POSTER(9),
    // 关注
    SHT_FOLLOW(10),
    // 美女
    SHT_BEAUTY(11),
    SHT_RED(12),
    ;

    private final int value;

    private ShareType(int value) {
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
