/*
 * Holds a device record and builds the query used for a new camera from it. toString walks
 * name/value pairs in a fixed order, skips each null value, URL-encodes the rest with Uri.encode
 * and joins them with "&". Only fields set to a non-null value appear, so an unset userId is left
 * out. deviceVersion and the other unlisted fields never take part.
 */
package com.welteren.wxtong.entity;

import android.net.Uri;

/**
 * A device as the server sends it (viewTree devices, the device of a UserDeviceInfo), and the form of a new camera:
 * toString() gives its set fields, encoded, as the query userId=..&password=..&devicepwd=..&sn=..&remark=..&alias=..&dtype=..
 */
public class DeviceInfo {
	private Integer id;
	private String sn;
	private String alias;
	private String remark;
	private String dtype;				// 设备类型
	private Integer linkId;				// 分组关联id
	private Integer uLinkId;			// 用户设备关联id
	private int deviceVersion;			// 1 网络摄像机, 2 探测报警机
	private String account;				// 摄像机用户名
	private String devicepwd;			// 摄像机密码
	private String devicepwdOld;		// 改密前的密码
	private String newDevicepwd;		// 改过的新密码
	private Integer userId;
	private String password;			// 用户密码

	public Integer getId() {
		return id;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setDtype(String dtype) {
		this.dtype = dtype;
	}
	public Integer getLinkId() {
		return linkId;
	}
	public Integer getuLinkId() {
		return uLinkId;
	}
	public int getDeviceVersion() {
		return deviceVersion;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getDevicepwd() {
		return devicepwd;
	}
	public void setDevicepwd(String devicepwd) {
		this.devicepwd = devicepwd;
	}
	public String getDevicepwdOld() {
		return devicepwdOld;
	}
	public void setDevicepwdOld(String devicepwdOld) {
		this.devicepwdOld = devicepwdOld;
	}
	public String getNewDevicepwd() {
		return newDevicepwd;
	}
	public void setNewDevicepwd(String newDevicepwd) {
		this.newDevicepwd = newDevicepwd;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		// The array alternates name and value and i steps by 2, so a new field needs both entries
		// added together.
		Object[] pairs = { "userId", userId, "password", password, "devicepwd", devicepwd, "sn", sn,
				"remark", remark, "alias", alias, "dtype", dtype };
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			// An empty string is not null and still yields "name=".
			if (pairs[i + 1] != null) {
				// For example, sn "12 3" and alias "a&b" with everything else null give
				// "sn=12%203&alias=a%26b".
				query.append(query.length() > 0 ? "&" : "").append(pairs[i]).append('=')
						.append(Uri.encode(pairs[i + 1].toString()));
			}
		}
		return query.toString();
	}
}
