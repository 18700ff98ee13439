/*
 * Starts the CMS service with Spring Boot, giving its JPA repositories AfwSimpleJpaRepository as
 * base class and enabling Feign clients in this package and below.
 */
package cn.gallatec.iaas.cms;

import cn.gallatec.iaas.core.data.jpa.spring.support.AfwSimpleJpaRepository;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * 服务启动入口
 */
@SpringBootApplication
@EnableJpaRepositories(repositoryBaseClass = AfwSimpleJpaRepository.class)
@EnableFeignClients
public class CmsApplication {

  public static void main(String[] args) {
    SpringApplication.run(CmsApplication.class, args);
  }
}
