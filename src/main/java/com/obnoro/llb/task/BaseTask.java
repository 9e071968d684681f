/*
 * Base task that wraps a subclass's doWork with listener callbacks and keeps its dependency list,
 * with zero delay and zero priority by default.
 */
package com.obnoro.llb.task;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTask implements Task {
	private List<Task> dependencies = new ArrayList<Task>();
	private TaskListener listener;
	private boolean isDone = false;

	@Override
	public void setListener(TaskListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if (listener != null) {
			listener.onTaskStart(this);
		}
		
		boolean isFinished = false;
		try {
			// isDone becomes true whenever doWork returns, even with false, but onTaskFinish fires
			// only on true; an exception leaves isDone false and is reported through onTaskError
			// instead.
			isFinished = doWork();
			isDone = true;
		} catch (Exception e) {
			if (listener != null) {
				listener.onTaskError(this, e);
			}
		}
		
		if (isFinished && listener != null) {
			listener.onTaskFinish(this);
		}
	}
	
	@Override
	public boolean isDone() {
		return isDone;
	}
	
	@Override
	public List<Task> getDependencies() {
		return dependencies;
	}
	
	@Override
	public void addDependency(Task dependency) {
		dependencies.add(dependency);
	}
	
	@Override
	public int getPriority() {
		return 0;
	}
	
	@Override
	public int getDelay() {
		return 0;
	}
	
	public abstract boolean doWork() throws Exception;
}
