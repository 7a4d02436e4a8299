package com.welteren.wxtong.entity;

/**
 * One configuration entry (config/findByType); for type 10006 configValue1 is a web site's URL.
 */
public class ConfigInfo {
	/**
	 * There is no setter, so this is only filled from outside by name.
	 */
	private String configValue1;

	public String getConfigValue1() {
		return configValue1;
	}
}
