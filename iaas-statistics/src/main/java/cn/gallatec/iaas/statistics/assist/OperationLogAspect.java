/*
 * Intercepts every method of classes whose names end in Controller under the statistics controller
 * package. Before each call runs, it hands the join point and request to AsyncOperationLogHandler,
 * which logs them on another thread. @Order(-100) gives it an early place among ordered aspects.
 */
package cn.gallatec.iaas.statistics.assist;

import cn.gallatec.iaas.core.util.RequestSnapshot;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 请求记录日志
 */
@Aspect
@Component
@Order(-100)
public class OperationLogAspect {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    AsyncOperationLogHandler asyncOperationLogHandler;

    /**
     * Any error here is caught and logged so the controller call still proceeds. This includes the
     * null attributes returned when no request is bound to the thread.
     */
    @Before("execution(* cn.gallatec.iaas.statistics.controller..*Controller.*(..))")
    public void doBefore(JoinPoint joinPoint) throws Throwable {
        try {
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest request = attributes.getRequest();
            //不记录上传文件
            if(request.getRequestURL().indexOf("/upload")!=-1){
                logger.debug("上传文件 忽略!");
                return;
            }
            // HEAD, OPTIONS and any other method outside these six are not logged.
            if(request.getMethod().equals("GET")||request.getMethod().equals("POST")
                    ||request.getMethod().equals("PUT")||request.getMethod().equals("DELETE")
                    ||request.getMethod().equals("TRACE")||request.getMethod().equals("PATCH")){
                // The handler may run after this request has finished, so it receives a
                // RequestSnapshot built from the request rather than the live object.
                asyncOperationLogHandler.asyncHandleLog(joinPoint,new RequestSnapshot(request));
            }
        }catch (Exception e){
            logger.error("日志记录出错!", e);
        }
    }
}
