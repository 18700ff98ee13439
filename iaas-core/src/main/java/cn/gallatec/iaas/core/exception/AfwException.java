/*
 * Checked exception carrying a message, an optional string code and optional message parameters,
 * all exposed through TraceableException. Each constructor chains down to the three-argument one,
 * which is the only place the fields are set. Code and parameters stay null unless they are passed
 * in or set later through the setters.
 */
package cn.gallatec.iaas.core.exception;

import cn.gallatec.iaas.core.entity.api.ApiCode;

public class AfwException extends Exception implements TraceableException {
  private static final long serialVersionUID = 4440768436884503035L;
  private Object[] parameters;
  private String code;

  public AfwException() {
    this("afw.exception");
  }
  /**
   * The ApiCode's message becomes the exception message, and its code, converted with
   * String.valueOf, becomes the string code.
   */
  public AfwException(ApiCode code) {
    this(code.getMessage(), String.valueOf(code.getCode()));
  }
  public AfwException(String message) {
    this(message, (String)null);
  }
  public AfwException(String message, Object[] parameters) {
    this(message, null, parameters);
  }
  public AfwException(String message, String code) {
    this(message, code, null);
  }
  public AfwException(String message, String code, Object[] parameters) {
    super(message);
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
