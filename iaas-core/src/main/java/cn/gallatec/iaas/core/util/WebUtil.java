/*
 * Writes objects as UTF-8 JSON with fastjson and resolves the client address from X-Forwarded-For
 * or from the connection.
 */
package cn.gallatec.iaas.core.util;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.StringUtils;

public class WebUtil {

	/**
	 * 以 JSON 写出对象
	 */
	public static void sendResponseJson(HttpServletRequest request, HttpServletResponse response, Object data) throws IOException {
		// The encoding is set before getWriter is first called, because the writer's charset is
		// fixed on that call.
		response.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(JSON.toJSONString(data));
		response.getWriter().flush();
	}

	/**
	 * 客户端地址：X-Forwarded-For 的第一个，否则为连接的远端地址
	 */
	public static String resolveHost(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		if (!StringUtils.isEmpty(forwarded)) {
			return forwarded.split(",")[0].trim();
		}
		return request.getRemoteAddr();
	}
}
