/*
 * Holder backed by a ThreadLocal, so each thread sees only its own value, and clear removes that
 * thread's entry instead of storing null.
 */
package cn.gallatec.iaas.core.holder;

/**
 * 线程内持有
 */
public class ThreadInternalHolder<T> implements Holder<T> {

  private final ThreadLocal<T> local = new ThreadLocal<>();

  @Override
  public T get() {
    return local.get();
  }

  @Override
  public void set(T t) {
    local.set(t);
  }

  @Override
  public void clear() {
    local.remove();
  }
}
