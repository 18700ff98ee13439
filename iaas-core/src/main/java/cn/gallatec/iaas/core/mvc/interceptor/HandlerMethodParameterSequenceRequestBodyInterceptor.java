/*
 * Parses a JSON array body by position against the handler's parameters, converting element i to
 * the generic type of parameter i. For example, for parameters (String name, List<Integer> ids),
 * the body ["a",[1,2]] gives a list holding "a" and [1,2].
 */
package cn.gallatec.iaas.core.mvc.interceptor;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.MethodParameter;
import org.springframework.web.method.HandlerMethod;

/**
 * 以方法参数顺序处理
 */
public class HandlerMethodParameterSequenceRequestBodyInterceptor extends AbstractHandlerMethodParameterRequestBodyInterceptor {
  @Override
  protected Object parseBody(String body, HttpServletRequest request, HttpServletResponse response, Object handler) {
    // The cast holds because accept only admits HandlerMethod handlers.
    MethodParameter[] parameters = ((HandlerMethod) handler).getMethodParameters();
    Type[] types = new Type[parameters.length];
    for (int i = 0, len = parameters.length; i < len; i++) {
      types[i] = parameters[i].getGenericParameterType();
    }
    // A literal empty array is passed to the parser as null text.
    if ("[]".equals(body)) {
      return JSON.parseArray(null, types);
    }
    return JSON.parseArray(body, types);
  }
}
