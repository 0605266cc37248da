package com.lordero.readbook.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordero.local.book.AppTest;
import com.lordero.readbook.vo.Result;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.HashMap;

public class BaseServiceTest extends AppTest {
	private static final String API = "http://203.0.113.10:8090/app/api/";
	private final BaseService service = new BaseService();

	private static HashMap<String, String> params(String path, String... more) {
		HashMap<String, String> params = new HashMap<>();
		params.put("url", API + path);
		for (int i = 0; i < more.length; i += 2)
			params.put(more[i], more[i + 1]);
		return params;
	}

	@Test
	public void verbsTokenBodyAndFailures() throws Exception {
		Result login = service.postResult(params("user/login", "data", "{\"platform\":\"QQ\",\"openId\":\"service\",\"name\":\"甲\"}"));
		JsonObject user = JsonParser.parseString(login.getResult()).getAsJsonObject();
		assertEquals("甲", user.get("name").getAsString());
		String token = user.get("authToken").getAsString();
		assertEquals(401, service.getResult(params("user/details")).getCode());
		assertTrue(service.getResult(params("user/details", "authToken", token)).getResult().contains("甲"));
		assertEquals(200, service.postResult(params("user/daily/task?type=1", "authToken", token)).getCode());
		assertEquals(200, service.deleteResult(params("user/follow/user/" + user.get("id"), "authToken", token)).getCode());
		assertTrue(service.getResult(params("common/book/1/content?chapterNum=1"), "1").getResult().contains("第一章 断剑"));
		assertEquals(404, service.getResult(params("common/book/999/content?chapterNum=1")).getCode());
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
			CompletableFuture<Result> call = CompletableFuture.supplyAsync(() -> service.getResult(params("common/book/1/sources")));
			try (Socket in = proxy.accept()) {
				assertEquals("GET " + API + "common/book/1/sources HTTP/1.1",
						new BufferedReader(new InputStreamReader(in.getInputStream())).readLine());
				in.getOutputStream().write("HTTP/1.1 418 Teapot\r\nContent-Length: 0\r\n\r\n".getBytes());
			}
			assertEquals(418, call.get().getCode());
		}
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		assertNotEquals(200, service.getResult(params("common/book/1/content?chapterNum=1")).getCode());
	}
}
