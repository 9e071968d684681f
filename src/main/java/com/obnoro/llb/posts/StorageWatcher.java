/*
 * Tracks storage listeners through weak references and fans media events out to them. addListener
 * wraps each listener in a WeakReference tied to referenceQueue, so references whose listeners
 * were garbage-collected are purged by clearGcd on the next add. init registers an
 * SdCardEventReceiver on the application context for media mount, unmount, eject, removal and
 * bad-removal actions. The notify methods call each listener that is still reachable. Iteration
 * over the ConcurrentLinkedQueue does not throw if listeners are added or removed while a
 * notification runs.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obnoro.llb.receiver.SdCardEventReceiver;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StorageWatcher {

	/**
	 * The garbage collector enqueues a listener's WeakReference here after that listener is
	 * collected.
	 */
	protected ReferenceQueue<StorageListener> referenceQueue
		= new ReferenceQueue<StorageListener>();
	
	protected ConcurrentLinkedQueue<WeakReference<StorageListener>> listeners
		= new ConcurrentLinkedQueue<WeakReference<StorageListener>>();
	
	private SdCardEventReceiver sdCardReceiver = new SdCardEventReceiver();
	
	protected StorageWatcher() {
	}

	/**
	 * A null listener is ignored, and adding a listener already held (compared by identity) does
	 * nothing.
	 */
	protected void addListener(StorageListener listener) {
		if (listener != null) {
			// Purging first keeps collected references from piling up, since this is the only
			// place clearGcd runs.
			clearGcd();
			Iterator<WeakReference<StorageListener>> it = listeners.iterator();
			
			while (it.hasNext()) {
				if (it.next().get() == listener) {
					// The listener has bean added, return directly.
					return;
				}
			}
			WeakReference<StorageListener> withRefListener = new WeakReference<StorageWatcher.StorageListener>(listener, referenceQueue);
			listeners.add(withRefListener);
		}
	}
	
	/**
	 * Removes only the first reference found for the listener and does not purge collected
	 * entries.
	 */
	protected void removeListener(StorageListener listener) {
		if (listener != null) {
			
			Iterator<WeakReference<StorageListener>> it = listeners.iterator();
			WeakReference<StorageListener> ref = null;
			
			while (it.hasNext()) {
				ref = it.next();
				if (ref.get() == listener) {
					listeners.remove(ref);
					return;
				}
			}
		}
	}
	
	protected void init(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: URI as their data, and a filter with no data scheme does
		// not match intents that have data.
		intentFilter.addDataScheme("file");
		// Registering on the application context keeps the receiver independent of the lifetime of
		// the context passed in.
		context.getApplicationContext().registerReceiver(sdCardReceiver,intentFilter);
	}
	
	protected void notifyStorageRemoved(){
		Iterator<WeakReference<StorageListener>> it = listeners.iterator();
		StorageListener listener = null;
		
		while (it.hasNext()) {
			// A null get() means the listener was collected; the entry is skipped here and left
			// for clearGcd.
			listener = it.next().get();
			if (listener != null) {
				listener.onStorageRemoved();
			}
		}
	}
	
	protected void notifyStorageMounted(){
		Iterator<WeakReference<StorageListener>> it = listeners.iterator();
		StorageListener listener = null;
		
		while (it.hasNext()) {
			listener = it.next().get();
			if (listener != null) {
				listener.onStorageMounted();
			}
		}
	}
	
	protected void notifyStorageBadRemoval(){
		Iterator<WeakReference<StorageListener>> it = listeners.iterator();
		StorageListener listener = null;
		
		while (it.hasNext()) {
			listener = it.next().get();
			if (listener != null) {
				listener.onStorageBadRemoval();
			}
		}
	}
	
	/**
	 * Drains the queue until poll returns null, removing each collected reference from listeners.
	 */
	private void clearGcd() {
		while (true) {
			Reference<? extends StorageListener> ref = referenceQueue.poll();
			if (ref == null) {
				return;
			}
			listeners.remove(ref);
		}
	}
	
	public interface StorageListener {
		public void onStorageRemoved();
		public void onStorageMounted();
		public void onStorageBadRemoval();
	}
}
