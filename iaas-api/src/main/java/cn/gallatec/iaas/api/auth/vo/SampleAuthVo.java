/*
 * Plain holder for entitlement query conditions. It gives defaults for paging and expiry filters,
 * and nothing in it validates or interprets the values.
 */
package cn.gallatec.iaas.api.auth.vo;

import java.util.List;

/**
 * 权益查询条件
 */
public class SampleAuthVo {

    private String uid;
    private String bizCode;
    private Integer type;
    /**
     * pids is a list, while uids is a single String.
     */
    private List<String> pids;
    private String uids;
    /**
     * fastExpired and dateNum default to 0 instead of null, so a request that omits them still
     * yields a number a reader can compare without a null check.
     */
    private Integer fastExpired = 0;
    private Integer dateNum = 0;
    /**
     * Paging defaults to page 1 with 10 rows. This class names the page field pageNo, while AuthVo
     * and NewOrderVo use pageNum with no default.
     */
    private Integer pageNo = 1;
    private Integer pageSize = 10;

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<String> getPids() {
        return pids;
    }

    public void setPids(List<String> pids) {
        this.pids = pids;
    }

    public String getUids() {
        return uids;
    }

    public void setUids(String uids) {
        this.uids = uids;
    }

    public Integer getFastExpired() {
        return fastExpired;
    }

    public void setFastExpired(Integer fastExpired) {
        this.fastExpired = fastExpired;
    }

    public Integer getDateNum() {
        return dateNum;
    }

    public void setDateNum(Integer dateNum) {
        this.dateNum = dateNum;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
