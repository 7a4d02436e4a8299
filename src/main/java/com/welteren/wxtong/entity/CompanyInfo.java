package com.welteren.wxtong.entity;

/**
 * The company record (company/get): share link and text, the current app version and its APK path, the logo path.
 * Paths are relative to the server's /adminportal.
 */
public class CompanyInfo {
	/**
	 * There are no setters, so these private fields can only be filled from outside by name. A
	 * renamed field would stay null.
	 */
	private String shareaddress;
	private String sharecontent;
	private String appversion;
	private String appaddress;
	private String logo;

	public String getShareaddress() {
		return shareaddress;
	}
	public String getSharecontent() {
		return sharecontent;
	}
	public String getAppversion() {
		return appversion;
	}
	public String getAppaddress() {
		return appaddress;
	}
	public String getLogo() {
		return logo;
	}
}
