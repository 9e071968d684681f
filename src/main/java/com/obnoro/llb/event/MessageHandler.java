package com.obnoro.llb.event;

import android.os.Message;

/**
 * Implemented by classes that consume android.os.Message objects one by one.
 */
public interface MessageHandler {
    /**
     * 处理某个消息
     * 
     * @param msg 需要处理的消息
     */
    public void handleMessage(Message msg);
}
