/*
 * Fetches the latest app version description synchronously over HTTP and returns the body as UTF-8
 * text, or null on any failure.
 */
package io.rong.fast.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {
	private static final String APP_VERSION_URL = "http://203.0.113.10:8090/app/api/common/app/version";

	/** 同步获取最新版本信息，失败返回null **/
	public static String sendGetRequest_app_version_info() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(APP_VERSION_URL).openConnection();
			// Any status other than 200 counts as failure, so redirects and 204 replies also yield
			// null.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies 4 KB blocks until read returns -1 at end of stream.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
