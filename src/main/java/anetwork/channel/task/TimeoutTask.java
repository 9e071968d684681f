/*
 * Runs when a request's timeout expires: it stops the network task and reports the request as
 * failed with code -202 to both the listener and AppMonitor.
 */
package anetwork.channel.task;

import anet.channel.monitor.AppMonitor;
import anet.channel.statist.ExceptionStatistic;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.ErrorCodes;
import anet.channel.util.Logger;
import anetwork.channel.aidl.DefaultFinishEvent;

class TimeoutTask implements Runnable {
    final UnifiedRequestTask task;

    TimeoutTask(UnifiedRequestTask unifiedRequestTask) {
        this.task = unifiedRequestTask;
    }

    @Override
    public void run() {
        // Winning the flag first leaves a request that was already cancelled or marked finished
        // untouched. The timeout future is not cancelled here, since this run is that future
        // executing.
        if (this.task.context.finished.compareAndSet(false, true)) {
            Logger.warn("ANet.UnifiedRequestTask", "task time out", this.task.context.tag);
            this.task.context.cancelNetTask();
            this.task.context.statisticData.resultCode = -202;
            this.task.context.listener.onFinish(new DefaultFinishEvent(-202, null, this.task.context.statisticData));
            RequestStatistic statistic = this.task.context.request.getRequestStatistic();
            statistic.statusCode = -202;
            statistic.msg = ErrorCodes.getMessage(-202);
            AppMonitor.getInstance().commitStatistic(statistic);
            AppMonitor.getInstance().commitException(new ExceptionStatistic(-202, null, statistic, null));
        }
    }
}
