/* Stand-in for Fresco's CallerThreadExecutor: runs a callback on the thread that delivers it. */
package com.facebook.common.executors;

import java.util.concurrent.Executor;

/**
 * Only an Executor here; Fresco's is a full ExecutorService.
 */
public class CallerThreadExecutor implements Executor {

    private static final CallerThreadExecutor INSTANCE = new CallerThreadExecutor();

    public static CallerThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
