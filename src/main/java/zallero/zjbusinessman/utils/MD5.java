/*
 * Computes MD5 digests of UTF-8 text as uppercase hex strings.
 */
package zallero.zjbusinessman.utils;

import java.security.MessageDigest;

/**
 * MD5摘要工具
 */
public class MD5 {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 返回文本(UTF-8)的MD5值，32位十六进制大写；需要小写时由调用者转换
	 */
	public static String getMd5Value(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two characters, high nibble first; masking keeps negative
				// bytes in range, so the byte 0xAB gives "AB".
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
