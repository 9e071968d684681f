/*
 * Android Handler kept as one shared instance that passes each message it handles to a replaceable
 * MessageReceiver before the base Handler sees it.
 */
package com.obnoro.llb.events;

import android.os.Handler;
import android.os.Message;

public class DispatchHandler extends Handler {
	private static DispatchHandler instance = null;	
	
	private MessageReceiver receiver = null;
	
	private DispatchHandler(MessageReceiver receiver){
		super();
		this.receiver = receiver;
	}
	
	/**
	 * Only the first call's receiver is kept; later arguments are ignored, so use setReceiver to
	 * change it.
	 */
	public static DispatchHandler obtain(MessageReceiver receiver){
		if(instance == null){
			instance = new DispatchHandler(receiver);
		}
		
		return instance;
	}

	@Override
	public void handleMessage(Message msg) {
		if(receiver != null){
			receiver.receiveMessage(msg);
		}
		super.handleMessage(msg);
	}

	public void setReceiver(MessageReceiver receiver) {
		this.receiver = receiver;
	}
	
	
}
