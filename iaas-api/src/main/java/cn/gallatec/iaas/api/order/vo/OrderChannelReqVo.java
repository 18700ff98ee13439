/*
 * Filter conditions for listing orders with their channels. Every field is a String, including the
 * time bounds and addDays, so parsing and blank handling fall to whoever reads it.
 */
package cn.gallatec.iaas.api.order.vo;

/**
 * 订单渠道列表条件
 */
public class OrderChannelReqVo {

    private String beginTime;
    private String endTime;
    private String appCode;
    /**
     * addDays is a String here but an Integer in Order and OrderChannelVo, so it must be converted
     * before it can be compared with them.
     */
    private String addDays;
    /**
     * These four fields match Channel's descriptor fields by name.
     */
    private String cooperateManufacturer;
    private String applicationStore;
    private String cooperateWay;
    private String payWay;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAddDays() {
        return addDays;
    }

    public void setAddDays(String addDays) {
        this.addDays = addDays;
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
