/*
 * Hibernate identifier generator that gives each newly persisted entity a key taken from the
 * shared SnowflakeIdUtil instance.
 */
package cn.gallatec.iaas.api;

import cn.gallatec.iaas.core.util.SnowflakeIdUtil;

import java.io.Serializable;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * 以 SnowflakeIdUtil 生成有序的字符串主键
 */
public class SnowflakeIdGenerator implements IdentifierGenerator {

    @Override
    public Serializable generate(SessionImplementor session, Object object) {
        // nextCode() yields a String, which is Serializable and matches the String id declared in
        // BaseEntity.
        return SnowflakeIdUtil.getSnowflakeIdUtil().nextCode();
    }
}
