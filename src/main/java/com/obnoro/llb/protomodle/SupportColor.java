/*
 * Maps color-support codes to enum constants for protobuf; getValue gives the wire number, and
 * valueOf(int) decodes one, falling back to SC_UNKOWN.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum SupportColor implements ProtoEnum {
    /**
     * 未知颜色，无法匹配时使用
     */
    SC_UNKOWN(0),
    /**
     * 支持显示蓝色
     */
    SC_BLUE(1),
    /**
     * 支持显示红色
     */
    SC_RED(2),
    ;

    private final int value;

    private SupportColor(int value) {
        this.value = value;
    }

    /**
     * Return the constant's value.
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * Return the constant for {@code value} or SC_UNKOWN.
     */
    public static SupportColor valueOf(int value) {
        switch (value) {
        case 0:
            return SC_UNKOWN;
        case 1:
            return SC_BLUE;
        case 2:
            return SC_RED;
        // Any unlisted number, such as 7 or -1, decodes to SC_UNKOWN instead of failing.
        default:
            return SC_UNKOWN;
        }
    }
}
