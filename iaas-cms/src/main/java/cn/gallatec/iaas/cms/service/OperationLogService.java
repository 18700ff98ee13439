/*
 * Saves operation log entries and returns filtered, sorted pages of them, wrapping each outcome in
 * an ApiResult. findPage first counts rows matching the example entity. It builds a OnePage from
 * that count and the requested size and number. It queries rows only when the count is non-zero,
 * starting at the page's start offset.
 */
package cn.gallatec.iaas.cms.service;

import cn.gallatec.iaas.cms.code.CmsWebApiCode;
import cn.gallatec.iaas.cms.domain.OperationLog;
import cn.gallatec.iaas.cms.repository.OperationLogRepository;
import cn.gallatec.iaas.core.data.helper.SortHelper;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.entity.page.OnePage;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OperationLogService {

    private static final Logger log = LoggerFactory.getLogger(OperationLogService.class);
    @Autowired
    OperationLogRepository operationLogRepository;
    /**
     * A null entry returns PARAMETER_ERROR before touching the repository; a null save result is
     * reported as SERVER_IS_BUSY.
     */
    public ApiResult<OperationLog> saveOpertionLog(OperationLog operationLog) {
        if (Objects.isNull(operationLog)) {
            return ApiResult.error(CmsWebApiCode.PARAMETER_ERROR);
        }
        operationLog = operationLogRepository.save(operationLog);
        if (Objects.isNull(operationLog)) {
            return ApiResult.error(CmsWebApiCode.SERVER_IS_BUSY);
        }
        return ApiResult.ok(operationLog);
    }

    public ApiResult findPage(OperationLog operationLog, Integer pageSize, Integer pageNum, LinkedHashMap<String, BaseOrderEnum> sort) {
        log.debug("日志 findPage  : baseUser={}  pageSize={}  pageNum={} sortMap={}", JSON.toJSONString(operationLog), pageSize, pageNum, JSON.toJSONString(sort));
        Long count = operationLogRepository.count(operationLog);
        OnePage page = new OnePage(count, pageNum, pageSize);
        // With no matches the page goes back without a list and the row query is skipped.
        if (count == 0) {
            return ApiResult.ok(page);
        }
        // The LinkedHashMap's insertion order is the order in which the sort fields reach
        // SortHelper.
        List<OperationLog> data = operationLogRepository.find(operationLog, page.getStart(), page.getPageSize(), SortHelper.sortMap2Sort(sort));
        page.setList(data);
        return ApiResult.ok(page);
    }
}
