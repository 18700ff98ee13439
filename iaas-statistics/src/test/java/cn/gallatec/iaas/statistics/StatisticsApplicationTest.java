/*
 * Posts counts for one content id to the statistics service and checks the counters, including
 * under concurrent posts. It also checks the required fields and that each call is logged from the
 * operation-log pool. JUnit creates a new instance for each test, so contentId differs per test
 * and each counter starts empty.
 */
package cn.gallatec.iaas.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.gallatec.iaas.core.test.JsonClient;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class StatisticsApplicationTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    @LocalServerPort
    private int port;

    private JsonClient client;
    private final String contentId = "c" + System.nanoTime();

    @Before
    public void setUp() {
        client = new JsonClient("http://localhost:" + port);
    }

    /**
     * Type and uid are sent as given, nulls included, so the validation messages can be checked.
     */
    private JSONObject count(Integer type, String uid) {
        Map<String, Object> log = new HashMap<>();
        log.put("type", type);
        log.put("uid", uid);
        return client.post("/v1/counts/{id}", log, contentId);
    }

    @Test
    public void eachTypeAddsOneToItsCounter() {
        count(0, "u1");
        count(0, "u2");
        count(1, "u1");
        // Two type-0 posts give views 2, and one post each of types 1 and 2 gives favors 1 and
        // shares 1. All four land in one counter, whose id the ids query returns.
        JSONObject counters = count(2, "u1").getJSONObject("data");
        assertEquals(2, counters.getIntValue("views"));
        assertEquals(1, counters.getIntValue("favors"));
        assertEquals(1, counters.getIntValue("shares"));
        assertEquals(counters.getString("id"), counters().getJSONObject(0).getString("id"));
    }

    /**
     * Sends times posts of type 0 from ten threads at once and fails with the server's message if
     * any answer is not a success; get waits for every request before the pool is shut down.
     */
    private void countAtOnce(int times) throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(10);
        List<Future<JSONObject>> counts = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            counts.add(pool.submit(() -> count(0, "u1")));
        }
        for (Future<JSONObject> count : counts) {
            JSONObject answer = count.get();
            assertTrue(answer.getString("message"), answer.getBoolean("success"));
        }
        pool.shutdown();
    }

    private JSONArray counters() {
        return client.get("/v1/counts?ids={id}", contentId).getJSONArray("data");
    }

    @Test
    public void concurrentCountsOfOneContentAreAllKept() throws Exception {
        count(0, "u0");
        countAtOnce(20);
        // One count before plus 20 concurrent ones gives 1 + 20 = 21 views, none lost.
        assertEquals(21, counters().getJSONObject(0).getIntValue("views"));
    }

    @Test
    public void concurrentFirstCountsOfANewContentAreAllKeptInOneCounter() throws Exception {
        // No counter exists yet, so the ten requests race to create it; they must end in a single
        // counter with 10 views.
        countAtOnce(10);
        JSONArray counters = counters();
        assertEquals(1, counters.size());
        assertEquals(10, counters.getJSONObject(0).getIntValue("views"));
    }

    @Test
    public void typeAndUidAreRequired() {
        assertEquals("type不能为空", count(null, "u1").getString("message"));
        assertEquals("uid不能为空", count(1, null).getString("message"));
    }

    @Test
    public void eachCallIsLoggedOnTheOperationLogExecutor() throws Exception {
        client.get("/v1/counts?ids={id}", contentId);
        // Polls the captured output every 100 ms, up to 50 times, about 5 seconds, because the log
        // is written on another thread.
        for (int i = 0; i < 50 && !output.toString().contains("[operation-log-"); i++) {
            Thread.sleep(100);
        }
        // (?s) lets .* span lines, while [^\n]* keeps the thread name and getCounts on one log
        // line.
        assertTrue(output.toString().matches("(?s).*\\[operation-log-\\d+\\][^\\n]*getCounts.*"));
    }
}
