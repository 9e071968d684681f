/*
 * Extends BaseModel with one data field holding a RigisterInfo, which is null until setData is
 * called.
 */
package com.obnoro.llb.model;

public class RigisterAndLoginModel extends BaseModel {
    private RigisterInfo data;

    public RigisterInfo getData() {
        return data;
    }

    public void setData(RigisterInfo data) {
        this.data = data;
    }
}
