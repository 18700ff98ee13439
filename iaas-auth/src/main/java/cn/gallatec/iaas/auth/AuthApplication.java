/*
 * Starts the auth service with Spring Boot. Every JPA repository gets AfwSimpleJpaRepository as
 * its base class, and entities are scanned only in the api auth domain package.
 */
package cn.gallatec.iaas.auth;

import cn.gallatec.iaas.core.data.jpa.spring.support.AfwSimpleJpaRepository;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * 服务启动入口
 */
@SpringBootApplication
@EnableJpaRepositories(repositoryBaseClass = AfwSimpleJpaRepository.class)
@EntityScan("cn.gallatec.iaas.api.auth.domain")
public class AuthApplication {

    public static void main(String[] args) {
        SpringApplication.run(AuthApplication.class, args);
    }

    /**
     * 写权益日志的线程池
     */
    @Bean
    public Executor myExecutor() {
        // A fixed pool of four threads, registered as myExecutor after the method name; tasks
        // beyond four wait in the pool's unbounded queue.
        return Executors.newFixedThreadPool(4);
    }
}
