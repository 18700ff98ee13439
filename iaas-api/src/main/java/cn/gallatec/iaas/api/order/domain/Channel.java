/*
 * Persistent sales channel stored in the channel table. It has a code and name under a bizCode
 * plus four descriptors: manufacturer, application store, cooperation way and payment way. The
 * same four names appear in OrderChannelReqVo and OrderChannelVo, so copies by property name line
 * up with them.
 */
package cn.gallatec.iaas.api.order.domain;

import cn.gallatec.iaas.api.BaseEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.CreationTimestamp;

/**
 * 渠道
 */
@Entity
@Table(name = "channel")
public class Channel extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * code is a plain column, with no uniqueness constraint declared here, so two channels may
     * share a code unless the database forbids it.
     */
    private String code;
    private String name;
    private String bizCode;
    private String cooperateManufacturer;
    private String applicationStore;
    private String cooperateWay;
    private String payWay;
    /**
     * gmtCreated is filled on insert just like the inherited createTime. The table therefore gets
     * two creation timestamps, both set by Hibernate when the row is first saved.
     */
    @CreationTimestamp
    private Date gmtCreated;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getCooperateManufacturer() {
        return cooperateManufacturer;
    }

    public void setCooperateManufacturer(String cooperateManufacturer) {
        this.cooperateManufacturer = cooperateManufacturer;
    }

    public String getApplicationStore() {
        return applicationStore;
    }

    public void setApplicationStore(String applicationStore) {
        this.applicationStore = applicationStore;
    }

    public String getCooperateWay() {
        return cooperateWay;
    }

    public void setCooperateWay(String cooperateWay) {
        this.cooperateWay = cooperateWay;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public Date getGmtCreated() {
        return gmtCreated;
    }

    public void setGmtCreated(Date gmtCreated) {
        this.gmtCreated = gmtCreated;
    }
}
