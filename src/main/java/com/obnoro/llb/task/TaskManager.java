/*
 * Schedules tasks in two groups: tasks without dependencies go to a priority queue ordered by
 * TaskPriorityComparator, and tasks with dependencies wait in a list. start drains the queue on a
 * new thread. When a task finishes, onTaskFinish removes it from each waiting task's dependency
 * list and sends any task left with none to the background executor.
 */
package com.obnoro.llb.task;

import android.os.Handler;
import android.os.Message;

import com.velraria.utils.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class TaskManager implements TaskListener {
	private static TaskManager instance;
	
	private PriorityBlockingQueue<Task> taskQueue;
	private List<Task> waitingTasks;

	private TaskManager() {
		taskQueue = new PriorityBlockingQueue<Task>(10, new TaskPriorityComparator());
		waitingTasks = new ArrayList<Task>();
	}
	
	public synchronized static TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		
		return instance;
	}
	
	public synchronized boolean addTask(Task task) {
		boolean success = false;
		
		if (task != null && !taskQueue.contains(task)) {
			// Setting this manager as listener is what lets a finished task release waiting ones
			// through onTaskFinish.
			task.setListener(this);
			List<Task> deps = task.getDependencies();
			if (deps.size() > 0) {
				success = waitingTasks.add(task);
			} else {
				success = taskQueue.add(task);
			}
		}
		
		return success;
	}
	
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that first builds
	 * the manager; delayed tasks then run on the background executor.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Task task = (Task) msg.obj;
			BackgroundExecutor.getInstance().execute(task);
		};
	};
	
	/**
	 * start queued tasks: tasks without delay run in place, delayed ones are posted through the handler
	 */
	public void start() {
		Thread starter = new Thread("StartThread") {
			@Override
			public void run() {
				synchronized (instance) {
					Task current;
					// Polling yields the smallest delay first, so tasks without delay run one by
					// one on this thread before delayed ones are posted.
					while ((current = taskQueue.poll()) != null) {
						int delay = current.getDelay();
						
						if (delay == 0) {
							current.run();
						} else {
							Message msg = handler.obtainMessage(0, current);
							handler.sendMessageDelayed(msg, delay);
						}
					}
					taskQueue.clear();
				}
			};
		};
		starter.start();
	}

	@Override
	public void onTaskStart(Task task) {
		
	}

	/**
	 * call when a task finishes. remove finished task from others' dependencies.
	 */
	@Override
	public synchronized void onTaskFinish(Task task) {
		List<Task> finishedList = new ArrayList<Task>();
		
		for (Task t : waitingTasks) {
			if (t.getDependencies().contains(task)) {
				t.getDependencies().remove(task);
				
				// A waiting task is dispatched only once its last dependency reports finish; a
				// dependency whose doWork returns false or throws never releases it.
				if (t.getDependencies().size() == 0) {
					BackgroundExecutor.getInstance().execute(t);
					finishedList.add(t);
				}
			}
		}
		
		// remove dispatched tasks from 'waitingTasks'
		waitingTasks.removeAll(finishedList);
		
		// in case that all tasks finished
		if (waitingTasks.size() == 0) {
		}
	}

	@Override
	public void onTaskError(Task task, Exception e) {
		e.printStackTrace();
	}
}
