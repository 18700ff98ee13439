/*
 * Test HTTP client over RestTemplate: each call serializes the body to JSON with fastjson and
 * sends it with this client's headers to baseUrl plus path, with URI variables expanded. The
 * answer body is parsed into a JSONObject. header returns a new client carrying one more header
 * and leaves this one unchanged, so a base client can be reused.
 */
package cn.gallatec.iaas.core.test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * 测试用 HTTP 客户端：JSON 请求体（DELETE 也可带），回答读作 JSON，不因 4xx/5xx 抛出
 */
public class JsonClient {

  private final String baseUrl;
  private final HttpHeaders headers = new HttpHeaders();
  private final RestTemplate rest = new RestTemplate(new SimpleClientHttpRequestFactory());

  public JsonClient(String baseUrl) {
    this.baseUrl = baseUrl;
    headers.setContentType(MediaType.APPLICATION_JSON);
    // With hasError always false, the status code is never checked here, and tests read the code
    // field of the JSON body instead.
    rest.setErrorHandler(new DefaultResponseErrorHandler() {
      @Override
      public boolean hasError(ClientHttpResponse response) throws IOException {
        return false;
      }
    });
  }

  /**
   * 键值对组成的请求体
   */
  public static Map<String, Object> map(Object... pairs) {
    Map<String, Object> map = new HashMap<>();
    // Arguments alternate key and value, so map("a", 1, "b", 2) gives {a=1, b=2}; an odd count
    // throws ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
    for (int i = 0; i < pairs.length; i += 2) {
      map.put((String) pairs[i], pairs[i + 1]);
    }
    return map;
  }

  public JsonClient header(String name, String value) {
    // The copy comes from the constructor, so it starts with the JSON content type, then takes
    // this client's headers; set then replaces any earlier value of that name.
    JsonClient client = new JsonClient(baseUrl);
    client.headers.putAll(headers);
    client.headers.set(name, value);
    return client;
  }

  public JSONObject get(String path, Object... vars) {
    return exchange(HttpMethod.GET, path, null, vars);
  }

  public JSONObject post(String path, Object body, Object... vars) {
    return exchange(HttpMethod.POST, path, body, vars);
  }

  public JSONObject put(String path, Object body, Object... vars) {
    return exchange(HttpMethod.PUT, path, body, vars);
  }

  public JSONObject delete(String path, Object body, Object... vars) {
    return exchange(HttpMethod.DELETE, path, body, vars);
  }

  private JSONObject exchange(HttpMethod method, String path, Object body, Object... vars) {
    // A String body is sent as it is, taken as JSON already, and a null body sends no content.
    String json = null == body || body instanceof String ? (String) body : JSON.toJSONString(body);
    String answer = rest.exchange(baseUrl + path, method, new HttpEntity<>(json, headers), String.class, vars).getBody();
    return JSON.parseObject(answer);
  }
}
