package cn.gallatec.iaas.core.holder;

import java.util.Deque;

/**
 * The held value is the whole Deque, so get and set work on the stack, not on one element.
 */
public interface StackHolder<E> extends Holder<Deque<E>> {
  /**
   * 压入栈顶
   *
   * @param e e
   */
  void push(E e);

  /**
   * 弹出栈顶元素
   *
   * @return 栈顶元素，栈为空时返回 null
   */
  E pop();

  /**
   * 挑选出栈顶元素
   *
   * @return 栈顶元素，栈为空时返回 null
   */
  E pick();
}
