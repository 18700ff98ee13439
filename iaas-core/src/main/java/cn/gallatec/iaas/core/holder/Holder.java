/*
 * Contract for a container of one value that is read, replaced and cleared.
 */
package cn.gallatec.iaas.core.holder;

public interface Holder<T> {

  T get();

  void set(T t);

  void clear();
}
