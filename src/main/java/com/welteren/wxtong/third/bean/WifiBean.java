/*
 * Carries Wi-Fi settings as plain mutable fields, each with a getter and setter and no validation,
 * so values come out exactly as they went in. toString prints only the identity, mode and type
 * fields. It leaves out key1 to key4, their bit counts and wpa_psk, so logging the bean does not
 * print any stored key.
 */
package com.welteren.wxtong.third.bean;

/**
 * A camera's Wi-Fi parameters, as the camera reports them and as PPPPWifiSetting takes them.
 */
public class WifiBean {
	private String did;
	private String ssid;
	/**
	 * There are four key slots, key1 to key4, and each is paired with its own keyN_bits int.
	 * defkey is stored separately, and nothing here checks that it names a filled slot.
	 */
	private String key1;
	private String key2;
	private String key3;
	private String key4;
	/**
	 * Kept apart from the four numbered keys and, like them, absent from toString.
	 */
	private String wpa_psk;
	private int enable;
	private int channel;
	private int mode;
	private int authtype;
	private int encryp;
	private int keyformat;
	/**
	 * A plain int. No code in this class relates it to key1 through key4.
	 */
	private int defkey;
	private int key1_bits;
	private int key2_bits;
	private int key3_bits;
	private int key4_bits;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getKey1() {
		return key1;
	}

	public void setKey1(String key1) {
		this.key1 = key1;
	}

	public String getKey2() {
		return key2;
	}

	public void setKey2(String key2) {
		this.key2 = key2;
	}

	public String getKey3() {
		return key3;
	}

	public void setKey3(String key3) {
		this.key3 = key3;
	}

	public String getKey4() {
		return key4;
	}

	public void setKey4(String key4) {
		this.key4 = key4;
	}

	public String getWpa_psk() {
		return wpa_psk;
	}

	public void setWpa_psk(String wpa_psk) {
		this.wpa_psk = wpa_psk;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getAuthtype() {
		return authtype;
	}

	public void setAuthtype(int authtype) {
		this.authtype = authtype;
	}

	public int getEncryp() {
		return encryp;
	}

	public void setEncryp(int encryp) {
		this.encryp = encryp;
	}

	public int getKeyformat() {
		return keyformat;
	}

	public void setKeyformat(int keyformat) {
		this.keyformat = keyformat;
	}

	public int getDefkey() {
		return defkey;
	}

	public void setDefkey(int defkey) {
		this.defkey = defkey;
	}

	public int getKey1_bits() {
		return key1_bits;
	}

	public void setKey1_bits(int key1_bits) {
		this.key1_bits = key1_bits;
	}

	public int getKey2_bits() {
		return key2_bits;
	}

	public void setKey2_bits(int key2_bits) {
		this.key2_bits = key2_bits;
	}

	public int getKey3_bits() {
		return key3_bits;
	}

	public void setKey3_bits(int key3_bits) {
		this.key3_bits = key3_bits;
	}

	public int getKey4_bits() {
		return key4_bits;
	}

	public void setKey4_bits(int key4_bits) {
		this.key4_bits = key4_bits;
	}

	@Override
	public String toString() {
		// Unset strings print as null and unset ints as 0. For example, a bean with only ssid
		// "home" and channel 6 set prints "WifiBean [did=null, enable=0, ssid=home, channel=6,
		// mode=0, authtype=0, encryp=0, keyformat=0, defkey=0]".
		return "WifiBean [did=" + did + ", enable=" + enable + ", ssid=" + ssid + ", channel=" + channel + ", mode=" + mode
				+ ", authtype=" + authtype + ", encryp=" + encryp + ", keyformat=" + keyformat + ", defkey=" + defkey + "]";
	}
}
