/*
 * Points the user and resources services at port 1 on localhost, where the calls get no answer. It
 * then checks that the gateway's user and resource endpoints return an answer whose code is 503
 * instead of failing.
 */
package cn.gallatec.iaas.gateway;

import static org.junit.Assert.assertEquals;

import cn.gallatec.iaas.core.test.JsonClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * 被调用的服务不可达时由 fallback 回答
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "iaas-user.ribbon.listOfServers=localhost:1", "iaas-resources.ribbon.listOfServers=localhost:1"})
public class GatewayFallbackTest {

    @LocalServerPort
    private int port;

    @Test
    public void aServiceDownAnswersServerIsBusy() {
        JsonClient client = new JsonClient("http://localhost:" + port);
        assertEquals(503, client.get("/u/{uid}", "any").getIntValue("code"));
        assertEquals(503, client.get("/r/page?type=0").getIntValue("code"));
    }
}
