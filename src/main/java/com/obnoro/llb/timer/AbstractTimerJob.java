/*
 * Base for repeating jobs driven by the SimpleTimer singleton. start runs the job once immediately
 * and then posts its next run. The timer's handler re-posts the job after each execution, so it
 * repeats every getPeriod seconds. cancel removes its pending message by id.
 */
package com.obnoro.llb.timer;

/**
 * 定时任务统一接口: 定时执行任务,队列形式执行任务
 */

public abstract class AbstractTimerJob implements PeriodicJob {
    // 序列化需要的类ID
    private static final long serialVersionUID = 1L;

    /**
     * 实现获得任务ID的方法：此处统一将类名的hash作为任务ID
     */
    @Override
    public final int getId()
    {
        // Jobs of different classes that share a simple name get the same id, so cancelling one
        // also removes the other's pending runs.
        return getClass().getSimpleName().hashCode();
    }

    /**
     * 默认情况下开启所有定时任务
     */
    @Override
    public boolean isEnabled()
    {
        return true;
    }
   
    /**
     * 启动任务
     */
    @Override
    public void start()
    {
        execute();
        SimpleTimer.getInstance().schedule(this);
    }
    
    
    /**
     * 再次启动任务
     */
    public void reset(){
            // Cancelling first avoids keeping two pending messages for the same job, which would
            // double its run rate.
            SimpleTimer.getInstance().cancelById(getId());
            SimpleTimer.getInstance().schedule(this);
    }

    
    /**
     * 取消任务
     */
    public void cancel(){
            SimpleTimer.getInstance().cancelById(getId());
    }
}
