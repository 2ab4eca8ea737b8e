/*
 * Wraps one static Apache HttpClient, built when the class loads, over a pool of plain-http
 * connections. Every request goes through execute, which runs the request and replaces the
 * response entity with a buffered copy. The protected constructor lets HttpManagerTablet subclass
 * it, and static calls through either name reach the same client.
 */
package it.ixdevex.la7tg.smartphone.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * One HTTP client shared by every thread of the app. The body of each response is read into memory
 * before it is handed on, so the connection goes back to the pool even when the caller does not read
 * the body to its end.
 */
public class HttpManager {

	/**
	 * Built once, when the class loads; every caller, including those going through
	 * HttpManagerTablet, shares this client and its pool.
	 */
	private static final HttpClient client = HttpClientBuilder.create().setConnectionManager(connectionManager()).build();

	protected HttpManager() {
	}

	/**
	 * A pool of plain http connections. The app's addresses are all http; the platform's own
	 * org.apache.http.conn.ssl classes differ from HttpClient's, so its SSL factory is left out.
	 */
	private static PoolingHttpClientConnectionManager connectionManager() {
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// Allows up to 20 connections in all and 20 per host, so a single host may use the whole
		// pool; a twenty-first concurrent request waits until a connection is released.
		manager.setMaxTotal(20);
		manager.setDefaultMaxPerRoute(20);
		return manager;
	}

	public static HttpResponse execute(HttpUriRequest request) throws IOException {
		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		// Responses without a body keep their null entity.
		if (entity != null) {
			// BufferedHttpEntity reads the whole body here, so an IOException from a broken
			// transfer is thrown from execute, and getContent can be called more than once.
			response.setEntity(new BufferedHttpEntity(entity));
		}
		return response;
	}
}
