/*
 * Boots the whole service on a random port and drives the /v1/users endpoints over HTTP. It uses
 * two JSON clients: one sends the app headers, the other sends none. An external IP-location
 * process is started once per class so that registration can resolve a place from the userIp
 * header. The business codes asserted are 100100001 for an unknown entry, 100100002 for a
 * duplicate entry and 100100003 for a wrong password. The HTTP-style codes are 400 for missing
 * headers, 401 for a bad token and 403 for a token used on another uid.
 */
package cn.gallatec.iaas.user;

import static cn.gallatec.iaas.core.test.JsonClient.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.gallatec.iaas.core.test.JsonClient;
import cn.gallatec.iaas.core.test.ServiceProcess;
import cn.gallatec.iaas.core.util.AliyunHttpUtils;
import cn.gallatec.iaas.core.util.SecurityUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class UserApplicationTest {

  private static ServiceProcess ipLocation;

  @LocalServerPort
  private int port;

  private JsonClient client;
  private JsonClient withHeaders;
  /**
   * Taken from the clock modulo 100000000, so it has at most 8 digits and differs between runs.
   * Mobiles and eids therefore do not clash with data left by earlier runs. For example, dist
   * "12345678" gives mobile "13912345678".
   */
  private final String dist = String.valueOf(System.currentTimeMillis() % 100000000);
  private final String mobile = "139" + dist;

  @BeforeClass
  public static void startIpLocation() throws Exception {
    // Runs the single-file IpLocationStub source with java on port 18089. The relative path
    // resolves from the iaas-user module directory.
    ipLocation = ServiceProcess.start(18089, Arrays.asList("java", "../stubs/IpLocationStub.java", "18089"));
    // Points the service's IP lookup at the local process. That process answers "this machine" for
    // the loopback userIp header, which the register test expects as loc.
    System.setProperty(AliyunHttpUtils.URL_PROPERTY, "http://localhost:18089/ip");
  }

  @AfterClass
  public static void stopIpLocation() throws Exception {
    // Stops the process started in startIpLocation.
    ipLocation.close();
  }

  @Before
  public void setUp() {
    client = new JsonClient("http://localhost:" + port);
    // Header calls are chained onto a new variable. The headerless 400 check depends on client
    // itself staying free of headers.
    withHeaders = client;
    String[][] headers = {{"appCode", "0301"}, {"requestId", "r1"}, {"dist", dist}, {"bizCode", "0301"},
        {"appVer", "1.0"}, {"userIp", "127.0.0.1"}, {"platform", "0"}, {"os", "2"}};
    for (String[] header : headers) {
      withHeaders = withHeaders.header(header[0], header[1]);
    }
  }

  /**
   * pairs alternates keys and values, for example ("entry", mobile, "entryType", 1), and is always
   * sent with the full header set.
   */
  private JSONObject register(Object... pairs) {
    return withHeaders.post("/v1/users", map(pairs));
  }

  @Test
  public void registerByMobileGivesTheNextEidAPasswordAndAToken() {
    JSONObject first = register("entry", mobile, "entryType", 1).getJSONObject("data");
    // The expected eid is the appCode header, then the dist header, then a 7-digit sequence. The
    // first mobile registration for this dist gets 0000001.
    assertEquals("0301" + dist + "0000001", first.getString("eid"));
    assertEquals("this machine", first.getString("loc"));
    JSONObject user = client.get("/v1/users/{uid}", first.getString("uid")).getJSONObject("data");
    // A user registered without passwd is expected to store the MD5 of "001".
    assertEquals(SecurityUtil.MD5("001"), user.getString("passwd"));
    assertEquals(first.getString("uid"), client.get("/v1/users/token?token={t}", first.getString("token"))
        .getJSONObject("data").getJSONObject("user").getString("uid"));

    assertEquals("0301" + dist + "0000002", register("entry", mobile + "1", "entryType", 1).getJSONObject("data").getString("eid"));
    // Registering the same mobile again returns business code 100100002 rather than a second user.
    assertEquals(100100002, register("entry", mobile, "entryType", 1).getIntValue("code"));
    // Sent through the headerless client, so the NEED_HEADER check answers 400.
    assertEquals(400, client.post("/v1/users", map("entry", mobile + "2", "entryType", 1)).getIntValue("code"));
  }

  @Test
  public void registerByEidWechatIdAndUserKey() {
    assertEquals(400, register("entry", "12345", "entryType", 2).getIntValue("code"));
    // The 15 zeros are cut to 14 minus the length of dist, so the eid is always 15 characters. For
    // example, dist "12345678" gives "9" + "12345678" + "000000". The 5-digit "12345" above is
    // rejected with 400.
    String eid = "9" + dist + "000000000000000".substring(dist.length() + 1);
    assertEquals(eid, register("entry", eid, "entryType", 2).getJSONObject("data").getString("eid"));

    String union = "union-" + dist;
    String uid = register("entry", mobile, "entryType", 1, "wechatUnionId", union).getJSONObject("data").getString("uid");
    // A WeChat entry (type 3) carrying the same unionId is attached to the user already holding
    // that unionId, so the uid matches.
    assertEquals(uid, register("entry", "wx-" + dist, "entryType", 3, "wechatUnionId", union).getJSONObject("data").getString("uid"));
    assertEquals(100100002, register("entry", "wx-" + dist, "entryType", 3, "wechatUnionId", union).getIntValue("code"));

    // A user-key entry (type 4) is stored with "_" plus the appCode appended, and a repeat
    // registration is refused.
    assertEquals("key-" + dist + "_0301", register("entry", "key-" + dist, "entryType", 4).getJSONObject("data").getString("entry"));
    assertEquals(100100002, register("entry", "key-" + dist, "entryType", 4).getIntValue("code"));
  }

  @Test
  public void loginByEachEntryAndItsErrors() {
    JSONObject registered = register("entry", mobile, "entryType", 1, "passwd", "secret").getJSONObject("data");
    String uid = registered.getString("uid");
    // Mobile login without passwd succeeds and returns a list of matching users.
    JSONArray byMobile = client.post("/v1/users/token", map("entry", mobile, "entryType", 1)).getJSONArray("data");
    assertEquals(1, byMobile.size());
    assertEquals(uid, byMobile.getJSONObject(0).getString("uid"));

    String eid = registered.getString("eid");
    assertEquals(uid, client.post("/v1/users/token", map("entry", eid, "entryType", 2, "passwd", "secret"))
        .getJSONArray("data").getJSONObject(0).getString("uid"));
    assertEquals(100100003, client.post("/v1/users/token", map("entry", eid, "entryType", 2, "passwd", "wrong")).getIntValue("code"));
    // With ckpasswd true, a mobile login also checks the password.
    assertEquals(100100003, client.post("/v1/users/token", map("entry", mobile, "entryType", 1, "passwd", "wrong", "ckpasswd", true)).getIntValue("code"));
    assertEquals(uid, client.post("/v1/users/token", map("entry", mobile, "entryType", 1, "passwd", "secret", "ckpasswd", true))
        .getJSONArray("data").getJSONObject(0).getString("uid"));
    // Putting "9" in front makes an eid that no user has, so the answer is 100100001 (unknown
    // entry).
    assertEquals(100100001, client.post("/v1/users/token", map("entry", "9" + eid, "entryType", 2)).getIntValue("code"));
    assertEquals(100100001, client.post("/v1/users/token", map("entry", "none" + dist, "entryType", 1)).getIntValue("code"));

    register("entry", "wx-" + dist, "entryType", 3);
    assertEquals(1, client.post("/v1/users/token", map("entry", "wx-" + dist, "entryType", 3)).getJSONArray("data").size());
    register("entry", "key-" + dist, "entryType", 4);
    // Sent with headers, because the stored key carries the appCode suffix and the returned entry
    // shows it.
    assertEquals("key-" + dist + "_0301", withHeaders.post("/v1/users/token", map("entry", "key-" + dist, "entryType", 4))
        .getJSONArray("data").getJSONObject(0).getString("entry"));
  }

  @Test
  public void tokensAreFoundRefreshedAndDeleted() {
    JSONObject registered = register("entry", mobile, "entryType", 1).getJSONObject("data");
    String uid = registered.getString("uid");
    String token = registered.getString("token");
    // findToken returns the user's mobiles in allMobiles; right after registration that is only
    // the registering mobile.
    assertEquals(Arrays.asList(mobile), client.get("/v1/users/{uid}/token?token={t}", uid, token)
        .getJSONObject("data").getJSONArray("allMobiles"));

    String refreshed = client.put("/v1/users/token", map("token", token)).getJSONObject("data").getString("token");
    // Refreshing replaces the token, so the old one then fails the check with 401.
    assertEquals(401, client.get("/v1/users/token?token={t}", token).getIntValue("code"));
    assertTrue(client.get("/v1/users/token?token={t}", refreshed).getBoolean("success"));

    assertTrue(client.delete("/v1/users/token", map("token", refreshed)).getBoolean("data"));
    // A second delete of the same token finds nothing and answers 401.
    assertEquals(401, client.delete("/v1/users/token", map("token", refreshed)).getIntValue("code"));
    assertEquals(401, client.get("/v1/users/{uid}/token?token={t}", uid, refreshed).getIntValue("code"));
  }

  @Test
  public void updateAndBindNeedAValidToken() {
    JSONObject registered = register("entry", mobile, "entryType", 1).getJSONObject("data");
    String uid = registered.getString("uid");
    String token = registered.getString("token");
    assertEquals(401, client.put("/v1/users", map("uid", uid, "token", "none", "nickName", "n")).getIntValue("code"));
    String other = register("entry", mobile + "5", "entryType", 1).getJSONObject("data").getString("uid");
    // A valid token used for another uid gets 403 on update, on bind and on findToken.
    assertEquals(403, client.put("/v1/users", map("uid", other, "token", token, "passwd", "x")).getIntValue("code"));
    assertEquals(403, client.put("/v1/users/bind", map("uid", other, "token", token, "entry", mobile + "7", "entryType", 1)).getIntValue("code"));
    assertEquals(403, client.get("/v1/users/{uid}/token?token={t}", other, token).getIntValue("code"));
    assertTrue(client.put("/v1/users", map("uid", uid, "token", token, "nickName", "nick")).getBoolean("data"));
    assertTrue(client.put("/v1/users", map("uid", uid, "token", token, "passwd", "new")).getBoolean("data"));
    JSONObject stored = client.get("/v1/users/{uid}", uid).getJSONObject("data");
    assertEquals("nick", stored.getString("nickName"));
    // An updated password is stored as its MD5, the same as at registration.
    assertEquals(SecurityUtil.MD5("new"), stored.getString("passwd"));

    assertTrue(client.put("/v1/users/bind", map("uid", uid, "token", token, "entry", mobile + "8", "entryType", 1)).getBoolean("data"));
    String union = "union-" + dist;
    assertTrue(withHeaders.put("/v1/users/bind", map("uid", uid, "token", token, "entry", "wx-" + dist, "entryType", 3,
        "wechatUnionId", union)).getBoolean("data"));
    assertEquals(union, client.get("/v1/users/{uid}", uid).getJSONObject("data").getString("wechatUnionId"));
    // Binding again with the unionId the user already holds is refused with 403; a different
    // unionId is accepted below.
    assertEquals(403, client.put("/v1/users/bind", map("uid", uid, "token", token, "entry", mobile + "9", "entryType", 1,
        "wechatUnionId", union)).getIntValue("code"));
    assertTrue(client.put("/v1/users/bind", map("uid", uid, "token", token, "entry", mobile + "9", "entryType", 1,
        "wechatUnionId", union + "b")).getBoolean("data"));
    // The four entries are the registered mobile, mobile+"8", the WeChat id and mobile+"9".
    assertEquals(4, client.get("/v1/users/mgt?mobile={m}", mobile).getJSONObject("data").getJSONArray("list")
        .getJSONObject(0).getJSONArray("entryList").size());
  }

  @Test
  public void logoutMarksTheMobileAndDeleteMarksUserAndEntries() {
    String uid = register("entry", mobile, "entryType", 1).getJSONObject("data").getString("uid");
    client.post("/v1/users/{uid}/logout", null, uid);
    // After logout, the mobile entry is renamed with a "_logout" suffix, so the search uses that
    // renamed value.
    JSONObject page = client.get("/v1/users/mgt?mobile={m}&pageSize=5", mobile + "_logout").getJSONObject("data");
    assertEquals(1, page.getIntValue("count"));
    assertEquals(mobile + "_logout", page.getJSONArray("list").getJSONObject(0).getJSONArray("entryList").getJSONObject(0).getString("entry"));

    client.delete("/v1/users/{uid}", null, uid);
    // Deletion marks the user and its entries with status DEL, so they are found only with
    // status=DEL.
    JSONObject deleted = client.get("/v1/users/mgt?uid={uid}&status=DEL", uid).getJSONObject("data").getJSONArray("list").getJSONObject(0);
    assertEquals("DEL", deleted.getJSONArray("entryList").getJSONObject(0).getString("status"));
  }
}
