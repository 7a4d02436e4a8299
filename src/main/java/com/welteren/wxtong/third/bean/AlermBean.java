/*
 * Holds alarm settings as plain mutable fields that are set and read through accessors, with no
 * checks or conversion. Each int passes through its getter and setter unchanged, so the caller
 * must supply values the camera accepts. A field that is never set keeps Java's default: 0 for the
 * ints and null for did.
 */
package com.welteren.wxtong.third.bean;

/**
 * A camera's alarm parameters (get_params.cgi).
 */
public class AlermBean {
	/**
	 * Only setDid touches this field, and the class offers no getter for it.
	 */
	private String did;
	/**
	 * Each value here is the raw int given to its setter, with no clamping or validation. A
	 * setting that is absent from the reply therefore reads as 0 rather than failing.
	 */
	private int motion_armed;
	private int motion_sensitivity;
	private int input_armed;
	private int ioin_level;
	private int iolinkage;
	private int ioout_level;
	/**
	 * Kept under the name it has in the bean's accessors. Nothing in this class interprets its
	 * value.
	 */
	private int alermpresetsit;
	private int mail;
	private int snapshot;
	private int record;
	/**
	 * Stored as given; no unit conversion happens in this class.
	 */
	private int upload_interval;
	private int alarm_audio;
	private int alarm_temp;
	private int schedule_enable;

	public void setDid(String did) {
		this.did = did;
	}

	public int getMotion_armed() {
		return motion_armed;
	}

	public void setMotion_armed(int motion_armed) {
		this.motion_armed = motion_armed;
	}

	public int getMotion_sensitivity() {
		return motion_sensitivity;
	}

	public void setMotion_sensitivity(int motion_sensitivity) {
		this.motion_sensitivity = motion_sensitivity;
	}

	public int getInput_armed() {
		return input_armed;
	}

	public void setInput_armed(int input_armed) {
		this.input_armed = input_armed;
	}

	public int getIoin_level() {
		return ioin_level;
	}

	public void setIoin_level(int ioin_level) {
		this.ioin_level = ioin_level;
	}

	public int getIolinkage() {
		return iolinkage;
	}

	public void setIolinkage(int iolinkage) {
		this.iolinkage = iolinkage;
	}

	public int getIoout_level() {
		return ioout_level;
	}

	public void setIoout_level(int ioout_level) {
		this.ioout_level = ioout_level;
	}

	public int getAlermpresetsit() {
		return alermpresetsit;
	}

	public void setAlermpresetsit(int alermpresetsit) {
		this.alermpresetsit = alermpresetsit;
	}

	public int getMail() {
		return mail;
	}

	public void setMail(int mail) {
		this.mail = mail;
	}

	public int getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(int snapshot) {
		this.snapshot = snapshot;
	}

	public int getRecord() {
		return record;
	}

	public void setRecord(int record) {
		this.record = record;
	}

	public int getUpload_interval() {
		return upload_interval;
	}

	public void setUpload_interval(int upload_interval) {
		this.upload_interval = upload_interval;
	}

	public int getAlarm_audio() {
		return alarm_audio;
	}

	public void setAlarm_audio(int alarm_audio) {
		this.alarm_audio = alarm_audio;
	}

	public int getAlarm_temp() {
		return alarm_temp;
	}

	public void setAlarm_temp(int alarm_temp) {
		this.alarm_temp = alarm_temp;
	}

	public int getSchedule_enable() {
		return schedule_enable;
	}

	public void setSchedule_enable(int schedule_enable) {
		// Like every setter here, this one overwrites the previous value outright. It never merges
		// with the old value or checks it first.
		this.schedule_enable = schedule_enable;
	}
}
