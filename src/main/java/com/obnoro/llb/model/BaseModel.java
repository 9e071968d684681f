package com.obnoro.llb.model;

/**
 * JSON 接口返回的公共部分: code ("0" = success), message, and isLast (1 = last page) for paged lists.
 * Each subclass declares its own data field with the type of its payload.
 */
public class BaseModel {

	/**
	 * code is a String, so test success with "0".equals(code), not ==.
	 */
	private String code;

	private String message;

	/**
	 * 0 when absent, which reads as "not the last page".
	 */
	private int isLast;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getIsLast() {
		return isLast;
	}

	public void setIsLast(int isLast) {
		this.isLast = isLast;
	}
}
