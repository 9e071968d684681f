/*
 * Holds seven private values, six strings and the int APP_STATUS, each with a getter and setter
 * named after the field's exact spelling and case. Nothing is validated or derived, so the strings
 * stay null and APP_STATUS stays 0 until set.
 */
package com.obnoro.llb.model;

public class Test {
	private  int APP_STATUS;
	private String HTTP_SERVER_URL;
	private  String SHAREURL;
	private String  WEB_PATTERN;
	/**
	 * ossBucke keeps this spelling in getOssBucke and setOssBucke, so callers must use that exact
	 * name.
	 */
	private String ossBucke;
	private String  SLAVE_IMAGE_URL_DOMAIN;
	private String SHOP_66BA_YOUZAN;

	public String getHTTP_SERVER_URL() {
		return HTTP_SERVER_URL;
	}

	public void setHTTP_SERVER_URL(String HTTP_SERVER_URL) {
		this.HTTP_SERVER_URL = HTTP_SERVER_URL;
	}

	public String getSHAREURL() {
		return SHAREURL;
	}

	public void setSHAREURL(String SHAREURL) {
		this.SHAREURL = SHAREURL;
	}

	public String getWEB_PATTERN() {
		return WEB_PATTERN;
	}

	public void setWEB_PATTERN(String WEB_PATTERN) {
		this.WEB_PATTERN = WEB_PATTERN;
	}

	public String getOssBucke() {
		return ossBucke;
	}

	public void setOssBucke(String ossBucke) {
		this.ossBucke = ossBucke;
	}

	public String getSLAVE_IMAGE_URL_DOMAIN() {
		return SLAVE_IMAGE_URL_DOMAIN;
	}

	public void setSLAVE_IMAGE_URL_DOMAIN(String SLAVE_IMAGE_URL_DOMAIN) {
		this.SLAVE_IMAGE_URL_DOMAIN = SLAVE_IMAGE_URL_DOMAIN;
	}


	public String getSHOP_66BA_YOUZAN() {
		return SHOP_66BA_YOUZAN;
	}

	public void setSHOP_66BA_YOUZAN(String SHOP_66BA_YOUZAN) {
		this.SHOP_66BA_YOUZAN = SHOP_66BA_YOUZAN;
	}

	public int getAPP_STATUS() {
		return APP_STATUS;
	}

	public void setAPP_STATUS(int APP_STATUS) {
		this.APP_STATUS = APP_STATUS;
	}
}
