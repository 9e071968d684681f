/*
 * Starts one request by building its RequestContext, choosing a cached or network task, submitting
 * it to the executor and scheduling a TimeoutTask after the request's timeout in milliseconds.
 * Callers get a future whose cancel leads to cancelTask. cancelTask and TimeoutTask each flip the
 * context's finished flag before acting, so at most one of them sends a finish event.
 */
package anetwork.channel.task;

import anet.channel.monitor.AppMonitor;
import anet.channel.statist.ExceptionStatistic;
import anet.channel.thread.TaskExecutor;
import anet.channel.util.Logger;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.adapter.FutureResponseAdapter;
import anetwork.channel.cache.Cache;
import anetwork.channel.cache.CacheManager;
import anetwork.channel.config.NetworkConfig;
import anetwork.channel.entity.CallbackDispatcher;
import anetwork.channel.entity.RequestConfig;

import java.util.concurrent.TimeUnit;

class UnifiedRequestTask {
    private static final String TAG = "ANet.UnifiedRequestTask";
    RequestContext context;

    public UnifiedRequestTask(RequestConfig parcelableRequest, ParcelableNetworkListener networkCallback, int type) {
        this.context = new RequestContext(parcelableRequest, new CallbackDispatcher(networkCallback, parcelableRequest), type);
        // The start time is stamped at construction rather than in start(), so recorded durations
        // count from task creation.
        this.context.request.getRequestStatistic().startTime = System.currentTimeMillis();
    }

    public ParcelableFuture start() {
        if (Logger.isPrintLog(2)) {
            Logger.info(TAG, "request", this.context.tag, "Url", this.context.request.getUrlString());
        }
        Cache cache = null;
        // The cache is looked up by URL and headers only when caching is enabled. A hit serves the
        // request through CacheTask instead of the network.
        if (NetworkConfig.isCacheEnabled()) {
            cache = CacheManager.getCache(this.context.request.getUrlString(), this.context.request.getHeaders());
        }
        if (cache != null) {
            this.context.netTask = new CacheTask(this.context, cache);
        } else {
            this.context.netTask = new NetworkTask(this.context, null, null);
        }
        // The task is submitted at priority 0 before the timeout is scheduled, so the timer counts
        // from after submission.
        TaskExecutor.submitPriorityTask(this.context.netTask, 0);
        scheduleTimeout();
        return new FutureResponseAdapter(new TaskFuture(this));
    }

    private void scheduleTimeout() {
        this.context.timeoutFuture = TaskExecutor.submitScheduledTask(new TimeoutTask(this), this.context.request.getTimeout(), TimeUnit.MILLISECONDS);
    }

    void cancelTask() {
        // The compare-and-set makes cancellation happen only once, and it does nothing after a
        // timeout has already fired. Both the network task and the timer are stopped before the
        // -204 finish event goes out.
        if (this.context.finished.compareAndSet(false, true)) {
            if (Logger.isPrintLog(2)) {
                Logger.info(TAG, "task cancelled", this.context.tag);
            }
            this.context.cancelNetTask();
            this.context.cancelTimeout();
            this.context.statisticData.resultCode = -204;
            this.context.listener.onFinish(new DefaultFinishEvent(-204, null, this.context.statisticData));
            AppMonitor.getInstance().commitException(new ExceptionStatistic(-204, null, this.context.request.getRequestStatistic(), null));
        }
    }
}
