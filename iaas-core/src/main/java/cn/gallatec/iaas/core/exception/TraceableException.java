/*
 * Read access to an exception's code, message parameters and localized message.
 */
package cn.gallatec.iaas.core.exception;

public interface TraceableException {
  Object[] getParameters();
  String getCode();
  String getLocalMessage();
}
