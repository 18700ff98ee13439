/*
 * Enables Spring's @Async support and supplies two executors: a named fixed-size pool that
 * AsyncOperationLogHandler.asyncHandleLog selects by bean name, and a default
 * SimpleAsyncTaskExecutor for @Async methods naming none. Uncaught exceptions from void async
 * methods go to the inner handler.
 */
package cn.gallatec.iaas.cms.configuration;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.task.SimpleAsyncTaskExecutor;
import org.springframework.scheduling.annotation.AsyncConfigurer;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@EnableAsync
@ComponentScan("cn.gallatec.iaas.cms.assist.async")
public class AsyncConfig implements AsyncConfigurer {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Required property; if it is missing the placeholder cannot resolve, and a null or
     * non-positive value makes newFixedThreadPool fail when the bean is created.
     */
    @Value("${cms.threadPoolAsyncTaskExecutor.thread.size}")
    private Integer threadSize;

    @Bean(name = "threadPoolAsyncTaskExecutor")
    public Executor threadPoolAsyncTaskExecutor() {
        // Threads are created on demand up to threadSize and then kept; extra tasks wait in an
        // unbounded queue.
        ExecutorService executor = Executors.newFixedThreadPool(threadSize);
        return executor;
    }

    @Override
    public Executor getAsyncExecutor() {
        // SimpleAsyncTaskExecutor starts a new thread for every task and does not reuse threads.
        return new SimpleAsyncTaskExecutor();
    }

    @Override
    public AsyncUncaughtExceptionHandler getAsyncUncaughtExceptionHandler() {
        return new CustomAsyncExceptionHandler();
    }


    /**
     * Non-static so it can use the enclosing logger; it logs only the message, method name and
     * each argument, so no stack trace is recorded.
     */
    class CustomAsyncExceptionHandler
            implements AsyncUncaughtExceptionHandler {

        @Override
        public void handleUncaughtException(
                Throwable throwable, Method method, Object... obj) {

            logger.error("Exception message - " + throwable.getMessage());
            logger.error("Method name - " + method.getName());
            for (Object param : obj) {
                logger.error("Param - " + param);
            }
        }
    }


}
