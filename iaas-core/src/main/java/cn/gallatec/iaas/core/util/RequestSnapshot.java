/*
 * Copies the URI, the remote address, the X-Forwarded-For header and the userInfo attribute at
 * construction, then answers those from the copies. Every other call is delegated to the wrapped
 * request.
 */
package cn.gallatec.iaas.core.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 请求中异步记日志所读的值的快照：日志线程运行时容器可能已回收原请求
 */
public class RequestSnapshot extends HttpServletRequestWrapper {

  private static final String FORWARDED_FOR = "X-Forwarded-For";

  private final String requestUri;
  private final String remoteAddr;
  private final String forwardedFor;
  private final Object userInfo;

  /**
   * Must be built on the request thread before handing off, because the values are read only here.
   */
  public RequestSnapshot(HttpServletRequest request) {
    super(request);
    requestUri = request.getRequestURI();
    remoteAddr = request.getRemoteAddr();
    forwardedFor = request.getHeader(FORWARDED_FOR);
    userInfo = request.getAttribute("userInfo");
  }

  @Override
  public String getRequestURI() {
    return requestUri;
  }

  @Override
  public String getRemoteAddr() {
    return remoteAddr;
  }

  @Override
  public String getHeader(String name) {
    // Header names compare case-insensitively, as HTTP header names do; other headers still go to
    // the wrapped request.
    return FORWARDED_FOR.equalsIgnoreCase(name) ? forwardedFor : super.getHeader(name);
  }

  @Override
  public Object getAttribute(String name) {
    return "userInfo".equals(name) ? userInfo : super.getAttribute(name);
  }
}
