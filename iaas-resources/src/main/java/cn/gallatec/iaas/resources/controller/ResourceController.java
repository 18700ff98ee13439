/*
 * Read-only GET endpoints under /v1/resources that pass each lookup to ResourceService and return
 * its ApiResult unchanged. Empty or missing inputs are answered directly with an empty list or a
 * bare ok result, without calling the service. The paging endpoint rewrites title and number
 * filters into substring patterns and always imposes a newest-first order before delegating.
 * Several endpoints log the full result serialized as JSON with fastjson.
 */
package cn.gallatec.iaas.resources.controller;

import cn.gallatec.iaas.api.code.RequestListVo;
import cn.gallatec.iaas.api.resources.vo.ResourceVo;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;
import cn.gallatec.iaas.resources.service.ResourceService;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1/resources")
public class ResourceController {

    private final static Logger log = LoggerFactory.getLogger(ResourceController.class);

    public static String BUCKETNAME = "efunimgs";

    @Value("${ali.oss.endpoint}")
    private String endpoint;
    @Value("${ali.oss.accessKeyId}")
    private String accessKeyId;
    @Value("${ali.oss.accessKeySecret}")
    private String accessKeySecret;

    @Autowired
    private ResourceService resourceService;

    @GetMapping("/{id}")
    public ApiResult getResource(@PathVariable String id) {
        ApiResult result = resourceService.findById(id);
        // The whole result is serialized on every call, so large results produce large log lines.
        log.info(JSON.toJSONString(result));
        return result;
    }

    @GetMapping("/no/{no}")
    public ApiResult getResourceByNo(@PathVariable String no) {
        ApiResult result = resourceService.findByNo(no);
        log.info(JSON.toJSONString(result));
        return result;
    }

    @GetMapping("/page")
    public ApiResult getResourcePage(ResourceVo resourceVo) {
        log.info("params ==  " + JSON.toJSONString(resourceVo));
        // StringUtils.isEmpty covers both null and an empty string. For example, title "abc"
        // becomes "%abc%". A value already containing % is left untouched, so callers can supply
        // their own pattern.
        if (!StringUtils.isEmpty(resourceVo.getTitle()) && !resourceVo.getTitle().contains("%")) {
            resourceVo.setTitle("%" + resourceVo.getTitle() + "%");
        }

        if (!StringUtils.isEmpty(resourceVo.getNo()) && !resourceVo.getNo().contains("%")) {
            resourceVo.setNo("%" + resourceVo.getNo() + "%");
        }
        // Any sort the caller sent is discarded and replaced with createTime descending.
        // LinkedHashMap keeps the order in which sort keys were added.
        LinkedHashMap<String, BaseOrderEnum> sort = new LinkedHashMap<>();
        sort.put("createTime", BaseOrderEnum.DESC);
        resourceVo.setSort(sort);
        // Page size and page number go to the service exactly as bound from the query. The VO's
        // filter fields are first converted to a Resource entity.
        ApiResult result = resourceService.findPage(resourceVo.toResource(),resourceVo.getPageSize(),resourceVo.getPageNum(),resourceVo.getSort());
        log.info(JSON.toJSONString(result));
        return result;
    }

    @GetMapping("/files")
    public ApiResult getResourceDetailsList(HttpServletRequest request, RequestListVo vo) {
        // A null or empty id list returns ok with an empty list, so the service is never queried
        // with no ids.
        if (CollectionUtils.isEmpty(vo.getIds())) {
            return ApiResult.ok(new ArrayList<>());
        }
        return resourceService.findList(vo.getIds());
    }

    @GetMapping("/files/{id}")
    public ApiResult getResourceDetail(@PathVariable String id) {
        // An empty id gets an ok result with no data instead of a service call. The same rule
        // holds for the video and audio lookups below.
        if (StringUtils.isEmpty(id)) {
            return ApiResult.ok();
        }
        return resourceService.findFileById(id);
    }

    @GetMapping("/videos/{id}")
    public ApiResult getVideoById(@PathVariable String id) {
        if (StringUtils.isEmpty(id)) {
            return ApiResult.ok();
        }
        return resourceService.findVideoById(id);
    }

    @GetMapping("/audios/{id}")
    public ApiResult getAudioById(@PathVariable String id){
        if (StringUtils.isEmpty(id)) {
            return ApiResult.ok();
        }
        return resourceService.findAudioById(id);
    }

    @GetMapping
    public ApiResult getResourceList(String [] ids, String [] nos) {
        // Ids take precedence. If both ids and nos are sent, nos are ignored.
        if(null != ids && ids.length != 0){
            ApiResult result = resourceService.findByIds(Arrays.asList(ids));
            log.info(JSON.toJSONString(result));
            return result;
        }
        if (null != nos && nos.length != 0) {
            // Only this lookup by numbers skips logging its result.
            return resourceService.findByNos(Arrays.asList(nos));
        }
        // With neither array given, the response is ok with an empty list rather than all
        // resources.
        return ApiResult.ok(new ArrayList<>());
    }

}
