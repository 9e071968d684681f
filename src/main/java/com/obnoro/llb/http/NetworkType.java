package com.obnoro.llb.http;

/**
 * The kinds of network that NetworkUtils tells apart; getValue() is the protomodle.NetType value sent in a request head.
 */
public enum NetworkType {
    /**
     * These numbers are the values sent on the wire. Keep each constant's number when adding or
     * reordering constants.
     */
    UN_DETECT(0),
    WIFI(1),
    CMWAP(2),
    CMNET(3),
    UNIWAP(4),
    UNINET(5),
    CTWAP(6),
    CTNET(7),
    WAP3G(8),
    NET3G(9),
    WAP4G(10),
    NET4G(11),
    UNKNOW_WAP(12),
    UNKNOWN(13),
    NO_NETWORK(14);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
