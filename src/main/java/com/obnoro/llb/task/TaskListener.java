/*
 * Callbacks BaseTask makes when a task starts, succeeds or throws.
 */
package com.obnoro.llb.task;

public interface TaskListener {
	public void onTaskStart(Task task);
	public void onTaskFinish(Task task);
	public void onTaskError(Task task, Exception e);
}
