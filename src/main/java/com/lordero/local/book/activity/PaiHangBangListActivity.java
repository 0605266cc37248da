/*
 * Shows one ranking type chosen on the ranking screen. It reads the "rankingType" parcelable from
 * the intent, puts its name in the header, and hosts a single GeneralListFragment in a ViewPager,
 * built from "paihangbang" and a path made from the type.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordero.local.book.adapter.GeneralListPagerAdapter;
import com.lordero.local.book.fragment.GeneralListFragment;
import com.lordero.local.book.vo.RankingType;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PaiHangBangListActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private RankingType rankingType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_paihangbang_list);

		findViews();
	}

	private void findViews() {
		viewPager = (ViewPager) super.findViewById(R.id.activity_paihangbang_vp);
		ImageButton backButton = (ImageButton) super.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView) super.findViewById(R.id.header_item_content_tv);
		super.findViewById(R.id.header_item_operate_bt).setVisibility(View.GONE);

		// Callers must always pass this extra: without it rankingType is null and getName throws.
		rankingType = super.getIntent().getParcelableExtra("rankingType");
		contextTv.setText(rankingType.getName());
	

		backButton.setOnClickListener(this);
		viewPager.setAdapter(new GeneralListPagerAdapter(getSupportFragmentManager(), getViews()));
		viewPager.setOffscreenPageLimit(1);
	}

	@SuppressLint("InflateParams")
	private List<Fragment> getViews() {
		List<Fragment> views = new ArrayList<Fragment>();
		
		// The path is "type/" plus the type value, so a type of 3 gives "type/3".
		views.add(GeneralListFragment.newInstance("paihangbang", "type/" + rankingType.getType()));

		return views;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		}
	}
}
