/*
 * Registers RequestHeaderInterceptor with no path patterns, so it is applied to every request of
 * the order service; which endpoints need their headers checked is decided inside the interceptor.
 */
package cn.gallatec.iaas.order.configuration;

import cn.gallatec.iaas.core.mvc.interceptor.RequestHeaderInterceptor;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * 请求头校验：@ApiVerifyLevel(need_header) 的接口
 */
@Configuration
public class FrontConfiguration extends WebMvcConfigurerAdapter {

  @Override
  public void addInterceptors(InterceptorRegistry registry) {
    registry.addInterceptor(new RequestHeaderInterceptor());
  }
}
