/*
 * Starts the whole application on a random port with the load-balanced server list for
 * iaas-resources set to localhost:1. It logs in as admin, then checks that a resource request
 * answers with code 503 in its JSON body.
 */
package cn.gallatec.iaas.cms;

import static org.junit.Assert.assertEquals;

import cn.gallatec.iaas.core.test.JsonClient;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * iaas-resources 不可达时由 fallback 回答
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "iaas-resources.ribbon.listOfServers=localhost:1")
public class CmsFallbackTest {

  @LocalServerPort
  private int port;

  @Test
  public void aServiceDownAnswersServerIsBusy() {
    JsonClient client = new JsonClient("http://localhost:" + port);
    Map<String, String> admin = new HashMap<>();
    admin.put("nickName", "admin");
    admin.put("password", "admin123");
    // The token is read from data.token of the login answer and sent as the X-Token header of the
    // next request.
    String token = client.post("/user/mgmt/login", admin).getJSONObject("data").getString("token");
    // "any" fills {id} through JsonClient's URI variables, and 503 is the code of
    // ApiCode.SERVER_IS_BUSY.
    assertEquals(503, client.header("X-Token", token).get("/resource/{id}", "any").getIntValue("code"));
  }
}
