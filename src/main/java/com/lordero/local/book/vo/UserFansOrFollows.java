/*
 * Holds the results list of FanFollowsUser for a following or fans page. getResults returns that
 * list directly.
 */
package com.lordero.local.book.vo;

import java.util.ArrayList;

/**
 * 关注/粉丝列表
 */
public class UserFansOrFollows {
	private ArrayList<FanFollowsUser> results;

	public ArrayList<FanFollowsUser> getResults() {
		return results;
	}
}
