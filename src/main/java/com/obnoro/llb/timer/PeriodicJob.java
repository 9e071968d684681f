package com.obnoro.llb.timer;

/**
 * 定时任务
 */
public interface PeriodicJob extends TimerJob {    

    /**
     * 下次执行的间隔
     * 
     * @return 秒
     */
    int getPeriod();

}
