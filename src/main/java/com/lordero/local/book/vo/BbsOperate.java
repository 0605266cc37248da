package com.lordero.local.book.vo;

/**
 * 帖子操作
 */
public class BbsOperate {
	private int type;// 1:同感 2:收藏 3:转发 4:举报 5:有用 6:无用 7:评论同感 8:举报评论
	private String reason;// 举报理由

	/**
	 * Leaves reason null, for types that need no reason.
	 */
	public BbsOperate(int type) {
		this.type = type;
	}

	public BbsOperate(int type, String reason) {
		this.type = type;
		this.reason = reason;
	}
}
