/*
 * Adds CORS headers to every request it intercepts before the handler runs.
 */
package cn.gallatec.iaas.core.mvc.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 跨域访问头：任何来源都可访问，token 以请求头 X-Token 传递而不借助 cookie
 */
public class AllowOriginIntercepter extends HandlerInterceptorAdapter {

  @Override
  public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
    response.setHeader("Access-Control-Allow-Origin", "*");
    response.setHeader("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
    // X-Token must be listed here for browsers to allow cross-origin requests that carry it.
    response.setHeader("Access-Control-Allow-Headers", "Content-Type, X-Token, X-Requested-With");
    // Returning true lets the request go on to the handler, and the headers are already set even
    // if the handler writes the body.
    return true;
  }
}
