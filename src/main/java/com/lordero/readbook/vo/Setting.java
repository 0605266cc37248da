/*
 * Mutable bag of user preferences whose initialisers give the defaults: shelf sorted by recent
 * reading, data saving off, update reminders on.
 */
package com.lordero.readbook.vo;

/**
 * 用户设置
 */
public class Setting {
	/**
	 * Only 0 and 1 carry a meaning; the setter stores any int.
	 */
	private int sort = 0;// 书架排序 0:最近阅读 1:更新时间
	private boolean saving = false;// 省流量
	private boolean updateMsg = true;// 更新提醒

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public boolean isSaving() {
		return saving;
	}

	public void setSaving(boolean saving) {
		this.saving = saving;
	}

	public boolean isUpdateMsg() {
		return updateMsg;
	}

	public void setUpdateMsg(boolean updateMsg) {
		this.updateMsg = updateMsg;
	}
}
