/*
 * Shared constants for the framework: key names used for encryption, the default master and slave
 * data source names, the numeric domain type codes and object storage bucket names.
 */
package cn.gallatec.iaas.core;

public class AfwConstant {

    /**
     * 默认加密key，使用__修饰以区别于配置的key。
     */
    public static final String KEY_ROOT = "__KEY_ROOT";

    /**
     * 默认的master数据源名称
     */
    public static final String NAME_MASTER = "master";

    /**
     * 默认的slave数据源名称
     */
    public static final String NAME_SLAVE = "slave";

    /**
     * 定义了加密使用的全局 salt
     */
    public static final String KEY_SALT = "AFW_KEY_SALT";

    /**
     *  Domain type : 1开头：机构商，2开头：平台方，3开头：代理商，4开头：客户
     */
    public static final int CP_DOMAIN = 1010;
    /**
     * Every domain code keeps its group digit in the thousands place, so dividing by 1000 gives
     * the group, e.g. 3010 / 1000 = 3.
     */
    public static final int PLATFROM_DOMAIN = 2010;
    public static final int DEALER_DOMAIN = 3010;
    public static final int CUSTOMER_DOMAIN = 4010;

    /**
     * 声音相关oss buckets
     */
    public static final String OSS_BUCKET_EFUNAUDIO = "efunaudio";

    /**
     * gallatec oss bucket
     */
    public static final String OSS_BUCKET_GALLATEC = "gallatec";


}
