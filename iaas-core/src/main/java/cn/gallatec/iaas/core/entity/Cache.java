/*
 * Value holder for one cache entry: key, value, timeOut and activeTime are set once in the
 * constructor, and only value, timeOut and activeTime can be read back.
 */
package cn.gallatec.iaas.core.entity;

/**
 * 本地缓存项
 */
public class Cache {

  private Object key;
  private Object value;
  private long timeOut;
  private long activeTime;

  public Cache(Object key, Object value, long timeOut, long activeTime) {
    this.key = key;
    this.value = value;
    this.timeOut = timeOut;
    this.activeTime = activeTime;
  }

  public Object getValue() {
    return value;
  }

  public long getTimeOut() {
    return timeOut;
  }

  public long getActiveTime() {
    return activeTime;
  }
}
