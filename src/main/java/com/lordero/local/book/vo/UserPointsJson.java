/*
 * Serializable, read-only holder of the user's level, current points and the points needed for the
 * next level.
 */
package com.lordero.local.book.vo;

import java.io.Serializable;

/**
 * 用户等级与经验
 */
public class UserPointsJson implements Serializable {
	private int level;
	private int points;
	private int nextPoints;

	public int getLevel() {
		return level;
	}

	public int getPoints() {
		return points;
	}

	public int getNextPoints() {
		return nextPoints;
	}
}
