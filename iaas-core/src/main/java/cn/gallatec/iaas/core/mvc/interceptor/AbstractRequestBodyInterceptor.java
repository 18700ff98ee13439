/*
 * Spring interceptor that, before the handler runs, reads the body of accepted requests as text
 * and hands it to a subclass parser. It stores the result as a request attribute under
 * AfwWebConstant.KEY_REQUEST_BODY. The steps run in order: accept, then readBody, then parseBody.
 * Subclasses supply the parsing and may narrow accept. Each return gives true, so this interceptor
 * never stops the chain by itself.
 */
package cn.gallatec.iaas.core.mvc.interceptor;

import cn.gallatec.iaas.core.util.AfwWebConstant;

import java.io.BufferedReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public abstract class AbstractRequestBodyInterceptor extends HandlerInterceptorAdapter {
  private static final Logger logger = LoggerFactory.getLogger(AbstractRequestBodyInterceptor.class);

  protected String checkHeader = "content-type";
  /**
   * Matched with String.matches, so the whole header value must fit and case counts:
   * "application/json;charset=UTF-8" passes, while "Application/JSON" does not.
   */
  protected String acceptPattern = "application/json.*";

  @Override
  public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
    if (!accept(request, response, handler)) {
      return true;
    }
    String body = readBody(request, response, handler);
    logger.debug("read body is. len: {}, body: {}", request.getContentLength(), body);
    if (null == body) {
      return true;
    }
    Object data = parseBody(body, request, response, handler);
    logger.debug("parse body is : {}", data);
    request.setAttribute(AfwWebConstant.KEY_REQUEST_BODY, data);
    return true;
  }

  protected abstract Object parseBody(String body, HttpServletRequest request, HttpServletResponse response, Object handler);

  protected String readBody(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
    StringBuilder sb = new StringBuilder();
    try (BufferedReader br = request.getReader()) {
      String line;
      while (null != (line = br.readLine())) {
        // Lines are joined with no separator, so a body of "{", "a":1 and "}" on three lines
        // becomes one string with the line breaks removed.
        sb.append(line);
      }
    } catch (Exception e) {
      // Read errors are logged and swallowed, and whatever was read before the error is still
      // returned.
      logger.warn("read fail with error : " + e);
    }
    return sb.length() == 0 ? null : sb.toString();
  }
  protected boolean accept(HttpServletRequest request, HttpServletResponse response, Object handler) {
    String value = request.getHeader(checkHeader);
    return null != value && value.matches(acceptPattern);
  }
  public void setCheckHeader(String checkHeader) {
    this.checkHeader = checkHeader;
  }
  public void setAcceptPattern(String acceptPattern) {
    this.acceptPattern = acceptPattern;
  }
}
