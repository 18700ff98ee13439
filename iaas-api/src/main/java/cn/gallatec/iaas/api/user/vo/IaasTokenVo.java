/*
 * Login credential handed back to clients: the token and its expiry, and the user's uid, eid,
 * mobile and creation time. It also holds the entry used to log in, with its type, business code
 * and loc. Equality rests on the uid and token pair, and initFromEntry copies the entry details
 * onto a vo.
 */
package cn.gallatec.iaas.api.user.vo;

import cn.gallatec.iaas.api.user.domain.BaseUserEntry;

import java.util.Date;
import java.util.Objects;

/**
 * 登录凭证
 */
public class IaasTokenVo {

    private String token;
    private Date expiration;
    private String uid;
    private String eid;
    private String mobile;
    private Date createTime;
    private String entry;
    private Integer entryType;
    private String bizCode;
    private String loc;

    /**
     * 取入口的信息
     */
    public void initFromEntry(IaasTokenVo vo, BaseUserEntry entry) {
        // Writes into the vo argument, not into this instance, so a caller that wants this object
        // filled passes it as vo. A null entry or vo throws NullPointerException.
        vo.setEntry(entry.getEntry());
        vo.setEntryType(entry.getEntryType());
        vo.setBizCode(entry.getBizCode());
        vo.setLoc(entry.getLoc());
    }

    /**
     * Two vos are equal when uid and token both match; Objects.equals treats two nulls as equal,
     * so two empty vos are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof IaasTokenVo && Objects.equals(uid, ((IaasTokenVo) o).uid)
            && Objects.equals(token, ((IaasTokenVo) o).token);
    }

    /**
     * Objects.hash over the same two fields as equals, so equal vos share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(uid, token);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getExpiration() {
        return expiration;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public Integer getEntryType() {
        return entryType;
    }

    public void setEntryType(Integer entryType) {
        this.entryType = entryType;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }
}
