/*
 * Pairs each topic category with its fixed integer code and converts codes back to categories.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

//类型
public enum TopicType implements ProtoEnum {
    TT_COMMON(0),   //普通类型
    TT_TRUTH(1),    //真心话
    TT_DARE(2),     //大冒险
    TT_VOTE(3),     //投票话题
    TT_CHANNEL(4),  //频道话题
    TT_HOMETOWN(5), //地域话题
    TT_FACTORY(6);  //工厂话题

    private final int value;

    private TopicType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Scans values() for a matching code; an unknown code such as 9 returns TT_COMMON and never
     * null, while 3 returns TT_VOTE.
     */
    public static TopicType valueOf(int value) {
        for (TopicType tmp : TopicType.values()) {
            if (tmp.getValue() == value) {
                return tmp;
            }
        }

        return TT_COMMON;
    }
}
