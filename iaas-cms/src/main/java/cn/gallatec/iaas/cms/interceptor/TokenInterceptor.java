/*
 * Requires every request, except paths starting with the login or token prefixes, to carry an
 * X-Token header. The header value must be a Redis key holding a User, the same key and value that
 * UserService.login stores. A missing header, an absent key or a null value sends an
 * AUTHORIZED_FAILD JSON error and returns false, so the handler never runs. On success the entry
 * is written back with a fresh timeout. A session therefore ends CMS_SESSION_TIMEOUT seconds after
 * its last request, not after login.
 */
package cn.gallatec.iaas.cms.interceptor;

import cn.gallatec.iaas.cms.code.CmsWebApiCode;
import cn.gallatec.iaas.cms.domain.User;
import cn.gallatec.iaas.cms.util.CmsConstant;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.util.WebUtil;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

@Component
public class TokenInterceptor implements HandlerInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(TokenInterceptor.class);

    @Autowired
    RedisTemplate redisTemplate;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String url = request.getServletPath();
        // startsWith exempts any path under these prefixes too, e.g. "/user/mgmt/login/extra"
        // passes without a token.
        if (!url.startsWith("/user/mgmt/login")
            && !url.startsWith("/user/mgmt/token")) {
            String token = request.getHeader("X-Token");
            if (StringUtils.isEmpty(token)) {
                WebUtil.sendResponseJson(request, response, ApiResult.error(CmsWebApiCode.AUTHORIZED_FAILD));
                return false;

            }
            // An expired or unknown token fails here with the same error as a missing header.
            if (!redisTemplate.hasKey(token)) {
                WebUtil.sendResponseJson(request, response, ApiResult.error(CmsWebApiCode.AUTHORIZED_FAILD));
                return false;
            }
            User user = (User)redisTemplate.opsForValue().get(token);
            if (Objects.isNull(user)) {
                WebUtil.sendResponseJson(request, response, ApiResult.error(CmsWebApiCode.AUTHORIZED_FAILD));
                return false;
            }
            // Rewriting with the timeout restarts the 1800-second expiry, e.g. a token used at
            // minute 29 after login stays valid until minute 59.
            redisTemplate.opsForValue().set(token, user, CmsConstant.CMS_SESSION_TIMEOUT, TimeUnit.SECONDS);

            //更新token值
            return true;
        }
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {

    }


}
