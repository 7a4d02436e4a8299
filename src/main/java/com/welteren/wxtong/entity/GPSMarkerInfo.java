package com.welteren.wxtong.entity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * A GPS tracker on the map: sn and alias from viewTree, the latest fix (time, type, status, power, address, place)
 * from gps/findBatch, and the map marker the app keeps for it.
 */
public class GPSMarkerInfo {
	/**
	 * sn and alias have no setters. They keep the values the record was read with.
	 */
	private String sn;
	private String alias;
	private String time;			// 最后定位时间
	private String dtypeName;		// 定位类型 GPS/基站
	private String status;			// 在线/离线
	private String power;			// 电量
	private String address;
	/**
	 * transient keeps these map objects out of any serialization of the record. They exist only
	 * inside the app.
	 */
	private transient LatLng latlng;
	private transient Marker marker;
	private transient MarkerOptions markerOption;

	public String getSn() {
		return sn;
	}
	public String getAlias() {
		return alias;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDtypeName() {
		return dtypeName;
	}
	public void setDtypeName(String dtypeName) {
		this.dtypeName = dtypeName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public LatLng getLatlng() {
		return latlng;
	}
	public void setLatlng(LatLng latlng) {
		this.latlng = latlng;
	}
	public Marker getMarker() {
		return marker;
	}
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	public MarkerOptions getMarkerOption() {
		return markerOption;
	}
	public void setMarkerOption(MarkerOptions markerOption) {
		this.markerOption = markerOption;
	}
}
