/*
 * Unit of work run by TaskManager, carrying a listener, dependencies, start delay, priority and
 * completion flag.
 */
package com.obnoro.llb.task;

import java.util.List;

public interface Task extends Runnable {
	public void setListener(TaskListener listener);
	public List<Task> getDependencies();
	public void addDependency(Task dependency);
	public int getDelay();
	public int getPriority();
	public boolean isDone();
}
