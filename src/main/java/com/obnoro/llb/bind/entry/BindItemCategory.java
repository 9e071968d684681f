/*
 * The two entry kinds, sign-in and feedback, named when an entry is applied.
 */
package com.obnoro.llb.bind.entry;

/**
 * 需要先绑定手机号才能使用的入口.
 */
public enum BindItemCategory {
    SIGN_IN,
    SEND_FEEDBACK
}
