/*
 * Checked exception whose message is always the fixed network-failure text, optionally wrapping
 * the underlying cause.
 */
package com.lordero.readbook.exception;

/**
 * 网络不给力异常
 */
public class BadNetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_MSG = "网络不给力";

	public BadNetworkException() {
		super(DEFAULT_MSG);
	}

	public BadNetworkException(Throwable throwable) {
		super(DEFAULT_MSG, throwable);
	}
}
