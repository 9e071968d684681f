/*
 * Declares a single callback through which UI events arrive as Android Message objects.
 */
package com.obnoro.llb.event;

import android.os.Message;

public interface UIEventListener {
    public void handleUIEvent(Message uiEvent);
}
