/*
 * Zuul pre filter that captures request details into a LoggerEntity, along with a start timestamp.
 * Both are stored in the per-request RequestContext under LOGGER_ENTITY and REQUEST_START_TIME.
 * ResponseLogFilter later reads those keys to add timing and response data and save the record, so
 * the key names must match in both classes. Only GET, POST, PUT and DELETE requests are
 * considered.
 */
package cn.gallatec.iaas.gateway.configuration;

import cn.gallatec.iaas.core.util.WebUtil;
import cn.gallatec.iaas.gateway.entity.LoggerEntity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.netflix.zuul.ZuulFilter;
import com.netflix.zuul.context.RequestContext;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StreamUtils;
import org.springframework.util.StringUtils;

public class RequestLogZuulFilter extends ZuulFilter {
    private static final Logger log = LoggerFactory.getLogger(RequestLogZuulFilter.class);
    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        // Order 4 within the pre stage. shouldFilter depends on which context keys filters that
        // ran earlier have already set.
        return 4;
    }

    @Override
    public boolean shouldFilter() {
        RequestContext ctx = RequestContext.getCurrentContext();
        HttpServletRequest request = RequestContext.getCurrentContext().getRequest();
        if (request.getMethod().equalsIgnoreCase("GET") ||
                request.getMethod().equalsIgnoreCase("POST") ||
                request.getMethod().equalsIgnoreCase("PUT") ||
                request.getMethod().equalsIgnoreCase("DELETE")) {
            // Returns true only when neither forward.to nor serviceId is already in the context.
            // Other methods such as OPTIONS or HEAD are never logged.
            return (!ctx.containsKey("forward.to") && !ctx.containsKey("serviceId"));
        } else {
            return false;
        }
    }

    @Override
    public Object run() {
        log.info("This is pre-type zuul filter.");
        RequestContext ctx = RequestContext.getCurrentContext();
        HttpServletRequest request = ctx.getRequest();
        // getSession(true) creates a session when none exists, so every logged request has a
        // session id.
        String sessionId = request.getSession(true).getId();
        LoggerEntity loggerEntity = new LoggerEntity();

        String url = request.getRequestURI();
        // Computed for every request but stored only when the body branch below is not taken.
        // fastjson writes the parameter map with null values kept and without $ref circular
        // references.
        String paramData = JSON.toJSONString(request.getParameterMap(), SerializerFeature.DisableCircularReferenceDetect,
                SerializerFeature.WriteMapNullValue);
        try {

            // A failure resolving the client address is printed and skipped, leaving clientIp
            // unset rather than aborting the request.
            loggerEntity.setClientIp(WebUtil.resolveHost(request));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loggerEntity.setMethod(request.getMethod());
        // Requests without an X-Requested-With header are tagged normal; otherwise the header
        // value is stored as is.
        loggerEntity.setType(StringUtils.isEmpty(request.getHeader("X-Requested-With"))?"normal":request.getHeader("X-Requested-With"));
        // The raw body is read only when there are no parameters and the length is known and
        // positive. A chunked request reports -1, so it falls to the else branch and stores "{}"
        // for its empty parameter map.
        if (request.getParameterMap().isEmpty() && request.getContentLength() > 0) {
            InputStream in = null;
            try {
                in = ctx.getRequest().getInputStream();
                String body = StreamUtils.copyToString(in, Charset.forName("UTF-8"));

                log.info("body:" + body);
                // A body that is a valid JSON object is reparsed and re-serialised by fastjson.
                // Anything else, such as form text or a JSON array, is stored unchanged. An
                // IOException leaves paramData unset.
                JSONObject json = JSON.isValidObject(body) ? JSONObject.parseObject(body) : null;
                loggerEntity.setParamData(null == json ? body : json.toJSONString());
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            loggerEntity.setParamData(paramData);
        }

        loggerEntity.setUri(url);
        loggerEntity.setSessionId(sessionId);
        loggerEntity.setTime(new Date().getTime());

        // Taken after the parsing above, so the duration measured by ResponseLogFilter excludes
        // that work.
        ctx.set("REQUEST_START_TIME", System.currentTimeMillis());
        ctx.set("LOGGER_ENTITY", loggerEntity);

        return null;
    }


}
