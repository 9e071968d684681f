/*
 * Declares a single callback that receives an Android Message to pass on.
 */
package com.obnoro.llb.event;

import android.os.Message;

public interface MessageDispatcher {
    public void dispatchMessage(Message msg);
    // 要求实现类具有将消息分发的功能
}
