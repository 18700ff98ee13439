/*
 * Wraps the auth-log repository for lookups by id, by sample entity and by id list, each wrapped
 * in ApiResult.ok, plus a paged search. findPage first counts the rows matching the sample, builds
 * a OnePage from that count, and fetches a sorted slice only when the count is non-zero. findPage
 * is annotated to run against the data source named "slave".
 */
package cn.gallatec.iaas.auth.service;

import cn.gallatec.iaas.api.auth.domain.AuthLog;
import cn.gallatec.iaas.auth.repository.AuthLogRepository;
import cn.gallatec.iaas.core.data.dynamic.UseDataSource;
import cn.gallatec.iaas.core.data.helper.SortHelper;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.entity.page.OnePage;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用户权益日志
 */
@Service
public class AuthLogService {

    private static final Logger log = LoggerFactory.getLogger(AuthLogService.class);

    @Autowired
    private AuthLogRepository authLogRepository;

    /**
     * 根据id查询
     *
     * @param id id
     * @return cn.gallatec.iaas.api.auth.domain.AuthLog
     */
    public ApiResult findById(String id) {
        return ApiResult.ok(authLogRepository.find(id));
    }

    /**
     * 根据Sample查询
     *
     * @param auth auth
     * @return cn.gallatec.iaas.api.auth.domain.AuthLog
     */
    public ApiResult findBySample(AuthLog auth) {
        return ApiResult.ok(authLogRepository.find(auth));
    }

    /**
     * 根据ids查询
     *
     * @param ids
     * @return cn.gallatec.iaas.api.auth.domain.AuthLog
     */
    public ApiResult findByIds(List<String> ids) {
        return ApiResult.ok(authLogRepository.findByIds(ids));
    }

    /**
     * 带参数分页查询
     *
     * @param pageNum  页数
     * @param pageSize 一页大小
     * @param sortMap  排序条件
     * @return 权限日志分页
     */
    @UseDataSource("slave")
    public ApiResult<OnePage<AuthLog>> findPage(AuthLog authLog, Integer pageSize, Integer pageNum, LinkedHashMap<String, BaseOrderEnum> sortMap) {
        log.debug("日志 findPage  : resource={}  pageSize={}  pageNum={} sortMap={}", JSON.toJSONString(authLog), pageSize, pageNum, JSON.toJSONString(sortMap));
        // The count runs first because the OnePage built from it supplies the start offset and
        // page size for the slice query below.
        Long count = authLogRepository.count(authLog);
        OnePage<AuthLog> page = new OnePage<>(count, pageNum, pageSize);
        // When nothing matches, the second query is skipped and the page is returned with its list
        // never set.
        if (count == 0) {
            return ApiResult.ok(page);
        }
        // SortHelper turns the ordered map into a Sort; because it is a LinkedHashMap, the first
        // key put in is the first sort key.
        List<AuthLog> datas = authLogRepository.find(authLog, page.getStart(),
                page.getPageSize(), SortHelper.sortMap2Sort(sortMap));
        page.setList(datas);
        return ApiResult.ok(page);
    }

}
