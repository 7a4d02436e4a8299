/*
 * Carries one bound camera: the fields the server sends, plus state the app fills in as it talks
 * to the camera. The defaults mark what is not yet known: accreditType starts at 3, the online and
 * status flags at false, and the retry count at 0. The snapshot bitmap and the sensor map are
 * transient, so serializers that skip transient fields leave them out.
 */
package com.welteren.wxtong.entity;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One camera bound to the user, as ipcamera_request sends it (id, deviceId, alias, remark, device), plus what the app
 * learns itself: the access type from the device settings, the camera's status and sensors, and its snapshot.
 */
public class UserDeviceInfo {
	private Integer id;				// 绑定id
	private Integer deviceId;
	private DeviceInfo device;
	private String alias;
	private String remark;
	private Integer accreditType = 3;	// 0 管理员, 1 共享用户, 2 无权限, 3 尚未查询
	/**
	 * These boxed flags start at false, so their getters return false rather than null until a
	 * setter changes them.
	 */
	private Boolean isOnLine = false;
	private Boolean isGetstatus = false;
	private Boolean isJointAlarm = false;	// 支持探测器联动报警
	private int times = 0;				// 密码错误后已试的次数
	private String officialName;
	private String mac;
	private String version;
	private transient Bitmap homePageImg;
	/**
	 * Created with the object and handed out as the same map by the getter, so callers fill it in
	 * place; there is no setter.
	 */
	private transient Map<Integer, List<SensorStatus>> mapSensorInfo = new HashMap<Integer, List<SensorStatus>>();

	public Integer getId() {
		return id;
	}
	public Integer getDeviceId() {
		return deviceId;
	}
	public DeviceInfo getDevice() {
		return device;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Integer getAccreditType() {
		return accreditType;
	}
	public void setAccreditType(Integer accreditType) {
		this.accreditType = accreditType;
	}
	public Boolean getIsOnLine() {
		return isOnLine;
	}
	public void setIsOnLine(Boolean isOnLine) {
		this.isOnLine = isOnLine;
	}
	public Boolean getIsGetstatus() {
		return isGetstatus;
	}
	public void setIsGetstatus(Boolean isGetstatus) {
		this.isGetstatus = isGetstatus;
	}
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}
	public Boolean getIsJointAlarm() {
		return isJointAlarm;
	}
	public void setIsJointAlarm(Boolean isJointAlarm) {
		this.isJointAlarm = isJointAlarm;
	}
	public String getOfficialName() {
		return officialName;
	}
	public void setOfficialName(String officialName) {
		this.officialName = officialName;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public Bitmap getHomePageImg() {
		return homePageImg;
	}
	public void setHomePageImg(Bitmap homePageImg) {
		this.homePageImg = homePageImg;
	}
	public Map<Integer, List<SensorStatus>> getMapSensorInfo() {
		return mapSensorInfo;
	}
}
