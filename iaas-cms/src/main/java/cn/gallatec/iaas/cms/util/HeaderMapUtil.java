/*
 * Builds a new header map on each call. It holds a JSON Accept type, fixed code values, a fresh
 * UUID requestId and the address IpUtils.getIp returns.
 */
package cn.gallatec.iaas.cms.util;

import cn.gallatec.iaas.core.util.IpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.http.MediaType;

public class HeaderMapUtil {
    private HeaderMapUtil() {

    }
    public static Map<String,String> headerMap() {
        //HEAD 添加设备客户端 参数信息
        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("Accept", MediaType.APPLICATION_JSON.toString());
        headerMap.put("bizCode","0301");
        headerMap.put("appCode","0301");
        // A new UUID per call gives each map its own requestId, so reusing one map for several
        // requests repeats the id.
        headerMap.put("requestId", UUID.randomUUID().toString());
        headerMap.put("platform","0");
        headerMap.put("os","2");
        headerMap.put("dist","1000");
        headerMap.put("appVer","1.0.0");
        headerMap.put("userIp", IpUtils.getIp());
        return headerMap;
    }


}
