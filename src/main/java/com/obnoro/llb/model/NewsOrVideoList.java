package com.obnoro.llb.model;

import java.util.List;

/**
 * 资讯/视频列表 (channel/list.cgi, channel/video.cgi) 的返回; code is a number here (0 = success).
 */
public class NewsOrVideoList {

    /**
     * code here is an int with 0 as success, while BaseModel's code is a String; that is why this
     * class does not extend BaseModel.
     */
    private int code;
    private List<SqareRecommendDelList> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<SqareRecommendDelList> getData() {
        return data;
    }

    public void setData(List<SqareRecommendDelList> data) {
        this.data = data;
    }
}
