/*
 * Returns the MD5 of data as 32 lowercase hex characters. If the digest throws, it falls back to
 * the decimal Arrays.hashCode of the bytes.
 */
package com.yuntongxun.ecsdk.platformtools;

import java.security.MessageDigest;

/**
 * MD5 摘要，十六进制小写
 */
public class HashUtil {

	public static String hash(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(java.util.Arrays.hashCode(data));
		}
	}
}
