/*
 * Unchecked counterpart of AfwException with the same message, code and parameter fields, plus
 * constructors that take a cause. Constructors without a cause end in the three-argument
 * constructor, and those with a cause end in the four-argument one. These two are the only ones
 * that assign the fields, so a new field must be set in both.
 */
package cn.gallatec.iaas.core.exception;

import cn.gallatec.iaas.core.entity.api.ApiCode;

public class AfwRuntimeException extends RuntimeException implements TraceableException {
  private static final long serialVersionUID = -9017643900656069989L;
  private Object[] parameters;
  private String code;

  public AfwRuntimeException() {
    this("afw.exception.runtime");
  }
  public AfwRuntimeException(ApiCode code) {
    this(code.getMessage(), String.valueOf(code.getCode()));
  }
  public AfwRuntimeException(Throwable cause) {
    // When only a cause is given, the fixed default message is used, so the cause's own message is
    // not copied into this exception's message.
    this("afw.exception.runtime", cause);
  }
  public AfwRuntimeException(String message) {
    this(message, (String)null);
  }
  public AfwRuntimeException(String message, Throwable cause) {
    this(message, (String)null, cause);
  }
  public AfwRuntimeException(String message, Object[] parameters) {
    this(message, null, parameters);
  }
  public AfwRuntimeException(String message, Object[] parameters, Throwable cause) {
    this(message, null, parameters, cause);
  }
  public AfwRuntimeException(String message, String code) {
    // Passes a null cause, which reaches super(message, null), so getCause returns null.
    this(message, code, null, null);
  }
  public AfwRuntimeException(String message, String code, Throwable cause) {
    this(message, code, null, cause);
  }
  public AfwRuntimeException(String message, String code, Object[] parameters) {
    super(message);
    this.code = code;
    this.parameters = parameters;
  }
  public AfwRuntimeException(String message, String code, Object[] parameters, Throwable cause) {
    super(message, cause);
    this.code = code;
    this.parameters = parameters;
  }
  public void setParameters(Object[] parameters) {
    this.parameters = parameters;
  }
  public void setCode(String code) {
    this.code = code;
  }

  /**
   * 获取异常本地化消息，统一返回 getMessage 信息
   * 在简单的异常定义中等同于 getMessage 方法，使用 getMessage 获取异常描述信息，而LocalMessage可以获取异常指定的本地化配置信息
   */
  public String getLocalMessage() {
    return this.getMessage();
  }

  public Object[] getParameters() {
    return this.parameters;
  }

  public String getCode() {
    return this.code;
  }
}
