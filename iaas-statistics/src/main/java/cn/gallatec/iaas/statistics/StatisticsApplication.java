/*
 * Starts the statistics service with Spring Data JPA repositories built on AfwSimpleJpaRepository
 * and with @Async methods enabled. It also defines the thread pool named for request-log work.
 */
package cn.gallatec.iaas.statistics;

import cn.gallatec.iaas.core.data.jpa.spring.support.AfwSimpleJpaRepository;

import java.util.concurrent.Executor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 服务启动入口
 */
@SpringBootApplication
@EnableJpaRepositories(repositoryBaseClass = AfwSimpleJpaRepository.class)
@EntityScan("cn.gallatec.iaas.api.statistics.domain")
@EnableAsync
public class StatisticsApplication {

    public static void main(String[] args) {
        SpringApplication.run(StatisticsApplication.class, args);
    }

    /**
     * 请求日志的线程池
     */
    @Bean
    public Executor threadPoolAsyncTaskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Four core threads; with the executor's default unbounded queue, extra tasks wait in the
        // queue instead of starting more threads.
        executor.setCorePoolSize(4);
        // Threads get names like operation-log-1; StatisticsApplicationTest looks for this prefix
        // in the log output to see that logging ran on this pool.
        executor.setThreadNamePrefix("operation-log-");
        return executor;
    }
}
