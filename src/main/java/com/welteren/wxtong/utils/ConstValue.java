/*
 * Holds the SharedPreferences key that stores the alarm push switch.
 */
package com.welteren.wxtong.utils;

public class ConstValue {
	
	/**
	 * 告警推送
	 */
	
	public static final String STR_ALARM_PUSH_SWITCH = "AP_Switch";//保存到SharedPreferences的key值
}
