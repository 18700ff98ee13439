/*
 * Logs an operation after each controller method in cn.gallatec.iaas.cms.controller returns
 * normally; methods that throw are not advised. The advice filters by URL and HTTP method, loads
 * the User from Redis by the X-Token header, and passes it on to AsyncOperationLogHandler for
 * saving on another thread. Any exception in this advice is logged and swallowed, so it cannot
 * alter the controller's response.
 */
package cn.gallatec.iaas.cms.assist.aspect;

import cn.gallatec.iaas.cms.assist.async.AsyncOperationLogHandler;
import cn.gallatec.iaas.cms.domain.User;
import cn.gallatec.iaas.core.util.RequestSnapshot;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
@Order(-100)
public class OperationLogAspect {

  private static final Logger log = LoggerFactory.getLogger(OperationLogAspect.class);

  @Autowired
  AsyncOperationLogHandler asyncOperationLogHandler;

  @Autowired
  RedisTemplate redisTemplate;


  @AfterReturning(value = "execution(* cn.gallatec.iaas.cms.controller..*.*(..))", returning = "retVal")
  public void doAfter(JoinPoint joinPoint, Object retVal) throws Throwable {
    try {
      ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
      HttpServletRequest request = attributes.getRequest();
      // Any URL containing /upload is skipped, for example .../file/upload?x=1, so uploads are
      // never logged.
      if (request.getRequestURL().indexOf("/upload") != -1) {
        log.debug("上传文件 忽略!");
        return;
      }
      // Only POST, PUT, DELETE, TRACE and PATCH go on; GET, HEAD and OPTIONS return here.
      if (!request.getMethod().equals("POST") && !request.getMethod().equals("PUT")
          && !request.getMethod().equals("DELETE") && !request.getMethod().equals("TRACE")
          && !request.getMethod().equals("PATCH")) {
        return;
      }
      String token = request.getHeader("X-Token");
      if (!StringUtils.isEmpty(token)) {
        // A token with no Redis entry yields null; the handler then records nothing because it
        // requires a non-null userInfo.
        User loginUser = (User) redisTemplate.opsForValue().get(token);
        // Set before the RequestSnapshot is built, because the handler reads the user back from
        // this attribute key.
        request.setAttribute("userInfo", loginUser);
        asyncOperationLogHandler.asyncHandleLog(joinPoint, new RequestSnapshot(request), retVal);
      } else {
        log.error("user token is null !");
      }
    } catch (Exception e) {
      log.error("日志记录出错!", e);
    }

  }
}
