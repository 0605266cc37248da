/*
 * Checks that BaseService.getResult keeps the code and body of a non-2xx answer: the test server
 * answers 404 with {"code":404} for an unknown book, and the Result carries both unchanged.
 */
package com.lordero.readbook.service;

import static org.junit.Assert.assertEquals;

import com.lordero.local.book.AppTest;
import com.lordero.readbook.vo.Result;

import org.junit.Test;

import java.util.HashMap;

public class BaseServiceTest extends AppTest {
	@Test
	public void aNon2xxAnswerKeepsItsCodeAndBody() {
		HashMap<String, String> params = new HashMap<>();
		params.put("url", "http://203.0.113.10:8090/app/api/common/book/999/content?chapterNum=1");
		Result missing = new BaseService().getResult(params);
		assertEquals(404, missing.getCode());
		assertEquals("{\"code\":404}", missing.getResult());
	}
}
