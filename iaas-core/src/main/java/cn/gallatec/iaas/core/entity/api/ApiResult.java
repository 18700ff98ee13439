/*
 * Envelope for API answers: ok sets success to true, code to 200 and message to "success", while
 * error sets success to false and copies code and message from an ApiCode. Both accept optional
 * data.
 */
package cn.gallatec.iaas.core.entity.api;

import java.io.Serializable;

/**
 * 接口统一返回
 */
public class ApiResult<T> implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final int OK_CODE = 200;

  private Boolean success;
  private Integer code;
  private String message;
  private T data;

  /**
   * The no-argument constructor and setters let a result be built field by field, as the factory
   * methods do.
   */
  public ApiResult() {
  }

  public static <T> ApiResult<T> ok() {
    // Passes null as data, so the answer carries no payload.
    return ok(null);
  }

  public static <T> ApiResult<T> ok(T data) {
    ApiResult<T> result = new ApiResult<>();
    result.setSuccess(true);
    result.setCode(OK_CODE);
    result.setMessage("success");
    result.setData(data);
    return result;
  }

  public static <T> ApiResult<T> error(ApiCode apiCode) {
    return error(apiCode, null);
  }

  public static <T> ApiResult<T> error(ApiCode apiCode, T data) {
    ApiResult<T> result = new ApiResult<>();
    result.setSuccess(false);
    // apiCode must not be null; its int code is boxed into the Integer field.
    result.setCode(apiCode.getCode());
    result.setMessage(apiCode.getMessage());
    result.setData(data);
    return result;
  }

  public Boolean getSuccess() {
    return success;
  }

  public void setSuccess(Boolean success) {
    this.success = success;
  }

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }
}
