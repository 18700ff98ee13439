/*
 * Persistent order stored in the orders table. Beside buyer, app, client and payment fields, it
 * keeps the bought entitlements as a JSON array in authListJson. NewOrderVo.toOrder writes that
 * array and getAuthList reads it back with fastjson. The list is parsed fresh on every call, so
 * edits to a returned list never reach the JSON; a caller must set authListJson again to store
 * them.
 */
package cn.gallatec.iaas.api.order.domain;

import cn.gallatec.iaas.api.BaseEntity;
import cn.gallatec.iaas.api.auth.domain.Auth;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.springframework.util.StringUtils;

/**
 * 订单，所购权益以 JSON 保存
 */
@Entity
@Table(name = "orders")
public class Order extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String bizCode;
    private String appCode;
    private String appVer;
    private String dist;
    private String loc;
    private Integer platform;
    private Integer os;
    /**
     * status is a plain Integer. OrderVo.OrderStatusEnum.all lists the ordinals 0 to 2 of unpaid,
     * cancel and paid, but this field accepts any number.
     */
    private Integer status;
    private String thirdPartOrderId;
    private String title;
    /**
     * BigDecimal keeps the price exact in decimal, without the binary rounding of double.
     */
    private BigDecimal price;
    private Integer addDays;
    private Integer type;
    private String pid;
    private String gid;
    private String callbackUrl;
    /**
     * Text column, so long passback strings are not limited to a default string column length.
     */
    @Column(columnDefinition = "text")
    private String passbackParams;
    /**
     * Holds the order's entitlements as a JSON array of Auth objects. It is the only persisted
     * form of that list.
     */
    @Column(columnDefinition = "text")
    private String authListJson;
    private Date closeTime;

    /**
     * 订单所含的权益
     */
    public List<Auth> getAuthList() {
        // Null or empty JSON yields a new empty list instead of null, so callers can iterate
        // without a check. Malformed JSON makes fastjson throw. Because @Id sits on a field,
        // Hibernate maps fields, so this getter adds no column. Example: "[{\"uid\":\"u1\"}]"
        // gives one Auth with uid u1 and status NORMAL from its field initializer, with all other
        // fields null.
        return StringUtils.isEmpty(authListJson) ? new ArrayList<>() : JSON.parseArray(authListJson, Auth.class);
    }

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

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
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

    public Integer getOs() {
        return os;
    }

    public void setOs(Integer os) {
        this.os = os;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getThirdPartOrderId() {
        return thirdPartOrderId;
    }

    public void setThirdPartOrderId(String thirdPartOrderId) {
        this.thirdPartOrderId = thirdPartOrderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Integer getAddDays() {
        return addDays;
    }

    public void setAddDays(Integer addDays) {
        this.addDays = addDays;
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

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getPassbackParams() {
        return passbackParams;
    }

    public void setPassbackParams(String passbackParams) {
        this.passbackParams = passbackParams;
    }

    public String getAuthListJson() {
        return authListJson;
    }

    public void setAuthListJson(String authListJson) {
        this.authListJson = authListJson;
    }

    public Date getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Date closeTime) {
        this.closeTime = closeTime;
    }
}
