/*
 * Serializable holder for one match-code entry: a did string, a name, header and self command
 * ints, a linked preset, a sensor type and action, three sensor ids and a channel.
 */
package com.welteren.wxtong.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field changes it, and copies serialized earlier will not load.
 */
public class MatchCodeInfo implements Serializable{
	private String did;
	private String name;
	/**
	 * All numeric fields are primitive ints, so an unset value reads as 0 rather than null.
	 */
	private int headcmd;
	private int selfcmd;
	private int linkpreset;
	private int sensortype;
	private int sensoraction;
	
	/**
	 * The three sensor ids are separate fields rather than an array, each with its own getter and
	 * setter.
	 */
	private int sensorid1;
	private int sensorid2;
	private int sensorid3;
	
	private int channel;
	
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getHeadcmd() {
		return headcmd;
	}
	public void setHeadcmd(int headcmd) {
		this.headcmd = headcmd;
	}
	public int getSelfcmd() {
		return selfcmd;
	}
	public void setSelfcmd(int selfcmd) {
		this.selfcmd = selfcmd;
	}
	public int getLinkpreset() {
		return linkpreset;
	}
	public void setLinkpreset(int linkpreset) {
		this.linkpreset = linkpreset;
	}
	public int getSensortype() {
		return sensortype;
	}
	public void setSensortype(int sensortype) {
		this.sensortype = sensortype;
	}
	public int getSensoraction() {
		return sensoraction;
	}
	public void setSensoraction(int sensoraction) {
		this.sensoraction = sensoraction;
	}

	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public int getSensorid1() {
		return sensorid1;
	}
	public void setSensorid1(int sensorid1) {
		this.sensorid1 = sensorid1;
	}
	public int getSensorid2() {
		return sensorid2;
	}
	public void setSensorid2(int sensorid2) {
		this.sensorid2 = sensorid2;
	}
	public int getSensorid3() {
		return sensorid3;
	}
	public void setSensorid3(int sensorid3) {
		this.sensorid3 = sensorid3;
	}
	
}
