/*
 * Every five minutes, cancels unpaid orders whose creation time is at least one hour old, using
 * one bulk update that also stamps their close time.
 */
package cn.gallatec.iaas.order.notify;

import cn.gallatec.iaas.api.order.vo.OrderVo;
import cn.gallatec.iaas.order.repository.OrderRepository;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class OrderCheckScheduler {
    private static final Logger log = LoggerFactory.getLogger(OrderCheckScheduler.class);

    /**
     * 1000 * 60 * 5 = 300000 ms, which is five minutes, used as a fixed rate.
     */
    private static final int SCHEDULE_TIME = 1000 * 60 * 5;

    @Autowired
    OrderRepository orderRepository;

    @Scheduled(fixedRate = SCHEDULE_TIME)
    @Transactional
    public void cancelUnpaidOrders() {
        try {
            log.info("enter 定时取消 未支付订单 ...");
            // The cutoff is now minus 3,600,000 ms. An order created at 10:00 is cancelled by the
            // first run at or after 11:00.
            Date time = new Date(new Date().getTime()-60*60*1000);
            System.out.println(time);
            // Statuses are passed as enum ordinals, so reordering OrderStatusEnum changes which
            // stored values match. The @Modifying query needs the transaction that @Transactional
            // opens.
            orderRepository.updateStatus(OrderVo.OrderStatusEnum.cancel.ordinal(),OrderVo.OrderStatusEnum.unpaid.ordinal(),time);
            log.info("end 定时取消 未支付订单 ...");
        } catch (Exception e) {
            log.error("定时取消 未支付订单 is error ", e);
        }
    }
}
