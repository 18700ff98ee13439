/*
 * Limits body parsing to handler methods that declare at least one parameter. instanceof runs
 * first, so the cast only ever meets a HandlerMethod, and the inherited content-type check runs
 * last.
 */
package cn.gallatec.iaas.core.mvc.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;

public abstract class AbstractHandlerMethodParameterRequestBodyInterceptor extends AbstractRequestBodyInterceptor {
  @Override
  protected boolean accept(HttpServletRequest request, HttpServletResponse response, Object handler) {
    return (handler instanceof HandlerMethod && ((HandlerMethod)handler).getMethodParameters().length > 0) && super.accept(request, response, handler);
  }
}
