/*
 * Integration tests that start the auth service on a random port and drive its HTTP API through
 * JsonClient. They cover creating an entitlement, extending a valid one from its end and
 * restarting an expired one from now. They also cover parameter errors, batch saves with list and
 * count queries, and a free-period check. JUnit builds a new instance for each test method, so
 * each test has its own uid and sees only its own entitlements.
 */
package cn.gallatec.iaas.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.gallatec.iaas.core.test.JsonClient;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class AuthApplicationTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @LocalServerPort
    private int port;

    private JsonClient client;
    /**
     * nanoTime keeps the uid distinct from earlier runs against the same database.
     */
    private final String uid = "auth-" + System.nanoTime();

    @Before
    public void setUp() {
        client = new JsonClient("http://localhost:" + port);
    }

    /**
     * Builds a request body with defaults for uid, bizCode 1001, type 2 and pid p1, which later
     * pairs override or extend. For example, auth("pid", null, "addDays", 1) sends a null pid and
     * addDays 1.
     */
    private Map<String, Object> auth(Object... pairs) {
        Map<String, Object> auth = new HashMap<>();
        auth.put("uid", uid);
        auth.put("bizCode", "1001");
        auth.put("type", 2);
        auth.put("pid", "p1");
        // Pairs are read two at a time as key then value, so the arguments must come in an even
        // count.
        for (int i = 0; i < pairs.length; i += 2) {
            auth.put((String) pairs[i], pairs[i + 1]);
        }
        return auth;
    }

    /**
     * Fails unless exactly one entitlement is valid for the uid under bizCode 1001, and returns
     * it.
     */
    private JSONObject valid() {
        JSONArray list = client.get("/v1/auth/uid/{uid}?bizCode=1001", uid).getJSONArray("data");
        assertEquals(1, list.size());
        return list.getJSONObject(0);
    }

    @Test
    public void aNewEntitlementRunsFromNowAndAValidOneIsExtendedFromItsEnd() throws Exception {
        assertTrue(client.post("/v1/auth", auth("addDays", 10)).getBoolean("data"));
        JSONObject first = valid();
        // Ten days is 864,000,000 ms; the span may differ from that by up to 2000 ms.
        assertEquals(10 * DAY, first.getLongValue("endTime") - first.getLongValue("startTime"), 2000);
        assertEquals(first.getString("id"), client.get("/v1/auth/{id}", first.getString("id")).getJSONObject("data").getString("id"));

        // The second save for the same uid, bizCode, type and pid keeps the same row. It moves the
        // end by 5 days, 432,000,000 ms, counted from the old end rather than from now.
        client.post("/v1/auth", auth("addDays", 5));
        JSONObject extended = valid();
        assertEquals(first.getString("id"), extended.getString("id"));
        assertEquals(first.getLongValue("endTime") + 5 * DAY, extended.getLongValue("endTime"), 1000);

        // 每次保存或延期都异步记一条日志
        JSONArray logs = null;
        // Logs are written asynchronously, so this polls every 100 ms for up to 50 tries, about
        // five seconds, until both entries appear.
        for (int i = 0; i < 50 && (null == logs || logs.size() < 2); i++) {
            Thread.sleep(100);
            logs = client.get("/v1/auth/logs/list?uid={uid}", uid).getJSONArray("data");
        }
        assertEquals(2, logs.size());
        assertEquals(logs.getJSONObject(0).getString("id"),
                client.get("/v1/auth/logs/{id}", logs.getJSONObject(0).getString("id")).getJSONObject("data").getString("id"));
        // count is the total of 2, even though pageSize is 1.
        assertEquals(2, client.get("/v1/auth/logs?uid={uid}&pageSize=1&pageNum=1", uid).getJSONObject("data").getIntValue("count"));
    }

    @Test
    public void anExpiredEntitlementRestartsNowAndGivenDatesAreKept() {
        long now = System.currentTimeMillis();
        // Starts 20 days ago and ends 10 days ago, so the entitlement is already over and the uid
        // lookup returns nothing.
        client.post("/v1/auth", auth("startTime", now - 20 * DAY, "endTime", now - 10 * DAY));
        assertTrue(client.get("/v1/auth/uid/{uid}", uid).getJSONArray("data").isEmpty());

        client.post("/v1/auth", auth("addDays", 3));
        JSONObject restarted = valid();
        // After expiry, addDays 3 counts again from the current time, within 5 s of the clock read
        // above, instead of from the old end.
        assertEquals(now, restarted.getLongValue("startTime"), 5000);
        assertEquals(3 * DAY, restarted.getLongValue("endTime") - restarted.getLongValue("startTime"), 1000);
    }

    @Test
    public void missingDatesDaysOrPidAndInvalidFieldsAreParameterErrors() {
        // Neither addDays nor any dates are given.
        assertEquals("时长不能为空", client.post("/v1/auth", auth()).getString("message"));
        assertEquals("指定时长，开始时间结束时间都不能为空",
                client.post("/v1/auth", auth("startTime", System.currentTimeMillis())).getString("message"));
        // With type 2, a null pid is refused.
        assertEquals("type=2时 pid不能为空", client.post("/v1/auth", auth("pid", null, "addDays", 1)).getString("message"));
        // A field-level validation failure answers with code 400 and data keyed by the offending
        // field name.
        JSONObject invalid = client.post("/v1/auth", auth("uid", null, "addDays", 1));
        assertEquals(400, invalid.getIntValue("code"));
        assertTrue(invalid.getJSONObject("data").containsKey("uid"));
        // An empty batch list is rejected with 400.
        assertEquals(400, client.post("/v1/auth/batch", Collections.singletonMap("authVoList", Collections.emptyList())).getIntValue("code"));
        // One bad item, the second with a start time but no end, makes the batch answer with the
        // date message.
        assertEquals("指定时长，开始时间结束时间都不能为空", client.post("/v1/auth/batch", Collections.singletonMap("authVoList",
                Arrays.asList(auth("addDays", 1), auth("pid", "p2", "startTime", System.currentTimeMillis())))).getString("message"));
        // uid alone is not enough for the list query.
        assertEquals(400, client.post("/v1/auth/list", Collections.singletonMap("uid", uid)).getIntValue("code"));
    }

    @Test
    public void batchListsAndCounts() {
        // Two 30-day entitlements for the same uid: p1 tagged with channel c1, and p2.
        Map<String, Object> batch = Collections.singletonMap("authVoList",
                Arrays.asList(auth("addDays", 30, "channelCode", "c1"), auth("pid", "p2", "addDays", 30)));
        assertTrue(client.post("/v1/auth/batch", batch).getBoolean("success"));

        Map<String, Object> sample = new HashMap<>();
        sample.put("uid", uid);
        sample.put("pids", Arrays.asList("p1", "p2", "p3"));
        // p3 has no entitlement, so two of the three pids match.
        assertEquals(2, client.post("/v1/auth/list", sample).getJSONArray("data").size());
        sample.put("uids", uid + "#other");
        sample.put("fastExpired", 1);
        sample.put("dateNum", 40);
        // The v2 listing gets uids as one string, here the uid and another value joined by '#',
        // and with the extra filters it still counts both entitlements.
        assertEquals(2, client.post("/v1/auth/list/v2", sample).getJSONObject("data").getIntValue("count"));

        Map<String, Object> buy = new HashMap<>();
        buy.put("uidList", Collections.singletonList(uid));
        buy.put("bizCode", "1001");
        buy.put("type", 2);
        buy.put("endTime", System.currentTimeMillis());
        // The uid holds two entitlements, yet the count is 1.
        assertEquals(1, client.post("/v1/auth/userBuy/count", buy).getIntValue("data"));
        assertEquals(Collections.singletonList(uid), client.post("/v1/auth/isVip", buy).getJSONArray("data"));
        buy.put("pid", "p9");
        // There is no entitlement for p9, so no uid qualifies.
        assertTrue(client.post("/v1/auth/isVip", buy).getJSONArray("data").isEmpty());

        String count = "/v1/auth/vip/count?bizCode=1001&type=2&endTime=2020-01-01 00:00:00";
        // Uses >= rather than equality, since rows from other tests with bizCode 1001 and type 2
        // can match as well.
        assertTrue(client.get(count).getIntValue("data") >= 1);
        assertTrue(client.get(count + "&channelCode=c1").getIntValue("data") >= 1);
        assertTrue(client.get(count + "&pid=p2").getIntValue("data") >= 1);
    }

    @Test
    public void baiduFreeMatchesTheFreePeriod() throws Exception {
        // The fresh uid has no entitlement, so the free-period check fails.
        assertFalse(client.get("/v1/auth/baiduFree?uid={uid}&bizCode=1001&pid=p1&type=2", uid).getBoolean("data"));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        // Dates parse at midnight in the JVM's default time zone; an entitlement over exactly this
        // fixed past span makes the check pass.
        client.post("/v1/auth", auth("startTime", day.parse("2020-01-29").getTime(), "endTime", day.parse("2020-02-23").getTime()));
        assertTrue(client.get("/v1/auth/baiduFree?uid={uid}&bizCode=1001&pid=p1&type=2", uid).getBoolean("data"));
    }
}
