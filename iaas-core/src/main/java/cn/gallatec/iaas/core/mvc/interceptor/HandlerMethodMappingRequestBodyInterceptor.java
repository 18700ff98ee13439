/*
 * Uses fastjson to parse the request body as a JSON object into a map of string keys to string
 * values, for handler methods the parent accepts.
 */
package cn.gallatec.iaas.core.mvc.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HandlerMethodMappingRequestBodyInterceptor extends AbstractHandlerMethodParameterRequestBodyInterceptor {
  @Override
  protected Object parseBody(String body, HttpServletRequest request, HttpServletResponse response, Object handler) {
    return JSON.parseObject(body, new TypeReference<Map<String, String>>() {
    });
  }
}
