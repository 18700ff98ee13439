/*
 * Stack of elements kept as the Deque value of a ThreadInternalHolder, created through set on the
 * first push. push, pop and pick all work at the deque's front, giving last-in, first-out order.
 */
package cn.gallatec.iaas.core.holder;

import java.util.Deque;
import java.util.LinkedList;

public class SimpleStackHolder<E> extends ThreadInternalHolder<Deque<E>> implements StackHolder<E> {
  @Override
  public void push(E e) {
    Deque<E> deque = get();
    if (null == deque) {
      set(deque = createStack());
    }
    deque.push(e);
  }

  @Override
  public E pop() {
    Deque<E> deque = get();
    // A missing deque and an empty one both yield null, which cannot be told apart from a pushed
    // null element.
    if (null != deque && !deque.isEmpty()) {
      return deque.pop();
    }
    return null;
  }

  @Override
  public E pick() {
    Deque<E> deque = get();
    if (null != deque && !deque.isEmpty()) {
      return deque.getFirst();
    }
    return null;
  }

  /**
   * 创建stack
   * @return stack
   */
  protected Deque<E> createStack() {
    return new LinkedList<>();
  }
}
