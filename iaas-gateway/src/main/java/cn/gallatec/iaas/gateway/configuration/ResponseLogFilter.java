/*
 * Zuul post filter that completes the LoggerEntity left in the request context by
 * RequestLogZuulFilter and saves it through LoggerRepository. It runs only when that entity
 * exists. It adds elapsed time, return time, status and the response body, then puts a fresh
 * stream back so later filters can still read the body.
 */
package cn.gallatec.iaas.gateway.configuration;

import cn.gallatec.iaas.gateway.entity.LoggerEntity;
import cn.gallatec.iaas.gateway.repository.LoggerRepository;

import com.netflix.zuul.ZuulFilter;
import com.netflix.zuul.context.RequestContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StreamUtils;

public class ResponseLogFilter extends ZuulFilter {

    private static final Logger log = LoggerFactory.getLogger(ResponseLogFilter.class);

    @Autowired
    LoggerRepository loggerRepository;

    @Override
    public boolean shouldFilter() {
        RequestContext ctx = RequestContext.getCurrentContext();
        HttpServletRequest request = RequestContext.getCurrentContext().getRequest();
        if (request.getMethod().equalsIgnoreCase("GET") ||
                request.getMethod().equalsIgnoreCase("POST") ||
                request.getMethod().equalsIgnoreCase("PUT") ||
                request.getMethod().equalsIgnoreCase("DELETE")) {
            // Skips requests that the pre filter did not log, such as forwarded ones, since there
            // is no entity to complete.
            return ctx.containsKey("LOGGER_ENTITY");
        } else {
            return false;
        }
    }

    @Override
    public Object run() {
        RequestContext ctx = RequestContext.getCurrentContext();
        LoggerEntity loggerEntity = (LoggerEntity) ctx.get("LOGGER_ENTITY");
        //获取请求开始时间，以计算请求时间
        Long time = (Long) ctx.get("REQUEST_START_TIME");
        // Elapsed milliseconds since the pre filter stored REQUEST_START_TIME, narrowed to int.
        // For example, a start of 1000 and a current time of 1250 give 250.
        loggerEntity.setTimeConsuming((int) (System.currentTimeMillis() - time));
        // A second clock read, so returnTime can be slightly later than the instant used for
        // timeConsuming.
        loggerEntity.setReturnTime(System.currentTimeMillis());
        loggerEntity.setHttpStatusCode(String.valueOf(ctx.getResponse().getStatus()));
        InputStream inputStream = RequestContext.getCurrentContext().getResponseDataStream();
        try {
            // Reading consumes the upstream stream, so the bytes are kept to rebuild it below.
            byte[] bytes = StreamUtils.copyToByteArray(inputStream);
            String body = new String(bytes, Charset.forName("UTF-8"));
            log.info("This is post-type ResponseLogFilter.  body={} ", body);
            loggerEntity.setReturnData(body);
            // Without this replacement, filters that run later would find the response stream
            // already consumed.
            RequestContext.getCurrentContext().setResponseDataStream(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The record is saved even when reading the body failed, in which case returnData stays
        // unset.
        loggerRepository.save(loggerEntity);

        log.info("");

        return null;
    }

    @Override
    public String filterType() {
        return "post";
    }

    @Override
    public int filterOrder() {
        // Order 999 places it late among post filters.
        return 999;
    }

}
