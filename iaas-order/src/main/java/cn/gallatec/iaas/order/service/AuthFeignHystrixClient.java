/*
 * Declarative HTTP client for the service registered as iaas-auth; each method posts its argument
 * as a JSON body and maps the reply to ApiResult.
 */
package cn.gallatec.iaas.order.service;

import cn.gallatec.iaas.api.auth.vo.AuthVo;
import cn.gallatec.iaas.api.auth.vo.ListAuthVo;
import cn.gallatec.iaas.core.entity.api.ApiResult;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@FeignClient(name = "iaas-auth")
public interface AuthFeignHystrixClient {

    /**
     * Checks one AuthVo against /v1/auth.
     */
    @RequestMapping(value = "/v1/auth", method = RequestMethod.POST, produces = "application/json; charset=UTF-8")
    ApiResult auth(@RequestBody AuthVo authVo);

    /**
     * Batch form that sends a ListAuthVo in one request to /v1/auth/batch.
     */
    @RequestMapping(value = "/v1/auth/batch", method = RequestMethod.POST, produces = "application/json; charset=UTF-8")
    ApiResult authList(@RequestBody ListAuthVo listAuthVo);
}
