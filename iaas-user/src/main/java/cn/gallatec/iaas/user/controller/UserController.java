/*
 * Maps the /v1/users REST resource onto BaseUserService, one call per endpoint, with no logic here
 * apart from page sorting. Endpoints that pass the HttpServletRequest let the service read request
 * headers. The token sub-resource uses POST to log in, GET to check a token, PUT to refresh it and
 * DELETE to remove it. Only register carries NEED_HEADER, so RequestHeaderInterceptor checks its
 * headers before the service runs.
 */
package cn.gallatec.iaas.user.controller;

import cn.gallatec.iaas.api.user.vo.IaasUserVo;
import cn.gallatec.iaas.core.annotation.mvc.ApiVerifyLevel;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;
import cn.gallatec.iaas.user.service.BaseUserService;

import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户、登录入口与 token
 */
@RestController
@RequestMapping("/v1/users")
public class UserController {

  @Autowired
  private BaseUserService baseUserService;

  @GetMapping("/{uid}")
  public ApiResult findByUId(@PathVariable String uid) {
    return baseUserService.findByUId(uid);
  }

  /**
   * A register request without the app headers is answered with code 400, as the tests assert.
   */
  @PostMapping
  @ApiVerifyLevel(level = ApiVerifyLevel.NEED_HEADER)
  public ApiResult register(HttpServletRequest request, @RequestBody IaasUserVo userVo) {
    return baseUserService.register(request, userVo);
  }

  @PutMapping
  public ApiResult update(HttpServletRequest request, @RequestBody IaasUserVo userVo) {
    return baseUserService.update(request, userVo);
  }

  @PutMapping("/bind")
  public ApiResult updateBind(HttpServletRequest request, @RequestBody IaasUserVo userVo) {
    return baseUserService.updateBind(request, userVo);
  }

  @DeleteMapping("/{uid}")
  public ApiResult delete(@PathVariable String uid) {
    return baseUserService.delete(uid);
  }

  @PostMapping("/{uid}/logout")
  public ApiResult logout(@PathVariable String uid) {
    return baseUserService.logout(uid);
  }

  @PostMapping("/token")
  public ApiResult login(HttpServletRequest request, @RequestBody IaasUserVo userVo) {
    return baseUserService.login(request, userVo);
  }

  /**
   * The token has no annotation, so Spring binds it from the query string, for example ?token=abc.
   */
  @GetMapping("/token")
  public ApiResult checkLogin(String token) {
    return baseUserService.checkLogin(token);
  }

  @PutMapping("/token")
  public ApiResult refreshToken(HttpServletRequest request, @RequestBody IaasUserVo userVo) {
    // Only the token field of the JSON body is passed on; any other fields in the body are
    // ignored.
    return baseUserService.refreshToken(request, userVo.getToken());
  }

  @DeleteMapping("/token")
  public ApiResult deleteToken(HttpServletRequest request, @RequestBody IaasUserVo userVo) {
    return baseUserService.deleteToken(request, userVo.getToken());
  }

  /**
   * The uid comes from the path and the token from the query. The tests expect 401 for an unknown
   * token and 403 for a token that belongs to another uid.
   */
  @GetMapping("/{uid}/token")
  public ApiResult findToken(@PathVariable String uid, String token) {
    return baseUserService.findToken(uid, token);
  }

  @GetMapping("/mgt")
  public ApiResult findPage(IaasUserVo userVo) {
    // A LinkedHashMap keeps insertion order, so extra keys added later would rank after
    // createTime. With DESC, the newest users come first.
    LinkedHashMap<String, BaseOrderEnum> sort = new LinkedHashMap<>();
    sort.put("createTime", BaseOrderEnum.DESC);
    // userVo is bound from query parameters such as mobile, uid, status, pageSize and pageNum,
    // because it has no @RequestBody. toBaseUser turns it into the filter passed with the paging
    // values.
    return baseUserService.findPage(userVo.toBaseUser(), userVo.getPageSize(), userVo.getPageNum(), sort);
  }
}
