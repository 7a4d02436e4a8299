package com.welteren.module.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 类: PwdPolicyUtils</br>
 * 描述: 密码加密</br>
 */
public class PwdPolicyUtils {

	/** MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// Signum 1 keeps the number positive; %032x restores leading zeros so the result is
			// always 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// MD5 and UTF-8 are present on every Java platform.
			throw new IllegalStateException(e);
		}
	}
}
