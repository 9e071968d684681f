/*
 * Holds one activity-entry button copied from a protocol ActEntry, giving every field a fallback
 * value so that its string fields are never null. It has no setters, so values are fixed once the
 * constructor returns.
 */
package com.obnoro.llb.model;

import android.text.TextUtils;

import com.obnoro.llb.protomodle.ActEntry;
import com.velraria.utils.NumberUtils;

import java.io.Serializable;

public class ActEntryData implements Serializable {

    //! 按钮行为类型
    private int jumptype = -1;

    //! 跳转链接
    private String jumpurl = "";

    //! 按钮显示的名称
    private String name = "";

    //! 图标链接
    private String iconurl = "";

    //! 是否有时间限制的任务
    private boolean istimelimittask;

    //! 任务是否开始
    private boolean istaskbegin;

    //! 任务是否完成
    private boolean isdone;

    //! 任务的开始时间
    private int starttime;

    //! 任务的截止时间
    private int endtime;

    //! 时间显示，文本
    private String timedesc = "";

    //! 是否有未读消息
    private boolean isunread;

    /**
     * A null entry keeps the field initializers: jumptype -1, starttime and endtime 0, empty
     * strings and false flags. A non-null entry passes -1 as the fallback for both times, so a
     * missing time reads as -1 here and 0 in the null case. Null or empty strings become "".
     */
    public ActEntryData(ActEntry actEntry) {
        if(actEntry != null) {
            this.jumptype = NumberUtils.getInt(actEntry.jumptype, -1);
            this.jumpurl = TextUtils.isEmpty(actEntry.jumpurl) ? "" : actEntry.jumpurl;
            this.name = TextUtils.isEmpty(actEntry.name) ? "" : actEntry.name;
            this.iconurl = TextUtils.isEmpty(actEntry.iconurl) ? "" : actEntry.iconurl;
            this.istimelimittask = NumberUtils.getBoolean(actEntry.istimelimittask, false);
            this.istaskbegin = NumberUtils.getBoolean(actEntry.istaskbegin, false);
            this.isdone = NumberUtils.getBoolean(actEntry.isdone, false);
            this.starttime = NumberUtils.getInt(actEntry.starttime, -1);
            this.endtime = NumberUtils.getInt(actEntry.endtime, -1);
            this.timedesc = TextUtils.isEmpty(actEntry.timedesc) ? "" : actEntry.timedesc;
            this.isunread = NumberUtils.getBoolean(actEntry.isunread, false);
        }
    }
}
