/*
 * Integration tests for the CMS service running on a random port. iaas-user and iaas-resources run
 * as packaged jars on fixed ports, and the ribbon properties point the CMS at those ports. Every
 * test first logs in as admin and sends the token in an X-Token header. The tests check login
 * errors, the Redis-backed token gate and its renewal, and the CORS answer. They also check admin
 * changes with their operation log, and the end-user and resource calls passed through to the
 * other two services.
 */
package cn.gallatec.iaas.cms;

import static cn.gallatec.iaas.core.test.JsonClient.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.gallatec.iaas.core.test.JsonClient;
import cn.gallatec.iaas.core.test.ServiceProcess;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.client.RestTemplate;

/**
 * iaas-user 与 iaas-resources 由测试以打包的服务启动
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
    "iaas-user.ribbon.listOfServers=localhost:18086", "iaas-resources.ribbon.listOfServers=localhost:18084"})
public class CmsApplicationTest {

  // Shared by all tests: started once before the class and stopped after it.
  private static ServiceProcess user;
  private static ServiceProcess resources;

  @LocalServerPort
  private int port;

  // A raw template used to look at login tokens, which are stored as Redis keys.
  @Autowired
  private RedisTemplate redisTemplate;

  private JsonClient client;
  private JsonClient admin;
  private String token;
  // nanoTime keeps the created admin's name unique across runs.
  private final String name = "admin" + System.nanoTime();

  @BeforeClass
  public static void startServices() throws Exception {
    // Jar paths are relative to the working directory, so both modules must be packaged first; the
    // ports match the ribbon server lists in the properties.
    user = ServiceProcess.startJar("../iaas-user/target/iaas-user-1.0.0-SNAPSHOT.jar", 18086);
    resources = ServiceProcess.startJar("../iaas-resources/target/iaas-resources-1.0.0-SNAPSHOT.jar", 18084);
  }

  @AfterClass
  public static void stopServices() throws Exception {
    // Stopped in reverse order of start.
    resources.close();
    user.close();
  }

  @Before
  public void setUp() {
    client = new JsonClient("http://localhost:" + port);
    // Depends on an existing admin account with this password.
    token = login("admin", "admin123").getJSONObject("data").getString("token");
    admin = client.header("X-Token", token);
  }

  private JSONObject login(String nickName, String password) {
    return client.post("/user/mgmt/login", map("nickName", nickName, "password", password));
  }

  @Test
  public void loginAndItsErrors() {
    // A body without a password fails validation with 400.
    assertEquals(400, client.post("/user/mgmt/login", map("nickName", "admin")).getIntValue("code"));
    // An unknown name and a wrong password each get their own error code.
    assertEquals(900200005, login("nobody" + name, "x").getIntValue("code"));
    assertEquals(900200002, login("admin", "wrong").getIntValue("code"));
    // Login stored the token as a Redis key.
    assertTrue(redisTemplate.hasKey(token));
  }

  @Test
  public void theTokenGateRefusesMissingOrUnknownTokensAndRenewsLiveOnes() {
    // No token and an unknown token get the same code.
    assertEquals(900200004, client.get("/user/mgmt").getIntValue("code"));
    assertEquals(900200004, client.header("X-Token", "unknown").get("/user/mgmt").getIntValue("code"));
    // The TTL is cut to 10 s. getExpire reports seconds, so a value above 1000 afterwards shows
    // the authenticated request renewed it.
    redisTemplate.expire(token, 10, TimeUnit.SECONDS);
    assertTrue(admin.get("/user/mgmt?pageSize=5").getBoolean("success"));
    assertTrue(redisTemplate.getExpire(token) > 1000);
    // Deleting the token by path logs it out, so the same header is refused afterwards.
    assertTrue(client.delete("/user/mgmt/token/{t}", null, token).getBoolean("success"));
    assertEquals(900200004, admin.get("/user/mgmt").getIntValue("code"));
  }

  @Test
  public void aPageOfAnotherOriginIsAnsweredWithoutItsOrigin() {
    HttpHeaders headers = new HttpHeaders();
    headers.setOrigin("http://localhost:3000");
    headers.set("X-Token", token);
    // Apache HttpClient is used because HttpURLConnection by default will not send an Origin
    // header. The answer is the wildcard, not the caller's origin.
    assertEquals("*", new RestTemplate(new HttpComponentsClientHttpRequestFactory()).exchange("http://localhost:" + port + "/op/log",
        HttpMethod.GET, new HttpEntity<>(headers), String.class).getHeaders().getAccessControlAllowOrigin());
  }

  @Test
  public void administratorsAreKeptAndEachChangeIsLogged() throws Exception {
    JSONObject created = admin.post("/user/mgmt", map("nickName", name, "password", "pw")).getJSONObject("data");
    long id = created.getLongValue("id");
    // Creating an admin stores the MD5 of the given password.
    assertEquals(cn.gallatec.iaas.core.util.SecurityUtil.MD5("pw"), created.getString("password"));
    assertTrue(login(name, "pw").getBoolean("success"));
    // An update carrying only id and password leaves nickName unchanged, and the new password then
    // works.
    admin.put("/user/mgmt", map("id", id, "password", "pw2"));
    assertEquals(name, admin.get("/user/mgmt/{id}", id).getJSONObject("data").getString("nickName"));
    assertTrue(login(name, "pw2").getBoolean("success"));
    assertEquals(1, admin.get("/user/mgmt?nickName={n}", name).getJSONObject("data").getIntValue("count"));

    admin.delete("/user/mgmt/{id}", null, id);
    // Deletion keeps the row and marks it DEL; the deleted admin's login then gets its own code.
    assertEquals("DEL", admin.get("/user/mgmt/{id}", id).getJSONObject("data").getString("status"));
    assertEquals(900200006, login(name, "pw2").getIntValue("code"));
    // Deleting an id that does not exist answers with 500.
    assertEquals(500, admin.delete("/user/mgmt/{id}", null, Long.MAX_VALUE).getIntValue("code"));

    JSONObject deleteLog = null;
    // Polls up to 50 times, 100 ms apart, since the log row may appear after the delete call has
    // answered.
    for (int i = 0; i < 50 && null == deleteLog; i++) {
      Thread.sleep(100);
      JSONArray logs = admin.get("/op/log").getJSONObject("data").getJSONArray("list");
      // Walks from the end down to index 0. The assertion inside requires gmtCreated never to rise
      // as the index grows, so the match kept last is the newest request to this URL.
      for (int j = logs.size() - 1; j >= 0; j--) {
        if (("/user/mgmt/" + id).equals(logs.getJSONObject(j).getString("requestUrl"))) {
          deleteLog = logs.getJSONObject(j);
        }
        assertTrue(j == 0 || logs.getJSONObject(j - 1).getLongValue("gmtCreated") >= logs.getJSONObject(j).getLongValue("gmtCreated"));
      }
    }
    // That newest entry must be the delete call made by admin.
    assertEquals("delUser", deleteLog.getString("methodName"));
    assertEquals("admin", deleteLog.getString("userName"));
  }

  @Test
  public void endUsersThroughIaasUser() {
    // The mobile is 137 followed by the clock modulo 100,000,000; for example, millis ending in
    // 87654321 give 13787654321.
    String mobile = "137" + System.currentTimeMillis() % 100000000;
    JsonClient users = new JsonClient("http://localhost:18086");
    // Headers sent on every call to the user service; each header call returns the client used for
    // the next one.
    for (String[] header : new String[][] {{"appCode", "0301"}, {"requestId", "r"}, {"dist", "1000"}, {"bizCode", "0301"},
        {"appVer", "1"}, {"userIp", "127.0.0.1"}, {"platform", "0"}, {"os", "2"}}) {
      users = users.header(header[0], header[1]);
    }
    users.post("/v1/users", map("entry", mobile, "entryType", 1));

    // The CMS user login answers with a list; the first element's token is a key in the same Redis
    // this test reads.
    JSONObject login = admin.post("/user/login", map("entry", mobile, "entryType", 1));
    String userToken = login.getJSONArray("data").getJSONObject(0).getString("token");
    assertTrue(redisTemplate.hasKey(userToken));
    assertEquals(1, admin.get("/user?mobile={m}", mobile).getJSONObject("data").getIntValue("count"));
    JSONObject second = admin.get("/user?pageSize=1&pageNum=2").getJSONObject("data");
    // pageSize 1 and pageNum 2 are echoed back in the page.
    assertEquals(Arrays.asList(1, 2), Arrays.asList(second.getIntValue("pageSize"), second.getIntValue("pageNum")));
    // Removing the token deletes its Redis key, after which the user service rejects it with 401.
    assertTrue(admin.delete("/user/token", map("token", userToken)).getBoolean("data"));
    assertFalse(redisTemplate.hasKey(userToken));
    assertEquals(401, users.get("/v1/users/token?token={t}", userToken).getIntValue("code"));
  }

  @Test
  public void resourcesThroughIaasResources() {
    String no = "CMS" + System.nanoTime();
    // One path has an m4a suffix and the other has none.
    Object[] audios = {map("path", "/a/x.m4a"), map("path", "/a/noSuffix")};
    assertTrue(admin.post("/resource", map("no", no, "title", "cms " + no, "type", 1, "audios", audios)).getBoolean("success"));
    // Without a title, the create call gets a 400.
    assertEquals(400, admin.post("/resource", map("no", no, "type", 1, "audios", audios)).getIntValue("code"));

    JSONObject page = admin.get("/resource?type=1&title={t}&pageSize=5&pageNum=1", no).getJSONObject("data");
    assertEquals(1, page.getIntValue("count"));
    JSONObject resource = admin.get("/resource/{id}", page.getJSONArray("list").getJSONObject(0).getString("id")).getJSONObject("data");
    JSONArray stored = resource.getJSONArray("audios");
    assertEquals(2, stored.size());
    for (Object audio : stored) {
      JSONObject file = (JSONObject) audio;
      assertEquals("efunaudio", file.getString("bucket"));
      // Each file gets the fixed bucket, and format follows the suffix: m4a for .m4a, mp3
      // otherwise.
      assertEquals(file.getString("path").endsWith(".m4a") ? "m4a" : "mp3", file.getString("format"));
    }

    // Updating with one audio that keeps the first id but has a new path leaves only that audio,
    // now with the new path.
    Object[] kept = {map("id", stored.getJSONObject(0).getString("id"), "path", "/a/y.mp3")};
    assertTrue(admin.put("/resource", map("id", resource.getString("id"), "title", "renamed", "type", 1, "audios", kept)).getBoolean("data"));
    assertEquals(Arrays.asList("/a/y.mp3"), Arrays.asList(admin.get("/resource/{id}", resource.getString("id"))
        .getJSONObject("data").getJSONArray("audios").getJSONObject(0).getString("path")));
    assertTrue(admin.delete("/resource/{id}", null, resource.getString("id")).getBoolean("data"));
    // After delete, the lookup answers with null data.
    assertEquals(null, admin.get("/resource/{id}", resource.getString("id")).get("data"));
  }
}
