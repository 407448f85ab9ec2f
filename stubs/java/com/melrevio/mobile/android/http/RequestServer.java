/*
 * Stand-in for the maker's HTTP helper, which no registry serves: a plain HttpURLConnection client
 * with the two calls the app makes. GET sends the parameters as a query string, POST as form fields.
 */
package com.melrevio.mobile.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class RequestServer {

	private static HttpURLConnection open(String url, String method, List<NameValuePair> params) throws IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		boolean post = "POST".equalsIgnoreCase(method);
		if (!post && query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		connection.setRequestMethod(post ? "POST" : "GET");
		if (post) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		return connection;
	}

	/** Returns the reply's body. */
	public static String makeHttpRequest(String url, String method, List<NameValuePair> params) throws IOException {
		HttpURLConnection connection = open(url, method, params);
		try {
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/** Returns the reply's HTTP status code. */
	public static int makeHttpRequestgetResponseCode(String url, String method, List<NameValuePair> params) throws IOException {
		HttpURLConnection connection = open(url, method, params);
		try {
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}
}
