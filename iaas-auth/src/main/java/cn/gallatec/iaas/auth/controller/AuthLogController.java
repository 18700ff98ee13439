/*
 * Read-only REST endpoints under /v1/auth/logs fetch authorization log entries from AuthLogService
 * by id, by sample, or a page at a time, and log each result as JSON before returning it.
 */
package cn.gallatec.iaas.auth.controller;

import cn.gallatec.iaas.api.auth.domain.AuthLog;
import cn.gallatec.iaas.api.auth.vo.AuthVo;
import cn.gallatec.iaas.auth.service.AuthLogService;
import cn.gallatec.iaas.core.entity.api.ApiResult;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1/auth/logs")
public class AuthLogController {

    private static final Logger log = LoggerFactory.getLogger(AuthLogController.class);

    @Autowired
    private AuthLogService authLogService;


    @GetMapping("/{id}")
    public ApiResult getAuthLog(@PathVariable String id) {
        ApiResult result = authLogService.findById(id);
        log.info(JSON.toJSONString(result));
        return result;
    }

    @GetMapping("/list")
    public ApiResult getAuthLogs(AuthLog authLog) {
        // With no @RequestBody, AuthLog fields are bound from query parameters and used as the
        // match sample.
        ApiResult result = authLogService.findBySample(authLog);
        log.info(JSON.toJSONString(result));
        return result;
    }

    @GetMapping
    public ApiResult getAuthLogsPage(AuthVo vo) {
        // Query parameters bind into AuthVo, which converts itself to an AuthLog filter. pageSize
        // is passed before pageNum, followed by the sort.
        ApiResult result = authLogService.findPage(vo.toAuthLog(), vo.getPageSize(), vo.getPageNum(), vo.getSort());
        log.info(JSON.toJSONString(result));
        return result;
    }

}
