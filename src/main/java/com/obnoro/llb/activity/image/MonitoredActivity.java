/*
 * Lets other objects follow this activity's lifecycle. Callbacks registered through addListener
 * are kept in a list. The onStart, onStop and onDestroy overrides first call the superclass and
 * then pass the event to each registered callback, in the order they were registered.
 * StubLifecycleCallback gives empty implementations, so a listener can override only the events it
 * needs.
 */
package com.obnoro.llb.activity.image;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class MonitoredActivity extends Activity {
    /**
     * The list order is the order in which listeners are notified. addListener checks equals
     * before adding, so registering the same object twice still gives one call per event.
     */
    private final ArrayList<LifecycleCallback> listeners =
            new ArrayList<LifecycleCallback>();

    public MonitoredActivity() {
    }

    public final void addListener(LifecycleCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(LifecycleCallback listener) {
        // Removes one occurrence if present. A listener that is not in the list is ignored.
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        for (LifecycleCallback listener : this.listeners) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (LifecycleCallback listener : this.listeners) {
            listener.onActivityDestroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        for (LifecycleCallback listener : this.listeners) {
            listener.onActivityStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        for (LifecycleCallback listener : this.listeners) {
            listener.onActivityStop();
        }
    }

    public interface LifecycleCallback {
        public void onActivityCreate();

        public void onActivityDestroy();

        public void onActivityStart();

        public void onActivityStop();
    }

    public static class StubLifecycleCallback implements LifecycleCallback {

        /**
         * This method is final, so subclasses of the stub cannot react to the create event; only
         * destroy, start and stop can be overridden.
         */
        @Override
        public final void onActivityCreate() {

        }

        @Override
        public void onActivityDestroy() {

        }

        @Override
        public void onActivityStart() {

        }

        @Override
        public void onActivityStop() {

        }
    }
}
