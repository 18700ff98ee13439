/*
 * Manages user entitlement (Auth) records and writes a log entry for each change. Lookups mostly
 * go through the private findListBySample overloads, which overwrite fields on the caller's
 * sample, sort by endTime descending, and can keep only rows whose endTime is after now.
 * saveOrUpdate uses findFirstBySample to choose between extending an existing record and creating
 * one, then hands a log record to the injected executor. findAuthList builds a JPA Specification
 * for paged admin search, and the count/VIP methods choose among native queries by which request
 * fields are set.
 */
package cn.gallatec.iaas.auth.service;

import cn.gallatec.iaas.api.auth.domain.Auth;
import cn.gallatec.iaas.api.auth.vo.AuthVo;
import cn.gallatec.iaas.api.order.vo.UserBuyReqVO;
import cn.gallatec.iaas.auth.repository.AuthLogRepository;
import cn.gallatec.iaas.auth.repository.AuthRepository;
import cn.gallatec.iaas.core.data.helper.SortHelper;
import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.entity.page.OnePage;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;
import cn.gallatec.iaas.core.enums.BaseStatusEnum;
import cn.gallatec.iaas.core.util.DateUtil;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 用户权益
 */
@Service
public class AuthService {

    private static final Logger log = LoggerFactory.getLogger(AuthService.class);

    @Autowired
    private AuthRepository authRepository;

    @Autowired
    private AuthLogRepository authLogRepository;

    /**
     * Used only by asyncLog, so log rows are written on another thread, outside the saveOrUpdate
     * transaction.
     */
    @Autowired
    private Executor myExecutor;


    /**
     * 根据id查询
     *
     * @param id
     * @return cn.gallatec.iaas.api.auth.domain.Auth
     */
    public ApiResult findById(String id) {
        return ApiResult.ok(authRepository.find(id));
    }

    /**
     * 根据Sample查询
     *
     * @param auth
     * @return cn.gallatec.iaas.api.auth.domain.Auth
     */
    public ApiResult findBySample(Auth auth) {
        // findListBySample returns null when no row is unexpired, so null becomes an empty list
        // here.
        List<Auth> authList = findListBySample(auth);
        if (!CollectionUtils.isEmpty(authList)) {
            return ApiResult.ok(authList);
        }
        return ApiResult.ok(new ArrayList<>());
    }

    /**
     * 根据uid查询
     *
     * @param auth uid
     * @return java.util.List<Auth>
     */
    public ApiResult findByUid(Auth auth) {
        // Filters on NORMAL status only; expired records are still returned.
        return ApiResult.ok(authRepository.findByUidAndStatus(auth.getUid(), BaseStatusEnum.NORMAL));
    }

    /**
     * 根据Sample查询
     *
     * @param auth
     * @return cn.gallatec.iaas.api.auth.domain.Auth
     */
    public Auth findFirstBySample(Auth auth) {
        // findFirst 少一层判断
        List<Auth> authList = findListBySample(auth, false);
        // With filter false, expired rows are kept; the endTime-descending sort makes element 0
        // the record that ends latest.
        if (!CollectionUtils.isEmpty(authList)) {
            return authList.get(0);
        }
        return null;
    }

    /**
     * 根据ids查询
     *
     * @param ids
     * @return cn.gallatec.iaas.api.auth.domain.Auth
     */
    public ApiResult findByIds(List<String> ids) {
        return ApiResult.ok(authRepository.findByIds(ids));
    }

    /**
     * 根据用户标识 产品标识列表 产品类型 查询 有效的记录
     *
     * @param uid     uid
     * @param bizCode bizCode
     * @param pids    产品标识列表
     * @return 用户权益
     */
    public List<Auth> findListByUidAndPids(String uid, String bizCode, Integer type, List<String> pids) {
        // 排序
        LinkedHashMap<String, BaseOrderEnum> sortMap = new LinkedHashMap<>();
        sortMap.put("endTime", BaseOrderEnum.DESC);
        // The query matches only uid and pid; expiry, bizCode and type are applied in memory
        // below, keeping the endTime order.
        List<Auth> list = authRepository.findByUidAndPidIn(uid, pids, SortHelper.sortMap2Sort(sortMap));
        if (!CollectionUtils.isEmpty(list)) {
            // The check is strict, so a record ending exactly now counts as expired.
            List<Auth> available = list.stream().filter(item -> item.getEndTime().after(new Date())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(available)) {
                // A null or empty bizCode skips this filter, and a null type skips the next one.
                if (!StringUtils.isEmpty(bizCode)) {
                    available = available.stream().filter(item -> bizCode.equals(item.getBizCode())).collect(Collectors.toList());
                }
                if (null != type) {
                    available = available.stream().filter(item -> type.intValue() == item.getType().intValue()).collect(Collectors.toList());
                }
                return available;
            }
        }
        // Null, not an empty list, when no rows exist or none are unexpired; callers must check
        // for null.
        return null;
    }

    /**
     * 保存或更新
     *
     * @param vo
     * @return java.lang.Boolean
     */
    @Transactional
    public ApiResult saveOrUpdate(AuthVo vo) {

        // findFirstBySample clears the times and channel, and the pid when type is 0, so an
        // existing record matches whatever its dates are.
        Auth data = findFirstBySample(vo.toAuth());
        if (null != data) {
            // Edit path: the vo takes the found record's id so the update targets that row.
            vo.setOperation(AuthVo.OperationTypeEnum.edit.ordinal());

            vo.setId(data.getId());
            // 未指定时间，指定时长
            if (null == vo.getStartTime() && null == vo.getEndTime()) {
                // No dates given means extend by addDays. With addDays 30: if the record ended 5
                // days ago, the new window runs from now to 30 days ahead; if it ends in 10 days,
                // the start is kept and the end moves to 40 days from now.
                Date now = new Date();
                // 现在时间在结束时间之后
                if (now.after(data.getEndTime())) {
                    vo.setStartTime(now);
                    vo.setEndTime(DateUtil.add(now, Calendar.DAY_OF_YEAR, vo.getAddDays()));
                } else {
                    vo.setStartTime(data.getStartTime());
                    vo.setEndTime(DateUtil.add(data.getEndTime(), Calendar.DAY_OF_YEAR, vo.getAddDays()));
                }
            } else if (null == vo.getStartTime() || null == vo.getEndTime()) {
                // Giving only one of the two times is rejected; giving both uses them as they are.
                return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("指定时长，开始时间结束时间都不能为空"));
            }

        } else {
            vo.setOperation(AuthVo.OperationTypeEnum.save.ordinal());

            // 未指定时间，指定时长
            if (null == vo.getStartTime() && null == vo.getEndTime()) {
                // A new record with no dates runs from now for addDays days.
                vo.setStartTime(new Date());
                vo.setEndTime(DateUtil.add(new Date(), Calendar.DAY_OF_YEAR, vo.getAddDays()));
            } else if (null == vo.getStartTime() || null == vo.getEndTime()) {
                return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("指定时长，开始时间结束时间都不能为空"));
            }

        }

        // Snapshot of the vo after the times are filled in; on the save path the id is still null
        // at this point.
        vo.setParamJson(JSON.toJSONString(vo));

        // The edit branch needs an id; an existing row without one falls through to the error at
        // the end.
        if (null != vo.getId() && vo.getOperation() == AuthVo.OperationTypeEnum.edit.ordinal()) {
            authRepository.update(vo.toAuth());
            // 保存日志
            asyncLog(vo);
            return ApiResult.ok(Boolean.TRUE);
        }

        if (vo.getOperation() == AuthVo.OperationTypeEnum.save.ordinal()) {
            // The id assigned on save is copied back to the vo before logging.
            Auth save = authRepository.save(vo.toAuth());
            vo.setId(save.getId());
            // 保存日志
            asyncLog(vo);
            return ApiResult.ok(Boolean.TRUE);
        }


        // Reached only when the operation was set to edit but no id was available.
        return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("operation 取值不正确"));
    }

    /**
     * 保存操作日志
     *
     * @param vo
     */
    public void asyncLog(AuthVo vo) {
        if (null != vo) {
            try {
                // Clears the vo's id before the log entity is built, so the entitlement id is not
                // passed into toAuthLog.
                vo.setId(null);
                // toAuthLog runs later on the executor thread from the captured vo; the catch
                // covers only failures to submit the task, not errors inside it.
                myExecutor.execute(() -> authLogRepository.save(vo.toAuthLog()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 根据sample 获取有效的 list
     */
    private List<Auth> findListBySample(Auth auth) {
        // 排序
        LinkedHashMap<String, BaseOrderEnum> sortMap = new LinkedHashMap<>();
        sortMap.put("endTime", BaseOrderEnum.DESC);

        // 设置查询条件
        auth.setStatus(BaseStatusEnum.NORMAL);
        // Writes to the caller's object: status becomes NORMAL and title and times are cleared,
        // and the caller keeps these changes.
        auth.setTitle(null);
        auth.setStartTime(null);
        auth.setEndTime(null);

        List<Auth> list = authRepository.find(auth, SortHelper.sortMap2Sort(sortMap));
        if (!CollectionUtils.isEmpty(list)) {
            List<Auth> available = list.stream().filter(item -> item.getEndTime().after(new Date())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(available)) {
                return available;
            }
        }
        // Null when there are no rows or every row has expired.
        return null;
    }

    /**
     * 根据sample 获取 list
     *
     * @param filter 要不要过滤有效的记录
     * @return java.util.List<cn.gallatec.iaas.api.auth.domain.Auth>
     */
    private List<Auth> findListBySample(Auth auth, boolean filter) {
        // 排序
        LinkedHashMap<String, BaseOrderEnum> sortMap = new LinkedHashMap<>();
        sortMap.put("endTime", BaseOrderEnum.DESC);

        // 设置查询条件
        auth.setStatus(BaseStatusEnum.NORMAL);
        auth.setTitle(null);
        auth.setStartTime(null);
        auth.setEndTime(null);
        // This overload also clears channelCode, and clears pid when type is 0, so a type-0 sample
        // matches across all products.
        auth.setChannelCode(null);
        if (0 == auth.getType()) {
            auth.setPid(null);
        }

        List<Auth> list = authRepository.find(auth, SortHelper.sortMap2Sort(sortMap));
        // With filter true this behaves like the one-argument overload: unexpired rows only, or
        // null.
        if (filter) {
            if (!CollectionUtils.isEmpty(list)) {
                List<Auth> available = list.stream().filter(item -> item.getEndTime().after(new Date())).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(available)) {
                    return available;
                }
            }
            return null;
        }
        // Unfiltered result, possibly empty, including expired rows.
        return list;
    }

    /**
     * 分页查询
     */
    public OnePage<Auth> findAuthList(Auth sample, Integer pageNo, Integer pageSize, LinkedHashMap<String, BaseOrderEnum> sort, int fastExpire, String uids, int dateNum) {
        //条件查询添加
        String uid = sample.getUid();
        Specification<Auth> specification = new Specification<Auth>() {
            @Override
            public Predicate toPredicate(Root<Auth> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder cb) {
                Predicate predicate = cb.conjunction();
                // Every page is restricted to bizCode 1001; the other conditions are ANDed onto
                // this conjunction.
                predicate.getExpressions().add(cb.equal(root.get("bizCode"), 1001));
                if (uid != null && !uid.isEmpty()) {
                    predicate.getExpressions().add(cb.equal(root.get("uid"), uid));
                }
                // dateNum is a boxed int and never empty, so only fastExpire == 1 chooses the
                // expiry-window branch.
                if (fastExpire == 1 && !StringUtils.isEmpty(dateNum)) {
                    Date beforeDate = addDay(new Date(), dateNum);
                    // The window compares endTime as text against formatted dates: from now up to
                    // the start of the day dateNum days ahead (addDay drops the time). This branch
                    // orders by endTime descending; the other orders by updateTime descending.
                    predicate.getExpressions().add(cb.greaterThanOrEqualTo(root.get("endTime").as(String.class), DateUtil.dateToStr(new Date())));
                    predicate.getExpressions().add(cb.lessThanOrEqualTo(root.get("endTime").as(String.class), DateUtil.dateToStr(beforeDate)));
                    criteriaQuery.orderBy(cb.desc(root.get("endTime").as(Date.class)));
                } else {
                    criteriaQuery.orderBy(cb.desc(root.get("updateTime").as(Date.class)));
                }
                if (uids != null && !uids.isEmpty()) {
                    // uids are '#'-separated, so "a#b" becomes uid IN (a, b), ANDed with any
                    // single uid condition.
                    String[] splits = uids.split("#");
                    if (splits != null && splits.length > 0) {
                        CriteriaBuilder.In<String> in = cb.in(root.get("uid"));
                        for (String id : splits) {
                            in.value(id);
                        }
                        predicate.getExpressions().add(in);
                    }
                }
                return predicate;
            }
        };
        // pageNo is 1-based and PageRequest is zero-based; pageNo below 1 makes PageRequest throw.
        Pageable pageable = new PageRequest(pageNo - 1, pageSize);
        Page<Auth> pageAuth = authRepository.findAll(specification, pageable);
        OnePage<Auth> page = new OnePage<>(pageAuth.getTotalElements(), pageNo, pageSize);
        page.setList(pageAuth.getContent());
        return page;
    }

    private Date addDay(Date curDate, int days) {
        // Adds days through Calendar.DATE, which rolls into later months, then formats and parses
        // yyyy-MM-dd to drop the time. Three days from 10:30 gives midnight three days later; a
        // parse failure returns null.
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date = Calendar.getInstance();
        date.setTime(curDate);
        date.set(Calendar.DATE, date.get(Calendar.DATE) + days);
        Date endDate = null;
        try {
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endDate;
    }

    /**
     * 是否存在匹配的用户权益
     */
    public ApiResult findFirstByAuth(Auth auth) {
        // Only checks whether a match exists; the found entity is discarded and a Boolean is
        // returned.
        auth = authRepository.findFirst(auth);
        if (Objects.isNull(auth)) {
            return ApiResult.ok(Boolean.FALSE);
        }
        return ApiResult.ok(Boolean.TRUE);
    }


    public ApiResult findUserBuyCount(UserBuyReqVO userBuyReqVO) {
        Long count;
        // Without a pid, distinct uids are counted by type, otherwise by pid; the native queries
        // use end_time >= (inclusive).
        if (StringUtils.isEmpty(userBuyReqVO.getPid())) {
            count = authRepository.userBuyCount(userBuyReqVO.getUidList(), userBuyReqVO.getBizCode(), userBuyReqVO.getType(), userBuyReqVO.getEndTime());
        } else {
            count = authRepository.userBuyCountByPid(userBuyReqVO.getUidList(), userBuyReqVO.getBizCode(), userBuyReqVO.getPid(), userBuyReqVO.getEndTime());
        }
        return ApiResult.ok(count);
    }

    public ApiResult findVipCount(UserBuyReqVO userBuyReqVO) {
        Long count;
        // A pid takes precedence; without one, a channelCode selects the overload that also
        // filters by channel.
        if (StringUtils.isEmpty(userBuyReqVO.getPid())) {
            if (StringUtils.isEmpty(userBuyReqVO.getChannelCode())) {
                count = authRepository.vipCount(userBuyReqVO.getBizCode(), userBuyReqVO.getType(), userBuyReqVO.getEndTime());
            } else {
                count = authRepository.vipCount(userBuyReqVO.getBizCode(), userBuyReqVO.getType(), userBuyReqVO.getEndTime(), userBuyReqVO.getChannelCode());
            }

        } else {
            count = authRepository.vipCountByPid(userBuyReqVO.getBizCode(), userBuyReqVO.getPid(), userBuyReqVO.getEndTime());
        }
        return ApiResult.ok(count);
    }

    public ApiResult isVip(UserBuyReqVO userBuyReqVO) {
        List<String> uidList;
        // Returns the subset of the given uids that have a record with end_time at or after the
        // given time, each uid listed once.
        if (StringUtils.isEmpty(userBuyReqVO.getPid())) {
            uidList = authRepository.isVip(userBuyReqVO.getUidList(), userBuyReqVO.getBizCode(), userBuyReqVO.getEndTime());
        } else {
            uidList = authRepository.isVipByPid(userBuyReqVO.getUidList(), userBuyReqVO.getBizCode(), userBuyReqVO.getPid(), userBuyReqVO.getEndTime());
        }
        return ApiResult.ok(uidList);
    }
}
