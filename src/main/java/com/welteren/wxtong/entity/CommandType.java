/*
 * Lists device command kinds, each with an Integer code, a display name and a string value. Most
 * values are the code padded to two digits, e.g. BINDPHONES code 4 has value "04", while the two
 * GPS selection entries use "0" and "1".
 */
package com.welteren.wxtong.entity;

public enum CommandType {

    GPS_SELECT_TYPE_GROUP(0, "选中分组","0"),
    GPS_SELECT_TYPE_SN(1, "选中SN","1"),
    MANUAL_LOCATION(44, "手动定位", "44"),
    RINGOLITE(38, "铃声设置", "38"),
    VOLUME(39, "音量等级", "39"),
    BLUETOOTH_SWITCH(41, "蓝牙开关", "41"),
    KEEPER_SWITCH(45, "防脱落开关", "45"),
    BINDPHONES(4, "号码绑定", "04"),
    MONITORPHONE(5, "监听号码", "05"),
    WORKMODE(25, "工作模式", "25"),
    TALKMODE(26, "通话模式", "26"),
    ALARMSETTING(32, "闹钟设置", "32"),
    MEDIATYPE(7, "报警接收方式", "07"),
    LBSTYPE(8, "定位方式", "08");

    /**
     * The setters change the enum constant itself, so any change is seen by every user of that
     * constant.
     */
    CommandType(Integer code, String name,String value) {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    private Integer code;

    private String name;

    private String value;



    public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}



}
