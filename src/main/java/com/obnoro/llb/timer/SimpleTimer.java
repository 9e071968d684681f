/*
 * Runs jobs on a single background thread by posting each one as a delayed message to a handler
 * bound to a dedicated looper thread. After the handler executes a job, it posts the job again, so
 * jobs repeat until their messages are removed. The message's what code is the job id, which lets
 * cancelById drop every pending run of that job.
 */
package com.obnoro.llb.timer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class SimpleTimer
{
    private Handler mHandler = null;

    private static SimpleTimer instance = null;

    private SimpleTimer()
    {
        HandlerThread ht = new HandlerThread("timer");
        ht.start();
        Looper loop = ht.getLooper();
        // If no looper is obtained, mHandler stays null, and both schedule and cancelById then do
        // nothing.
        if (loop != null)
        {
            mHandler = new Handler(loop)
            {

                @Override
                public void handleMessage(Message msg)
                {
                    PeriodicJob job = (PeriodicJob) msg.obj;
                    job.execute();
                    // Re-posting after execute means each period is measured from the end of a
                    // run, not from its start.
                    schedule(job);
                }

            };
        } else
        {
            Log.e("SimpleTimer", "SimpleTimer loop == null");
        }
    }

    protected static synchronized SimpleTimer getInstance()
    {
        if (instance == null)
        {
            instance = new SimpleTimer();
        }

        return instance;
    }

    /**
     * 发送运行任务消息
     * 
     * @param job
     */
    public void schedule(PeriodicJob job)
    {
        if (mHandler != null && job != null)
        {
            Message message = mHandler.obtainMessage(job.getId(), 0, 0, job);
            // The period is in seconds and is converted to milliseconds. For example, 30 gives a
            // 30000 ms delay, and 0 runs the job on the next looper pass.
            mHandler.sendMessageDelayed(message, job.getPeriod()*1000);
        }
    }

    /**
     * 取消任务
     * 
     * @param id
     */
    public void cancelById(int id)
    {
        if (mHandler != null)
        {
            mHandler.removeMessages(id);
        }
    }
}
