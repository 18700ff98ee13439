/*
 * Immutable row giving an order count for a product under a channel: dist, pid, title and a count,
 * set once through the constructor with no setters.
 */
package cn.gallatec.iaas.api.order.vo;

import java.math.BigInteger;

/**
 * 渠道下商品订单数
 */
public class ContentCountOrderVo {

    private String dist;
    private String pid;
    private String title;
    private BigInteger count;

    /**
     * Arguments are taken by position in the order dist, pid, title, count. Any caller building
     * rows from query columns must pass them in that order.
     */
    public ContentCountOrderVo(String dist, String pid, String title, BigInteger count) {
        this.dist = dist;
        this.pid = pid;
        this.title = title;
        this.count = count;
    }

    public String getDist() {
        return dist;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public BigInteger getCount() {
        return count;
    }
}
