/*
 * Immutable per-channel row holding order figures for a month, a season and a year. Each is a
 * BigDecimal set once in the constructor.
 */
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

    /**
     * The three periods are passed by position after dist, so swapping month and year still
     * compiles but mislabels the figures.
     */
    public CountOrderVo(String dist, BigDecimal month, BigDecimal season, BigDecimal year) {
        this.dist = dist;
        this.month = month;
        this.season = season;
        this.year = year;
    }

    public String getDist() {
        return dist;
    }

    public BigDecimal getMonth() {
        return month;
    }

    public BigDecimal getSeason() {
        return season;
    }

    public BigDecimal getYear() {
        return year;
    }
}
