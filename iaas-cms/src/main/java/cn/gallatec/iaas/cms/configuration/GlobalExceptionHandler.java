/*
 * Turns any exception escaping a controller into an ApiResult body with success false and the
 * exception message. The code inside the body depends on the exception type: 404 when no handler
 * matched, the exception's own code for AfwRuntimeException, ApiCode.ACCESS_DENIED for access
 * denial, 400 for an argument type mismatch, and 500 for anything else.
 */
package cn.gallatec.iaas.cms.configuration;

import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.exception.AfwRuntimeException;

import java.nio.file.AccessDeniedException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.servlet.NoHandlerFoundException;

@RestController
@ControllerAdvice
public class GlobalExceptionHandler {

  private Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);

  @ExceptionHandler(Exception.class)
  @ResponseBody
  public ApiResult defaultErrorHandler(HttpServletRequest req, Exception e) throws Exception {
    logger.error("defaultErrorHandler", e);
    ApiResult apiResult = new ApiResult();
    apiResult.setMessage(e.getMessage());
    apiResult.setSuccess(false);
    if (e instanceof NoHandlerFoundException) {
      apiResult.setCode(404);
    } else if (e instanceof AfwRuntimeException) {
      String code = ((AfwRuntimeException) e).getCode();
      // The code must be a decimal int string; for example "900200004" becomes 900200004. Anything
      // else makes parseInt throw from inside this handler.
      apiResult.setCode(Integer.parseInt(code));
    } else if(e instanceof AccessDeniedException) {
            // Replaces the result built above, so the message and success flag set earlier are not
            // used; ApiResult.error decides them.
            apiResult =  ApiResult.error(ApiCode.ACCESS_DENIED);
    } else if (e instanceof MethodArgumentTypeMismatchException) {
      apiResult.setCode(400);
    } else {
      apiResult.setCode(500);
    }
    return apiResult;
  }

}
