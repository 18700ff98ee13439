/*
 * AfwRuntimeException subtype without cause constructors. The no-argument form supplies its own
 * fixed default message, and every other constructor chains to the parent's three-argument
 * constructor, leaving the cause unset.
 */
package cn.gallatec.iaas.core.exception;

public class ValidationException extends AfwRuntimeException {
  private static final long serialVersionUID = 7473166363226065460L;

  public ValidationException() {
    this("afw.exception.validation");
  }
  public ValidationException(String message) {
    this(message, (String)null);
  }
  public ValidationException(String message, Object[] parameters) {
    this(message, null, parameters);
  }
  public ValidationException(String message, String code) {
    this(message, code, null);
  }
  public ValidationException(String message, String code, Object[] parameters) {
    super(message, code, parameters);
  }
}
