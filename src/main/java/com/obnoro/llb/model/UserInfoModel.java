/*
 * Wraps one UserInfo in the data field, read and written through getUserPO and setUserPO.
 */
package com.obnoro.llb.model;

public class UserInfoModel extends BaseModel {

    private UserInfo data;

    public UserInfo getUserPO() {
        return data;
    }

    public void setUserPO(UserInfo userPO) {
        this.data = userPO;
    }
}
