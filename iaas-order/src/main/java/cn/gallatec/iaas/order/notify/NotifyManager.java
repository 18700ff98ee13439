/*
 * Posts a form to a callback URL and retries later on a shared five-thread scheduler when the
 * reply is empty or its parsed ApiResult does not report success. notify makes one attempt, and
 * nextNotify queues a repeat of notify one minute out. That repeat can queue another, so a
 * callback is retried each minute until a reply reports success or a call throws. The executor is
 * static, so every instance shares its threads.
 */
package cn.gallatec.iaas.order.notify;

import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.util.HttpClientUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 管理三方返回
 */
@Component
public class NotifyManager {
    private static final Logger log = LoggerFactory.getLogger(NotifyManager.class);
    private static final int PERIOD = 1;
    private static final TimeUnit MINUTES = TimeUnit.MINUTES;
    private static ScheduledThreadPoolExecutor schedulesExecutor = new ScheduledThreadPoolExecutor(5);


    /**
     * Returns true on every path that does not throw. An exception from the HTTP post or the JSON
     * parse reaches the caller; inside a scheduled retry it is only logged, which ends that retry
     * chain.
     */
    public boolean notify(final String notifyUrl, final Map<String, String> params) throws Exception {
        String responseText = HttpClientUtil.httpPostForm(notifyUrl, params).getBody();
        log.info("通知和返回结果：notifyUrl：{}, params：{} responseText:{} ",notifyUrl,params,responseText);
        if(StringUtils.isEmpty(responseText)){
            log.error("通知未返回结果：notifyUrl：{}, params：{}",notifyUrl,params);
            nextNotify(notifyUrl, params);
            return true;
        }
        ApiResult returnCode = JSONObject.parseObject(responseText,ApiResult.class);
        if(returnCode.getSuccess()){
            return true;
        }
        log.warn("通知失败：notifyUrl：{}, params：{}",notifyUrl,params);
        try {
            // Pauses one second on the caller's thread before scheduling. An interrupt lands in
            // the catch below, so no retry is scheduled in that case.
            TimeUnit.MILLISECONDS.sleep(1000);
            nextNotify(notifyUrl, params);
        } catch (Exception e) {
            log.error("通知异常：" + e.getMessage(), e);
        }
        return true;
    }

    /**
     * Schedules one attempt after PERIOD MINUTES, which is one minute. The anonymous Runnable
     * calls back into this instance's notify.
     */
    public void nextNotify(final String notifyUrl, final Map<String, String> params) {
        schedulesExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    log.warn("延时通知：notifyUrl: {}, params: {}", notifyUrl, params);
                    NotifyManager.this.notify(notifyUrl, params);
                } catch (Exception e) {
                    log.error("延时通知失败："+e.getMessage(), e);
                }
            }
        }, PERIOD, MINUTES);
    }
}
