/*
 * Integer status codes: zero for success and a distinct negative value for each failure kind, with
 * the not-logged-in code at -100, apart from the -1 to -9 run.
 */
package com.obnoro.llb.js;

public class JsErrorCode {

    public static final int CODE_OK = 0;

    public static final int CODE_FAILED = -1;

    public static final int CODE_NO_PERMISSION = -2;

    public static final int CODE_TIMEOUT = -3;

    public static final int CODE_NOT_SUPPORTED = -4;

    public static final int CODE_INVALID_PARAM = -5;

    public static final int CODE_CANCELLED = -6;

    public static final int CODE_NOT_LOGIN = -100;

    public static final int CODE_NETWORK_ERROR = -7;

    public static final int CODE_UNAVAILABLE = -8;

    public static final int CODE_INTERNAL_ERROR = -9;
}
