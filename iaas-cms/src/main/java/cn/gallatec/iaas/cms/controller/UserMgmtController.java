/*
 * Serves /user/mgmt with login, create, update, lookup, delete and paged listing of User records
 * through UserService. It also offers a token logout that works only on Redis. Each service-backed
 * handler returns the service's ApiResult unchanged.
 */
package cn.gallatec.iaas.cms.controller;

import cn.gallatec.iaas.cms.code.CmsWebApiCode;
import cn.gallatec.iaas.cms.domain.User;
import cn.gallatec.iaas.cms.service.UserService;
import cn.gallatec.iaas.cms.vo.UserVO;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;

import java.util.LinkedHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user/mgmt")
public class UserMgmtController {
  @Autowired UserService userService;

  @Autowired RedisTemplate redisTemplate;

  @RequestMapping(value = "/login", method = RequestMethod.POST)
  public ApiResult login(@RequestBody UserVO userVO) {
    return userService.login(userVO);
  }

  @RequestMapping(method = RequestMethod.POST)
  public ApiResult saveUser(@RequestBody User user) {
    return userService.save(user);
  }

  @RequestMapping(method = RequestMethod.PUT)
  public ApiResult updateUser(@RequestBody User user) {
    return userService.update(user);
  }

  @RequestMapping(value = "/{id}", method = RequestMethod.GET)
  public ApiResult findUser(@PathVariable("id") Long id) {
    return userService.findOne(id);
  }

  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ApiResult delUser(@PathVariable("id") Long id) {
    return userService.del(id);
  }

  @RequestMapping(value = "/token/{token}", method = RequestMethod.DELETE)
  public ApiResult delToken(@PathVariable("token") String token) {
    // An empty token is rejected before Redis is touched.
    if (StringUtils.isEmpty(token)) {
      return ApiResult.error(CmsWebApiCode.PARAMETER_ERROR);
    }

    // Only the Redis key is removed, the same token-to-session key that UserController.login
    // writes. No remote service is called, and ok is returned even when the key did not exist.
    redisTemplate.delete(token);
    return ApiResult.ok();
  }

  @RequestMapping(method = RequestMethod.GET)
  public ApiResult list(User user, Integer pageNum, Integer pageSize) {
    // Filter fields bound from the query string, the page size and the page number go to findPage.
    // Results are sorted by gmtModified descending, so the most recently changed users come first.
    return userService.findPage(
        user,
        pageSize,
        pageNum,
        new LinkedHashMap<String, BaseOrderEnum>() {
          {
            put("gmtModified", BaseOrderEnum.DESC);
          }
        });
  }
}
