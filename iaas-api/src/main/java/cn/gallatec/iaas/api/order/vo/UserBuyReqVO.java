/*
 * Conditions for user purchase statistics: a list of uids, the entitlement fields bizCode, type,
 * pid, gid and channelCode, and an end time.
 */
package cn.gallatec.iaas.api.order.vo;

import java.util.Date;
import java.util.List;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 用户购买统计条件
 */
public class UserBuyReqVO {

    /**
     * Nothing here checks uidList, so it may arrive null or empty.
     */
    private List<String> uidList;
    private String bizCode;
    private Integer type;
    private String pid;
    private String gid;
    private String channelCode;
    /**
     * When Spring binds a request parameter into endTime, the text must follow yyyy-MM-dd HH:mm:ss
     * with 24-hour hours, or binding fails. The pattern applies to parameter binding, not to JSON
     * bodies.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;

    public List<String> getUidList() {
        return uidList;
    }

    public void setUidList(List<String> uidList) {
        this.uidList = uidList;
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

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
