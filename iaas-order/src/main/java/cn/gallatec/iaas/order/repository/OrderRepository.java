/*
 * Order repository that combines derived lookups, one bulk status update and native aggregate
 * queries over the orders table. The aggregate queries return untyped Object[] rows whose
 * positions follow their select lists, so callers read columns by index. Most come in pairs: an
 * unbounded form, and a WithTime form that adds an inclusive create_time BETWEEN range. Later
 * queries count distinct buyers within a uid list, count per pid for one biz_code with price above
 * 1, and list export rows joined to channel on app_code and dist.
 */
package cn.gallatec.iaas.order.repository;

import cn.gallatec.iaas.api.order.domain.Order;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Statuses are passed as Integer and compared with the stored column as given. In the period
 * queries each row is [dist, month, season, year], counting orders whose add_days is exactly 31,
 * 92 or 365. A dist whose orders have only other add_days values still yields a row, with zeros.
 */
@Repository
public interface OrderRepository extends BasicRepository<Order> {

    /**
     * Spring Data builds the query from the method name, so both uid and status must match.
     */
    List<Order> findByUidAndStatus(String uid,Integer status);

    /**
     * Returns every order of one uid regardless of status, in no defined order.
     */
    List<Order> findByUid(String uid);
    /**
     * JPQL bulk update that moves every order in status to statusNew when createTime <= time, and
     * sets closeTime from the database's now(). It bypasses the persistence context, so Order
     * entities already loaded in the same session keep their old status. It must run inside a
     * transaction.
     */
    @Modifying
    @Query("update Order set status = :status_new , closeTime = now()  where status = :status and createTime <= :time  ")
    void updateStatus(@Param(value = "status_new") Integer statusNew,
                      @Param(value = "status") Integer status,@Param(value = "time")Date time);

    /**
     * 查询 有效的订单数量 根据手机号码的频道
     * @return
     */
    @Query(value = "select dist,sum(case when add_days=31 then 1 else 0 end) as month " +
            ",sum(case when add_days=92 then 1 else 0 end) as season , " +
            "sum(case when add_days=365 then 1 else 0 end) as year " +
            "from  orders " +
            "WHERE status = :status and  dist >0  group by dist;",nativeQuery = true)
    List<Object[]> findCountInfoAll(@Param(value = "status")Integer status);

    /**
     * Gives the same [dist, month, season, year] rows as findCountInfoAll, limited to create_time
     * between beginTime and endTime with both ends included. If beginTime is after endTime, no
     * rows match.
     */
    @Query(value = "select dist,sum(case when add_days=31 then 1 else 0 end) as month " +
            ",sum(case when add_days=92 then 1 else 0 end) as season , " +
            "sum(case when add_days=365 then 1 else 0 end) as year " +
            "from  orders " +
            "WHERE status = :status and  dist >0 and create_time between :beginTime and :endTime group by dist;",nativeQuery = true)
    List<Object[]> findCountInfoAllWithTime(@Param(value = "status")Integer status,
                                            @Param(value = "beginTime") Date beginTime,
                                            @Param(value = "endTime") Date endTime);
    /**
     * 查询 有效的订单数量 根据手机号码的频道 指定
     * @param status
     * @param dist
     * @return
     */
    @Query(value = "select dist,sum(case when add_days=31 then 1 else 0 end) as month " +
            ",sum(case when add_days=92 then 1 else 0 end) as season , " +
            "sum(case when add_days=365 then 1 else 0 end) as year " +
            "from  orders " +
            "WHERE status = :status and  dist = :dist  group by dist;",nativeQuery = true)
    List<Object[]> findCountInfoByDist(@Param(value = "status")Integer status,
                                       @Param(value = "dist")String dist);
    /**
     * Per-dist form with the inclusive time range. It returns at most one row, because the WHERE
     * clause fixes dist and the query groups by it. With no matching orders the list is empty
     * rather than holding a row of zeros.
     */
    @Query(value = "select dist,sum(case when add_days=31 then 1 else 0 end) as month " +
            ",sum(case when add_days=92 then 1 else 0 end) as season , " +
            "sum(case when add_days=365 then 1 else 0 end) as year " +
            "from  orders " +
            "WHERE status = :status and  dist = :dist and create_time between :beginTime and :endTime  group by dist;",nativeQuery = true)
    List<Object[]> findCountInfoByDistWithTime(@Param(value = "status")Integer status,
                                       @Param(value = "dist")String dist,
                                       @Param(value = "beginTime")Date beginTime,
                                       @Param(value = "endTime") Date endTime);

    /**
     * 查询 有效的订单数量 根据手机号码的频道 单品还是套餐
     * @return
     */
    @Query(value = " select dist,pid,title, count(0) as count  " +
            " from  orders WHERE type = :type and status = :status " +
            "and  dist >0  group by dist,pid ;",nativeQuery = true)
    List<Object[]> findContentCountInfoAll(@Param(value = "type") Integer type,
                                           @Param(value = "status")Integer status);
    /**
     * Rows are [dist, pid, title, count], grouped by dist and pid for one order type. title is not
     * grouped, so if one pid has several titles the database picks which one is returned. Both
     * ends of the time range are included.
     */
    @Query(value = " select dist,pid,title, count(0) as count  " +
            " from  orders WHERE type = :type and status = :status " +
            "and  dist >0 and create_time between :beginTime and :endTime  group by dist,pid ;",nativeQuery = true)
    List<Object[]> findContentCountInfoAllWithTime(@Param(value = "type") Integer type,
                                           @Param(value = "status")Integer status,
                                           @Param(value = "beginTime") Date beginTime,
                                           @Param(value = "endTime") Date endTime);

    /**
     * 查询 有效的订单数量 根据手机号码的单品还是套餐 指定
     * @param status
     * @return
     */
    @Query(value = " select dist,pid,title, count(0) as count  " +
            " from  orders WHERE type = :type and status = :status " +
            "and  dist = :dist  group by dist,pid ;",nativeQuery = true)
    List<Object[]> findContentCountInfoByDist(@Param(value = "type") Integer type,
                                           @Param(value = "status")Integer status,
                                           @Param(value = "dist")String dist);
    /**
     * Single-dist, time-bounded form of the content counts. Rows are still split by pid, so one
     * dist can yield several rows; for example, three distinct pid values under that dist give
     * three rows.
     */
    @Query(value = " select dist,pid,title, count(0) as count  " +
            " from  orders WHERE type = :type and status = :status " +
            "and  dist = :dist  and create_time between :beginTime and :endTime" +
            " group by dist,pid ;",nativeQuery = true)
    List<Object[]> findContentCountInfoByDistWithTime(@Param(value = "type") Integer type,
                                              @Param(value = "status")Integer status,
                                              @Param(value = "dist")String dist,
                                              @Param(value = "beginTime")Date beginTime,
                                              @Param(value = "endTime")Date endTime);

    /**
     * 根据bizCode查询
     * @param bizCode
     * @param status
     * @param beginTime
     * @param endTime
     * @return
     */
    @Query(value = " select biz_code,pid, count(0) as count  " +
            " from  orders WHERE status = :status " +
            "and  biz_code = :bizCode and create_time between :beginTime and :endTime " +
            "and price > 1 group by pid ;",nativeQuery = true)
    List<Object[]> findBizCodeCountInfo(@Param(value = "bizCode")String bizCode,
                                        @Param(value = "status")Integer status,
                                        @Param(value = "beginTime")Date beginTime,
                                        @Param(value = "endTime")Date endTime);

    /**
     * 查询 新/老用户购买课程
     * @param uidList
     * @param pid
     * @param endTime
     * @return
     */
    @Query(value = "SELECT COUNT(DISTINCT(uid)) FROM `orders` WHERE uid in :uidList AND pid = :pid AND " +
            "create_time < :endTime and status = :status",nativeQuery = true)
    Long countUserBuy(@Param("uidList") List<String> uidList,
                      @Param("pid") String pid,
                      @Param("endTime") Date endTime,
                      @Param("status") Integer status);


    /**
     * 查询 新/老用户购买套餐
     * @param uidList
     * @param gid
     * @param endTime
     * @return
     */
    @Query(value = "SELECT COUNT(DISTINCT(uid)) FROM `orders` WHERE uid in :uidList AND gid = :gid AND " +
            "create_time < :endTime and status = :status",nativeQuery = true)
    Long countUserBuyPackage(@Param("uidList") List<String> uidList,
                      @Param("gid") String gid,
                      @Param("endTime") Date endTime,
                      @Param("status") Integer status);


    /**
     * 筛选导出 时间段内有效订单
     * @param startTime
     * @param endTime
     * @return
     */
    @Query(value = "SELECT o.id as id,o.uid as uid,o.title as title,c.name as name,o.price as price " +
            ",o.third_part_order_id as thirdPartOrderId ,o.app_code as bizCode ,o.create_time as createTime " +
            "FROM orders o inner join channel c on o.app_code = c.biz_code and o.dist = c.code " +
            "where o.status = 2 and length(o.third_part_order_id) = 28 " +
            " and create_time >= :startTime and create_time <= :endTime " +
            "order by o.create_time desc ",nativeQuery = true)
    List<Object[]> orderList(@Param("startTime") String startTime, @Param("endTime") String endTime);
}
