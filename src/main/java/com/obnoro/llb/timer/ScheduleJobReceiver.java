/*
 * Handles broadcasts for scheduled jobs. For the schedule action, it hands the job class name from
 * the extra to a shared background queue, which loads and runs that class. Boot, connectivity and
 * screen-on broadcasts call startScheduledJobs instead.
 */
package com.obnoro.llb.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.velraria.utils.LogUtils;

/**
 * 定时任务广播接收器
 */
public class ScheduleJobReceiver extends BroadcastReceiver {
	public final static String EXTRA_SCHEDULE_JOB = "com.obnoro.llb.key.SCHEDULE_JOB"; 
    public final static String ACTION_SCHEDULE_JOB = "com.obnoro.llb.action.SCHEDULE_JOB"; 

	/**
	 * Static, so a single queue thread is shared across the separate receiver objects built for
	 * each broadcast. It is created lazily on the first non-empty class name.
	 */
	private static TimerJobQueue mQueue;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	LogUtils.d("ScheduleJobReceiver", "onReceive, action:" + intent.getAction());
    	try {
    		String action = intent.getAction();
			if (action.equals(ACTION_SCHEDULE_JOB)) {
				String clazz = intent.getStringExtra(EXTRA_SCHEDULE_JOB);
				LogUtils.i("ScheduleJobReceiver", "on receive,action:" + action + ",this:" + this + 
						",clazz:" + clazz + ",mQueue=" + mQueue);
				// A null or empty extra is dropped before the queue is created.
				if (!TextUtils.isEmpty(clazz)) {
					if(mQueue == null) {
						mQueue = new TimerJobQueue();
					}
					mQueue.enqueue(clazz);
				}
			} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				startScheduledJobs();
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				startScheduledJobs();
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				startScheduledJobs();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

    public static void startScheduledJobs() {
    }
}
