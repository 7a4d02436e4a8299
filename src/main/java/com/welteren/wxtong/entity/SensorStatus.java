/*
 * Holds a sensor's alias with its type and index as boxed Integers, so either can be null when not
 * set.
 */
package com.welteren.wxtong.entity;

public class SensorStatus {
	private String alias;
	private Integer sensortype;
	private Integer index;
	
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public Integer getSensortype() {
		return sensortype;
	}
	public void setSensortype(Integer sensortype) {
		this.sensortype = sensortype;
	}
	public Integer getIndex() {
		return index;
	}
	public void setIndex(Integer index) {
		this.index = index;
	}
}
