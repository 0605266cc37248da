/*
 * Shows one paged list of a user's follows or fans, chosen by the "type" extra, with the header
 * title picked to match and the operate button hidden.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordero.local.book.adapter.GeneralListPagerAdapter;
import com.lordero.local.book.fragment.GeneralListFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FanOrFollwsListActivity extends BaseActivity implements View.OnClickListener {

	private long userId;
	private ViewPager viewPager;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_fan_follws_list);
		findViews();
	}

	private void findViews() {
		viewPager = (ViewPager) super.findViewById(R.id.activity_fan_follows_list_vp);
		ImageButton backButton = (ImageButton)super.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView) super.findViewById(R.id.header_item_content_tv);
		ImageButton operateButton = (ImageButton)super.findViewById(R.id.header_item_operate_bt);
		operateButton.setVisibility(View.GONE);
		Intent intent = super.getIntent();
		// A missing userId extra becomes 0, and a missing type stays null.
		userId = intent.getLongExtra("userId", 0);
		type = intent.getStringExtra("type");
		// Type "1" selects the first title; any other value, null included, selects the second.
		contextTv.setText("1".equals(type)?"关注":"粉丝");
		backButton.setOnClickListener(this);
		viewPager.setAdapter(new GeneralListPagerAdapter(getSupportFragmentManager(), getViews()));
		// Keeps one neighbouring page alive; with a single page it changes nothing.
		viewPager.setOffscreenPageLimit(1);
	}
	
	@SuppressLint("InflateParams")
	private List<Fragment> getViews() {
		List<Fragment> views = new ArrayList<Fragment>();
		// Path example: userId 42 and type "1" give "42/follows/fans/1/details"; a null type is
		// joined as the text null.
		views.add(GeneralListFragment.newInstance("fanOrfollows", userId+"/follows/fans/"+type+"/details"));
		return views;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		}
	}

}
