/*
 * Daemon worker thread that runs jobs named by class name. enqueue appends a name under a lock and
 * wakes the thread. The thread runs every queued name in order and then clears the list. It starts
 * itself in the constructor, so constructing the queue is enough to begin processing.
 */
package com.obnoro.llb.timer;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 任务队列
 */
public class TimerJobQueue extends Thread {
	
	private LinkedList<String> jobs = new LinkedList<String>();
	private Object lock = new Object();
	
	/**
	 * 构造函数
	 */
    public TimerJobQueue() {
		super();
		this.setName("Thread_TimerJobQueue");
		this.setDaemon(true);
		this.start();
	}

	@Override
	public void run() {
        while (true) {
            synchronized (lock) {
                // Waiting in a loop covers spurious wakeups; an interrupt is printed and the wait
                // resumes.
                while (jobs.size() == 0) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                         e.printStackTrace();
                    }
                }

                // Jobs run while the lock is held, so enqueue and recycle block until the whole
                // batch finishes. This keeps the list from changing during iteration.
                Iterator<String> it = jobs.iterator();
                while (it.hasNext()) {
                    String className = it.next();
                   runJob(className);
                }

                jobs.clear();
            }
        }
    }
    

    /**
     * 将任务放入队列
     * @param job
     */
    public void enqueue(String job) {
    	synchronized (lock) {
    		jobs.add(job);
    		lock.notify();
		}
    }
    
    /**
     * 清除队列
     */
    public void recycle() {
    	synchronized (lock) {
    		jobs.clear();
		}
    }
    
    /**
     * 执行任务
     * @param className
     */
	private void runJob(final String className) {
    	try {
    		// The class is loaded without being initialised. Classes that are not TimerJob,
    		// classes without an accessible no-argument constructor, and any exception are all
    		// silently ignored.
    		Class<?> clazz = Class.forName(className, false, TimerJobQueue.class.getClassLoader());
    		if(TimerJob.class.isAssignableFrom(clazz)){
    			// A fresh instance is built for every run, so no instance state carries over
    			// between runs.
    			TimerJob job = (TimerJob) clazz.newInstance();
    			if (job != null && job.isEnabled()) {
    				job.execute();
    			}
    		}
		} catch (ClassNotFoundException cfe) {
		} catch (IllegalAccessException iae) {
		} catch (InstantiationException ie) {
		} catch (Exception e) {
		}
    }
}
