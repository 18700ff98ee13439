/*
 * Starts the order service as a Spring Boot application that registers with Eureka, enables Feign
 * clients and scheduled tasks, builds JPA repositories on AfwSimpleJpaRepository as their base
 * class and pulls in PersistConfiguration. The class is also a REST controller with two small
 * endpoints that answer without touching any other bean.
 */
package cn.gallatec.iaas.order;

import cn.gallatec.iaas.core.data.jpa.spring.support.AfwSimpleJpaRepository;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.order.configuration.PersistConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 服务启动入口
 */
@SpringBootApplication
@RestController
@EnableEurekaClient
@EnableFeignClients
@EnableJpaRepositories(repositoryBaseClass = AfwSimpleJpaRepository.class)
@Import(PersistConfiguration.class)
@ComponentScan(basePackages = "cn.gallatec.iaas.order.*")
@EnableScheduling
public class OrderApplication {

  /**
   * Hands the class and command-line arguments to SpringApplication, which builds the context from
   * the annotations above.
   */
  public static void main(String[] args) {
    SpringApplication.run(OrderApplication.class, args);
  }


  /**
   * 回调处理
   */
  @RequestMapping("/callback")
  @ResponseBody
  public ApiResult callback() throws Exception {
    // Only prints to standard output; the request carries no parameters and the reply is
    // ApiResult.ok with a fixed text.
    System.out.println("我被调用了");
    return ApiResult.ok("你好");
  }

  /**
   * Plain-text liveness probe that returns "ok" for any GET.
   */
  @GetMapping("/check")
  public String check() {
    return "ok";
  }
}
