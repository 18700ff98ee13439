/*
 * Generates increasing 64-bit ids by packing four parts into one long: the milliseconds since a
 * fixed epoch, a 5-bit datacenter id, a 5-bit worker id and a 12-bit counter for each millisecond.
 * Callers normally take the lazily built shared instance from getSnowflakeIdUtil, whose first
 * caller fixes the worker and datacenter ids. nextId is synchronized and keeps lastTimestamp and
 * sequence between calls, so ids from one instance do not repeat. If the clock moves behind
 * lastTimestamp, nextId throws instead of returning an id.
 */
package cn.gallatec.iaas.core.util;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>描述：有序ID生成器</p>
 * 
 * <p>
 * 生成的ID由自开始时间起的毫秒数、数据中心ID、机器ID与毫秒内序列组成。
 */
public class SnowflakeIdUtil {

    /**
     * volatile lets the double-checked locking below publish the fully built instance to other
     * threads.
     */
    private static volatile SnowflakeIdUtil singleton= null;
    /**
     * 开始时间截 (2015-01-01)
     */
    private final long twepoch = 1420041600000L;

    /**
     * 机器id所占的位数
     */
    private final long workerIdBits = 5L;


    /**
     * 数据标识id所占的位数
     */
    private final long datacenterIdBits = 5L;

    /**
     * 支持的最大机器id，结果是31
     * 这个移位算法可以很快的计算出几位二进制数所能表示的最大十进制数
     */
    private final long maxWorkerId = -1L ^ (-1L << workerIdBits);

    /**
     * 支持的最大数据标识id，结果是31
     */
    private final long maxDatacenterId = -1L ^ (-1L << datacenterIdBits);

    /**
     * 序列在id中占的位数
     */
    private final long sequenceBits = 12L;

    /**
     * 机器ID向左移12位
     */
    private final long workerIdShift = sequenceBits;

    /**
     * 数据标识id向左移17位(12+5)
     */
    private final long datacenterIdShift = sequenceBits + workerIdBits;

    /**
     * 时间截向左移22位(5+5+12)
     */
    private final long timestampLeftShift = sequenceBits + workerIdBits + datacenterIdBits;

    /**
     * 生成序列的掩码，这里为4095 (0b111111111111=0xfff=4095)
     */
    private final long sequenceMask = -1L ^ (-1L << sequenceBits);

    /**
     * 工作机器ID(0~31)
     */
    private long workerId = 1;

    /**
     * 数据中心ID(0~31)
     */
    private long datacenterId = 1;

    /**
     * 毫秒内序列(0~4095)
     */
    private long sequence = 0L;

    /**
     * 上次生成ID的时间截
     */
    private long lastTimestamp = -1L;
    private SnowflakeIdUtil(){}


    /**
     * 获取单例
     * @return
     */
    public static SnowflakeIdUtil getSnowflakeIdUtil(){
        // Whichever getter runs first fixes the ids. This one uses 0 and 0, and ids passed to the
        // other overload later are ignored once the instance exists.
        if (singleton == null) {
            synchronized (SnowflakeIdUtil.class) {
                if (singleton == null) {
                    singleton = new SnowflakeIdUtil(0,0);
                }
            }
        }
        return singleton;
    }

    public static SnowflakeIdUtil getSnowflakeIdUtil(long workerId,long datacenterId){
        if(singleton == null){
            synchronized (SnowflakeIdUtil.class) {
                if (singleton == null) {
                    singleton = new SnowflakeIdUtil(workerId,datacenterId);
                }
            }
        }
        return singleton;
    }

    /**
     * 构造函数
     *
     * @param workerId     工作ID (0~31)
     * @param datacenterId 数据中心ID (0~31)
     */
    public SnowflakeIdUtil(long workerId, long datacenterId) {
        if (workerId > maxWorkerId || workerId < 0) {
            throw new IllegalArgumentException(String.format("worker Id can't be greater than %d or less than 0", maxWorkerId));
        }
        if (datacenterId > maxDatacenterId || datacenterId < 0) {
            throw new IllegalArgumentException(String.format("datacenter Id can't be greater than %d or less than 0", maxDatacenterId));
        }
        this.workerId = workerId;
        this.datacenterId = datacenterId;

    }

    /**
     * 获得下一个ID (该方法是线程安全的)
     *
     * @return SnowflakeId
     */
    public synchronized long nextId() {


        long timestamp = timeGen();

        //如果当前时间小于上一次ID生成的时间戳，说明系统时钟回退过这个时候应当抛出异常
        if (timestamp < lastTimestamp) {
            throw new RuntimeException(
                    String.format("Clock moved backwards.  Refusing to generate id for %d milliseconds", lastTimestamp - timestamp));
        }

        //如果是同一时间生成的，则进行毫秒内序列
        if (lastTimestamp == timestamp) {
            // Masking wraps the counter, e.g. 4095 + 1 becomes 0, which means this millisecond is
            // used up; the id then takes the next millisecond with sequence 0.
            sequence = (sequence + 1) & sequenceMask;
            //毫秒内序列溢出
            if (sequence == 0) {
                //阻塞到下一个毫秒,获得新的时间戳
                timestamp = tilNextMillis(lastTimestamp);
            }
        }
        //时间戳改变，毫秒内序列重置
        else {
            sequence = 0L;
        }

        //上次生成ID的时间戳
        lastTimestamp = timestamp;

        // For example, 1000 ms past the epoch with datacenter 0, worker 0 and sequence 5 gives
        // (1000 << 22) | 5 = 4194304005.
        return ((timestamp - twepoch) << timestampLeftShift)
                | (datacenterId << datacenterIdShift)
                | (workerId << workerIdShift)
                | sequence;
    }


    /**
     * 阻塞到下一个毫秒，直到获得新的时间戳
     *
     * @param lastTimestamp 上次生成ID的时间截
     * @return 当前时间戳
     */
    protected long tilNextMillis(long lastTimestamp) {
        long timestamp = timeGen();
        // Busy-waits rather than sleeping, since it is called with the current millisecond and so
        // waits only until the clock ticks over.
        while (timestamp <= lastTimestamp) {
            timestamp = timeGen();
        }
        return timestamp;
    }

    public String nextCode() {
        return String.valueOf(nextId());
    }
    /**
     * 返回以毫秒为单位的当前时间
     *
     * @return 当前时间(毫秒)
     */
    protected long timeGen() {
        return System.currentTimeMillis();
    }

    /**
     * 生成一千个id，统计不重复的数量和耗时
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        Set<Long> ids = new HashSet<Long>();
        long t1 = System.currentTimeMillis();
        //一千次循环
        for (int j=0;j<1000;j++) {
            // Every iteration uses the shared instance, so the printed set size equals the number
            // of distinct ids produced.
            long id = getSnowflakeIdUtil().nextId();
            ids.add(id);
        }
        System.out.println(ids.size()+"---time="+(System.currentTimeMillis()-t1));
    }
}
