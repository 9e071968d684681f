/*
 * Serializable job contract; TimerJobQueue runs execute only when isEnabled returns true.
 */
package com.obnoro.llb.timer;

import java.io.Serializable;

/**
 * 定时任务
 *
 */
public interface TimerJob extends Serializable {
	
	int getId();
	
	void start();

	boolean isEnabled();
	
	void execute();

}
