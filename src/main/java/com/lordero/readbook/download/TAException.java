package com.lordero.readbook.download;

/**
 * 基础异常
 *
 * @ClassName: TAException
 */
public class TAException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @Title: 构造方法
	 */
	public TAException() {
		// No message is set, so getMessage() returns null for this form.
		super();
	}

	/**
	 * @param detailMessage
	 *            详细信息
	 * @Title: 构造方法
	 */
	public TAException(String detailMessage) {
		super(detailMessage);
	}
}
