/*
 * Pairs an int atime with its display name atimeName; they stay 0 and null until set.
 */
package com.obnoro.llb.model;

public class AtimesModel {

	private int atime;

	private String atimeName;

	public String getAtimeName() {
		return atimeName;
	}

	public void setAtimeName(String atimeName) {
		this.atimeName = atimeName;
	}

	public int getAtime() {
		return atime;
	}

	public void setAtime(int atime) {
		this.atime = atime;
	}
}
