/*
 * Persistent entitlement record stored in the auths table. It holds who has it (uid within a
 * bizCode), what it covers (a type with optional gid or pid), its validity window and the channel
 * it came from. Status starts as NORMAL. addDays lives only in memory, so it is never read from or
 * written to the table.
 */
package cn.gallatec.iaas.api.auth.domain;

import cn.gallatec.iaas.api.BaseEntity;
import cn.gallatec.iaas.core.enums.BaseStatusEnum;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 用户权益
 */
@Entity
@Table(name = "auths")
public class Auth extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String bizCode;
    private String gid;
    private String pid;
    private Integer type;
    private String title;
    private Date startTime;
    private Date endTime;
    private String channelCode;
    /**
     * New instances start as NORMAL, so a record persisted without an explicit status is stored as
     * NORMAL rather than null.
     */
    private BaseStatusEnum status = BaseStatusEnum.NORMAL;
    @Transient
    private Integer addDays;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public BaseStatusEnum getStatus() {
        return status;
    }

    public void setStatus(BaseStatusEnum status) {
        this.status = status;
    }

    public Integer getAddDays() {
        return addDays;
    }

    public void setAddDays(Integer addDays) {
        this.addDays = addDays;
    }
}
