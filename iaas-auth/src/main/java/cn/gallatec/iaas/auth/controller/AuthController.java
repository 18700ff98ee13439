/*
 * Exposes REST endpoints under /v1/auth for reading, listing and saving authorization records,
 * plus user-purchase and VIP queries. Each handler checks or assembles its input, such as required
 * fields, time ranges, or a sample Auth built from optional query parameters. It then delegates to
 * AuthService and usually logs the result as JSON. Input problems found here return
 * PARAMETER_ERROR results rather than throwing.
 */
package cn.gallatec.iaas.auth.controller;

import cn.gallatec.iaas.api.auth.domain.Auth;
import cn.gallatec.iaas.api.auth.vo.AuthVo;
import cn.gallatec.iaas.api.auth.vo.ListAuthVo;
import cn.gallatec.iaas.api.auth.vo.SampleAuthVo;
import cn.gallatec.iaas.api.order.vo.UserBuyReqVO;
import cn.gallatec.iaas.auth.service.AuthService;
import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.util.ValidationUtil;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;
import cn.gallatec.iaas.core.util.DateUtil;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1/auth")
public class AuthController {

    private static final Logger log = LoggerFactory.getLogger(AuthController.class);

    @Autowired
    private AuthService authService;

    @Autowired
    private Validator validator;


    @GetMapping("/{id}")
    public ApiResult getAuth(@PathVariable String id) {
        ApiResult result = authService.findById(id);
        log.info(JSON.toJSONString(result));
        return result;
    }

    /**
     * Both uid and a non-empty pid list are required, while bizCode and type are passed through
     * unchecked and may be null.
     */
    @PostMapping("/list")
    public ApiResult getAuthList(@RequestBody SampleAuthVo sampleAuthVo) {
        if (StringUtils.isEmpty(sampleAuthVo.getUid())) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("Uid不能为空"));
        }
        if (CollectionUtils.isEmpty(sampleAuthVo.getPids())) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("产品列表不能为空"));
        }
        ApiResult result = ApiResult.ok(authService.findListByUidAndPids(sampleAuthVo.getUid(), sampleAuthVo.getBizCode(),
                sampleAuthVo.getType(), sampleAuthVo.getPids()));
        log.info(JSON.toJSONString(result));
        return result;
    }

    /**
     * Unlike /list, uid is optional here, and an empty uid leaves the sample's uid unset. Paging,
     * expiry, uids and date filters come straight from the request body.
     */
    @PostMapping("/list/v2")
    public ApiResult findAuthList(@RequestBody SampleAuthVo sampleAuthVo) {
        Auth sample = new Auth();
        if(!StringUtils.isEmpty(sampleAuthVo.getUid()))
            sample.setUid(sampleAuthVo.getUid());
        // LinkedHashMap keeps insertion order, so key order would set sort priority; the single
        // key puts the newest updates first.
        LinkedHashMap<String, BaseOrderEnum> sort = new LinkedHashMap<>();
        sort.put("updateTime", BaseOrderEnum.DESC);
        return ApiResult.ok(authService.findAuthList(sample, sampleAuthVo.getPageNo(), sampleAuthVo.getPageSize(), sort, sampleAuthVo.getFastExpired(), sampleAuthVo.getUids(), sampleAuthVo.getDateNum()));
    }

    /**
     * uid comes from the path. bizCode, gid, pid and type are optional query parameters, each
     * copied onto the sample only when present, so absent ones stay null.
     */
    @GetMapping("/uid/{uid}")
    public ApiResult getAuthByUid(@PathVariable String uid, String bizCode, String gid, String pid, Integer type, HttpServletRequest request) {
        log.info(JSON.toJSONString(request.getHeaderNames()));
        Auth auth = new Auth();
        auth.setUid(uid);
        if (!StringUtils.isEmpty(gid)) {
            auth.setGid(gid);
        }
        if (!StringUtils.isEmpty(pid)) {
            auth.setPid(pid);
        }
        if (!StringUtils.isEmpty(bizCode)) {
            auth.setBizCode(bizCode);
        }
        if (null != type) {
            auth.setType(type);
        }
        ApiResult result = authService.findBySample(auth);
        log.info(JSON.toJSONString(result));
        return result;
    }


    /**
     * Bean validation runs before the timing and type checks, and any violations are returned as a
     * field-to-message map.
     */
    @PostMapping
    public ApiResult saveOrUpdateAuth(@RequestBody AuthVo vo) {
        Set<ConstraintViolation<AuthVo>> set = validator.validate(vo);
        if (!CollectionUtils.isEmpty(set)) {
            Map<String, String> map = ValidationUtil.messageMap(set);
            return ApiResult.error(ApiCode.PARAMETER_ERROR, map);
        }
        // 默认时间
        if (null == vo.getStartTime() && null == vo.getEndTime()) {
            // With neither time set, addDays must be non-null and non-zero: null or 0 is rejected
            // here, while 7 continues.
            if (null == vo.getAddDays() || vo.getAddDays() == 0) {
                return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("时长不能为空"));
            }
        } else if (null != vo.getStartTime() && null != vo.getEndTime()) {
            // 开始\结束时间都不为空暂时不处理
        } else {
            // Reached when exactly one of startTime and endTime is set, for example a start time
            // with no end.
            return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("指定时长，开始时间结束时间都不能为空"));
        }
        // Type is compared with the ordinal of the product constant, so reordering AuthTypeEnum
        // changes which type needs a pid. A null type skips this check.
        if (null != vo.getType() && vo.getType() == AuthVo.AuthTypeEnum.product.ordinal()) {
            if (StringUtils.isEmpty(vo.getPid())) {
                return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("type=2时 pid不能为空"));
            }
        }
        ApiResult result = authService.saveOrUpdate(vo);
        log.info(JSON.toJSONString(result));
        return result;
    }

    @PostMapping("/batch")
    public ApiResult batchSaveOrUpdateAuth(@RequestBody ListAuthVo listAuthVo) {
        log.info("批量增加 listAuthVo={}", JSON.toJSONString(listAuthVo));
        // The empty-list check runs before bean validation, so a missing or empty list gets its
        // own message.
        if (CollectionUtils.isEmpty(listAuthVo.getAuthVoList())) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("AuthList不能为空"));
        }
        Set<ConstraintViolation<ListAuthVo>> set = validator.validate(listAuthVo);
        if (!CollectionUtils.isEmpty(set)) {
            Map<String, String> map = ValidationUtil.messageMap(set);
            return ApiResult.error(ApiCode.PARAMETER_ERROR, map);
        }

        // Every item's pid rule is checked before any save, so one bad item rejects the whole
        // batch with nothing written.
        for (AuthVo vo : listAuthVo.getAuthVoList()) {
            if (null != vo.getType() && vo.getType() == AuthVo.AuthTypeEnum.product.ordinal()) {
                if (StringUtils.isEmpty(vo.getPid())) {
                    return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("type=2时 pid不能为空"));
                }
            }
        }
        // Every item is saved, even after an earlier failure. The results are then scanned and the
        // first unsuccessful one is returned, otherwise a plain ok. For example, with three items
        // where the second fails, all three are attempted and the second's result comes back.
        List<ApiResult> results = listAuthVo.getAuthVoList().stream().map(vo -> authService.saveOrUpdate(vo)).collect(Collectors.toList());
        return results.stream().filter(result -> !result.getSuccess()).findFirst().orElse(ApiResult.ok());
    }

    @PutMapping(value = "/{id}")
    public ApiResult updateAuth(@PathVariable String id, @RequestBody AuthVo vo) {

        return ApiResult.ok();
    }

    /**
     * Passes uid, pid, bizCode and type to findFirstByAuth, bounded by a fixed period parsed from
     * constant date strings. A ParseException propagates to the global handler, which maps it to
     * 500.
     */
    @GetMapping("/baiduFree")
    public ApiResult getBdFreeUser(String uid, String bizCode, String pid, Integer type) throws ParseException {
        Auth auth = new Auth();
        auth.setUid(uid);
        auth.setPid(pid);
        auth.setBizCode(bizCode);
        auth.setType(type);
        auth.setStartTime(DateUtil.strToDate("2020-01-29"));
        auth.setEndTime(DateUtil.strToDate("2020-02-23"));
        ApiResult apiResult = authService.findFirstByAuth(auth);
        log.info(JSON.toJSONString(apiResult));
        return apiResult;
    }

    /**
     * The purchase and VIP endpoints delegate directly to the service with no checks here. Only
     * /vip/count binds UserBuyReqVO from query parameters rather than a JSON body.
     */
    @PostMapping("/userBuy/count")
    public ApiResult findCountUserByBizCode(@RequestBody UserBuyReqVO userBuyReqVO) {
        return authService.findUserBuyCount(userBuyReqVO);
    }


    @GetMapping("/vip/count")
    public ApiResult findVipCount(UserBuyReqVO userBuyReqVO) {
        return authService.findVipCount(userBuyReqVO);
    }

    @PostMapping("/isVip")
    public ApiResult isVip (@RequestBody UserBuyReqVO userBuyReqVO) {
        return authService.isVip(userBuyReqVO);
    }

}
