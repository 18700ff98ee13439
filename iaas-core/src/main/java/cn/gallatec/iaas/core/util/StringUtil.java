/*
 * Increments a decimal digit string, left-padding with zeros to its original length.
 */
package cn.gallatec.iaas.core.util;

import java.math.BigInteger;

import org.springframework.util.StringUtils;

public class StringUtil {

	/**
	 * 数字串加一，保持位数："0019" -> "0020"；空串返回 null
	 */
	public static String addOne(String number) {
		if (StringUtils.isEmpty(number)) {
			return null;
		}
		// "0999" gives "1000" with no padding, "999" gives "1000", one digit wider, and a
		// non-numeric string throws NumberFormatException.
		String next = new BigInteger(number).add(BigInteger.ONE).toString();
		StringBuilder sb = new StringBuilder();
		for (int i = next.length(); i < number.length(); i++) {
			sb.append('0');
		}
		return sb.append(next).toString();
	}
}
