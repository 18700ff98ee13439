/*
 * Log entity for operations on entitlements. It repeats the key fields of Auth and adds an
 * operation code and a JSON parameter string. With no @Table, its table name follows the entity
 * name. AuthVo.toAuthLog fills one by copying same-named properties, so any field added here whose
 * name matches an AuthVo property is copied too.
 */
package cn.gallatec.iaas.api.auth.domain;

import cn.gallatec.iaas.api.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * 用户权益操作日志
 */
@Entity
public class AuthLog extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String bizCode;
    private String gid;
    private String pid;
    private Integer type;
    private Date startTime;
    private Date endTime;
    /**
     * Holds the operation as a plain Integer. AuthVo declares OperationTypeEnum with save and
     * edit, but this field accepts any number.
     */
    private Integer operation;
    /**
     * Declared as a text column, so long JSON payloads are not cut to a default string column
     * length.
     */
    @Column(columnDefinition = "text")
    private String paramJson;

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

    public Integer getOperation() {
        return operation;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public String getParamJson() {
        return paramJson;
    }

    public void setParamJson(String paramJson) {
        this.paramJson = paramJson;
    }
}
