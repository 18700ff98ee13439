/*
 * Fixes the clock at one millisecond for two generators with worker ids 1 and 2, then checks that
 * the 1002 ids they produce are all distinct.
 */
package cn.gallatec.iaas.core.util;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SnowflakeIdUtilTest {

  @Test
  public void twoWorkersRepeatNoIdWithinOneMillisecond() {
    SnowflakeIdUtil first = inOneMillisecond(1);
    SnowflakeIdUtil second = inOneMillisecond(2);
    Set<Long> ids = new HashSet<>();
    // 501 calls each make 1002 in total, and the set drops duplicates, so any repeat lowers its
    // size.
    for (int i = 0; i < 501; i++) {
      ids.add(first.nextId());
      ids.add(second.nextId());
    }
    assertEquals(1002, ids.size());
  }

  private static SnowflakeIdUtil inOneMillisecond(long workerId) {
    return new SnowflakeIdUtil(workerId, 1) {
      @Override
      protected long timeGen() {
        return 1600000000000L;
      }
    };
  }
}
