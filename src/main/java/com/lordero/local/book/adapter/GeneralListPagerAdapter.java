/*
 * Pager adapter over a fixed list of ready-made fragments. Position indexes straight into the
 * list, and the count is the list's size.
 */
package com.lordero.local.book.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面适配器，返回传入的Fragment实例
 */
public class GeneralListPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public GeneralListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, so later changes to it change what the pager sees.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
