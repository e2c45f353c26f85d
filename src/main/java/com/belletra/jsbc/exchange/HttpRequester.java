/*
 * Performs blocking HTTP GET requests with configurable connect and read timeouts. It returns the
 * response body decoded as UTF-8, or null on an exception or a non-200 status.
 */
package com.belletra.jsbc.exchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求, 在非UI线程调用
 */
public class HttpRequester {

	/**
	 * Both timeouts default to 8000 ms; the two-argument constructor overrides them.
	 */
	private int mConnectTimeout = 8000;
	private int mReadTimeout = 8000;

	public HttpRequester() {
	}

	public HttpRequester(int connectTimeout, int readTimeout) {
		mConnectTimeout = connectTimeout;
		mReadTimeout = readTimeout;
	}

	/**
	 * GET请求, 返回响应内容; 任何失败返回null
	 */
	public String requestByGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(mConnectTimeout);
			conn.setReadTimeout(mReadTimeout);
			// Any status other than 200, including other 2xx codes, yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Reads in 1 KB chunks until the end of the stream, buffering the whole body in memory
			// before decoding it.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnect runs on every path, including the early null return and exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
