/*
 * Page descriptor: the constructor normalizes pageNum and pageSize, and getStart turns them into
 * the row offset a paged query needs. list stays null until setList fills it.
 */
package cn.gallatec.iaas.core.entity.page;

import java.io.Serializable;
import java.util.List;

/**
 * 一页数据
 */
public class OnePage<T> implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final int DEFAULT_PAGE_NUM = 1;
  public static final int DEFAULT_PAGE_SIZE = 10;

  private long count;
  private int pageNum;
  private int pageSize;
  private List<T> list;

  public OnePage(long count, Integer pageNum, Integer pageSize) {
    this.count = count;
    // A null value or one below 1 falls back to the default, so (null, 0) gives page 1 of size 10.
    this.pageNum = null == pageNum || pageNum < 1 ? DEFAULT_PAGE_NUM : pageNum;
    this.pageSize = null == pageSize || pageSize < 1 ? DEFAULT_PAGE_SIZE : pageSize;
  }

  /**
   * 本页第一行的偏移
   */
  public long getStart() {
    // The cast comes before the multiplication so the product is computed in long; page 3 of size
    // 10 starts at 20.
    return (long) (pageNum - 1) * pageSize;
  }

  public long getCount() {
    return count;
  }

  public int getPageNum() {
    return pageNum;
  }

  public int getPageSize() {
    return pageSize;
  }

  public List<T> getList() {
    return list;
  }

  public void setList(List<T> list) {
    this.list = list;
  }
}
