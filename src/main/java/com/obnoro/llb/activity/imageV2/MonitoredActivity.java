/*
 * Activity that forwards its create, start, stop and destroy events to registered callbacks, in
 * the order they were added, each after the superclass method returns. A callback added after
 * onCreate has run misses the create event. EmptyLifecycleCallback supplies no-op methods so
 * implementers override only what they need.
 */
package com.obnoro.llb.activity.imageV2;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 描述：可视界面
 * 
 * 
 */
public class MonitoredActivity extends Activity {
	private final ArrayList<LifecycleCallback> callbacks = new ArrayList<LifecycleCallback>();

	public static interface LifecycleCallback {
		public void onActivityCreate(MonitoredActivity activity);
		public void onActivityDestroy(MonitoredActivity activity);
		public void onActivityStart(MonitoredActivity activity);
		public void onActivityStop(MonitoredActivity activity);
	}

	/**
	 * Duplicates are detected by equals and ignored, so each callback is notified once per event.
	 */
	public void addLifecycleCallback(LifecycleCallback callback) {
		if (callbacks.contains(callback)) {
			return;
		}
		callbacks.add(callback);
	}

	public void removeLifecycleCallback(LifecycleCallback callback) {
		callbacks.remove(callback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is iterated directly, so adding or removing a callback from inside a callback
		// throws ConcurrentModificationException.
		for (LifecycleCallback callback : callbacks) {
			callback.onActivityCreate(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LifecycleCallback callback : callbacks) {
			callback.onActivityDestroy(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (LifecycleCallback callback : callbacks) {
			callback.onActivityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (LifecycleCallback callback : callbacks) {
			callback.onActivityStop(this);
		}
	}

	/**
	 * Every method is empty; subclass it and override only the events of interest.
	 */
	public static class EmptyLifecycleCallback implements LifecycleCallback {

		@Override
		public void onActivityCreate(MonitoredActivity activity) {

		}

		@Override
		public void onActivityStart(MonitoredActivity activity) {

		}

		@Override
		public void onActivityStop(MonitoredActivity activity) {

		}

		@Override
		public void onActivityDestroy(MonitoredActivity activity) {

		}

	}

}
