/*
 * Sends one HTTP request per call with HttpURLConnection and packs the status code and response
 * text into a Result. The public methods differ only in the HTTP method and whether a timestamp
 * header is added, and every one goes through request.
 */
package com.lordero.readbook.service;

import com.lordero.readbook.vo.Result;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 请求服务器：params中url为地址，authToken为登录令牌，data为POST的JSON内容
 */
public class BaseService {

	public Result getResult(HashMap<String, String> params) {
		return request("GET", params, null);
	}

	public Result getResult(HashMap<String, String> params, String timestamp) {
		return request("GET", params, timestamp);
	}

	public Result postResult(HashMap<String, String> params) {
		return request("POST", params, null);
	}

	public Result deleteResult(HashMap<String, String> params) {
		return request("DELETE", params, null);
	}

	/**
	 * Any exception, such as a missing or malformed url, a timeout or a read failure, becomes
	 * Result(-1, null). Callers detect failure by code -1 rather than by catching.
	 */
	private Result request(String method, HashMap<String, String> params, String timestamp) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params.get("url")).openConnection();
			conn.setRequestMethod(method);
			// Waits up to 15 seconds to connect and 30 seconds for each read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (params.get("authToken") != null) {
				conn.setRequestProperty("authToken", params.get("authToken"));
			}
			if (timestamp != null) {
				conn.setRequestProperty("timestamp", timestamp);
			}
			if ("POST".equals(method)) {
				String data = params.get("data");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				// A missing data entry still sends a POST, with an empty body.
				out.write(data == null ? new byte[0] : data.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// For 2xx codes the body comes from the input stream; for other codes it comes from
			// the error stream, which can be null and then leaves body null. For example, a 404
			// with an error page returns Result(404, page text).
			InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
			String body = null;
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					bytes.write(buf, 0, n);
				}
				in.close();
				// Decoded as UTF-8 only after the whole stream is read, so multi-byte characters
				// split across buffers are joined correctly.
				body = bytes.toString("UTF-8");
			}
			return new Result(code, body);
		} catch (Exception e) {
			return new Result(-1, null);
		}
	}
}
