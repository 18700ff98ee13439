/*
 * Pairs a message with a numeric code; the five shared constants use HTTP-style status numbers,
 * and ApiResult.error copies both into a result.
 */
package cn.gallatec.iaas.core.entity.api;

import java.io.Serializable;

/**
 * 接口返回码
 */
public class ApiCode implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final ApiCode PARAMETER_ERROR = new ApiCode("参数错误", 400);
  public static final ApiCode ACCESS_DENIED = new ApiCode("没有权限", 403);
  public static final ApiCode NOT_FOUND = new ApiCode("资源不存在", 404);
  public static final ApiCode SERVER_ERROR = new ApiCode("服务器错误", 500);
  public static final ApiCode SERVER_IS_BUSY = new ApiCode("服务繁忙", 503);

  private final String message;
  private final int code;

  /**
   * Protected, so outside this package only subclasses create codes; otherwise setMessage derives
   * one from an existing code.
   */
  protected ApiCode(String message, int code) {
    this.message = message;
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  /**
   * 同一返回码的新提示信息，不改变共享的常量
   */
  public ApiCode setMessage(String message) {
    return new ApiCode(message, code);
  }
}
