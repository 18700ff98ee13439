/*
 * Declares a Feign client for the iaas-resources service, mapping each method to an HTTP path on
 * it. A nested Spring component is named as its fallback. Every fallback method returns an
 * ApiResult error with SERVER_IS_BUSY, which ResourcesController passes straight back to its
 * caller.
 */
package cn.gallatec.iaas.cms.feignClient;

import cn.gallatec.iaas.api.resources.vo.ResourceVo;
import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(
    name = "iaas-resources",
    fallback = ResourcesFeignHystrixClient.ResourcesFeignHystrixClientHystrix.class)
public interface ResourcesFeignHystrixClient {

  /**
   * Save and update share one path and differ only by HTTP method; the view object goes as the
   * request body.
   */
  @PostMapping("/v1/resources/mgt")
  ApiResult saveResource(@RequestBody ResourceVo resourceVo);

  @PutMapping("/v1/resources/mgt")
  ApiResult updateResource(@RequestBody ResourceVo resourceVo);

  @DeleteMapping("/v1/resources/mgt/{id}")
  ApiResult delResource(@PathVariable("id") String id);

  /**
   * Each argument is sent as a query parameter with the name given in its annotation.
   */
  @RequestMapping(value = "/v1/resources/page", method = RequestMethod.GET)
  ApiResult getResourcesPage(
      @RequestParam("type") String type,
      @RequestParam("no") String no,
      @RequestParam("title") String title,
      @RequestParam("pageSize") String pageSize,
      @RequestParam("pageNum") String pageNum);

  @GetMapping("/v1/resources/{id}")
  ApiResult getResource(@PathVariable("id") String id);

  /**
   * Registered as a bean so it can serve as the fallback. It keeps no state, makes no call and
   * returns the same busy error for every operation.
   */
  @Component
  class ResourcesFeignHystrixClientHystrix implements ResourcesFeignHystrixClient {

    @Override
    public ApiResult saveResource(ResourceVo resourceVo) {
      return ApiResult.error(ApiCode.SERVER_IS_BUSY);
    }

    @Override
    public ApiResult updateResource(ResourceVo resourcesVo) {
      return ApiResult.error(ApiCode.SERVER_IS_BUSY);
    }

    @Override
    public ApiResult delResource(@PathVariable("id") String id) {
      return ApiResult.error(ApiCode.SERVER_IS_BUSY);
    }

    /**
     * The parameter annotations here mirror the interface; the method body ignores all arguments.
     */
    @Override
    public ApiResult getResourcesPage(
        @RequestParam("type") String type,
        @RequestParam("no") String no,
        @RequestParam("title") String title,
        @RequestParam("pageSize") String pageSize,
        @RequestParam("pageNum") String pageNum) {
      return ApiResult.error(ApiCode.SERVER_IS_BUSY);
    }

    @Override
    public ApiResult getResource(String id) {
      return ApiResult.error(ApiCode.SERVER_IS_BUSY);
    }
  }
}
