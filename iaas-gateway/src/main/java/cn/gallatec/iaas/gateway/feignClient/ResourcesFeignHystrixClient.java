/*
 * Feign client for the iaas-resources service, discovered by name, exposing a single-resource
 * lookup and a paged search as GET calls. The nested Hystrix fallback is a Spring component named
 * in @FeignClient. When a call fails or its circuit is open, its methods print the argument and
 * return an ApiResult error with ApiCode.SERVER_IS_BUSY instead.
 */
package cn.gallatec.iaas.gateway.feignClient;

import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "iaas-resources",  fallback = ResourcesFeignHystrixClient.ResourcesFeignHystrixClientHystrix.class)
public interface ResourcesFeignHystrixClient {

    @RequestMapping(value = "/v1/resources/{id}",method = RequestMethod.GET)
    ApiResult getResources(@PathVariable("id") String id);

    /**
     * All four values are sent as query parameters named type, title, pageSize and pageNum, passed
     * as strings without conversion.
     */
    @RequestMapping(value = "/v1/resources/page",method = RequestMethod.GET)
    ApiResult getResourcesPage(@RequestParam("type") String type,@RequestParam("title") String title, @RequestParam("pageSize")  String pageSize, @RequestParam("pageNum") String pageNum);



    @Component
    class ResourcesFeignHystrixClientHystrix implements ResourcesFeignHystrixClient {

        @Override
        public ApiResult getResources(@PathVariable("id") String id) {
            System.out.println("打开了断路器--->" + id);
            return ApiResult.error(ApiCode.SERVER_IS_BUSY);
        }

        @Override
        public ApiResult getResourcesPage(String type,String title, String pageSize, String pageNum) {
            // Only type is printed; the other arguments are not used.
            System.out.println("打开了断路器--->" + type);
            return ApiResult.error(ApiCode.SERVER_IS_BUSY);
        }
    }

}
