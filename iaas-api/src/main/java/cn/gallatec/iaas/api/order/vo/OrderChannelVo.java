/*
 * Flat result row that puts order fields next to channel fields. Order id, buyer, title, price,
 * added days, third-party order id, bizCode and creation time sit beside a name and the four
 * channel descriptors. It has only getters and setters, so whatever builds it decides how amount
 * and num are obtained.
 */
package cn.gallatec.iaas.api.order.vo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单及其渠道
 */
public class OrderChannelVo {

    private String id;
    private String uid;
    private String title;
    /**
     * name has no counterpart in Order. Channel has a name field of the same type.
     */
    private String name;
    /**
     * price and amount are separate BigDecimal values, and nothing here derives one from the
     * other.
     */
    private BigDecimal price;
    private BigDecimal amount;
    /**
     * num is held as a String, not a number, unlike the Integer addDays below.
     */
    private String num;
    private Integer addDays;
    private String thirdPartOrderId;
    private String bizCode;
    /**
     * A plain field here: this class is not an entity, so nothing fills createTime automatically
     * as BaseEntity's timestamp is filled.
     */
    private Date createTime;
    /**
     * These four are named like Channel's fields, so a copy by property name from a Channel fills
     * them.
     */
    private String cooperateManufacturer;
    private String applicationStore;
    private String cooperateWay;
    private String payWay;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public Integer getAddDays() {
        return addDays;
    }

    public void setAddDays(Integer addDays) {
        this.addDays = addDays;
    }

    public String getThirdPartOrderId() {
        return thirdPartOrderId;
    }

    public void setThirdPartOrderId(String thirdPartOrderId) {
        this.thirdPartOrderId = thirdPartOrderId;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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
}
