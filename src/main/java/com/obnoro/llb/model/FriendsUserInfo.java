/*
 * Holds a friend's basic profile (uid, nick, head portrait, gender and birthday) as a Serializable
 * value with public fields.
 */
package com.obnoro.llb.model;

import com.obnoro.llb.protomodle.GENDER;

import java.io.Serializable;

public class FriendsUserInfo implements Serializable {
    private static final long serialVersionUID = 1020304050688L;

    public int uid;
    public String nick;
    public String headPortrait;
    public GENDER gender;
    public long birthday;

    public FriendsUserInfo(){}

    /**
     * birthday is not set by this constructor and stays 0 until assigned.
     */
    public FriendsUserInfo(int uid, String nick, String headPortrait, GENDER gender) {
        this.uid = uid;
        this.nick = nick;
        this.headPortrait = headPortrait;
        this.gender = gender;
    }
}
