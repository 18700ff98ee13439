/*
 * Checks the offset of page 3 with size 10, and that a null page number and size take the defaults
 * 1 and 10, giving offset 0.
 */
package cn.gallatec.iaas.core.entity.page;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OnePageTest {

  @Test
  public void startIsTheRowOffsetOfThePage() {
    assertEquals(20L, new OnePage<>(25, 3, 10).getStart());
  }

  @Test
  public void nullPageNumAndSizeTakeDefaults() {
    OnePage<Object> page = new OnePage<>(25, null, null);
    assertEquals(1, page.getPageNum());
    assertEquals(10, page.getPageSize());
    assertEquals(0L, page.getStart());
  }
}
