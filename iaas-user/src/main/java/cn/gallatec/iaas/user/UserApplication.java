/*
 * Starts the user service as a Spring Boot application. JPA repositories use
 * AfwSimpleJpaRepository as their base class, and entities are scanned from the shared
 * api.user.domain package rather than from this one.
 */
package cn.gallatec.iaas.user;

import cn.gallatec.iaas.core.data.jpa.spring.support.AfwSimpleJpaRepository;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * 服务启动入口
 */
@SpringBootApplication
@EnableJpaRepositories(repositoryBaseClass = AfwSimpleJpaRepository.class)
@EntityScan("cn.gallatec.iaas.api.user.domain")
public class UserApplication {

  public static void main(String[] args) {
    SpringApplication.run(UserApplication.class, args);
  }
}
