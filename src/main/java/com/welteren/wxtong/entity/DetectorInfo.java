package com.welteren.wxtong.entity;

import java.util.List;

/**
 * One kind of detector (sensor type 1 door, 2 PIR, 3 smoke, 4 gas, 5 SOS, 7 remote) with its pictures and the sensors
 * of that type found on the current camera.
 */
public class DetectorInfo {
	private String name;
	private int potoSourceId;
	private int[] matchCodePotoSourceIds;	// 对码步骤图片
	private String remark;
	private int sensorType;
	/**
	 * Stays null when the camera reports no sensors of this type. Callers count through getCount.
	 */
	private List<SensorStatus> listSensorStatus;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPotoSourceId() {
		return potoSourceId;
	}
	public void setPotoSourceId(int potoSourceId) {
		this.potoSourceId = potoSourceId;
	}
	/**
	 * Returns the array itself, not a copy. The pictures are in the order of the pairing steps.
	 */
	public int[] getMatchCodePotoSourceIds() {
		return matchCodePotoSourceIds;
	}
	public void setMatchCodePotoSourceIds(int[] matchCodePotoSourceIds) {
		this.matchCodePotoSourceIds = matchCodePotoSourceIds;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getSensorType() {
		return sensorType;
	}
	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}
	public void setListSensorStatus(List<SensorStatus> listSensorStatus) {
		this.listSensorStatus = listSensorStatus;
	}
	/** The number of sensors of this type; the camera may have none (no list). */
	public int getCount() {
		return listSensorStatus == null ? 0 : listSensorStatus.size();
	}
}
