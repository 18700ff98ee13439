/*
 * Order subclass that adds only the status enum and no state of its own, keeping every Order field
 * as it is.
 */
package cn.gallatec.iaas.api.order.vo;

import cn.gallatec.iaas.api.order.domain.Order;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 订单
 */
public class OrderVo extends Order {

    private static final long serialVersionUID = 1L;

    /**
     * 订单状态：未支付、已取消、已支付
     */
    public enum OrderStatusEnum {
        /**
         * all holds each constant's ordinal, which is [0, 1, 2] for unpaid, cancel and paid.
         * Reordering or inserting constants changes those numbers.
         */
        unpaid, cancel, paid;

        /**
         * 所有有效的状态值
         */
        public static final List<Integer> all = Arrays.stream(values()).map(Enum::ordinal).collect(Collectors.toList());
    }
}
