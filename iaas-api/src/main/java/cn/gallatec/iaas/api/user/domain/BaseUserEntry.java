/*
 * Entity for one way a user can log in, such as a mobile number or a WeChat id, tied to the user
 * by uid. It holds the entry value and its kind, a status and a registered-entry flag, plus the
 * client fields appCode, dist, bizCode, appVer, loc and platform.
 */
package cn.gallatec.iaas.api.user.domain;

import cn.gallatec.iaas.api.BaseEntity;
import cn.gallatec.iaas.core.enums.BaseStatusEnum;

import javax.persistence.Entity;

/**
 * 用户登录入口：手机号、学号、微信号、用户 key
 */
@Entity
public class BaseUserEntry extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Declaration order gives the ordinals 0 to 4: none, mobile, eid, wechatid, userkey. entryType
     * is stored as an Integer, not as this enum.
     */
    public enum UserEntryTypeEnum {
        none, mobile, eid, wechatid, userkey
    }

    private String uid;
    private String entry;
    private Integer entryType;
    /**
     * Defaults to NORMAL for a new entry.
     */
    private BaseStatusEnum status = BaseStatusEnum.NORMAL;
    /**
     * A Boolean wrapper, so besides true and false it can be null; the getIsRegisteredEntry name
     * makes the bean property isRegisteredEntry.
     */
    private Boolean isRegisteredEntry;
    private String appCode;
    private String dist;
    private String bizCode;
    private String appVer;
    private String loc;
    private Integer platform;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public BaseStatusEnum getStatus() {
        return status;
    }

    public void setStatus(BaseStatusEnum status) {
        this.status = status;
    }

    public Boolean getIsRegisteredEntry() {
        return isRegisteredEntry;
    }

    public void setIsRegisteredEntry(Boolean isRegisteredEntry) {
        this.isRegisteredEntry = isRegisteredEntry;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }
}
