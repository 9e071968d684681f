/*
 * Callback through which a Handler passes each Message it receives.
 */
package com.obnoro.llb.events;

import android.os.Message;

public interface MessageReceiver {
	
	public void receiveMessage(Message msg);
}
