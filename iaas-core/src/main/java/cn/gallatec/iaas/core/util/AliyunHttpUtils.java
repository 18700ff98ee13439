/*
 * Looks up a location for an IP with an HTTP GET to a configurable URL, with ?ip= appended, and
 * reads the loc field from the JSON answer. Every failure is logged and turned into null.
 */
package cn.gallatec.iaas.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StreamUtils;
import org.springframework.util.StringUtils;

/**
 * IP 归属地查询。服务地址取系统属性 iaas.ip-location.url
 */
public class AliyunHttpUtils {

	private static final Logger log = LoggerFactory.getLogger(AliyunHttpUtils.class);

	public static final String URL_PROPERTY = "iaas.ip-location.url";
	public static final String DEFAULT_URL = "http://localhost:8089/ip";

	/**
	 * IP 的归属地，未知或服务不可达时为 null
	 */
	public static String getLocFromIp(String ip) {
		if (StringUtils.isEmpty(ip)) {
			return null;
		}
		try {
			// The system property is read on each call, so changing it takes effect on the next
			// lookup, and the IP is URL-encoded as a query value.
			String url = System.getProperty(URL_PROPERTY, DEFAULT_URL) + "?ip=" + URLEncoder.encode(ip, "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 2000 ms, so an unresponsive service holds the caller for about 2 s
			// when connecting and 2 s more when reading.
			connection.setConnectTimeout(2000);
			connection.setReadTimeout(2000);
			try (InputStream in = connection.getInputStream()) {
				JSONObject json = JSON.parseObject(StreamUtils.copyToString(in, StandardCharsets.UTF_8));
				// A body that parses to null yields null instead of an exception.
				return null == json ? null : json.getString("loc");
			} finally {
				// disconnect runs after the stream is closed, on success and failure alike.
				connection.disconnect();
			}
		} catch (Exception e) {
			log.warn("ip location of {} failed: {}", ip, e.toString());
			return null;
		}
	}
}
