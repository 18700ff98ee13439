/*
 * Strategy for calling a reflected method on an instance with given arguments.
 */
package cn.gallatec.iaas.core.invoker;

import java.lang.reflect.Method;

public interface MethodInvoker {
  Object invoke(Object instance, Method method, Object[] args) throws Exception;
}
