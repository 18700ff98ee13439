/*
 * Builds and saves OperationLog records off the request thread, and holds a sample async method
 * returning a Future. asyncHandleLog runs on the threadPoolAsyncTaskExecutor pool from AsyncConfig
 * and reads the user that OperationLogAspect stored under userInfo; with no user nothing is
 * recorded.
 */
package cn.gallatec.iaas.cms.assist.async;

import cn.gallatec.iaas.cms.domain.OperationLog;
import cn.gallatec.iaas.cms.domain.User;
import cn.gallatec.iaas.cms.service.OperationLogService;
import cn.gallatec.iaas.core.util.IpUtils;

import com.alibaba.fastjson.JSON;

import java.util.Objects;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;

@Component
@SuppressWarnings("all")
public class AsyncOperationLogHandler {


  private static final Logger log = LoggerFactory.getLogger(AsyncOperationLogHandler.class);

  @Autowired
  OperationLogService operationLogService;

  /**
   * Arguments and return value are serialized with fastjson. A failure while building or saving is
   * logged with the URI and swallowed, and the completion line below is still logged.
   */
  @Async("threadPoolAsyncTaskExecutor")
  public void asyncHandleLog(JoinPoint joinPoint, HttpServletRequest request, Object retVal) {
    User loginUser = (User) request.getAttribute("userInfo");
    if (Objects.nonNull(loginUser)) {
      OperationLog operationLog = new OperationLog();
      try {
        operationLog.setUserName(loginUser.getNickName());
        // String concatenation turns the id into text; a null id becomes the string "null".
        operationLog.setUserId(loginUser.getId() + "");
        operationLog.setIp(IpUtils.getIp(request));
        operationLog.setMethodName(joinPoint.getSignature().getName());
        operationLog.setRequestUrl(request.getRequestURI());
        operationLog.setParamJson(JSON.toJSONString(joinPoint.getArgs()));
        operationLog.setReturnData(JSON.toJSONString(retVal));
        operationLogService.saveOpertionLog(operationLog);
      } catch (Exception e) {
        log.error("URL : {} 记录操作日志信息失败  message :{} ", request.getRequestURI(), e);
      }
      log.info("用户:{} 完成日志切面 url:{}", loginUser.getNickName(), request.getRequestURI());
    }
  }


  /**
   * Naming no executor, this runs on AsyncConfig.getAsyncExecutor, a SimpleAsyncTaskExecutor, and
   * completes its Future after about five seconds.
   */
  @Async
  public Future<String> asyncMethodWithReturnType() {
    log.error("Execute method asynchronously " + Thread.currentThread().getName());
    try {
      Thread.sleep(5 * 1000);
      return new AsyncResult("hello world !!!!");
    } catch (InterruptedException e) {
      // Restores the interrupt flag and completes the Future exceptionally instead of with a
      // value.
      Thread.currentThread().interrupt();
      return AsyncResult.forExecutionException(e);
    }
  }
}
