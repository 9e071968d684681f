/*
 * Envelope for the unread-message reply; data is null until set, so check it before reading items.
 */
package com.obnoro.llb.model;

/**
 * 未读消息 (message/getNoReadMessage.do) 的返回.
 */
public class MsgBaseModel extends BaseModel {

    private MsgModel data;

    public MsgModel getData() {
        return data;
    }

    public void setData(MsgModel data) {
        this.data = data;
    }
}
