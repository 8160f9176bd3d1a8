/*
 * Posts requests over plain http and returns each reply body as UTF-8 text. Two pooled clients are
 * built lazily and kept for the process: one is bound to the static cookie store and used by the
 * _session calls, the other has cookie handling off and serves doPost. Every request goes through
 * execute(), which reads the whole body and then closes the response.
 */
package com.mobile.health.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Posts form fields to the backend and returns the reply body. The _session calls share one
 * cookie store, so the login session holds across all of them; doPost sends no cookies.
 */
public class SimpleClient {
	/**
	 * Static and never cleared here, so cookies that a login sets keep being sent by every later
	 * _session call.
	 */
	private static final BasicCookieStore cookieStore = new BasicCookieStore();
	private static CloseableHttpClient httpClient, plainClient;

	/**
	 * Synchronized so that two threads calling it first still end up sharing one client.
	 */
	public static synchronized CloseableHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = builder().setDefaultCookieStore(cookieStore).build();
		}
		return httpClient;
	}

	/** Plain http only: the backend runs on 127.0.0.1. */
	private static HttpClientBuilder builder() {
		// Registers only the http scheme, so both clients can send only http URLs.
		return HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()));
	}

	public static String doPost(String url, List<NameValuePair> params) throws IOException {
		// The same class lock as getHttpClient guards only the lazy creation; the request runs
		// outside it, so posts can overlap.
		synchronized (SimpleClient.class) {
			if (plainClient == null) {
				plainClient = builder().disableCookieManagement().build();
			}
		}
		return execute(plainClient, form(url, params));
	}

	public static String doPost_session(String url, List<NameValuePair> params) throws IOException {
		return execute(getHttpClient(), form(url, params));
	}

	/** Sends the file as the multipart field "file". */
	public static String doPost_session_upload(String url, String filePath) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", new File(filePath)).build());
		return execute(getHttpClient(), post);
	}

	private static HttpPost form(String url, List<NameValuePair> params) {
		HttpPost post = new HttpPost(url);
		// A null list still sends an empty form rather than failing.
		post.setEntity(new UrlEncodedFormEntity(params == null ? new ArrayList<NameValuePair>() : params, Consts.UTF_8));
		return post;
	}

	private static String execute(CloseableHttpClient client, HttpPost post) throws IOException {
		CloseableHttpResponse response = client.execute(post);
		try {
			HttpEntity entity = response.getEntity();
			// A reply without an entity gives an empty string; the body is read fully before
			// finally closes the response and frees its pooled connection.
			return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
		} finally {
			response.close();
		}
	}
}
