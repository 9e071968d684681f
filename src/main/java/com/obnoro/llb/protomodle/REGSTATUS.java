/*
 * Enum of three ProtoEnum constants, each carrying the integer that getValue returns: 0, 1 and 2.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum REGSTATUS implements ProtoEnum {
    RS_UNDONE(0),
    RS_NORMAL(1),
    RS_BAN(2);
    private final int value;

    private REGSTATUS(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
