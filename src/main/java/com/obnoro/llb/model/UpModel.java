package com.obnoro.llb.model;

/**
 * 点赞接口 (market/infoUp.do 等) 的返回: data is the new up count.
 */
public class UpModel extends BaseModel {

    /**
     * The up count after this call. It reads 0 when the answer carried none.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
