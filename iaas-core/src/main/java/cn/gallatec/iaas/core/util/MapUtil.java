/*
 * Turns delimited text into a HashMap of string keys and values, and turns an even list of
 * alternating keys and values into a map.
 */
package cn.gallatec.iaas.core.util;

import cn.gallatec.iaas.core.exception.AfwRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MapUtil {
	
	/**
	 * String 转化为Map
	 * @param expression
	 * @param entrySeparator
	 * @return
	 */
	public static final <V> Map<String, V> toMapExp(String expression, String entrySeparator) {
		return toMapExp(expression, entrySeparator, "=");
	}
	
	/**
	 * String 转化为Map
	 * @param expression
	 * @return
	 */
	public static final <V> Map<String, V> toMapExp(String expression) {
		// The default separator is a regular expression because String.split takes one; the
		// escaped comma matches a plain comma.
		return toMapExp(expression, "\\,");
	}

	/**
	 * String 转化为Map
	 * @param expression
	 * @param entrySeparator
	 * @param kvSeparator
	 * @return
	 */
	public static final <V> Map<String, V> toMapExp(String expression, String entrySeparator, String kvSeparator) {
		if (null != expression) {
			Map<String, V> map = new HashMap<String, V>();
			int i, len;
			len = kvSeparator.length();
			if (expression.startsWith("{") && expression.endsWith("}"))
				expression = expression.substring(1, expression.length() - 1);
			for (String entry : expression.split(entrySeparator)) {
				// Only the first key/value separator splits an entry. With the braces stripped,
				// "{a=1,b=x=y,c}" gives a→"1", b→"x=y" and c→null, and a repeated key keeps its
				// last value.
				i = entry.indexOf(kvSeparator);
				String key = entry;
				String value = null;
				if (i != -1) {
					key = entry.substring(0, i);
					value = entry.substring(i + len);
				}
				map.put(key, (V) value);
			}
			return map;
		} else
			return null;
	}
	
	/**
	 * 将指定的键值对转化为Map,必须偶数
	 * @param args
	 * @return
	 */
	public static final Map<String, Object> toMapTwins(Object... args) {
		Map<String, Object> map = new HashMap<>();
		// A null or odd-length argument list throws. Each even position must be a String, or the
		// cast fails.
		if (null != args && args.length % 2 == 0) {
			int i = 0, len = args.length;
			while (i < len)
				map.put((String) args[i++], args[i++]);
		} else
			throw new AfwRuntimeException("toMap parameters is invild");
		return map;
	}

}
