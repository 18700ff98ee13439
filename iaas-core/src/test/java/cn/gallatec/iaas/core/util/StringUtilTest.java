/*
 * Checks that addOne carries across digits while keeping leading zeros, and returns null for null
 * or empty input.
 */
package cn.gallatec.iaas.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilTest {

  @Test
  public void addOneKeepsTheWidth() {
    // A 13-digit value is beyond int range, which the BigInteger arithmetic handles.
    assertEquals("1000000000002", StringUtil.addOne("1000000000001"));
    assertEquals("0000010", StringUtil.addOne("0000009"));
  }

  @Test
  public void addOneOfNothingIsNull() {
    assertNull(StringUtil.addOne(null));
    assertNull(StringUtil.addOne(""));
  }
}
