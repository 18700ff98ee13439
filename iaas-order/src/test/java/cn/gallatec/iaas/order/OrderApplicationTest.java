/*
 * Runs the order service on a random port against a started iaas-auth jar, a stub IP location
 * service and an in-test HTTP server that records order callbacks. It checks saving and paying
 * orders, the header and entitlement rules, admin updates, slave reads, sales statistics, channels
 * and the cancelling of unpaid orders. Entitlements are verified by asking iaas-auth directly. The
 * slave URL is pointed at a separate database, iaas_order_slave, so a read routed to the slave
 * sees just the rows the test copies there. Each test instance derives dist from the clock, and
 * from it the uid, appCode, gid and third-party order id, so its rows differ from other tests'.
 */
package cn.gallatec.iaas.order;

import static cn.gallatec.iaas.core.test.JsonClient.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.gallatec.iaas.core.test.JsonClient;
import cn.gallatec.iaas.core.test.ServiceProcess;
import cn.gallatec.iaas.core.util.AliyunHttpUtils;
import cn.gallatec.iaas.order.notify.OrderCheckScheduler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.StreamUtils;

/**
 * 授权走测试启动的 iaas-auth，回调走测试的 HTTP 服务，从库是另一个库 iaas_order_slave
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
    "iaas-auth.ribbon.listOfServers=localhost:18081",
    "iaas.datasource.slave.url=jdbc:mysql://localhost:3306/iaas_order_slave?useSSL=false&useUnicode=true&characterEncoding=utf8"})
public class OrderApplicationTest {

  private static ServiceProcess auth;
  private static ServiceProcess ipLocation;
  private static HttpServer callbackServer;
  // Bodies of callbacks received at /notify, in arrival order. The field is static because the
  // server handler is set up once for the class, so tests clear it before waiting for a callback.
  private static final BlockingQueue<String> CALLBACKS = new LinkedBlockingQueue<>();

  @LocalServerPort
  private int port;

  // Sets up and alters rows directly; the slave table is reached by its database-qualified name.
  @Autowired
  private JdbcTemplate jdbc;

  // Injected so a test can run the unpaid-order check at once instead of waiting for its schedule.
  @Autowired
  private OrderCheckScheduler scheduler;

  private JsonClient client;
  private JsonClient withHeaders;
  private JsonClient auths;
  // The epoch milliseconds modulo 100000000, up to eight digits; it becomes the dist header and
  // part of appCode, gid and the third-party order id.
  private final String dist = String.valueOf(System.currentTimeMillis() % 100000000);
  private final String uid = "order-" + dist;

  @BeforeClass
  public static void startCalledServers() throws Exception {
    auth = ServiceProcess.startJar("../iaas-auth/target/iaas-auth-1.0.0-SNAPSHOT.jar", 18081);
    // The stub is started from a single Java source file with its port as argument, and the system
    // property sets the URL AliyunHttpUtils uses for IP lookups to the stub's /ip path.
    ipLocation = ServiceProcess.start(18089, Arrays.asList("java", "../stubs/IpLocationStub.java", "18089"));
    System.setProperty(AliyunHttpUtils.URL_PROPERTY, "http://localhost:18089/ip");
    // A backlog of 0 leaves the system default. Every order's callbackUrl points here; the handler
    // records the body and answers a success JSON with status 200 and its exact byte length.
    callbackServer = HttpServer.create(new InetSocketAddress("localhost", 18090), 0);
    callbackServer.createContext("/notify", exchange -> {
      CALLBACKS.add(StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8));
      byte[] answer = "{\"success\":true,\"code\":200}".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, answer.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(answer);
      }
    });
    callbackServer.start();
  }

  @AfterClass
  public static void stopCalledServers() throws Exception {
    // stop(0) closes the server without waiting for exchanges in progress.
    callbackServer.stop(0);
    ipLocation.close();
    auth.close();
  }

  @Before
  public void setUp() {
    client = new JsonClient("http://localhost:" + port);
    auths = new JsonClient("http://localhost:18081");
    withHeaders = client;
    // These are the headers checked on saving. appCode is A plus dist, so saved orders and the
    // channel row can be tied to this test.
    String[][] headers = {{"appCode", "A" + dist}, {"requestId", "r1"}, {"dist", dist}, {"bizCode", "1001"},
        {"appVer", "1.0"}, {"userIp", "192.168.0.7"}, {"platform", "0"}, {"os", "2"}};
    // Each header call's result is kept in withHeaders, starting from client; the plain client is
    // what tests use where the header check must fail or is not needed.
    for (String[] header : headers) {
      withHeaders = withHeaders.header(header[0], header[1]);
    }
    // IF NOT EXISTS lets every test run these statements. LIKE copies only the structure of the
    // master orders table, not its rows.
    jdbc.execute("CREATE DATABASE IF NOT EXISTS iaas_order_slave");
    jdbc.execute("CREATE TABLE IF NOT EXISTS iaas_order_slave.orders LIKE orders");
  }

  private Map<String, Object> order(int status, String pid, Object... pairs) {
    // pairs override the defaults after the map is built, for example authList or a null uid.
    // thirdPartOrderId is padded with zeros to 28 characters: for an 8-digit dist, 420000 plus
    // dist plus substring(2), which is 14 zeros, gives 6 + 8 + 14 = 28.
    Map<String, Object> order = map("uid", uid, "status", status, "price", 9.9, "addDays", 31, "type", 2, "pid", pid,
        "gid", "g" + dist, "title", "T" + pid, "thirdPartOrderId", "420000" + dist + "0000000000000000".substring(dist.length() - 6),
        "callbackUrl", "http://localhost:18090/notify",
        "authList", Collections.singletonList(map("uid", uid, "bizCode", "1001", "type", 2, "pid", pid, "addDays", 31)));
    order.putAll(map(pairs));
    return order;
  }

  private JSONObject save(Map<String, Object> order) {
    return withHeaders.post("/v1/orders", order).getJSONObject("data");
  }

  private int granted(String pid) {
    // Asks iaas-auth for the uid's valid entitlements to pid; null data counts as none, so the
    // result is the number granted.
    JSONArray valid = auths.post("/v1/auth/list", map("uid", uid, "pids", Collections.singletonList(pid))).getJSONArray("data");
    return null == valid ? 0 : valid.size();
  }

  @Test
  public void aPaidOrderCallsBackAndGrantsItsEntitlements() throws Exception {
    CALLBACKS.clear();
    JSONObject saved = save(order(2, "p1"));
    // loc comes from the stub's answer for the userIp header, and appCode is copied from the
    // headers.
    assertEquals("private network", saved.getString("loc"));
    assertEquals("A" + dist, saved.getString("appCode"));
    // poll waits up to 5 seconds and gives null on timeout, which fails the comparison; the
    // callback body has the form orderId=<id>.
    assertEquals("orderId=" + saved.getString("id"), CALLBACKS.poll(5, TimeUnit.SECONDS));
    assertEquals(1, granted("p1"));

    assertEquals(saved.getString("id"), client.get("/v1/orders/{id}", saved.getString("id")).getJSONObject("data").getString("id"));
    // Listing by uid with status 2 and bizCode 1001 finds just this order, since the uid is unique
    // to the test.
    assertEquals(1, client.get("/v1/orders/uid/{uid}?status=2&bizCode=1001", uid).getJSONArray("data").size());
  }

  @Test
  public void savingChecksHeadersAndEntitlements() {
    // client sends no headers, so the appCode check fails first.
    assertEquals("请求头参数 appCode 验证失败", client.post("/v1/orders", order(2, "p1")).getString("message"));
    // An authList entry without addDays is refused; the next one has addDays but has type 2
    // without a pid.
    Map<String, Object> noDays = order(2, "p1", "authList", Collections.singletonList(map("uid", uid, "type", 1)));
    assertEquals("AddDays 不能为空", withHeaders.post("/v1/orders", noDays).getString("message"));
    Map<String, Object> noPid = order(2, "p1", "authList", Collections.singletonList(map("uid", uid, "type", 2, "addDays", 3)));
    assertEquals("type=2时 pid不能为空", withHeaders.post("/v1/orders", noPid).getString("message"));
    // A uid set to null through the override pairs gives code 400.
    assertEquals(400, withHeaders.post("/v1/orders", order(2, "p1", "uid", null)).getIntValue("code"));
  }

  @Test
  public void statusChangesAndTheirErrors() throws Exception {
    String id = save(order(0, "p2")).getString("id");
    // An unpaid order, status 0, grants nothing.
    assertEquals(0, granted("p2"));
    // Update errors: an unknown id gives 404, while a bizCode other than 1001, a target status of
    // 0 or an unknown status 9 each give 400.
    assertEquals(404, client.put("/v1/orders/{id}", map("status", 2, "bizCode", "1001"), "none").getIntValue("code"));
    assertEquals(400, client.put("/v1/orders/{id}", map("status", 2, "bizCode", "9999"), id).getIntValue("code"));
    assertEquals(400, client.put("/v1/orders/{id}", map("status", 0, "bizCode", "1001"), id).getIntValue("code"));
    assertEquals(400, client.put("/v1/orders/{id}", map("status", 9, "bizCode", "1001"), id).getIntValue("code"));

    CALLBACKS.clear();
    // Paying with status 2 stores the new thirdPartOrderId, sends the callback and grants the
    // entitlement.
    JSONObject paid = client.put("/v1/orders/{id}", map("status", 2, "bizCode", "1001", "thirdPartOrderId", "tp" + dist), id).getJSONObject("data");
    assertEquals(2, paid.getIntValue("status"));
    assertEquals("orderId=" + id, CALLBACKS.poll(5, TimeUnit.SECONDS));
    assertEquals(1, granted("p2"));
    assertEquals("tp" + dist, client.get("/v1/orders/{id}", id).getJSONObject("data").getString("thirdPartOrderId"));
  }

  @Test
  public void adminUpdateKeepsTheStoredStatus() {
    String id = save(order(0, "p3")).getString("id");
    // The admin update sends only a title; its answer carries no status, yet the stored status and
    // uid stay as saved.
    JSONObject updated = client.put("/v1/orders/mgt/{id}", map("title", "new title"), id).getJSONObject("data");
    assertNull(updated.get("status"));
    JSONObject stored = client.get("/v1/orders/{id}", id).getJSONObject("data");
    assertEquals("new title", stored.getString("title"));
    assertEquals(0, stored.getIntValue("status"));
    assertEquals(uid, stored.getString("uid"));
  }

  @Test
  public void thePageIsReadFromTheSlave() {
    String id = save(order(2, "p4")).getString("id");
    // The page reads through the slave, so the order just saved to master is not counted until its
    // row is copied into iaas_order_slave.orders.
    assertEquals(0, client.get("/v1/orders/page?uid={uid}", uid).getJSONObject("data").getIntValue("count"));
    jdbc.update("INSERT INTO iaas_order_slave.orders SELECT * FROM orders WHERE id = ?", id);
    JSONObject page = client.get("/v1/orders/page?uid={uid}&pageSize=5", uid).getJSONObject("data");
    assertEquals(1, page.getIntValue("count"));
    assertEquals(id, page.getJSONArray("list").getJSONObject(0).getString("id"));
  }

  @Test
  public void salesStatistics() {
    save(order(2, "p5"));
    // Two paid orders for one dist, of 31 and 365 days; the test expects one under month and one
    // under year.
    save(order(2, "p5", "addDays", 365));
    JSONObject byDist = client.get("/v1/orders/count?dist={d}", dist).getJSONArray("data").getJSONObject(0);
    assertEquals(1, byDist.getIntValue("month"));
    assertEquals(1, byDist.getIntValue("year"));
    // The range is wide enough to cover orders saved now. Each query also runs with no dist or no
    // range, where other data may add rows, hence the size >= 1 checks.
    String range = "beginTime=2000-01-01 00:00:00&endTime=2100-01-01 00:00:00";
    assertEquals(1, client.get("/v1/orders/count?dist={d}&" + range, dist).getJSONArray("data").getJSONObject(0).getIntValue("year"));
    assertTrue(client.get("/v1/orders/count").getJSONArray("data").size() >= 1);
    assertTrue(client.get("/v1/orders/count?" + range).getJSONArray("data").size() >= 1);

    // Both orders are for p5, so the content count for this dist is 2.
    assertEquals(2, client.get("/v1/orders/content/count?dist={d}", dist).getJSONArray("data").getJSONObject(0).getIntValue("count"));
    assertEquals(2, client.get("/v1/orders/content/count?dist={d}&" + range, dist).getJSONArray("data").getJSONObject(0).getIntValue("count"));
    assertTrue(client.get("/v1/orders/content/count").getJSONArray("data").size() >= 1);
    assertTrue(client.get("/v1/orders/content/count?" + range).getJSONArray("data").size() >= 1);
    assertTrue(client.get("/v1/orders/bizCode/count?bizCode=1001&" + range).getJSONArray("data").size() >= 1);

    // One second ahead, so orders just saved fall before endTime. With only this uid listed, the
    // answer is 1 for p5 and for its gid, though two p5 orders exist.
    long now = System.currentTimeMillis() + 1000;
    assertEquals(1, client.post("/v1/orders/userBuy/count", map("uidList", Collections.singletonList(uid), "pid", "p5", "endTime", now)).getIntValue("data"));
    assertEquals(1, client.post("/v1/orders/userBuy/countGid", map("uidList", Collections.singletonList(uid), "gid", "g" + dist, "endTime", now)).getIntValue("data"));
  }

  @Test
  public void ordersWithTheirChannelsAndChannels() {
    save(order(2, "p6"));
    save(order(2, "p7", "thirdPartOrderId", "x" + dist));
    // A channel whose code is dist and whose biz_code is this test's appCode, with pay_way 3 and
    // cooperate_way cw.
    jdbc.update("INSERT INTO channel (id, code, biz_code, name, pay_way, cooperate_way, gmt_created) VALUES (?, ?, ?, 'ch', '3', 'cw', now())",
        "ch" + dist, dist, "A" + dist);
    String list = "/v1/orders/orderChannel/list?appCode={a}&addDays=31&cooperateWay=cw&payWay=";
    // The channel list filters this appCode's 31-day orders by payWay: 1 gives a count of 1, 2
    // gives 0, and 3 lists both orders with the channel name ch.
    assertEquals(1, client.get(list + "1", "A" + dist).getJSONObject("data").getIntValue("count"));
    assertEquals(0, client.get(list + "2", "A" + dist).getJSONObject("data").getIntValue("count"));
    JSONArray byChannel = client.get(list + "3&pageSize=5", "A" + dist).getJSONObject("data").getJSONArray("list");
    assertEquals(2, byChannel.size());
    assertEquals("ch", byChannel.getJSONObject(0).getString("name"));

    assertEquals(1, client.get("/v1/channel?bizCode={a}", "A" + dist).getJSONObject("data").getIntValue("count"));
    // A rename by id is then seen when filtering channels by code.
    client.put("/v1/channel", map("id", "ch" + dist, "name", "renamed"));
    assertEquals("renamed", client.get("/v1/channel?code={d}", dist).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("name"));
    assertTrue(client.get("/v1/channel/list").getJSONArray("data").size() >= 1);
    // The callback endpoint answers success to a plain GET.
    assertTrue(client.get("/callback").getBoolean("success"));
  }

  @Test
  public void unpaidOrdersOlderThanAnHourAreCancelled() {
    String old = save(order(0, "p8")).getString("id");
    String recent = save(order(0, "p8")).getString("id");
    // Backdates one order by two hours; the other keeps its fresh create_time.
    jdbc.update("UPDATE orders SET create_time = now() - INTERVAL 2 HOUR WHERE id = ?", old);
    // Runs the check directly; the old order moves to status 1 while the recent one stays at 0.
    scheduler.cancelUnpaidOrders();
    assertEquals(1, client.get("/v1/orders/{id}", old).getJSONObject("data").getIntValue("status"));
    assertEquals(0, client.get("/v1/orders/{id}", recent).getJSONObject("data").getIntValue("status"));
  }
}
