/*
 * Serves order endpoints under /v1/orders for lookups by id, user and page, creation, status
 * updates, admin edits and several count reports, delegating to NewOrderService and logging most
 * results as JSON via fastjson. Creation is the most guarded path: header fields are copied into
 * the request object, then Bean Validation runs, then each auth entry is checked, and only then is
 * the order saved. Status updates load the stored order first and reject bad status values,
 * business-code mismatches and no-op changes before writing only the status and third-party order
 * id.
 */
package cn.gallatec.iaas.order.controller;

import cn.gallatec.iaas.api.auth.domain.Auth;
import cn.gallatec.iaas.api.auth.vo.AuthVo;
import cn.gallatec.iaas.api.order.domain.Order;
import cn.gallatec.iaas.api.order.vo.NewOrderVo;
import cn.gallatec.iaas.api.order.vo.OrderChannelReqVo;
import cn.gallatec.iaas.api.order.vo.UserBuyReqVO;
import cn.gallatec.iaas.core.annotation.mvc.ApiVerifyLevel;
import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.util.ValidationUtil;
import cn.gallatec.iaas.core.util.AfwWebConstant;
import cn.gallatec.iaas.core.util.AliyunHttpUtils;
import cn.gallatec.iaas.order.service.NewOrderService;

import com.alibaba.fastjson.JSON;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单
 */
@RestController
@RequestMapping("/v1/orders")
public class OrderController {

  private static final Logger log = LoggerFactory.getLogger(OrderController.class);

  @Autowired
  private NewOrderService orderService;

  /**
   * Bean Validation validator that saveOrder uses to check the request object after header fields
   * have been filled in.
   */
  @Autowired
  private Validator validator;

  /**
   * date 格式化
   */
  @InitBinder
  public void initBinder(WebDataBinder binder) {
    // Binds the beginTime and endTime parameters of the count endpoints. Blank values become null,
    // and lenient parsing rolls over out-of-range fields, so hour 25 becomes 01 of the next day.
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    dateFormat.setLenient(true);
    binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
  }

  /**
   * 根据订单ID查询
   *
   * @param id 订单id
   * @return 响应
   */
  @GetMapping("/{id}")
  public ApiResult getOrderById(@PathVariable String id) {
    ApiResult result = orderService.findById(id);
    log.info("/v1/orders/{id}  id={} result={} ", id, JSON.toJSONString(result));
    return result;
  }

  /**
   * 订单分页查询接口
   * @param orderVo 请求主体
   */
  @GetMapping("/page")
  public ApiResult getOrders(NewOrderVo orderVo) {
    // Arguments go in this order: page size, then page number, then sort.
    ApiResult result = orderService.findPage(orderVo, orderVo.getPageSize(), orderVo.getPageNum(), orderVo.getSort());
    log.info("orders/page GET orderVo={}  result= {} ", orderVo, JSON.toJSONString(result));
    return result;
  }

  @GetMapping("/uid/{uid}")
  public ApiResult getOrdersByUid(@PathVariable String uid, Integer status, String bizCode) {
    NewOrderVo orderVo = new NewOrderVo();
    if(StringUtils.isEmpty(uid)){
      return ApiResult.error(ApiCode.PARAMETER_ERROR);
    }
    orderVo.setUid(uid);
    orderVo.setStatus(status);
    // A blank bizCode is left unset rather than stored as an empty string; status is passed on
    // even when null.
    if (!StringUtils.isEmpty(bizCode)) {
      orderVo.setBizCode(bizCode);
    }
    ApiResult result = orderService.findByUid(orderVo);
    log.info("orders/uid GET /uid = {} status={}  result= {} ", uid, status, JSON.toJSONString(result));
    return result;
  }

  /**
   * 保存订单
   */
  @PostMapping
  @ApiVerifyLevel(level = ApiVerifyLevel.NEED_HEADER)
  public ApiResult saveOrder(@RequestBody NewOrderVo orderVo, HttpServletRequest request){
    // 补充header中 各字段
    if(!initHeaderParams(orderVo,request)){
      // initHeaderParams fails only when the header map is missing or empty. Header values
      // overwrite any appCode, bizCode or other such fields sent in the body.
      return ApiResult.error(ApiCode.PARAMETER_ERROR);
    }

    // Validation runs after the header copy, so header-sourced fields such as bizCode are checked
    // too; violations come back as the map built by ValidationUtil.messageMap.
    Set<ConstraintViolation<NewOrderVo>> set = validator.validate(orderVo);
    if(!CollectionUtils.isEmpty(set)){
      Map<String, String> map = ValidationUtil.messageMap(set);
      return ApiResult.error(ApiCode.PARAMETER_ERROR,map);
    }

    // 验证权益
    for(Auth vo : orderVo.getAuthList()){
      // A product-type entry, meaning one whose type equals the ordinal of AuthTypeEnum.product,
      // must name a pid; entries with a null type skip this check.
      if(null != vo.getType() && vo.getType() == AuthVo.AuthTypeEnum.product.ordinal() && StringUtils.isEmpty(vo.getPid()))
        return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("type=2时 pid不能为空"));
      // Every entry needs a non-zero addDays. The first failing entry ends the request, so nothing
      // is saved when any one entry is invalid.
      if(null == vo.getAddDays() || vo.getAddDays() == 0)
        return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("AddDays 不能为空"));
    }
    
    ApiResult result =  orderService.save(orderVo);
    log.info("orders/ POST  vo={}  result= {} ", orderVo, JSON.toJSONString(result));
    return result;
  }

  /**
   * 订单状态更新，只更新订单的状态和第三方订单号
   *
   * @param id 订单id
   * @return 更新后的订单
   */
  @PutMapping("/{id}")
  public ApiResult updateStatus(@PathVariable String id, @RequestBody NewOrderVo orderVo, HttpServletRequest request) {
    // Holds only the id, status and third-party order id, so the service writes just those fields;
    // the loaded order is kept separately for the reply.
    Order update = new Order();
    Order order = null;
    // 校验必填
    if (StringUtils.isEmpty(id)) {
      return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("主键id不能为空!"));
    }

    // The order status check runs before the lookup, so a missing body, a missing status or a
    // status outside OrderStatusEnum.all never reaches the service.
    if(null == orderVo || null == orderVo.getStatus() || (!NewOrderVo.OrderStatusEnum.all.contains(orderVo.getStatus()))){
      return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("订单状态参数错误!"));
    }

    // 校验主键 订单存在性
    ApiResult result = orderService.findById(id);
    if (null == result || null == result.getData()){
      return ApiResult.error(ApiCode.NOT_FOUND);
    } else {
      order = (Order)result.getData();
      // When the stored order has a bizCode, the caller must send the same one: stored A with
      // request B is refused. A stored null bizCode lets any caller through.
      if (null != order.getBizCode() && !order.getBizCode().equals(orderVo.getBizCode())){
        return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("BizCode不一致 无权限更新!"));
      }
      // 状态相同，则不再请求更新
      if(order.getStatus().intValue() == orderVo.getStatus().intValue()){
        return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("不支持更新状态"));
      }
    }

    update.setId(id);
    update.setStatus(orderVo.getStatus());
    update.setThirdPartOrderId(orderVo.getThirdPartOrderId());
    result = orderService.updateStatus(update);
    // On success, the reply carries the loaded order patched with the new status and third-party
    // id instead of whatever data the service returned.
    if(null != result && null != result.getData() && result.getSuccess() == true ){
      if(null != order){
        order.setId(id);
        order.setStatus(orderVo.getStatus());
        order.setThirdPartOrderId(orderVo.getThirdPartOrderId());
      }
      result.setData(order);
    }
    log.info("orders/ PUT /id = {} vo={}  result= {} ", id, orderVo, JSON.toJSONString(result));
    return result;
  }

  /**
   * 管理后台订单更新
   * @param id 订单id
   * @param orderVo 修改参数
   */
  @PutMapping("/mgt/{id}")
  public ApiResult updateOrder(@PathVariable String id, @RequestBody NewOrderVo orderVo, HttpServletRequest request) {
    // The path id overrides any id in the body, so the service updates the order named in the URL.
    orderVo.setId(id);
    ApiResult result =  orderService.update(orderVo);
    log.info("/mgt/id = {} vo={} result= {} ", id, orderVo, JSON.toJSONString(result));
    return result;
  }

  /**
   * 从请求头信息中解析部分字段
   * @param request 请求req
   * @return 请求头信息为空时返回 false
   */
  private boolean initHeaderParams(NewOrderVo orderVo, HttpServletRequest request) {
    // The header map is read from a request attribute stored under AfwWebConstant.KEY_HEADER_MAP;
    // a null or empty map makes saveOrder reject the request.
    Hashtable<String, String> headerMap = (Hashtable) request.getAttribute(AfwWebConstant.KEY_HEADER_MAP);

    if (CollectionUtils.isEmpty(headerMap)){
      return false;
    }

    // Each field is copied only when its lowercase key is present, so an absent header leaves the
    // body's value untouched.
    if (headerMap.containsKey("appcode")){
      orderVo.setAppCode(headerMap.get("appcode"));
    }

    if (headerMap.containsKey("bizcode")){
      orderVo.setBizCode(headerMap.get("bizcode"));
    }

    if (headerMap.containsKey("appver")){
      orderVo.setAppVer(headerMap.get("appver"));
    }

    if (headerMap.containsKey("userip")){
      // The client IP itself is not stored; AliyunHttpUtils.getLocFromIp turns it into a location.
      orderVo.setLoc(AliyunHttpUtils.getLocFromIp(headerMap.get("userip")));
    }

    if (headerMap.containsKey("platform")){
      // platform and os must be decimal integers. A value such as "x" throws
      // NumberFormatException, which GlobalExceptionHandler reports as code 500.
      orderVo.setPlatform(Integer.parseInt(headerMap.get("platform")));
    }

    if (headerMap.containsKey("os")){
      orderVo.setOs(Integer.parseInt(headerMap.get("os")));
    }
    if(headerMap.containsKey("dist")){
      orderVo.setDist(headerMap.get("dist"));
    }
    return true;
  }

  /**
   * 获取订单的统计数据
   * @param dist 根据渠道
   * @param beginTime 开始时间,yyyy-MM-dd HH:mm:ss
   * @param endTime 结束时间,yyyy-MM-dd HH:mm:ss
   */
  @GetMapping("/count")
  public ApiResult findCountInfoByDist(String dist, Date beginTime, Date endTime, HttpServletRequest request) {
    // dist, beginTime and endTime are all optional and reach the service as null when omitted.
    ApiResult result =  orderService.findCountInfo(dist, beginTime, endTime);
    log.info("count  dist ={} result= {} ", dist, JSON.toJSONString(result));
    return result;
  }

  /**
   * 获取订单统计数据,返回结果包含商品信息
   * @param dist 根据渠道
   * @param beginTime 开始时间,yyyy-MM-dd HH:mm:ss
   * @param endTime 结束时间,yyyy-MM-dd HH:mm:ss
   */
  @GetMapping("/content/count")
  public ApiResult findContentCountInfoByDist(String dist, Date beginTime, Date endTime, HttpServletRequest request) {
    // Takes the same inputs as the dist count; the service's result also includes product details.
    ApiResult result =  orderService.findContentCountInfo(dist, beginTime, endTime);
    log.info("count  dist ={} result= {} ", dist, JSON.toJSONString(result));
    return result;
  }

  /**
   * 获取订单的统计数据
   * @param bizCode 根据bizCode
   * @param beginTime 开始时间,yyyy-MM-dd HH:mm:ss
   * @param endTime 结束时间,yyyy-MM-dd HH:mm:ss
   */
  @GetMapping("/bizCode/count")
  public ApiResult findCountInfoByBizCode(String bizCode, Date beginTime, Date endTime) {
    ApiResult result =  orderService.findBizCodeCountInfo(bizCode, beginTime, endTime);
    log.info("count  bizCode ={} result= {} ", bizCode, JSON.toJSONString(result));
    return result;
  }

  /**
   * 获取订单的统计目标消费次数
   * @param userBuyReqVO 根据uidList,pid,endTime
   */
  @PostMapping("/userBuy/count")
  public ApiResult findCountUserByBizCode(@RequestBody UserBuyReqVO userBuyReqVO) {
    // Only uidList, pid and endTime are read from the body.
    return orderService.findUserBuyCount(userBuyReqVO.getUidList(), userBuyReqVO.getPid(), userBuyReqVO.getEndTime());
  }

  /**
   * 获取订单的统计目标消费次数
   * @param userBuyReqVO 根据uidList,gid,endTime
   */
  @PostMapping("/userBuy/countGid")
  public ApiResult findCountUserByGid(@RequestBody UserBuyReqVO userBuyReqVO) {
    // Works like the pid count but is keyed by gid, through the package variant of the service
    // method.
    return orderService.findUserBuyCountForPackage(userBuyReqVO.getUidList(), userBuyReqVO.getGid(), userBuyReqVO.getEndTime());
  }

  /**
   * 根据订单以及渠道分页列表
   *
   * @return 订单分页列表
   */
  @GetMapping("/orderChannel/list")
  public ApiResult orderList(OrderChannelReqVo orderChannelReqVo, Integer pageNo, Integer pageSize) {
    // Filter fields are bound from query parameters; pageNo and pageSize pass through unchecked
    // and may be null.
    return orderService.orderList(orderChannelReqVo, pageNo, pageSize);
  }

}
