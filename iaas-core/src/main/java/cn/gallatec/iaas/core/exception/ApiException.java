/*
 * Runtime exception whose constructors take the code before the message, the reverse of the
 * parent's order. It passes both, along with any parameters and cause, unchanged to
 * AfwRuntimeException.
 */
package cn.gallatec.iaas.core.exception;

public class ApiException extends AfwRuntimeException {
  private static final long serialVersionUID = -9017643900656069989L;

  public ApiException(String code, String message) {
    super(message, code, null, null);
  }

  public ApiException(String code, String message, Throwable cause) {
    super(message, code, null, cause);
  }

  public ApiException(String code, String message, Object[] parameters) {
    super(message, code, parameters);
  }

  public ApiException(String code, String message, Object[] parameters, Throwable cause) {
    super(message, code, parameters, cause);
  }
}
