/*
 * Serves order lookups, updates, paging and sales statistics for the order module, mostly by
 * delegating to OrderRepository and wrapping each result in an ApiResult. When an order is saved
 * or its status is updated to paid and it carries an auth list, two steps follow in order:
 * doCallBack posts to the order's callback URL through NotifyManager, and then the auth entries
 * are turned into AuthVo objects and sent in one batch through the auth Feign client. The
 * statistics methods choose a repository query from which filters were given and turn raw Object[]
 * rows into view objects by position. orderList builds its own native SQL through the
 * EntityManager, running a count query and then a page query over the same named parameters.
 */
package cn.gallatec.iaas.order.service;

import cn.gallatec.iaas.api.auth.vo.AuthVo;
import cn.gallatec.iaas.api.auth.vo.ListAuthVo;
import cn.gallatec.iaas.api.order.domain.Order;
import cn.gallatec.iaas.api.order.vo.ContentCountOrderVo;
import cn.gallatec.iaas.api.order.vo.CountOrderVo;
import cn.gallatec.iaas.api.order.vo.NewOrderVo;
import cn.gallatec.iaas.api.order.vo.OrderChannelReqVo;
import cn.gallatec.iaas.api.order.vo.OrderChannelVo;
import cn.gallatec.iaas.core.data.dynamic.UseDataSource;
import cn.gallatec.iaas.core.data.helper.SortHelper;
import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.entity.page.OnePage;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;
import cn.gallatec.iaas.order.notify.NotifyManager;
import cn.gallatec.iaas.order.repository.OrderRepository;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class NewOrderService {

    private static final Logger log = LoggerFactory.getLogger(NewOrderService.class);
    @Autowired
    private OrderRepository orderRepository;

    @Autowired
    private NotifyManager notifyManager;

    /**
     * Remote client that receives the batched auth grants after a paid order; its reply is only
     * logged here.
     */
    @Autowired
    private AuthFeignHystrixClient authFeignHystrixClient;

    /**
     * Used only by orderList and query to run hand-built native SQL that OrderRepository does not
     * cover.
     */
    @Autowired
    private EntityManager entityManager;


    public ApiResult findById(String id) {
        return ApiResult.ok(orderRepository.find(id));
    }

    /**
     * Builds a probe Order holding only the non-empty uid, bizCode and status from the request.
     * Every other field is left unset, and the probe is passed to the repository's find as the
     * filter.
     */
    public ApiResult findByUid(NewOrderVo orderVo) {
        Order order = new Order();
        if (!StringUtils.isEmpty(orderVo.getUid())) {
            order.setUid(orderVo.getUid());
        }
        if (!StringUtils.isEmpty(orderVo.getBizCode())) {
            order.setBizCode(orderVo.getBizCode());
        }
        if (!StringUtils.isEmpty(orderVo.getStatus())) {
            order.setStatus(orderVo.getStatus());
        }
        return ApiResult.ok(orderRepository.find(order));
    }


    public ApiResult findByIds(List<String> ids) {
        return ApiResult.ok(orderRepository.findByIds(ids));
    }


    /**
     * The id is required because the repository update works against an existing row. Without it,
     * a PARAMETER_ERROR is returned and nothing is written.
     */
    @Transactional
    public ApiResult update(NewOrderVo vo) {
        if (null != vo.getId()) {
            Order update = orderRepository.update(vo.toOrder());
            // Status is cleared only on the object being returned, after the update call, so the
            // caller does not receive it in the response.
            update.setStatus(null);
            return ApiResult.ok(update);
        }
        return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("缺少id 主键"));
    }

    /**
     * Updates the order by id, then reloads the stored record, because the callback URL, passback
     * params and auth list live on the persisted row rather than on the request. Callback and auth
     * run only when the status being set equals the ordinal of paid and the stored auth list is
     * non-empty.
     */
    @Transactional
    public ApiResult updateStatus(Order order) {
        if (null != order.getId()) {
            Order update = new Order();
            update.setId(order.getId());
            update.setStatus(order.getStatus());
            // The incoming order, not the two-field object built just above, is what gets passed
            // to the repository, and its result replaces that local.
            update = orderRepository.update(order);
            Order back = orderRepository.find(order.getId());
            // All three conditions must hold: stored auth JSON is present, its parsed list is
            // non-empty, and the requested status is paid. Any other status change only updates
            // the row.
            if (!StringUtils.isEmpty(back.getAuthListJson()) && !CollectionUtils.isEmpty(back.getAuthList())
                    && order.getStatus() == NewOrderVo.OrderStatusEnum.paid.ordinal()) {
                //  回调业务系统，并通知权限系统授权
                log.info("订单 order={} mq 通知鉴权 ", JSON.toJSONString(back));
                // The callback runs first; doCallBack catches its own exceptions, so a failing
                // callback does not stop the auth notification below.
                doCallBack(back);
                if (!CollectionUtils.isEmpty(back.getAuthList())){
                    ListAuthVo listAuthVo = new ListAuthVo();
                    List<AuthVo> authVoList = new ArrayList<>();
                    AuthVo authVo = null;
                    // Converts each stored auth entry, in order, into the AuthVo form the auth
                    // client expects, so all grants for the order go out in one call.
                    for (int i = 0; i < back.getAuthList().size(); i++) {
                         authVo = AuthVo.fromAuth(back.getAuthList().get(i));
                        authVoList.add(authVo);
                    }
                    if (!CollectionUtils.isEmpty(authVoList)) {
                        listAuthVo.setAuthVoList(authVoList);
                        // The auth client's reply is serialized only for the log; it does not
                        // change the ApiResult returned to the caller.
                        log.info(" updateStatus listAuthVo ={}", JSON.toJSONString(authFeignHystrixClient.authList(listAuthVo)));
                    }
                }
            }
            return ApiResult.ok(update);
        }
        return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("缺少id 主键"));
    }

    /**
     * Persists the order built from the request. If the request is marked paid and carries auth
     * entries, the same callback-then-auth sequence as updateStatus follows. A null request
     * returns PARAMETER_ERROR.
     */
    @Transactional
    public ApiResult save(NewOrderVo vo) {
        if (null != vo) {
            Order order = orderRepository.save(vo.toOrder());
            // The gate reads the auth list and status from the request, while the loop below reads
            // the auth list from the saved order returned by the repository.
            if (!CollectionUtils.isEmpty(vo.getAuthList()) && vo.getStatus() == NewOrderVo.OrderStatusEnum.paid.ordinal()){
                //  回调业务系统，并通知权限系统授权
                log.info("订单 order={} mq 通知鉴权 ", JSON.toJSONString(order));
                doCallBack(order);
                if (!CollectionUtils.isEmpty(vo.getAuthList())) {
                    ListAuthVo listAuthVo = new ListAuthVo();
                    List<AuthVo> authVoList = new ArrayList<>();
                    AuthVo authVo = null;
                    for (int i = 0; i < order.getAuthList().size(); i++) {
                        authVo = AuthVo.fromAuth(order.getAuthList().get(i));
                        authVoList.add(authVo);
                    }
                    if (!CollectionUtils.isEmpty(authVoList)) {
                        listAuthVo.setAuthVoList(authVoList);
                        log.info(" save NewOrderVo ={}", JSON.toJSONString(authFeignHystrixClient.authList(listAuthVo)));
                    }
                }
            }
            return ApiResult.ok(order);
        }
        return ApiResult.error(ApiCode.PARAMETER_ERROR);
    }


    /**
     * Runs against the "slave" data source. It counts matches first so the page object can be
     * sized, and returns an empty page without a second query when the count is zero.
     */
    @UseDataSource(value = "slave")
    public ApiResult<OnePage<Order>> findPage(NewOrderVo orderVo, Integer pageSize,
                                              Integer pageNum, LinkedHashMap<String, BaseOrderEnum> sortMap) {
        log.debug("日志 findPage  : orderVo={}  pageSize={}  pageNum={} sortMap={}", JSON.toJSONString(orderVo), pageSize, pageNum, JSON.toJSONString(sortMap));
        Long count = orderRepository.count(orderVo.toOrder());
        OnePage page = new OnePage(count, pageNum, pageSize);
        if (count == 0) {
            return ApiResult.ok(page);
        }
        // An empty sort map gets a default of newest first by createTime, which means the map
        // passed in is changed by this call.
        if (CollectionUtils.isEmpty(sortMap)) {
            sortMap.put("createTime", BaseOrderEnum.DESC);
        }
        // The start offset and page size come from OnePage, which derives them from count, pageNum
        // and pageSize.
        List<Order> datas = orderRepository.find(orderVo.toOrder(), page.getStart(),
                page.getPageSize(), SortHelper.sortMap2Sort(sortMap));
        page.setList(datas);
        return ApiResult.ok(page);
    }


    /**
     * Does nothing when the order has no callback URL. Otherwise it posts a parameter map to that
     * URL through NotifyManager and logs whether the notification succeeded.
     */
    public void doCallBack(Order back) {
        if (!StringUtils.isEmpty(back.getCallbackUrl())) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("orderId", back.getId());
            if (!StringUtils.isEmpty(back.getPassbackParams())) {
                try {
                    // When passback params parse, the parsed map replaces the default map
                    // entirely, so orderId is sent only when there are no passback params or
                    // parsing throws.
                    paramMap = JSON.parseObject(back.getPassbackParams(), Map.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Exceptions from the notify call are printed and swallowed, so callers continue with
            // the auth step either way.
            try {
                boolean notified = notifyManager.notify(back.getCallbackUrl(), paramMap);
                log.info("notify 业务系统 结果 " + notified);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 统计
     *
     * @param dist
     * @param beginTime
     * @param endTime
     * @return
     */
    public ApiResult findCountInfo(String dist, Date beginTime, Date endTime) {
        // Chooses one of four repository queries, all limited to paid orders. A non-empty dist
        // adds a dist filter, and a time range is applied only when both bounds are non-null. If
        // only one bound is given, the untimed query is used.
        List<Object[]> countInfoAll = new LinkedList<>();
        if (StringUtils.isEmpty(dist)) {
            //普通
            if (null != beginTime && null != endTime) {
                countInfoAll = orderRepository.findCountInfoAllWithTime(NewOrderVo.OrderStatusEnum.paid.ordinal(), beginTime, endTime);
            } else {
                countInfoAll = orderRepository.findCountInfoAll(NewOrderVo.OrderStatusEnum.paid.ordinal());
            }
        } else {
            if (null != beginTime && null != endTime) {
                countInfoAll = orderRepository.findCountInfoByDistWithTime(NewOrderVo.OrderStatusEnum.paid.ordinal(), dist, beginTime, endTime);
            } else {
                countInfoAll = orderRepository.findCountInfoByDist(NewOrderVo.OrderStatusEnum.paid.ordinal(), dist);
            }
        }
        if (!CollectionUtils.isEmpty(countInfoAll)) {
            List<CountOrderVo> countOrderList = new ArrayList();
            countInfoAll.stream().forEach(a -> {
                // Each row is read by position as a String key followed by three BigDecimal
                // values. A row with a different shape or column types fails with a
                // ClassCastException.
                countOrderList.add(new CountOrderVo((String) a[0], (BigDecimal) a[1], (BigDecimal) a[2], (BigDecimal) a[3]));
            });
            return ApiResult.ok(countOrderList);
        }
        return ApiResult.ok(new ArrayList<>());
    }

    /**
     * 获取渠道下某课程订单总数
     *
     * @return
     */
    public ApiResult findContentCountInfo(String dist, Date beginTime, Date endTime) {
        // Same four-way choice as findCountInfo, but against the content-count queries, with the
        // literal 2 passed as the first argument to every variant.
        List<Object[]> countInfoAll = new LinkedList<>();
        if (StringUtils.isEmpty(dist)) {
            //普通
            if (null != beginTime && null != endTime) {
                countInfoAll = orderRepository.findContentCountInfoAllWithTime(2, NewOrderVo.OrderStatusEnum.paid.ordinal(), beginTime, endTime);
            } else {
                countInfoAll = orderRepository.findContentCountInfoAll(2, NewOrderVo.OrderStatusEnum.paid.ordinal());
            }
        } else {
            if (null != beginTime && null != endTime) {
                countInfoAll = orderRepository.findContentCountInfoByDistWithTime(2, NewOrderVo.OrderStatusEnum.paid.ordinal(), dist, beginTime, endTime);
            } else {
                countInfoAll = orderRepository.findContentCountInfoByDist(2, NewOrderVo.OrderStatusEnum.paid.ordinal(), dist);
            }
        }
        if (!CollectionUtils.isEmpty(countInfoAll)) {
            List<ContentCountOrderVo> countOrderList = new ArrayList();
            countInfoAll.stream().forEach(a -> {
                // The row layout here is three Strings followed by a BigInteger count at index 3.
                countOrderList.add(new ContentCountOrderVo((String) a[0], (String) a[1], (String) a[2], (BigInteger) a[3]));
            });
            return ApiResult.ok(countOrderList);
        }
        return ApiResult.ok(new ArrayList<>());
    }


    /**
     * 获取统计渠道下商品销量
     *
     * @return
     */
    public ApiResult findBizCodeCountInfo(String bizCode, Date beginTime, Date endTime) {
        // Unlike the two methods above, there is no branching: the bizCode and both time bounds go
        // to the repository as given, even when null.
        List<Object[]> countInfoAll = orderRepository.findBizCodeCountInfo(bizCode, NewOrderVo.OrderStatusEnum.paid.ordinal(), beginTime, endTime);
        if (!CollectionUtils.isEmpty(countInfoAll)) {
            List<ContentCountOrderVo> countOrderList = new ArrayList();
            countInfoAll.stream().forEach(a -> {
                // Rows have only three columns, so the third constructor argument is filled with
                // an empty string and the BigInteger count moves to index 2.
                countOrderList.add(new ContentCountOrderVo((String) a[0], (String) a[1], "", (BigInteger) a[2]));
            });
            return ApiResult.ok(countOrderList);
        }
        return ApiResult.ok(new ArrayList<>());
    }

    /**
     * 获取用户订单数
     *
     * @param uidList
     * @return
     */
    public ApiResult findUserBuyCount(List<String> uidList, String productId, Date endTime) {
        // Counts paid orders for the given users and product up to endTime; the repository does
        // all the work.
        Long count = orderRepository.countUserBuy(uidList, productId, endTime, NewOrderVo.OrderStatusEnum.paid.ordinal());
        return ApiResult.ok(count);
    }

    /**
     * 获取用户订单数(套餐)
     *
     * @param uidList
     * @param gid
     * @return
     */
    public ApiResult findUserBuyCountForPackage(List<String> uidList, String gid, Date endTime) {
        // Package version of the count above, filtered by gid instead of productId.
        Long count = orderRepository.countUserBuyPackage(uidList, gid, endTime, NewOrderVo.OrderStatusEnum.paid.ordinal());
        return ApiResult.ok(count);
    }


    /**
     * Lists paid-channel orders page by page. It first runs a count query and then a page query
     * with the same WHERE clauses. Each optional filter is added only when its request field is
     * not blank, and its value goes into the shared params map, so the second query can bind the
     * same names without rebuilding the map.
     */
    public ApiResult orderList(OrderChannelReqVo orderChannelReqVo, Integer pageNo, Integer pageSize) {
        StringBuilder sql = new StringBuilder();
        // 查询条件以命名参数绑定，两条语句共用
        Map<String, Object> params = new HashMap<>();
        // The join matches an order to its channel on both app code and dist. The fixed conditions
        // keep only status 2 orders with a positive price.
        sql.append("SELECT count(*) " +
                " FROM orders o inner join channel c " +
                "on o.app_code = c.biz_code " +
                "and o.dist = c.code " +
                "where o.status = 2 and o.price > 0  ");
        // The time bounds are bound as the raw request strings, so the database does the
        // comparison against create_time.
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getBeginTime())) {
            sql.append(" and o.create_time >= :beginTime ");
            params.put("beginTime", orderChannelReqVo.getBeginTime());
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getEndTime())) {
            sql.append(" and o.create_time <= :endTime ");
            params.put("endTime", orderChannelReqVo.getEndTime());
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getAppCode())) {
            // A comma list becomes an IN binding. For example, "1007,1100" binds ["1007","1100"].
            // Parts are not trimmed, so "1007, 1100" binds " 1100" with its leading space.
            String[] strArray = orderChannelReqVo.getAppCode().split(",");
            sql.append(" and o.app_code in (:appCodes) ");
            params.put("appCodes", Arrays.asList(strArray));
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getAddDays())) {
            String[] strArray = orderChannelReqVo.getAddDays().split(",");
            sql.append(" and o.add_days in (:addDays) ");
            params.put("addDays", Arrays.asList(strArray));
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getCooperateManufacturer())) {
            sql.append(" and c.cooperate_manufacturer = :cooperateManufacturer ");
            params.put("cooperateManufacturer", orderChannelReqVo.getCooperateManufacturer());
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getApplicationStore())) {
            sql.append(" and c.application_store = :applicationStore ");
            params.put("applicationStore", orderChannelReqVo.getApplicationStore());
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getCooperateWay())) {
            sql.append(" and c.cooperate_way = :cooperateWay ");
            params.put("cooperateWay", orderChannelReqVo.getCooperateWay());
        }
        // For payWay "1" and "2", the filter tests the length and prefix of the third-party order
        // id, and no parameter is added. Any other value is matched against the channel's pay_way
        // column and bound as payWay.
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getPayWay())) {
            if ("1".equals(orderChannelReqVo.getPayWay())) { //微信
                sql.append(" and length(o.third_part_order_id) = 28  and o.third_part_order_id like '420000%' ");
            } else if ("2".equals(orderChannelReqVo.getPayWay())) { //支付宝
                sql.append(" and length(o.third_part_order_id) = 28  and o.third_part_order_id not like '420000%' ");
            } else {
                sql.append(" and c.pay_way = :payWay ");
                params.put("payWay", orderChannelReqVo.getPayWay());
            }
        }
        Query query = entityManager.createNativeQuery(sql.toString());
        for (Map.Entry<String, Object> param : params.entrySet()) {
            query.setParameter(param.getKey(), param.getValue());
        }
        // The result is read through Number because the native count type depends on the driver.
        long count = ((Number) query.getSingleResult()).longValue();
        OnePage<OrderChannelVo> onePage = new OnePage(count, pageNo, pageSize);
        // A zero count returns the empty page at once, so the page query never runs.
        if (count == 0) {
            return ApiResult.ok(onePage);
        }
        // The page query must add exactly the same named placeholders as the count query. The
        // whole params map is bound to it, and JPA rejects a parameter name that the SQL does not
        // contain.
        StringBuilder sql1 = new StringBuilder();
        sql1.append("SELECT " +
                "o.id as id,o.uid as uid," +
                " o.title as title,c.name as name," +
                "o.price as price ,o.third_part_order_id as thirdPartOrderId ,o.app_code as bizCode ," +
                "o.add_days as addDays, o.create_time as createTime ,c.cooperate_manufacturer as cooperateManufacturer " +
                ",c.application_store as applicationStore ,c.cooperate_way as cooperateWay ,c.pay_way as payWay " +
                " FROM orders o inner join channel c " +
                "on o.app_code = c.biz_code " +
                "and o.dist = c.code " +
                "where o.status = 2 and o.price > 0 ");
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getBeginTime())) {
            sql1.append(" and o.create_time >= :beginTime ");
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getEndTime())) {
            sql1.append(" and o.create_time <= :endTime ");
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getAppCode())) {
            sql1.append(" and o.app_code in (:appCodes) ");
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getAddDays())) {
            sql1.append(" and o.add_days in (:addDays) ");
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getCooperateManufacturer())) {
            sql1.append(" and c.cooperate_manufacturer = :cooperateManufacturer ");
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getApplicationStore())) {
            sql1.append(" and c.application_store = :applicationStore ");
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getCooperateWay())) {
            sql1.append(" and c.cooperate_way = :cooperateWay ");
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderChannelReqVo.getPayWay())) {
            if ("1".equals(orderChannelReqVo.getPayWay())) { //微信
                sql1.append(" and length(o.third_part_order_id) = 28  and o.third_part_order_id like '420000%' ");
            } else if ("2".equals(orderChannelReqVo.getPayWay())) { //支付宝
                sql1.append(" and length(o.third_part_order_id) = 28  and o.third_part_order_id not like '420000%' ");
            } else {
                sql1.append(" and c.pay_way = :payWay ");
            }
        }
        // Offset and size come from OnePage and are concatenated into a "limit start,size" clause.
        // For example, start 20 with page size 10 gives "limit 20,10".
        sql1.append(" order by o.create_time desc limit " + onePage.getStart() + "," + onePage.getPageSize());
        onePage.setList(query(sql1.toString(), params));
        return ApiResult.ok(onePage);
    }

    /**
     * Runs the native page query with every parameter bound, and asks Hibernate to return each row
     * as a map keyed by the column aliases set in orderList. Each map is then copied into an
     * OrderChannelVo.
     */
    private List<OrderChannelVo> query(String sql, Map<String, Object> params) {
        List<OrderChannelVo> list = new ArrayList<OrderChannelVo>();
        Query query = entityManager.createNativeQuery(sql);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            query.setParameter(param.getKey(), param.getValue());
        }
        // Unwrapping to the Hibernate SQLQuery is what makes rows come back as alias-to-value maps
        // instead of Object[]. The alias strings below must match the "as" names in the SELECT.
        query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
        List<Map<String, Object>> rows = query.getResultList();
        if (null != rows && rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                OrderChannelVo orderChannelVo = new OrderChannelVo();
                Map<String, Object> stringObjectMap = rows.get(i);
                // id, uid, title, name and bizCode are read with toString without a null check, so
                // a null in any of them throws. The optional channel and third-party columns are
                // checked first.
                String id = stringObjectMap.get("id").toString();
                String uid = stringObjectMap.get("uid").toString();
                String title = stringObjectMap.get("title").toString();
                String name = stringObjectMap.get("name").toString();
                // These casts assume the driver returns Integer, BigDecimal and Date for add_days,
                // price and create_time. Other types throw ClassCastException.
                Integer addDays = (Integer)stringObjectMap.get("addDays");
                BigDecimal price = (BigDecimal) stringObjectMap.get("price");
                Object thirdPartOrderId = stringObjectMap.get("thirdPartOrderId");
                if (thirdPartOrderId != null) {
                    orderChannelVo.setThirdPartOrderId(thirdPartOrderId.toString());
                }
                String bizCode = stringObjectMap.get("bizCode").toString();
                Date createTime = (Date) stringObjectMap.get("createTime");
                Object cooperateManufacturer = stringObjectMap.get("cooperateManufacturer");
                if (cooperateManufacturer != null) {
                    orderChannelVo.setCooperateManufacturer(cooperateManufacturer.toString());
                }
                Object applicationStore = stringObjectMap.get("applicationStore");
                if (applicationStore != null) {
                    orderChannelVo.setApplicationStore(applicationStore.toString());
                }
                Object cooperateWay = stringObjectMap.get("cooperateWay");
                if (cooperateWay != null) {
                    orderChannelVo.setCooperateWay(cooperateWay.toString());
                }
                Object payWay = stringObjectMap.get("payWay");
                if (payWay != null) {
                    orderChannelVo.setPayWay(payWay.toString());
                }
                orderChannelVo.setId(id);
                orderChannelVo.setTitle(title);
                orderChannelVo.setUid(uid);
                orderChannelVo.setName(name);
                orderChannelVo.setPrice(price);
                orderChannelVo.setBizCode(bizCode);
                // For these three bizCodes, the channel name read from the row is replaced with a
                // fixed display name. All other codes keep c.name.
                if ("1007".equals(bizCode)) {
                    orderChannelVo.setName("快乐学堂");
                } else if ("1100".equals(bizCode)) {
                    orderChannelVo.setName("朗读小咖秀");
                } else if ("2002".equals(bizCode)) {
                    orderChannelVo.setName("学有义方");
                }
                orderChannelVo.setCreateTime(createTime);
                // Each row is one order, so amount repeats the price and num is always "1".
                orderChannelVo.setAmount(price);
                orderChannelVo.setNum("1");
                orderChannelVo.setAddDays(addDays);
                list.add(orderChannelVo);
            }
        }
        return list;
    }
}
