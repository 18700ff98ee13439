/*
 * Sends a URL-encoded form by POST with Apache HttpClient and returns the response body as a
 * string; the client and the response are both closed before returning.
 */
package cn.gallatec.iaas.core.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {

	/**
	 * 以表单提交
	 */
	public static HttpResult httpPostForm(String url, Map<String, String> params) throws IOException {
		List<NameValuePair> pairs = new ArrayList<>();
		// Null params send an empty form.
		if (null != params) {
			params.forEach((k, v) -> pairs.add(new BasicNameValuePair(k, v)));
		}
		HttpPost post = new HttpPost(url);
		// Names and values are encoded as UTF-8.
		post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
		try (CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse response = client.execute(post)) {
			// The status code is not checked, so an error body is returned like any other, and a
			// response with no entity gives a null body.
			return new HttpResult(null == response.getEntity() ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Immutable wrapper around the body string.
	 */
	public static class HttpResult {
		private final String body;

		public HttpResult(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
