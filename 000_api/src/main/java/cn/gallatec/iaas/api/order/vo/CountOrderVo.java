package cn.gallatec.iaas.api.order.vo;

import java.math.BigDecimal;

/**
 * 渠道下月、季、年订单数
 */
public class CountOrderVo {

    private String dist;
    private BigDecimal month;
    private BigDecimal season;
    private BigDecimal year;

    public CountOrderVo(String dist, BigDecimal month, BigDecimal season, BigDecimal year) {
        this.dist = dist;
        this.month = month;
        this.season = season;
        this.year = year;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public BigDecimal getMonth() {
        return month;
    }

    public void setMonth(BigDecimal month) {
        this.month = month;
    }

    public BigDecimal getSeason() {
        return season;
    }

    public void setSeason(BigDecimal season) {
        this.season = season;
    }

    public BigDecimal getYear() {
        return year;
    }

    public void setYear(BigDecimal year) {
        this.year = year;
    }
}
