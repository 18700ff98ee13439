/*
 * Drives the resources service over HTTP on a random port: saving resources with their video or
 * audio files, finding them by id, no and file id, paging, updating, deleting and validation. Each
 * test instance gets its own no from nanoTime, so lookups by no and the page count match what that
 * test saved. Expected full paths are built from the bucket properties injected from the test's
 * Spring configuration.
 */
package cn.gallatec.iaas.resources;

import static cn.gallatec.iaas.core.test.JsonClient.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.gallatec.iaas.core.test.JsonClient;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ResourcesApplicationTest {

    @LocalServerPort
    private int port;

    @Value("${ali.oss.bucket.gallatec}")
    private String videoBucket;

    @Value("${ali.oss.bucket.efunaudio}")
    private String audioBucket;

    private JsonClient client;
    private final String no = "NO" + System.nanoTime();

    @Before
    public void setUp() {
        client = new JsonClient("http://localhost:" + port);
    }

    /**
     * Posts one type-0 resource whose videos sit in bucket gallatec with format m3u8 and asserts
     * success. It then reads the resource back by no, so the returned object carries the generated
     * ids of the resource and its files.
     */
    private JSONObject saveVideos(String... paths) {
        Object[] videos = Arrays.stream(paths).map(p -> map("path", p, "bucket", "gallatec", "format", "m3u8")).toArray();
        assertTrue(client.post("/v1/resources/mgt", map("no", no, "title", "Title " + no, "type", 0, "videos", videos)).getBoolean("success"));
        return client.get("/v1/resources/no/{no}", no).getJSONObject("data");
    }

    @Test
    public void aSavedResourceIsFoundWithItsFilesAndTheirFullPaths() {
        JSONObject resource = saveVideos("/v/a.m3u8", "/v/b.m3u8");
        String id = resource.getString("id");
        JSONObject video = resource.getJSONArray("videos").getJSONObject(0);
        // fullPath is the configured gallatec bucket value followed by the stored path, such as
        // /v/a.m3u8.
        assertEquals(videoBucket + video.getString("path"), video.getString("fullPath"));
        assertEquals(2, client.get("/v1/resources/{id}", id).getJSONObject("data").getJSONArray("videos").size());
        assertEquals(id, client.get("/v1/resources?ids={id}", id).getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals(id, client.get("/v1/resources?nos={no}", no).getJSONArray("data").getJSONObject(0).getString("id"));

        String videoId = video.getString("id");
        // Files looked up by their own ids come with the owning resource embedded and the same
        // fullPath.
        JSONArray files = client.get("/v1/resources/files?ids={v}", videoId).getJSONArray("data");
        assertEquals(id, files.getJSONObject(0).getJSONObject("resource").getString("id"));
        assertEquals(videoBucket + video.getString("path"), files.getJSONObject(0).getString("fullPath"));
        assertEquals(videoId, client.get("/v1/resources/files/{v}", videoId).getJSONObject("data").getString("id"));
        assertEquals(videoId, client.get("/v1/resources/videos/{v}", videoId).getJSONObject("data").getString("id"));
    }

    @Test
    public void anAudioResourceUsesTheAudioBucket() {
        Object[] audios = {map("path", "/a/x.mp3", "bucket", "efunaudio", "format", "mp3")};
        client.post("/v1/resources/mgt", map("no", no, "title", "Audio " + no, "type", 1, "audios", audios));
        JSONObject audio = client.get("/v1/resources/no/{no}", no).getJSONObject("data").getJSONArray("audios").getJSONObject(0);
        // Bucket efunaudio maps to the ali.oss.bucket.efunaudio value, both through the audios
        // endpoint and through the generic files endpoint.
        assertEquals(audioBucket + "/a/x.mp3", client.get("/v1/resources/audios/{a}", audio.getString("id")).getJSONObject("data").getString("fullPath"));
        assertEquals(audioBucket + "/a/x.mp3", client.get("/v1/resources/files/{a}", audio.getString("id")).getJSONObject("data").getString("fullPath"));

        // 新文件的 id 为空串时与未带 id 一样新增
        String id = audio.getString("rid");
        // id is the owning resource id read from the audio's rid. The update lists only the new
        // file, so the first stored audio afterwards is expected to be /a/y.mp3 rather than the
        // one saved before.
        Object[] added = {map("id", "", "path", "/a/y.mp3", "bucket", "efunaudio", "format", "mp3")};
        assertTrue(client.put("/v1/resources/mgt", map("id", id, "title", "Audio", "type", 1, "audios", added)).getBoolean("data"));
        JSONObject stored = client.get("/v1/resources/{id}", id).getJSONObject("data").getJSONArray("audios").getJSONObject(0);
        assertEquals("/a/y.mp3", client.get("/v1/resources/files/{a}", stored.getString("id")).getJSONObject("data").getString("path"));
    }

    @Test
    public void thePageMatchesTitleAndNoInPart() {
        saveVideos("/v/a.m3u8");
        // substring(3) drops NO and the first digit, so NO123456 becomes 3456; a match shows that
        // title, Title NO..., and no are both searched by part.
        assertEquals(1, client.get("/v1/resources/page?type=0&title={t}", no.substring(3)).getJSONObject("data").getIntValue("count"));
        assertEquals(1, client.get("/v1/resources/page?no={n}", no.substring(3)).getJSONObject("data").getIntValue("count"));
    }

    @Test
    public void updateKeepsTheListedFilesOnlyAndDeleteRemovesAll() {
        JSONObject resource = saveVideos("/v/a.m3u8", "/v/b.m3u8");
        String id = resource.getString("id");
        JSONObject kept = resource.getJSONArray("videos").getJSONObject(0);
        String removed = resource.getJSONArray("videos").getJSONObject(1).getString("id");
        Object[] videos = {map("id", kept.getString("id"), "path", "/v/a2.m3u8", "bucket", "gallatec"), map("path", "/v/c.m3u8", "bucket", "gallatec")};

        // Without an id the update is rejected with 400, even though no, title and type are given.
        assertEquals(400, client.put("/v1/resources/mgt", map("no", no, "title", "T", "type", 0)).getIntValue("code"));
        // The update sends the first video with its id and a new path, a second video without an
        // id, and leaves out the other saved video; no is not sent but stays as saved.
        assertTrue(client.put("/v1/resources/mgt", map("id", id, "title", "Renamed", "type", 0, "videos", videos)).getBoolean("data"));
        JSONObject updated = client.get("/v1/resources/{id}", id).getJSONObject("data");
        assertEquals("Renamed", updated.getString("title"));
        assertEquals(no, updated.getString("no"));
        assertEquals(2, updated.getJSONArray("videos").size());
        // The video left out of the list is gone from both the video and the file lookups, which
        // answer with null data.
        assertNull(client.get("/v1/resources/videos/{v}", removed).get("data"));
        assertNull(client.get("/v1/resources/files/{v}", removed).get("data"));
        assertEquals("/v/a2.m3u8", client.get("/v1/resources/files/{v}", kept.getString("id")).getJSONObject("data").getString("path"));

        // Delete answers true in data and removes the resource together with its remaining files.
        assertTrue(client.delete("/v1/resources/mgt/{id}", null, id).getBoolean("data"));
        assertNull(client.get("/v1/resources/{id}", id).get("data"));
        assertNull(client.get("/v1/resources/videos/{v}", kept.getString("id")).get("data"));
    }

    @Test
    public void anInvalidResourceAnswersTheFieldMap() {
        // title is missing, so the answer is 400 with data as a map keyed by the invalid field
        // names.
        JSONObject invalid = client.post("/v1/resources/mgt", map("no", no, "type", 0));
        assertEquals(400, invalid.getIntValue("code"));
        assertTrue(invalid.getJSONObject("data").containsKey("title"));
    }
}
