/*
 * Verification reasons, each bound to a fixed wire int from 1 to 7 that getValue returns when the
 * enum is encoded.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum VerifyReason implements ProtoEnum {

    VR_REG(1),

    VR_LOGIN(2),

    VR_FIND(3),

    VR_SENSOP(4),

    VR_EVILOP(5),

    VR_BIND(6),

    VR_REBIND(7);
    private final int value;

    private VerifyReason(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
