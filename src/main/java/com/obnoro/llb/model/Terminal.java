/*
 * Device identifiers gathered once and serialized, with each value stored as a public string.
 */
package com.obnoro.llb.model;

import java.io.Serializable;

/**
 * 终端设备标识 (filled by settings.AccountManager.initTerminal); sent in every request head.
 */
public final class Terminal implements Serializable {
    /**
     * All five fields start as empty strings, so the getters return "" rather than null unless a
     * caller writes null into the public field directly.
     */
    public String imei = "";
    public String imsi = "";
    public String macAdress = "";
    public String androidId = "";
    public String androidIdSdCard = "";

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMacAdress() {
        return macAdress;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getAndroidIdSdCard() {
        return androidIdSdCard;
    }
}
