/*
 * Writes controller call details to the log off the request thread. asyncHandleLog, called by the
 * operation-log aspect, runs on the threadPoolAsyncTaskExecutor pool and logs the method name, the
 * URI and the arguments as JSON. A second async method returns its result through a Future after a
 * five-second sleep.
 */
package cn.gallatec.iaas.statistics.assist;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;

@Component
public class AsyncOperationLogHandler {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Does nothing when request is null. Any failure while reading or serialising, such as
     * arguments JSON cannot render, is caught and logged with the URI, so it never reaches the
     * caller.
     */
    @Async("threadPoolAsyncTaskExecutor")
    public void asyncHandleLog(JoinPoint joinPoint, HttpServletRequest request){
        if(null != request) {
            try {
                logger.info(joinPoint.getSignature().getName());
                logger.info(request.getRequestURI());
                logger.info(JSON.toJSONString(joinPoint.getArgs()));
            } catch (Exception e) {
                logger.error("URL : {} 记录操作日志信息失败  message :{} ", request.getRequestURI(), e);
            }
        }
    }

    @Async
    public Future<String> asyncMethodWithReturnType() {
        System.out.println("Execute method asynchronously " + Thread.currentThread().getName());
        try {
            Thread.sleep(5000);
            return new AsyncResult<String>("hello world !!!!");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return AsyncResult.forExecutionException(e);
        }
    }


}
