/*
 * Records CPU, RAM and ROM details of a device in eight public fields that start as empty strings
 * or 0. It can be copied with clone or written by Java serialization. Equality compares all eight
 * fields, while hashCode gives one constant for every instance, which still agrees with equals.
 * className and fullClassName return fixed strings rather than reading the runtime class.
 */
package com.obnoro.llb.model;

import java.io.Serializable;

public final class TerminalExtra implements Serializable, Cloneable {
    // CPU名字
    public String cpuName = "";
    // CPU核心数
    public int cpuCoresNum = 0;
    // CPU最大频率
    public int cpuMaxFreq = 0;
    // CPU最小频率
    public int cpuMinFreq = 0;
    // 运行内存总数
    public long ramTotalSize = 0;
    // ROM名字
    public String romName = "";
    // ROM版本
    public String romVersion = "";
    // ROM指纹
    public String fingerprint = "";

    public String className() {
        return "TerminalExtra";
    }

    /**
     * A literal, not derived from getClass(), so moving or renaming the class leaves it unchanged
     * and it must be edited by hand.
     */
    public String fullClassName() {
        return "com.obnoro.llb.model.TerminalExtra";
    }

    /**
     * Keeps the declared defaults: empty strings and zeros.
     */
    public TerminalExtra() {
    };

    /**
     * Assigns arguments as given, so string fields may end up null; equals copes with that through
     * eq.
     */
    public TerminalExtra(String cpuName, int cpuCoresNum, int cpuMaxFreq,
                         int cpuMinFreq, long ramTotalSize, String romName,
                         String romVersion, String fingerprint) {
        this.cpuName = cpuName;
        this.cpuCoresNum = cpuCoresNum;
        this.cpuMaxFreq = cpuMaxFreq;
        this.cpuMinFreq = cpuMinFreq;
        this.ramTotalSize = ramTotalSize;
        this.romName = romName;
        this.romVersion = romVersion;
        this.fingerprint = fingerprint;
    }

    public String getCpuName() {
        return cpuName;
    }

    public void setCpuName(String cpuName) {
        this.cpuName = cpuName;
    }

    public int getCpuCoresNum() {
        return cpuCoresNum;
    }

    public void setCpuCoresNum(int cpuCoresNum) {
        this.cpuCoresNum = cpuCoresNum;
    }

    public int getCpuMaxFreq() {
        return cpuMaxFreq;
    }

    public void setCpuMaxFreq(int cpuMaxFreq) {
        this.cpuMaxFreq = cpuMaxFreq;
    }

    public int getCpuMinFreq() {
        return cpuMinFreq;
    }

    public void setCpuMinFreq(int cpuMinFreq) {
        this.cpuMinFreq = cpuMinFreq;
    }

    public long getRamTotalSize() {
        return ramTotalSize;
    }

    public void setRamTotalSize(long ramTotalSize) {
        this.ramTotalSize = ramTotalSize;
    }

    public String getRomName() {
        return romName;
    }

    public void setRomName(String romName) {
        this.romName = romName;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    /**
     * Returns true only for another TerminalExtra whose fields are all equal to this one's.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TerminalExtra)) return false;
        TerminalExtra o = (TerminalExtra) obj;
        // Numeric fields are compared first, then the four strings through the null-safe eq.
        return cpuCoresNum == o.cpuCoresNum && cpuMaxFreq == o.cpuMaxFreq
                && cpuMinFreq == o.cpuMinFreq && ramTotalSize == o.ramTotalSize
                && eq(cpuName, o.cpuName) && eq(romName, o.romName)
                && eq(romVersion, o.romVersion) && eq(fingerprint, o.fingerprint);
    }

    private static boolean eq(String a, String b) {
        // Example: eq(null, null) is true, eq(null, "x") is false, and eq("x", "x") falls through
        // to String.equals and is true.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        try {
            // Each call constructs, throws and catches an exception and prints its stack trace
            // before returning 0.
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Shallow copy: fields are primitives or immutable Strings, so the copy shares no
            // mutable state. The class implements Cloneable, so the catch branch is not reached.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return o;
    }
}
