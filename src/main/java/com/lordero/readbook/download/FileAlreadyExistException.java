package com.lordero.readbook.download;

/**
 * 文件已存在异常
 * @ClassName: FileAlreadyExistException
 */
public class FileAlreadyExistException extends TAException {
	private static final long serialVersionUID = 1L;

	/**
	 * @Title: 构造方法
	 * @param detailMessage
	 *            错误提示
	 */
	public FileAlreadyExistException(String detailMessage) {
		// Passes the message up unchanged; this class adds no state of its own.
		super(detailMessage);
	}
}
