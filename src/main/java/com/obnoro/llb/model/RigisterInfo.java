/*
 * Pairs a sessionId string with a UserInfo in userPO; both are plain fields, null until their
 * setters assign them.
 */
package com.obnoro.llb.model;

public class RigisterInfo {
    private String sessionId;
    private UserInfo userPO;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public UserInfo getUserPO() {
        return userPO;
    }

    public void setUserPO(UserInfo userPO) {
        this.userPO = userPO;
    }
}
