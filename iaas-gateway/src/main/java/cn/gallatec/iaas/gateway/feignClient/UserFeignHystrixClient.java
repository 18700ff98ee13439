/*
 * Feign client for the iaas-user service, with a POST to save a user and a GET to fetch one by
 * uid. Its nested fallback component prints the argument and answers both calls with an ApiResult
 * error carrying ApiCode.SERVER_IS_BUSY. Callers such as GatewayApplication.getUser therefore get
 * an error result instead of an exception.
 */
package cn.gallatec.iaas.gateway.feignClient;

import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.gateway.vo.User;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@FeignClient(name = "iaas-user", fallback = UserFeignHystrixClient.UserFeignHystrixClientHystrix.class)
public interface UserFeignHystrixClient {

    /**
     * With no parameter annotation, Feign sends the User as the request body, encoded by its
     * encoder.
     */
    @RequestMapping(value = "/v1/userService/saveUser", method = RequestMethod.POST)
    ApiResult saveUser(User user);


    @RequestMapping(value = "/v1/users/{uid}", method = RequestMethod.GET)
    ApiResult getUser(@PathVariable("uid") String uid);

    @Component
    class UserFeignHystrixClientHystrix implements UserFeignHystrixClient {

        @Override
        public ApiResult saveUser(User user) {
            // The user is printed through its toString.
            System.out.println("打开了断路器--->" + user);
            return ApiResult.error(ApiCode.SERVER_IS_BUSY);
        }

        @Override
        public ApiResult getUser(@PathVariable("uid") String uid) {
            System.out.println("打开了断路器--->" + uid);
            return ApiResult.error(ApiCode.SERVER_IS_BUSY);
        }
    }

}
