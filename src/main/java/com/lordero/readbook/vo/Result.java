/*
 * Couples an HTTP status code with the response body as text, both fixed at construction.
 */
package com.lordero.readbook.vo;

/**
 * 请求结果：HTTP状态码与返回内容
 */
public class Result {
	private int code;
	private String result;

	public Result(int code, String result) {
		this.code = code;
		this.result = result;
	}

	public int getCode() {
		return code;
	}

	public String getResult() {
		return result;
	}
}
