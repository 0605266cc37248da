/*
 * Shows the book list for a single tag passed in the intent, titled with the tag's name, inside a
 * one-page ViewPager with the header's operate button hidden.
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
import com.lordero.local.book.vo.TagJson;

import java.util.ArrayList;
import java.util.List;

public class BookTagListActivity extends BaseActivity implements View.OnClickListener {

	private TagJson tagJson;
	private ViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_book_tag_list);
		findViews();
	}

	private void findViews() {
		viewPager = (ViewPager) super.findViewById(R.id.activity_book_tag_list_vp);
		ImageButton backButton = (ImageButton)super.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView) super.findViewById(R.id.header_item_content_tv);
		ImageButton operateButton = (ImageButton)super.findViewById(R.id.header_item_operate_bt);
		operateButton.setVisibility(View.GONE);
		// The "tagJson" extra is required: its name and id are read without a null check.
		tagJson = (TagJson) super.getIntent().getParcelableExtra("tagJson");
		contextTv.setText(tagJson.getName());
		backButton.setOnClickListener(this);
		viewPager.setAdapter(new GeneralListPagerAdapter(getSupportFragmentManager(), getViews()));
		// Keeps one page on each side of the current one alive; with a single page this has no
		// visible effect.
		viewPager.setOffscreenPageLimit(1);
	}
	
	@SuppressLint("InflateParams")
	private List<Fragment> getViews() {
		List<Fragment> views = new ArrayList<Fragment>();
		// The list fragment gets the key "tagJson" and a path built from the tag id, e.g. id 7
		// gives "tag/7".
		views.add(GeneralListFragment.newInstance("tagJson", "tag/" + tagJson.getId()));
		return views;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		}
	}
}
