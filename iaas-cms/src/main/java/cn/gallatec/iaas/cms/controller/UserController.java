/*
 * Handles /user login, logout and listing by calling the iaas-user service through
 * UserFeignHystrixClient. A successful login caches the returned session map in Redis under its
 * token. Logout removes that key before asking the remote service to drop the token.
 */
package cn.gallatec.iaas.cms.controller;

import cn.gallatec.iaas.api.user.vo.IaasUserVo;
import cn.gallatec.iaas.cms.feignClient.UserFeignHystrixClient;
import cn.gallatec.iaas.cms.util.BeanUtil;
import cn.gallatec.iaas.cms.util.CmsConstant;
import cn.gallatec.iaas.cms.util.HeaderMapUtil;
import cn.gallatec.iaas.core.entity.api.ApiResult;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserController {

  @Autowired UserFeignHystrixClient userFeignHystrixClient;

  @Autowired RedisTemplate redisTemplate;

  @RequestMapping(value = "/login", method = RequestMethod.POST)
  public ApiResult login(@RequestBody IaasUserVo iaasUserVo) {

    ApiResult tokenResult =
        userFeignHystrixClient.getToken(iaasUserVo, HeaderMapUtil.headerMap());
    if (!Objects.isNull(tokenResult)
        && tokenResult.getSuccess()
        && !Objects.isNull(tokenResult.getData())) {
      // The data is expected to be a list whose first entry is a map holding a "token" key. That
      // whole map is stored as JSON, keyed by the token, and expires after CMS_SESSION_TIMEOUT
      // seconds.
      List data = (List) tokenResult.getData();
      if (!CollectionUtils.isEmpty(data)) {
        Map<String, Object> o = (Map<String, Object>) data.get(0);
        if (!CollectionUtils.isEmpty(o)) {
          String token = (String) o.get("token");
          redisTemplate.opsForValue().set(token, JSON.toJSONString(o), CmsConstant.CMS_SESSION_TIMEOUT, TimeUnit.SECONDS);
        }
      }
      // The remote result is returned unchanged on both paths, whether or not anything was cached.
      return tokenResult;
    }
    return tokenResult;
  }

  @RequestMapping(value = "/token", method = RequestMethod.DELETE)
  public ApiResult delToken(@RequestBody IaasUserVo iaasUserVo,HttpServletRequest request) {

    // The Redis key is deleted before the remote call, so the cached session is gone even if
    // delToken returns the fallback error.
    redisTemplate.delete(iaasUserVo.getToken());
    return userFeignHystrixClient.delToken(iaasUserVo, HeaderMapUtil.headerMap());
  }

  @RequestMapping(method = RequestMethod.GET)
  public ApiResult list(IaasUserVo iaasUserVo) {
    return userFeignHystrixClient.list(BeanUtil.objectToMap(iaasUserVo));
  }
}
