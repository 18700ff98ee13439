/*
 * Checks that when the holder's top key is "slave", the data source's lookup key is slave_s1 or
 * slave_s2 and never master.
 */
package cn.gallatec.iaas.core.data.dynamic;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import cn.gallatec.iaas.core.holder.SimpleStackHolder;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;

public class RandomDynamicDataSourceTest {

  /**
   * One holder is shared by the data source and the test, so what the test pushes is what
   * determineCurrentLookupKey reads.
   */
  private final SimpleStackHolder<String> holder = new SimpleStackHolder<>();

  private RandomDynamicDataSource dataSource(String... keys) {
    Map<Object, Object> targets = new HashMap<>();
    for (String key : keys) {
      // Mocks are enough because only lookup keys are checked and no connection is opened.
      targets.put(key, mock(DataSource.class));
    }
    RandomDynamicDataSource dataSource = new RandomDynamicDataSource();
    dataSource.setTargetDataSources(targets);
    dataSource.setDataSourceHolder(holder);
    return dataSource;
  }

  @Test
  public void aClusterNameSelectsOneOfItsMembers() {
    RandomDynamicDataSource dataSource = dataSource("master", "slave_s1", "slave_s2");
    holder.push("slave");
    try {
      Object key = dataSource.determineCurrentLookupKey();
      assertTrue("slave_s1".equals(key) || "slave_s2".equals(key));
    } finally {
      // pop runs in finally so the holder is left empty even when the assertion fails.
      holder.pop();
    }
  }
}
