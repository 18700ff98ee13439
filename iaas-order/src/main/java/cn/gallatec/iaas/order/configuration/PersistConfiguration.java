/*
 * Builds the order service's data source as a routing source over a master and a slave pool, each
 * configured from its own property prefix, with master as the default target. One
 * SimpleStackHolder bean is injected into both the routing data source and the
 * UseDataSourceMethodAdvisor. The name the advisor records around a method is therefore held by
 * the same object the data source reads when it picks a target.
 */
package cn.gallatec.iaas.order.configuration;

import cn.gallatec.iaas.core.AfwConstant;
import cn.gallatec.iaas.core.data.dynamic.RandomDynamicDataSource;
import cn.gallatec.iaas.core.data.dynamic.UseDataSourceMethodAdvisor;
import cn.gallatec.iaas.core.holder.SimpleStackHolder;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.autoconfigure.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.env.Environment;

/**
 * 主从数据源：@UseDataSource("slave") 的方法读从库，其余走主库
 */
@Configuration
@EntityScan("cn.gallatec.iaas.api.order.domain")
public class PersistConfiguration {

  @Bean
  public SimpleStackHolder<String> dataSourceHolder() {
    return new SimpleStackHolder<>();
  }

  @Bean
  @Primary
  public DataSource dataSource(Environment environment, SimpleStackHolder<String> dataSourceHolder) {
    // For example, the slave pool reads iaas.datasource.slave.url, .username, .password and
    // .driver-class-name.
    DataSource master = build(environment, "iaas.datasource.master.");
    DataSource slave = build(environment, "iaas.datasource.slave.");
    // Lookups by AfwConstant.NAME_MASTER or NAME_SLAVE select these two pools.
    Map<Object, Object> targets = new HashMap<>();
    targets.put(AfwConstant.NAME_MASTER, master);
    targets.put(AfwConstant.NAME_SLAVE, slave);
    RandomDynamicDataSource dataSource = new RandomDynamicDataSource();
    dataSource.setTargetDataSources(targets);
    dataSource.setDefaultTargetDataSource(master);
    dataSource.setDataSourceHolder(dataSourceHolder);
    return dataSource;
  }

  private DataSource build(Environment environment, String prefix) {
    // A property that is not set comes back from getProperty as null and is passed on to the
    // builder as null.
    return DataSourceBuilder.create()
        .url(environment.getProperty(prefix + "url"))
        .username(environment.getProperty(prefix + "username"))
        .password(environment.getProperty(prefix + "password"))
        .driverClassName(environment.getProperty(prefix + "driver-class-name"))
        .build();
  }

  @Bean
  public UseDataSourceMethodAdvisor useDataSourceMethodAdvisor(SimpleStackHolder<String> dataSourceHolder) {
    UseDataSourceMethodAdvisor advisor = new UseDataSourceMethodAdvisor();
    advisor.setDataSourceHolder(dataSourceHolder);
    return advisor;
  }
}
