/*
 * Runs the gateway on a random port and checks, end to end, two things: requests it proxies to the
 * user, resources and statistics services are written to its request log, and its own user and
 * resource endpoints reach those services. The three services are started once per class from
 * their built jars on fixed ports, and the ribbon properties point each service name at one of
 * those ports. Each test instance gets a fresh key, so the rows and counters it creates cannot
 * match ones left by earlier runs. newestLogOf reads the newest log row for a URI back through the
 * gateway's log page.
 */
package cn.gallatec.iaas.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.gallatec.iaas.core.test.JsonClient;
import cn.gallatec.iaas.core.test.ServiceProcess;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * iaas-user、iaas-resources、iaas-statistics 由测试以打包的服务启动
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "iaas-user.ribbon.listOfServers=localhost:18086", "iaas-resources.ribbon.listOfServers=localhost:18084",
        "iaas-statistics.ribbon.listOfServers=localhost:18085"})
public class GatewayApplicationTest {

    // Shared by all tests in the class; set in startServices and closed in stopServices.
    private static ServiceProcess user;
    private static ServiceProcess resources;
    private static ServiceProcess statistics;

    @LocalServerPort
    private int port;

    private JsonClient client;
    // nanoTime makes the key differ per test instance, so the statistics counter for it starts at
    // zero and the first type-0 count gives views of 1.
    private final String key = "gw" + System.nanoTime();

    @BeforeClass
    public static void startServices() throws Exception {
        user = ServiceProcess.startJar("../iaas-user/target/iaas-user-1.0.0-SNAPSHOT.jar", 18086);
        resources = ServiceProcess.startJar("../iaas-resources/target/iaas-resources-1.0.0-SNAPSHOT.jar", 18084);
        statistics = ServiceProcess.startJar("../iaas-statistics/target/iaas-statistics-1.0.0-SNAPSHOT.jar", 18085);
    }

    @AfterClass
    public static void stopServices() throws Exception {
        // Stops the services in reverse of their start order.
        statistics.close();
        resources.close();
        user.close();
    }

    @Before
    public void setUp() {
        client = new JsonClient("http://localhost:" + port);
    }

    // Asks the log page for one row filtered by url; because the page lists newest first, element
    // 0 is the latest request to uri, and an empty page fails the test.
    private JSONObject newestLogOf(String uri) {
        return client.get("/l/page?url={u}&pageSize=1", uri).getJSONObject("data").getJSONArray("content").getJSONObject(0);
    }

    @Test
    public void aProxiedPostIsLoggedWithItsJsonBodyAndAnswer() {
        Map<String, Object> body = new HashMap<>();
        body.put("type", 0);
        body.put("uid", "u1");
        // The path under /statistics reaches the statistics service's counts endpoint, where type
        // 0 adds one to views.
        JSONObject counted = client.post("/statistics/v1/counts/{c}", body, key).getJSONObject("data");
        assertEquals(1, counted.getIntValue("views"));

        JSONObject row = newestLogOf("/statistics/v1/counts/" + key);
        assertEquals("POST", row.getString("method"));
        assertEquals("127.0.0.1", row.getString("clientIp"));
        // paramData holds the JSON request body as sent, so it parses back to an equal map;
        // returnData holds the whole answer, whose data part must equal what the caller received.
        assertEquals(body, JSON.parseObject(row.getString("paramData")));
        assertEquals("200", row.getString("httpStatusCode"));
        assertNotNull(row.getString("sessionId"));
        assertTrue(row.getIntValue("timeConsuming") >= 0);
        assertEquals(counted, JSON.parseObject(row.getString("returnData")).getJSONObject("data"));

        // A body that is a JSON array is logged verbatim too, giving the text [1,2].
        client.post("/statistics/v1/counts/{c}", Arrays.asList(1, 2), key);
        assertEquals("[1,2]", newestLogOf("/statistics/v1/counts/" + key).getString("paramData"));
    }

    @Test
    public void aProxiedGetIsLoggedWithItsParametersAndTheLogIsPagedNewestFirst() {
        assertTrue(client.get("/resources/v1/resources/page?title={t}", key).getBoolean("success"));
        JSONObject row = newestLogOf("/resources/v1/resources/page");
        // For a GET, paramData is the request parameter map, with each name holding an array of
        // values, so title's first value is the key.
        assertEquals(key, JSON.parseObject(row.getString("paramData")).getJSONArray("title").getString(0));

        client.get("/user/v1/users/none-" + key);
        // No url filter here: of the two newest rows across the whole log, the missing-user
        // request must come first, and ids must fall from that row to the next.
        JSONArray newest = client.get("/l/page?pageSize=2").getJSONObject("data").getJSONArray("content");
        assertEquals(2, newest.size());
        assertEquals("/user/v1/users/none-" + key, newest.getJSONObject(0).getString("uri"));
        assertTrue(newest.getJSONObject(0).getLongValue("id") > newest.getJSONObject(1).getLongValue("id"));
    }

    @Test
    public void usersAndResourcesThroughTheClients() {
        // These go through the gateway's own endpoints rather than the proxied paths; an unknown
        // uid still answers success.
        assertTrue(client.get("/u/{uid}", "none-" + key).getBoolean("success"));
        JSONObject page = client.get("/r/page?type=0&pageSize=1&pageNum=1").getJSONObject("data");
        assertTrue(page.getIntValue("pageSize") == 1);
        assertTrue(client.get("/r/{id}", "none-" + key).getBoolean("success"));
    }
}
