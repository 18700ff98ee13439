/*
 * Declares a Feign client for the iaas-user service covering user lookup, token issue, token
 * lookup, token removal and user listing. A nested fallback component returns SERVER_IS_BUSY from
 * every method.
 */
package cn.gallatec.iaas.cms.feignClient;

import cn.gallatec.iaas.api.user.vo.IaasUserVo;
import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;

import java.util.Map;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(
    value = "iaas-user",
    fallback = UserFeignHystrixClient.UserFeignHystrixClientHystrix.class)
public interface UserFeignHystrixClient {

  @RequestMapping(value = "/v1/users/{uid}", method = RequestMethod.GET)
  ApiResult getUser(@PathVariable("uid") String uid);

  /**
   * The unannotated user goes as the request body, and each entry of headerMap is sent as an HTTP
   * header.
   */
  @RequestMapping(value = "/v1/users/token", method = RequestMethod.POST)
  ApiResult getToken(IaasUserVo user, @RequestHeader Map headerMap);

  /**
   * The token travels as a query parameter named token.
   */
  @RequestMapping(value = "/v1/users/token", method = RequestMethod.GET)
  ApiResult getUserByToken(@RequestParam("token") String token);

  /**
   * Uses the same path as token issue, told apart by the DELETE method, and also carries a body
   * and headers.
   */
  @RequestMapping(value = "/v1/users/token", method = RequestMethod.DELETE)
  ApiResult delToken(IaasUserVo user, @RequestHeader Map headerMap);

  /**
   * Each map entry becomes a query parameter.
   */
  @RequestMapping(value = "/v1/users/mgt", method = RequestMethod.GET)
  ApiResult list(@RequestParam Map<String,Object> param);

  @Component
  class UserFeignHystrixClientHystrix implements UserFeignHystrixClient {

    @Override
    public ApiResult getUser(@PathVariable("uid") String uid) {
      // getUser is the only fallback that logs; it writes the uid to standard output before
      // returning the busy error.
      System.out.println("打开了断路器--->" + uid);
      return ApiResult.error(ApiCode.SERVER_IS_BUSY);
    }

    @Override
    public ApiResult getToken(IaasUserVo user, Map headerMap) {
      return ApiResult.error(ApiCode.SERVER_IS_BUSY);
    }

    @Override
    public ApiResult getUserByToken(@RequestParam("token") String token) {
      return ApiResult.error(ApiCode.SERVER_IS_BUSY);
    }

    @Override
    public ApiResult delToken(IaasUserVo user, @RequestHeader Map headerMap) {
      return ApiResult.error(ApiCode.SERVER_IS_BUSY);
    }

    @Override
    public ApiResult list(@RequestParam Map<String,Object> param) {
      return ApiResult.error(ApiCode.SERVER_IS_BUSY);
    }
  }
}
