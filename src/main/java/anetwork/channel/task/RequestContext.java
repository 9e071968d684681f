/*
 * Holds the shared state of one request: its config, callback dispatcher, statistics, the running
 * network task and the pending timeout. UnifiedRequestTask.cancelTask and TimeoutTask both
 * compare-and-set the finished flag, so only the first of them to set it finishes the request.
 */
package anetwork.channel.task;

import anetwork.channel.entity.CallbackDispatcher;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.statist.StatisticData;
import anetwork.channel.util.SeqNoUtil;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

class RequestContext {
    public final RequestConfig request;
    public volatile UnifiedTask netTask = null;
    public volatile StatisticData statisticData = new StatisticData();
    public final CallbackDispatcher listener;
    public final String tag;
    public final int type;
    public volatile AtomicBoolean finished = new AtomicBoolean();
    public volatile Future timeoutFuture = null;

    public RequestContext(RequestConfig request, CallbackDispatcher listener, int type) {
        // The tag combines the request's own sequence number with the type label. It is written
        // back into both request and listener so their logs share it.
        this.tag = SeqNoUtil.createSeqNo(request.getSeqNo(), type == 0 ? "HTTP" : "DGRD");
        this.request = request;
        this.request.setSeqNo(tag);
        this.listener = listener;
        this.listener.setSeqNo(tag);
        this.type = type;
        this.statisticData.host = request.getHost();
    }

    /**
     * Clearing the field after cancelling makes repeated calls do nothing; cancelNetTask below
     * works the same way.
     */
    public void cancelTimeout() {
        if (timeoutFuture != null) {
            timeoutFuture.cancel(true);
            timeoutFuture = null;
        }
    }

    public void cancelNetTask() {
        if (netTask != null) {
            netTask.cancel();
            netTask = null;
        }
    }
}
