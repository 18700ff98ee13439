/*
 * Records a start time for each request and enforces required headers on handler methods annotated
 * with ApiVerifyLevel NEED_HEADER. It then logs the method, URI and query string, and after
 * completion logs requests that took longer than 500 ms. preHandle stores the start time and
 * afterCompletion reads it back. When a header check fails, a PARAMETER_ERROR JSON response is
 * written and false is returned, so Spring does not call the handler.
 */
package cn.gallatec.iaas.core.mvc.interceptor;

import cn.gallatec.iaas.core.annotation.mvc.ApiVerifyLevel;
import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.util.AfwWebConstant;
import cn.gallatec.iaas.core.util.WebUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class RequestHeaderInterceptor extends HandlerInterceptorAdapter {

  private static final Logger log = LoggerFactory.getLogger(RequestHeaderInterceptor.class);

  @Override
  public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
    // nanoTime only measures elapsed time, so this value is meaningful only when compared with the
    // later reading in afterCompletion.
    request.setAttribute("requestStartTime", System.nanoTime());
    log.debug("header print is start....");
    Enumeration<String> headerNames = request.getHeaderNames();
    if (handler instanceof HandlerMethod) {
      // getAnnotationsByType also finds repeated ApiVerifyLevel annotations, and every level
      // string of each one is checked.
      ApiVerifyLevel[] levels = ((HandlerMethod) handler).getMethod().getAnnotationsByType(ApiVerifyLevel.class);
      if (null != levels && levels.length > 0 ) {
        for (ApiVerifyLevel level : levels) {
          if (null != level.level() && level.level().length > 0) {
            for (String l : level.level()) {
              if (ApiVerifyLevel.NEED_HEADER.equals(l)) {
                //头信息处理
                Map<String, String> headersMap = new Hashtable<>();
                while (headerNames.hasMoreElements()) {
                  String name = headerNames.nextElement();
                  if (!StringUtils.isEmpty(request.getHeader(name))) {
                    headersMap.put(name.toLowerCase(), request.getHeader(name));
                  }
                  log.debug("header is : [" + name + " = " + request.getHeader(name) + "]");
                }
                // The map is published as a request attribute before validation, so it is set even
                // when a check then fails.
                request.setAttribute(AfwWebConstant.KEY_HEADER_MAP, headersMap);
                // 头信息正规化判断
                if (!headersMap.containsKey("appcode")) {
                   WebUtil.sendResponseJson(request, response, ApiCode.PARAMETER_ERROR.setMessage("请求头参数 appCode 验证失败"));
                   return false;
                } else if (!headersMap.containsKey("requestid")) {
                  WebUtil.sendResponseJson(request, response, ApiCode.PARAMETER_ERROR.setMessage("请求头参数 Requestid 验证失败"));
                  return false;
                } else if (!headersMap.containsKey("dist")) {
                  WebUtil.sendResponseJson(request, response, ApiCode.PARAMETER_ERROR.setMessage("请求头参数 Dist 验证失败"));
                  return false;
                } else if (!headersMap.containsKey("bizcode")) {
                  WebUtil.sendResponseJson(request, response, ApiCode.PARAMETER_ERROR.setMessage("请求头参数 Bizcode 验证失败"));
                  return false;
                } else if (!headersMap.containsKey("appver")) {
                  WebUtil.sendResponseJson(request, response, ApiCode.PARAMETER_ERROR.setMessage("请求头参数 Appver 验证失败"));
                  return false;
                } else if (!headersMap.containsKey("userip")) {
                  WebUtil.sendResponseJson(request, response, ApiCode.PARAMETER_ERROR.setMessage("请求头参数 Userip 验证失败"));
                  return false;
                } else if (!headersMap.containsKey("platform") || !headersMap.get("platform").matches("[-+]?\\d+")) {
                  WebUtil.sendResponseJson(request, response, ApiCode.PARAMETER_ERROR.setMessage("请求头参数 Platform 验证失败"));
                  return false;
                } else if (!headersMap.containsKey("os") || !headersMap.get("os").matches("[-+]?\\d+")) {
                  WebUtil.sendResponseJson(request, response, ApiCode.PARAMETER_ERROR.setMessage("请求头参数 Os 验证失败"));
                  return false;
                }

              } else if (ApiVerifyLevel.NEED_TOKEN.equals(l)) {
              }
            }
          }
        }
      }
    }

    log.info("request method is : " + request.getMethod());
    log.info("request uri is : " + request.getRequestURI());
    log.info("request query string is : " + request.getQueryString());
    if (log.isDebugEnabled()) {
      log.info("request method is : " + request.getMethod());
      log.info("request uri is : " + request.getRequestURI());
      log.info("request query string is : " + request.getQueryString());
    }

    log.debug("header print is end....");
    // HandlerInterceptorAdapter's preHandle returns true, so the handler proceeds once every check
    // has passed.
    return super.preHandle(request, response, handler);
  }

  @Override
  public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
    // Relies on the attribute set in preHandle; the difference between the two nanoTime readings
    // is the elapsed time.
    long startTime = (long) request.getAttribute("requestStartTime");
    long endTime = System.nanoTime();
    // 500*1000000L nanoseconds is 500 ms. For example, 750,000,000 ns elapsed exceeds it and logs
    // 750, the elapsed time in whole milliseconds.
    if ((endTime - startTime) > 500*1000000L) {
      log.info(" 请求: {} consume {} 毫秒 ", request.getRequestURI(), ((endTime - startTime) / 1000000L));
    }
  }
}
