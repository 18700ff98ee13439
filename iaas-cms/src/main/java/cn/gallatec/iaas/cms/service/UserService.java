/*
 * Handles CMS user accounts: login, create, update, soft delete, single lookup and paging. Login
 * checks a nickname and password against the stored hash. It then stores the User in Redis under a
 * random UUID token for CMS_SESSION_TIMEOUT seconds, and TokenInterceptor reads and refreshes that
 * entry on later requests. save and update hash any non-empty password with SecurityUtil.MD5, so
 * stored values match the form login compares against. Deletion only sets the status to DEL, and
 * login refuses such accounts.
 */
package cn.gallatec.iaas.cms.service;

import cn.gallatec.iaas.cms.code.CmsWebApiCode;
import cn.gallatec.iaas.cms.domain.User;
import cn.gallatec.iaas.cms.repository.UserRepository;
import cn.gallatec.iaas.cms.util.CmsConstant;
import cn.gallatec.iaas.cms.vo.UserVO;
import cn.gallatec.iaas.core.data.helper.SortHelper;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.entity.page.OnePage;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;
import cn.gallatec.iaas.core.enums.BaseStatusEnum;
import cn.gallatec.iaas.core.util.SecurityUtil;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserService {

    @Autowired
    UserRepository userRepository;

    @Autowired
    RedisTemplate redisTemplate;

    public ApiResult login(UserVO userVO) {

        // A null request or an empty nickname or password fails before any database call.
        if (Objects.isNull(userVO)
            || StringUtils.isEmpty(userVO.getNickName())
            || StringUtils.isEmpty(userVO.getPassword()) ) {
            return ApiResult.error(CmsWebApiCode.PARAMETER_ERROR);
        }
        User loginUser = userRepository.findUserByNickName(userVO.getNickName());
        if (Objects.isNull(loginUser)) {
            return ApiResult.error(CmsWebApiCode.USER_IS_NOT_FOUND_ERROR);
        }
        if (BaseStatusEnum.DEL.equals(loginUser.getStatus())) {
            return ApiResult.error(CmsWebApiCode.USER_IS_DELETED_ERROR);
        }
        String dbPwd = loginUser.getPassword();
        // The submitted password is hashed and compared with the stored hash, so the stored value
        // is never turned back into plain text.
        if (!SecurityUtil.MD5(userVO.getPassword()).equals(dbPwd)) {
            return ApiResult.error(CmsWebApiCode.PASSWORD_ERROR);
        }
        String token = UUID.randomUUID().toString();
        // The token key maps to the whole User object and expires after the same 1800 seconds that
        // the interceptor restarts on each request.
        redisTemplate.opsForValue().set(token, loginUser, CmsConstant.CMS_SESSION_TIMEOUT, TimeUnit.SECONDS);
        // The caller's own UserVO is returned, filled with the user and the token the client must
        // send as X-Token.
        userVO.setUser(loginUser);
        userVO.setToken(token);
        return ApiResult.ok(userVO);
    }

    public ApiResult save(User user) {

        if (Objects.isNull(user) || StringUtils.isEmpty(user.getPassword())) {
            return ApiResult.error(CmsWebApiCode.PARAMETER_ERROR);
        }
        // Hashing here is what lets login's comparison match; storing the plain value would make
        // every later login fail.
        user.setPassword(SecurityUtil.MD5(user.getPassword()));
        user.setGmtModified(new Date());
        user = userRepository.save(user);
        if (Objects.isNull(user)) {
            return ApiResult.error(CmsWebApiCode.SERVER_ERROR);
        }
        return ApiResult.ok(user);
    }

    public ApiResult update(User user) {
        if (Objects.isNull(user) ) {
            return ApiResult.error(CmsWebApiCode.PARAMETER_ERROR);
        }
        // An empty password is passed on unhashed, while a non-empty one is hashed so login can
        // match it.
        if (!StringUtils.isEmpty(user.getPassword())) {
            user.setPassword(SecurityUtil.MD5(user.getPassword()));
        }

        user = userRepository.update(user);
        if (Objects.isNull(user)) {
            return ApiResult.error(CmsWebApiCode.SERVER_ERROR);
        }
        return ApiResult.ok(user);
    }


    public ApiResult findOne(Long userId) {
        if (Objects.isNull(userId) ) {
            return ApiResult.error(CmsWebApiCode.PARAMETER_ERROR);
        }
        // The repository result is returned as-is inside ok, with no separate not-found error.
        User user = userRepository.find(userId);
        return ApiResult.ok(user);
    }

    public ApiResult del(Long userId) {
        if (Objects.isNull(userId) ) {
            return ApiResult.error(CmsWebApiCode.PARAMETER_ERROR);
        }
        // A new User holding only the id and DEL status is sent to update, so the row is kept and
        // login later answers USER_IS_DELETED_ERROR.
        User user = new User();
        user.setId(userId);
        user.setStatus(BaseStatusEnum.DEL);
        user = userRepository.update(user);
        if (Objects.isNull(user)) {
            return ApiResult.error(CmsWebApiCode.SERVER_ERROR);
        }
        return ApiResult.ok(user);
    }

    /**
     * Same count-then-query paging as the log service; a zero count returns the empty page without
     * the row query.
     */
    public ApiResult findPage(User user, Integer pageSize, Integer pageNum, LinkedHashMap<String, BaseOrderEnum> sort) {
        Long count = userRepository.count(user);
        OnePage page = new OnePage(count, pageNum, pageSize);
        if (count == 0) {
            return ApiResult.ok(page);
        }
        List<User> data = userRepository.find(user, page.getStart(), page.getPageSize(), SortHelper.sortMap2Sort(sort));
        page.setList(data);
        return ApiResult.ok(page);
    }
}
