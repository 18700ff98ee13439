/*
 * Registers beans for the gateway: a fallback health indicator, the two Zuul filters that together
 * build and save a LoggerEntity per request, and a Jackson HTTP message converter with customised
 * serialisation. The request filter stores the entity in the Zuul request context and the response
 * filter completes and persists it, so both beans must be present for records to be saved.
 */
package cn.gallatec.iaas.gateway.configuration;

import cn.gallatec.iaas.core.serializer.IaasSerializerModifier;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.fasterxml.jackson.databind.ser.std.NullSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.actuate.health.ApplicationHealthIndicator;
import org.springframework.boot.actuate.health.HealthIndicator;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * 定义配置
 */
@Configuration
public class FrontConfiguration extends WebMvcConfigurerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(FrontConfiguration.class);


    protected Environment environment;


    /**
     * 提供application health indicator
     * @return
     */
    @Bean
    @ConditionalOnMissingBean(HealthIndicator.class)
    public ApplicationHealthIndicator applicationHealthIndicator() {
        // Created only when no other HealthIndicator bean exists, so any indicator defined
        // elsewhere replaces this one.
        return new ApplicationHealthIndicator();
    }




    /**
     * 日志过滤器
     * @return
     */
    @Bean
   public RequestLogZuulFilter  preTypeZuulFilter(){

        // Declared as a bean so Zuul picks it up as a pre filter. It must run for
        // ResponseLogFilter to find anything to save.
        return new RequestLogZuulFilter();
    }
    @Bean
    public ResponseLogFilter responseLogFilter(){
        // Created by Spring as a bean so its LoggerRepository field is autowired; an instance made
        // with new elsewhere would leave that field null.
        return new ResponseLogFilter();
    }
    /**
     * 全局null值序列化处理
     * @return
     */
    @Bean
    public MappingJackson2HttpMessageConverter mappingJacksonHttpMessageConverter() {
        MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
        // The converter's own mapper is changed in place and then set back below.
        ObjectMapper mapper = converter.getObjectMapper();
        // SerializerProvider修改null值序列化行为
        DefaultSerializerProvider.Impl defaultSerializerProvider = new DefaultSerializerProvider.Impl();
        // Null values are written with Jackson's NullSerializer, which outputs a JSON null.
        defaultSerializerProvider.setNullValueSerializer(NullSerializer.instance);
        mapper.setSerializerProvider(defaultSerializerProvider);


        // IaasSerializerModifier is layered onto the existing factory. withSerializerModifier
        // returns a new factory, so the result must be set back on the mapper for the modifier to
        // take effect.
        mapper.setSerializerFactory(mapper.getSerializerFactory().withSerializerModifier(new IaasSerializerModifier()));
        converter.setObjectMapper(mapper);
        return converter;
    }
}
