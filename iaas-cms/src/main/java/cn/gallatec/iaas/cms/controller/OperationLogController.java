/*
 * Serves GET /op/log. It binds query parameters onto an OperationLog and passes that object, with
 * the requested page number, to OperationLogService.findPage, asking for the newest entries first.
 */
package cn.gallatec.iaas.cms.controller;

import cn.gallatec.iaas.cms.domain.OperationLog;
import cn.gallatec.iaas.cms.service.OperationLogService;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;

import java.util.LinkedHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/op/log")
public class OperationLogController {

  @Autowired OperationLogService operationLogService;

  @RequestMapping(method = RequestMethod.GET)
  public ApiResult list(OperationLog operationLog, Integer pageNum) {
    // The second argument is null, so only the filter fields and pageNum come from the request.
    return operationLogService.findPage(
        operationLog,
        null,
        pageNum,
        new LinkedHashMap<String, BaseOrderEnum>() {
          {
            // The anonymous LinkedHashMap keeps insertion order, and its single entry sorts by
            // gmtCreated descending.
            put("gmtCreated", BaseOrderEnum.DESC);
          }
        });
  }
}
