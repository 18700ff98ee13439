/*
 * Boots the gateway as a Spring Boot app with Zuul proxying, service discovery and Feign clients,
 * and also serves a few endpoints itself. User and resource lookups go to the two Feign clients.
 * Those clients' fallbacks return an error result when the remote call is not made. The log paging
 * endpoint reads the records that ResponseLogFilter saves through LoggerRepository.
 * FrontConfiguration is imported to add the logging filters and the JSON converter.
 */
package cn.gallatec.iaas.gateway;

import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.gateway.configuration.FrontConfiguration;
import cn.gallatec.iaas.gateway.feignClient.ResourcesFeignHystrixClient;
import cn.gallatec.iaas.gateway.feignClient.UserFeignHystrixClient;
import cn.gallatec.iaas.gateway.repository.LoggerRepository;

import com.alibaba.fastjson.JSON;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Import;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@EnableFeignClients
@EnableDiscoveryClient
@SpringBootApplication
@EnableZuulProxy
@RestController
@Import(FrontConfiguration.class)
public class GatewayApplication {

    @Autowired
    private UserFeignHystrixClient userFeignHystrixClient;
    @Autowired
    private ResourcesFeignHystrixClient resourcesFeignHystrixClient;
    @Autowired
    LoggerRepository loggerRepository;

    public static void main(String[] args) {
        SpringApplication.run(GatewayApplication.class, args);
    }

    /**
     * Returns whatever the user service answers for the path value, or the fallback's busy error.
     */
    @RequestMapping("/u/{uid}")
    public ApiResult getUser(@PathVariable String uid) {
        return userFeignHystrixClient.getUser(uid);
    }

    @RequestMapping("/r/{id}")
    public ApiResult getResource(@PathVariable String id) {
        ApiResult resources = resourcesFeignHystrixClient.getResources(id);
        System.out.println(resources);
        return resources;
    }

    /**
     * The four arguments are bound from request parameters of the same names and are forwarded
     * unchecked, so absent ones arrive as null.
     */
    @RequestMapping("/r/page")
    public ApiResult getResourcesPage(String type,String title, String pageSize, String pageNum) {
        ApiResult resources = resourcesFeignHystrixClient.getResourcesPage(type,title, pageSize, pageNum);
        System.out.println(JSON.toJSONString(resources));
        return resources;
    }

    @RequestMapping("/l/page")
    public ApiResult getLoggerPage(String url, @RequestParam(defaultValue = "1")int pageNum ,@RequestParam(defaultValue = "10")int pageSize) {

        // Sorting by id descending lists records with higher ids first.
        Sort sort =new Sort(Sort.Direction.DESC, "id");
        // pageNum is 1-based for callers and is converted to Spring Data's 0-based index, clamped
        // at 0. For example, pageNum=1 gives page 0, pageNum=3 gives page 2, and 0 or negative
        // values also give page 0. A pageSize below 1 is rejected by PageRequest.
        Pageable pageable = new PageRequest(Math.max(pageNum -1, 0), pageSize,sort);

        // A null or empty url lists all records. Otherwise only records whose uri equals the given
        // value are returned, via the repository's derived query.
        if(StringUtils.isEmpty(url)){
            return ApiResult.ok(loggerRepository.findAll(pageable));
        }
        return  ApiResult.ok(loggerRepository.findByUri(url,pageable));

    }


}
