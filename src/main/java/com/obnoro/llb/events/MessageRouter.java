/*
 * Routes Android Messages to listeners registered per what code. Each registration is held only as
 * a weak reference, so the router never keeps a listener alive. One shared instance holds three
 * maps from code to listener list, each paired with a ReferenceQueue that the add methods drain to
 * prune entries whose listeners were collected. receiveMessage picks the UI map or the service map
 * from the code's range, then calls each live listener, in registration order, on a copy of the
 * list. Add and remove lock the map they change, while dispatch reads it without a lock.
 */
package com.obnoro.llb.events;

import android.os.Message;

import com.obnoro.llb.event.MessageHandler;
import com.obnoro.llb.event.UIEventListener;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MessageRouter implements MessageReceiver {
	private static MessageRouter instance = null;

	/**
	 * The lists are plain ArrayLists. The add and remove methods change them only while holding
	 * the lock on the owning map.
	 */
	private ConcurrentHashMap<Integer,List<WeakReference<UIEventListener>>> uiListeners = null;
	private ConcurrentHashMap<Integer,List<WeakReference<MessageHandler>>> serviceListeners = null;
	private ConcurrentHashMap<Integer,List<WeakReference<MessageHandler>>> extraListeners = null;
	
	/**
	 * Every WeakReference is created with its matching queue, so it is enqueued here once its
	 * listener has been collected.
	 */
	protected ReferenceQueue<UIEventListener> uiListenerQueue;
	protected ReferenceQueue<MessageHandler> serviceListenerQueue;
	protected ReferenceQueue<MessageHandler> extraListenerQueue;
	
	private MessageRouter(){
		uiListeners = new ConcurrentHashMap<Integer,List<WeakReference<UIEventListener>>>();

		serviceListeners = new ConcurrentHashMap<Integer,List<WeakReference<MessageHandler>>>();
		
		extraListeners = new ConcurrentHashMap<Integer,List<WeakReference<MessageHandler>>>();
		
		uiListenerQueue = new ReferenceQueue<UIEventListener>();
		serviceListenerQueue = new ReferenceQueue<MessageHandler>();
		extraListenerQueue = new ReferenceQueue<MessageHandler>();
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot build two routers and split registrations
	 * between them.
	 */
	public  synchronized static MessageRouter getInstance(){
		if(instance == null){
			instance = new MessageRouter();
		}
		
		return instance;
	}
	
	/**
	 * 业务处理监听器
	 */
	public void addServiceListener(int msgName, MessageHandler listener){
		if (null == listener)
			return;

		synchronized (serviceListeners) {
			List<WeakReference<MessageHandler>> listeners = serviceListeners.get(Integer.valueOf(msgName));
	
			if (null != listeners) {
				// drop references whose listeners were already collected
				for (;;) {
					// The queue is shared by all codes, so a reference polled here may belong to
					// another code's list. In that case remove finds nothing in this list, and the
					// reference only leaves the queue.
					Reference<? extends MessageHandler> ref = serviceListenerQueue.poll();
					if (null == ref)
						break;
					
					listeners.remove(ref);
				}
			}
	
	
			// This is the first listener for this code: create the list and publish it in the map.
			// Pruning was skipped because there was no list to prune.
			if (null == listeners) {
				listeners = new ArrayList<WeakReference<MessageHandler>>();
				serviceListeners.put(Integer.valueOf(msgName), listeners);
			}
	
	
			// Comparison is by identity, so adding the same object twice for one code is a no-op
			// and it is called once per message.
			for (WeakReference<MessageHandler> weakListener : listeners) {
				if (weakListener.get() == listener)
					return;
			}
	
			// Tying the reference to the queue lets a later add for this code drop the entry after
			// the listener is collected.
			listeners.add(new WeakReference<MessageHandler>(listener, serviceListenerQueue));
		}		
	}
	
	public void removeServiceListener(int msgName, MessageHandler listener){
		if (null == listener)
			return;

		synchronized (serviceListeners) {
			List<WeakReference<MessageHandler>> listeners = serviceListeners.get(Integer.valueOf(msgName));
			if (null != listeners) {
				for (WeakReference<MessageHandler> weakListener : listeners) {
					if (weakListener.get() == listener) {
						// Returning right after remove means the for-each never advances over the
						// modified ArrayList, which would throw ConcurrentModificationException.
						listeners.remove(weakListener);
						
						// Removing the empty list makes dispatch find null for this code, and the
						// next add starts a fresh list.
						if (listeners.isEmpty())
							serviceListeners.remove(Integer.valueOf(msgName));
						
						return;
					}
				}
			}
		}
	}
	
	/**
	 * UI监听器
	 */
	public void addUiListener(int msgName, UIEventListener listener){
		if (null == listener)
			return;

		synchronized (uiListeners) {
			List<WeakReference<UIEventListener>> listeners = uiListeners.get(Integer.valueOf(msgName));
	
			if (null != listeners) {
				for (;;) {
					Reference<? extends UIEventListener> ref = uiListenerQueue.poll();
					if (null == ref)
						break;
					
					listeners.remove(ref);
				}
			}
	
	
			if (null == listeners) {
				listeners = new ArrayList<WeakReference<UIEventListener>>();
				uiListeners.put(Integer.valueOf(msgName), listeners);
			}
	
	
			for (WeakReference<UIEventListener> weakListener : listeners) {
				if (weakListener.get() == listener)
					return;
			}
	
			listeners.add(new WeakReference<UIEventListener>(listener, uiListenerQueue));
		}
	}
	
	public void removeUiListener(int msgName, UIEventListener listener){
		if (null == listener)
			return;

		synchronized (uiListeners) {
			List<WeakReference<UIEventListener>> listeners = uiListeners.get(Integer.valueOf(msgName));
			if (null != listeners) {
				for (WeakReference<UIEventListener> weakListener : listeners) {
					if (weakListener.get() == listener) {
						listeners.remove(weakListener);
						
						if (listeners.isEmpty())
							uiListeners.remove(Integer.valueOf(msgName));
						
						return;
					}
				}
			}
		}
	}
	
	/**
	 * 其它监听
	 */
	public void addExtraListener(int msgName, MessageHandler listener){
		if (null == listener)
			return;

		synchronized (extraListeners) {
			List<WeakReference<MessageHandler>> listeners = extraListeners.get(Integer.valueOf(msgName));
	
			if (null != listeners) {
				for (;;) {
					Reference<? extends MessageHandler> ref = extraListenerQueue.poll();
					if (null == ref)
						break;
					
					listeners.remove(ref);
				}
			}
	
	
			if (null == listeners) {
				listeners = new ArrayList<WeakReference<MessageHandler>>();
				extraListeners.put(Integer.valueOf(msgName), listeners);
			}
	
	
			for (WeakReference<MessageHandler> weakListener : listeners) {
				if (weakListener.get() == listener)
					return;
			}
	
			listeners.add(new WeakReference<MessageHandler>(listener, extraListenerQueue));
		}
	}
	
	public void removeExtraListener(int msgName, MessageHandler listener){
		synchronized (extraListeners) {
			List<WeakReference<MessageHandler>> listeners = extraListeners.get(Integer.valueOf(msgName));
			if (null != listeners) {
				for (WeakReference<MessageHandler> weakListener : listeners) {
					if (weakListener.get() == listener) {
						listeners.remove(weakListener);
						
						if (listeners.isEmpty())
							extraListeners.remove(Integer.valueOf(msgName));
						
						return;
					}
				}
			}
		}
	}
	
	private void handleUIEvent(Message msg){
		// msg.what is boxed to Integer for the lookup, matching the keys stored with
		// Integer.valueOf.
		List<WeakReference<UIEventListener>> arr = uiListeners.get(msg.what);
		if (null != arr) {
			// Iterating a copy lets a listener add or remove registrations during its callback
			// without breaking this loop.
			List<WeakReference<UIEventListener>> safeArr = new ArrayList<WeakReference<UIEventListener>>(arr);

			if (null != safeArr) {
				for (WeakReference<UIEventListener> weakListener : safeArr) {
				    // A cleared reference yields null and is skipped. It stays in the list until
				    // an add for the same code drains the queue.
				    UIEventListener listener = weakListener.get();
				    
				    if (null != listener)
				    	listener.handleUIEvent(msg);
				}
			}
		}
	}
	
	private void dispatchServiceEvent(Message msg){
		// Follows the same lookup, copy and skip-null pattern as handleUIEvent, but for service
		// handlers.
		List<WeakReference<MessageHandler>> arr = serviceListeners.get(msg.what);
		if (null != arr) {
			List<WeakReference<MessageHandler>> safeArr = new ArrayList<WeakReference<MessageHandler>>(arr);

			if (null != safeArr) {
				for (WeakReference<MessageHandler> weakListener : safeArr) {
				    MessageHandler listener = weakListener.get();
				    
				    if (null != listener)
				    	listener.handleMessage(msg);
				}
			}
		}
	}

	/**
	 * Both bounds are exclusive. For example, what 1500 goes to UI listeners and 4500 goes to
	 * service listeners, while 1000, 1999, 4000, 4999 and any value outside both ranges are
	 * dropped silently.
	 */
	@Override
	public void receiveMessage(Message msg) {
		//UI层事件
		if(msg.what > MessageCodes.UI_MSG_1000&&msg.what<MessageCodes.UI_MSG_1999){
			handleUIEvent(msg);
		}else if(msg.what>MessageCodes.SVC_MSG_4000 && msg.what < MessageCodes.SVC_MSG_4999){
			// Service handlers run synchronously on the thread that called receiveMessage, one
			// after another.
			dispatchServiceEvent(msg);
		}
	}
}
