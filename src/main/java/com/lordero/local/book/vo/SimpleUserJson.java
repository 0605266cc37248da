/*
 * Serializable user profile with fan and follow counts. follow tells whether this user is already
 * followed, and setFollow is the only mutator, so that flag can change locally.
 */
package com.lordero.local.book.vo;

import java.io.Serializable;

/**
 * 用户信息
 */
public class SimpleUserJson implements Serializable {
	private long id;
	private String name;
	private String icon;
	private int fans;
	private int follows;
	private boolean follow;// 已关注

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getFans() {
		return fans;
	}

	public int getFollows() {
		return follows;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}
}
