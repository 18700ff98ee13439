/*
 * Sets up Spring MVC for the CMS: it registers the cross-origin and token interceptors, builds the
 * Jackson message converter, and declares a health indicator and a bean validator. @EnableWebMvc
 * makes this class the MVC setup in place of Spring Boot's MVC auto-configuration. The Environment
 * arrives through EnvironmentAware and is kept in a protected field.
 */
package cn.gallatec.iaas.cms.configuration;

import cn.gallatec.iaas.cms.interceptor.TokenInterceptor;
import cn.gallatec.iaas.core.mvc.interceptor.AllowOriginIntercepter;
import cn.gallatec.iaas.core.serializer.IaasSerializerModifier;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.fasterxml.jackson.databind.ser.std.NullSerializer;

import javax.validation.Validation;
import javax.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.health.ApplicationHealthIndicator;
import org.springframework.boot.actuate.health.HealthIndicator;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@EnableWebMvc
@Configuration
public class FrontConfiguration extends WebMvcConfigurerAdapter implements EnvironmentAware {

  private static final Logger logger = LoggerFactory.getLogger(FrontConfiguration.class);

  /**
   * Assigned by setEnvironment during bean initialization.
   */
  protected Environment environment;

  @Autowired
  private TokenInterceptor tokenInterceptor;

  @Override
  public void addInterceptors(InterceptorRegistry registry) {
    // Interceptors run preHandle in registration order, so the origin interceptor runs before
    // TokenInterceptor; no path patterns limit either one here.
    registry.addInterceptor(new AllowOriginIntercepter());
    registry.addInterceptor(tokenInterceptor);
  }

  @Bean
  public MappingJackson2HttpMessageConverter mappingJacksonHttpMessageConverter() {
    MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
    ObjectMapper mapper = converter.getObjectMapper();
    DefaultSerializerProvider.Impl defaultSerializerProvider = new DefaultSerializerProvider.Impl();
    defaultSerializerProvider.setNullValueSerializer(NullSerializer.instance);
    mapper.setSerializerProvider(defaultSerializerProvider);
    mapper.setSerializerFactory(mapper.getSerializerFactory().withSerializerModifier(new IaasSerializerModifier()));
    converter.setObjectMapper(mapper);
    return converter;
  }

  @Bean
  @ConditionalOnMissingBean(HealthIndicator.class)
  public ApplicationHealthIndicator applicationHealthIndicator() {
    return new ApplicationHealthIndicator();
  }


  @Bean(name = "validator")
  public Validator validator() {
    return Validation.buildDefaultValidatorFactory().getValidator();
  }

  @Override
  public void setEnvironment(Environment environment) {
    this.environment = environment;
  }
}
