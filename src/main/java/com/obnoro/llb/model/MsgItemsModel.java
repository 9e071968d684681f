package com.obnoro.llb.model;

/**
 * 未读消息提示 (message/getNoReadMessage.do 的 items 项): content and messageType (2, 3, 14, 21 open different pages).
 */
public class MsgItemsModel {

    private String content;
    /**
     * 0 when absent, which matches none of the values that open a page.
     */
    private int messageType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
