/*
 * Exposes the content counters over HTTP at /v1/counts. A GET returns the counters for a list of
 * content ids, and a POST to /v1/counts/{contentId} records one view, favour or share. Both
 * delegate to ContentStatisticsService, which owns the persistence and locking; this class only
 * checks inputs and fills in fields the client does not set.
 */
package cn.gallatec.iaas.statistics.controller;

import cn.gallatec.iaas.api.code.IaasApiCode;
import cn.gallatec.iaas.api.code.RequestListVo;
import cn.gallatec.iaas.api.statistics.domain.ContentStatisticsLogs;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.enums.BaseStatusEnum;
import cn.gallatec.iaas.statistics.configuration.GlobalExceptionHandler;
import cn.gallatec.iaas.statistics.service.ContentStatisticsService;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1/counts")
public class ContentStatisticsController {

    private static final Logger log = LoggerFactory.getLogger(ContentStatisticsController.class);

    /**
     * Lines logged through this field appear under the GlobalExceptionHandler logger category, not
     * this class's.
     */
    private Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @Autowired
    ContentStatisticsService contentStatisticsService;

    /**
     * Query parameters bind into RequestListVo. With no ids, or none bound, it returns an empty
     * ApiResult.ok() without touching the database.
     */
    @GetMapping
    public ApiResult getCounts(RequestListVo vo) {
        if(null != vo && !CollectionUtils.isEmpty(vo.getIds())){
            ApiResult result = contentStatisticsService.findByContentsId(vo.getIds());
            logger.info("url: /v1/counts  参数ids:{} 结果result:{} " , vo.getIds() , JSON.toJSONString(result));
            return result;
        }
        return ApiResult.ok();
    }

    /**
     * 计总
     * @param contentId
     * @param contentStatisticsLogs
     * @return
     */
    @PostMapping("/{contentId}")
    public ApiResult count(@PathVariable String contentId, @RequestBody ContentStatisticsLogs contentStatisticsLogs) {
        // Checks run in the order contentId, type, uid, and the first missing one decides the
        // error message. A null type is rejected here, before the service switches on it.
        if (StringUtils.isEmpty(contentId)) {
            return ApiResult.error(IaasApiCode.PARAMETER_ERROR.setMessage("contentId不能为空"));
        }
        if (StringUtils.isEmpty(contentStatisticsLogs.getType())) {
            return ApiResult.error(IaasApiCode.PARAMETER_ERROR.setMessage("type不能为空"));
        }
        if (StringUtils.isEmpty(contentStatisticsLogs.getUid())) {
            return ApiResult.error(IaasApiCode.PARAMETER_ERROR.setMessage("uid不能为空"));
        }
        // The path value overwrites any contentId sent in the body. The status stored is the
        // ordinal position of NORMAL in BaseStatusEnum, not a named value.
        contentStatisticsLogs.setContentId(contentId);
        contentStatisticsLogs.setStatus(BaseStatusEnum.NORMAL.ordinal());
        return contentStatisticsService.saveAndCount(contentStatisticsLogs);
    }
}
