/*
 * Checked AfwException subtype with the parent's constructor shapes minus the ApiCode one. The
 * no-argument form supplies its own fixed default message, and the others pass message, code and
 * parameters straight up.
 */
package cn.gallatec.iaas.core.exception;

public class SystemException extends AfwException {
  private static final long serialVersionUID = 2048956567670083941L;

  public SystemException() {
    this("afw.exception.system");
  }
  public SystemException(String message) {
    this(message, (String)null);
  }
  public SystemException(String message, Object[] parameters) {
    this(message, null, parameters);
  }
  public SystemException(String message, String code) {
    this(message, code, null);
  }
  public SystemException(String message, String code, Object[] parameters) {
    super(message, code, parameters);
  }
}
