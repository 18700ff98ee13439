package cn.gallatec.iaas.core.mvc.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.gallatec.iaas.core.annotation.mvc.ApiVerifyLevel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.method.HandlerMethod;

public class RequestHeaderInterceptorTest {

  private final RequestHeaderInterceptor interceptor = new RequestHeaderInterceptor();

  @ApiVerifyLevel(level = "need_header")
  public void needHeader() {
  }

  private HandlerMethod handler() throws NoSuchMethodException {
    return new HandlerMethod(this, getClass().getMethod("needHeader"));
  }

  private MockHttpServletRequest requestWithHeaders(String... skip) {
    MockHttpServletRequest request = new MockHttpServletRequest("POST", "/v1/orders");
    for (String name : new String[] {"appCode", "requestId", "dist", "bizCode", "appVer", "userIp", "platform", "os"}) {
      if (!java.util.Arrays.asList(skip).contains(name)) {
        request.addHeader(name, "1");
      }
    }
    return request;
  }

  @Test
  public void allHeadersPassAndAreKeptLowerCased() throws Exception {
    MockHttpServletRequest request = requestWithHeaders();
    MockHttpServletResponse response = new MockHttpServletResponse();
    assertTrue(interceptor.preHandle(request, response, handler()));
    assertEquals("1", ((Map) request.getAttribute("__KEY_HEADER_MAP")).get("bizcode"));
    interceptor.afterCompletion(request, response, handler(), null);
  }

  @Test
  public void aMissingHeaderAnswersParameterErrorAndStops() throws Exception {
    MockHttpServletResponse response = new MockHttpServletResponse();
    assertFalse(interceptor.preHandle(requestWithHeaders("os"), response, handler()));
    JSONObject json = JSON.parseObject(response.getContentAsString());
    assertEquals(400, json.getIntValue("code"));
    assertEquals("请求头参数 Os 验证失败", json.getString("message"));
  }
}
