/*
 * Adapts a UnifiedRequestTask to java.util.concurrent.Future so FutureResponseAdapter can wrap it
 * and return it to callers. Of the Future operations, only cancellation reaches the task.
 */
package anetwork.channel.task;

import anetwork.channel.NetworkResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class TaskFuture implements Future {
    private boolean cancelled;
    private UnifiedRequestTask task;

    public TaskFuture(UnifiedRequestTask unifiedRequestTask) {
        this.task = unifiedRequestTask;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return getResult();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return getResult(timeout, unit);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (!this.cancelled) {
            this.task.cancelTask();
            this.cancelled = true;
        }
        return true;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public boolean isDone() {
        throw new RuntimeException("NOT SUPPORT!");
    }

    public NetworkResult getResult() throws InterruptedException, ExecutionException {
        throw new RuntimeException("NOT SUPPORT!");
    }

    public NetworkResult getResult(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new RuntimeException("NOT SUPPORT!");
    }
}
