/*
 * Write endpoints under /v1/resources/mgt for creating, updating and deleting resources through
 * ResourceService. Create and update first run bean validation on the submitted ResourceVo. On any
 * violation they return PARAMETER_ERROR with a map built from the violations, and the service is
 * not called. Update also rejects a missing id before validation runs. Delete passes the path id
 * straight to the service, and every service result is logged as JSON.
 */
package cn.gallatec.iaas.resources.controller;

import cn.gallatec.iaas.api.resources.vo.ResourceVo;
import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.util.ValidationUtil;
import cn.gallatec.iaas.resources.service.ResourceService;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1/resources/mgt")
public class ResourceMgtController {

    private final static Logger log = LoggerFactory.getLogger(ResourceMgtController.class);

    @Value("${ali.oss.bucket.efunaudio:http://audio.media.example}")
    private String bucketEfunaudio;

    @Value("${ali.oss.bucket.gallatec:https://video.media.example}")
    private String bucketGallatec;

    @Autowired
    private Validator validator;

    @Autowired
    private ResourceService resourceService;

    @PostMapping
    public ApiResult saveResource(@RequestBody ResourceVo vo) {
        // validate returns an empty set when the VO satisfies all its constraints, and a non-empty
        // set triggers the early error return.
        Set<ConstraintViolation<ResourceVo>> set = validator.validate(vo);
        if (!CollectionUtils.isEmpty(set)) {
            // The map built from the violations is returned as the error payload, so the client
            // sees every failing field at once rather than only the first.
            Map<String, String> map = ValidationUtil.messageMap(set);
            return ApiResult.error(ApiCode.PARAMETER_ERROR, map);
        }
        // Save is reached only after validation passes, and the service's result is returned as
        // is.
        ApiResult result = resourceService.save(vo);
        log.info(JSON.toJSONString(result));
        return result;
    }

    @PutMapping
    public ApiResult updateResource(@RequestBody ResourceVo vo) {
        // The id check runs before validation. A body without an id therefore gets this specific
        // message even when other fields are also invalid.
        if (null == vo.getId()) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR.setMessage("id主键不能为空"));
        }
        Set<ConstraintViolation<ResourceVo>> set = validator.validate(vo);
        if (!CollectionUtils.isEmpty(set)) {
            Map<String, String> map = ValidationUtil.messageMap(set);
            return ApiResult.error(ApiCode.PARAMETER_ERROR, map);
        }
        // Update relies on the service to locate the existing record by the id checked above.
        ApiResult result = resourceService.update(vo);
        log.info(JSON.toJSONString(result));
        return result;
    }


    @DeleteMapping("/{id}")
    public ApiResult deleteResource(@PathVariable String id) {
        // No validation or emptiness check is done here; the id goes to the service unchanged.
        ApiResult result = resourceService.delete(id);
        log.info(JSON.toJSONString(result));
        return result;
    }

}
