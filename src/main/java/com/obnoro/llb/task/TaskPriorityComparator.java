/*
 * Orders tasks by smaller delay first, then higher priority; e.g. equal delays with priorities 2
 * and 5 give 5 - 2 = 3, putting priority 5 first.
 */
package com.obnoro.llb.task;

import java.util.Comparator;

public class TaskPriorityComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareTasks((Task)lhs, (Task)rhs);
	}
	
	public int compareTasks(Task t1, Task t2) {
		int delta = 0;
		if (t1.getDelay() == t2.getDelay()) {
			delta = t2.getPriority() - t1.getPriority();
		} else {
			delta = t1.getDelay() - t2.getDelay();
		}
		return delta;
	}
}
