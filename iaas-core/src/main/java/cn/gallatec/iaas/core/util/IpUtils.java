/*
 * Address helpers: the local host's address, with the loopback address when the host cannot be
 * resolved, and the client address taken through WebUtil.resolveHost.
 */
package cn.gallatec.iaas.core.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

public class IpUtils {

	/**
	 * 本机地址
	 */
	public static String getIp() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return InetAddress.getLoopbackAddress().getHostAddress();
		}
	}

	/**
	 * 请求的客户端地址
	 */
	public static String getIp(HttpServletRequest request) {
		return WebUtil.resolveHost(request);
	}
}
