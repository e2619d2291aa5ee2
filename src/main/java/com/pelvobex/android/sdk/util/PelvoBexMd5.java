/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the digest as lowercase hex.
 */
package com.pelvobex.android.sdk.util;

import java.security.MessageDigest;

public final class PelvoBexMd5 {

	/**
	 * @return 字符串的MD5 (小写十六进制)
	 */
	public static String md5(String text) {
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// The mask makes negative bytes print as two digits, so byte -1 becomes ff. The 16
				// digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
