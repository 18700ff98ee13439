/*
 * Hashes the UTF-8 bytes of text with MD5; a null text throws NullPointerException.
 */
package cn.gallatec.iaas.core.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class SecurityUtil {

	/**
	 * 小写十六进制 MD5
	 */
	public static String MD5(String text) {
		return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
	}
}
