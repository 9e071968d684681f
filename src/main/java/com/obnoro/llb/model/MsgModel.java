/*
 * Holds the unread prompts; items may be null as well as empty, so callers need to handle both.
 */
package com.obnoro.llb.model;

import java.util.List;

/**
 * 未读消息 (message/getNoReadMessage.do 的 data).
 */
public class MsgModel {

    private List<MsgItemsModel> items;

    public List<MsgItemsModel> getItems() {
        return items;
    }

    public void setItems(List<MsgItemsModel> items) {
        this.items = items;
    }
}
