/*
 * Wires two things into the web layer. RequestHeaderInterceptor is added to every request, and a
 * Redis value-operations bean is exposed so other beans can inject it for storing tokens.
 */
package cn.gallatec.iaas.user.configuration;

import cn.gallatec.iaas.core.mvc.interceptor.RequestHeaderInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * 请求头校验：@ApiVerifyLevel(need_header) 的接口；token 的 Redis 存取
 */
@Configuration
public class FrontConfiguration extends WebMvcConfigurerAdapter {

  @Override
  public void addInterceptors(InterceptorRegistry registry) {
    // The interceptor is added without path patterns, so it sees every handler. The tests show
    // that only NEED_HEADER endpoints such as register reject a request that has no headers.
    registry.addInterceptor(new RequestHeaderInterceptor());
  }

  @Bean
  public ValueOperations<String, Object> valueOperations(RedisTemplate redisTemplate) {
    // Built from the raw RedisTemplate, so keys and values carry no generic checks here. Every
    // injection point shares this one ValueOperations instance.
    return redisTemplate.opsForValue();
  }
}
