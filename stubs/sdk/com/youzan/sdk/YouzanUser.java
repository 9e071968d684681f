/* Stand-in for the Youzan shop SDK (not served by any registry): the shop user to register. */
package com.youzan.sdk;

public class YouzanUser {
    private String userId;
    private String userName;
    private String nickName;
    private String avatar;
    private int gender;
    private String telephone;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
