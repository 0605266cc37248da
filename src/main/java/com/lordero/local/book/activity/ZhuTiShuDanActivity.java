/*
 * Shows three theme book-list tabs, each a GeneralListFragment in a ViewPager queried with type 1,
 * 2 or 3. The radio buttons and the pager stay in step: clicking a button selects its page, and
 * selecting a page checks its button. A cursor image slides under the tabs as the pager scrolls,
 * moved by a matrix translation based on a third of the screen width. The header's operate button
 * opens a ZhuTiMenuDialog, and the activity implements that dialog's listener with createShuDan
 * and myShuDan.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.adapter.GeneralListPagerAdapter;
import com.lordero.local.book.fragment.GeneralListFragment;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.ZhuTiMenuDialog;
import com.lordero.readbook.vo.LoginResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi" })
public class ZhuTiShuDanActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, ZhuTiMenuDialog.MenuOperateListener {

	private RadioButton zuiduoshoucangRb;
	private RadioButton benzhouzuireRb;
	private RadioButton zuixinfabuRb;
	private ViewPager viewPager;
	private ImageButton backButton;
	private ImageView cursorIv;
	// Width of one tab in pixels: the screen width divided by three.
	private float mTabWidth;
	// Width of the decoded spinner_alpha bitmap, used to centre the cursor under a tab.
	private int bmpW;
	private TextView contentTv;
	private ImageButton operateButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_zhutishudan);
		findViews();
	}

	private void findViews() {
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.spinner_alpha).getWidth();
		zuiduoshoucangRb = (RadioButton) super
				.findViewById(R.id.activity_zhutishudan_zuiduoshoucang_rb);
		benzhouzuireRb = (RadioButton) super
				.findViewById(R.id.activity_zhutishudan_benzhouzuire_rb);
		zuixinfabuRb = (RadioButton) super
				.findViewById(R.id.activity_zhutishudan_zuixinfabu_rb);
		cursorIv = (ImageView) super
				.findViewById(R.id.activity_zhutishudan_cursor_iv);
		operateButton = (ImageButton) super
				.findViewById(R.id.header_item_operate_bt);
		viewPager = (ViewPager) super
				.findViewById(R.id.activity_zhutishudan_vp);
		backButton = (ImageButton) super
				.findViewById(R.id.header_item_back_bt);
		contentTv =  (TextView) super.findViewById(R.id.header_item_content_tv);
		
		// The order of the fragment list fixes the page indexes used in onClick and
		// onPageSelected: 0 is benzhouzuire, 1 is zuixinfabu and 2 is zuiduoshoucang.
		viewPager.setAdapter(new GeneralListPagerAdapter(
				getSupportFragmentManager(), getViews()));
		viewPager.setOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(1);
		zuiduoshoucangRb.setOnClickListener(this);
		benzhouzuireRb.setOnClickListener(this);
		operateButton.setOnClickListener(this);
		zuixinfabuRb.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Must be set before the setCursorOffset call below, which multiplies by it.
		mTabWidth = initTabWidth();
		contentTv.setText("主题书单");
		
		viewPager.setCurrentItem(0);
		setCursorOffset(0, 0f);

	}

	@SuppressLint("InflateParams")
	private List<Fragment> getViews() {
		List<Fragment> views = new ArrayList<Fragment>();
		// Each fragment gets a list key and a type query, and the order of this list is the order
		// of the pages.
		views.add(GeneralListFragment.newInstance("zhutiBenzhouzuire","?type=1"));
		views.add(GeneralListFragment.newInstance("zhutiZuixinfabu","?type=2"));
		views.add(GeneralListFragment.newInstance("zhutiZuiduoshoucang","?type=3"));
		return views;
	}

	private float initTabWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		return screenW / 3f;
	}

	// Places the cursor so its centre lies under the middle of the tab at a fractional position: x
	// = (index + offset) * tabWidth + tabWidth/2 - bmpW/2. With a 1080 px screen, tabWidth is 360;
	// with bmpW 60 and page 1 at rest, x = 360 + 360 - 180 - 30 = 510. bmpW / 2 is integer
	// division, so an odd width drops half a pixel.
	private void setCursorOffset(int mCurrentNum, float mOffset) {
		float mTabCursorX = (mCurrentNum + mOffset) * mTabWidth;
		float offset = mTabCursorX + mTabWidth;
		offset -= mTabWidth / 2.0f;
		offset -= bmpW / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursorIv.setImageMatrix(matrix);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_zhutishudan_benzhouzuire_rb) {
			viewPager.setCurrentItem(0);
		} else if (v.getId() == R.id.activity_zhutishudan_zuixinfabu_rb) {
			viewPager.setCurrentItem(1);
		} else if (v.getId() == R.id.activity_zhutishudan_zuiduoshoucang_rb) {
			viewPager.setCurrentItem(2);
		}else if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		}else if (v.getId() == R.id.header_item_operate_bt) {
			ZhuTiMenuDialog d = new ZhuTiMenuDialog(ZhuTiShuDanActivity.this);
			d.setCanceledOnTouchOutside(true);
			d.show();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// Called repeatedly while the pager moves, with offset running from 0 to 1 toward the next
	// page, so the cursor moves smoothly between tabs.
	@Override
	public void onPageScrolled(int pos, float offset, int offsetPixels) {
		setCursorOffset(pos, offset);
	}

	@Override
	public void onPageSelected(int pos) {
		if (pos == 0) {
			benzhouzuireRb.setChecked(true);
		} else if (pos == 1) {
			zuixinfabuRb.setChecked(true);
		} else if (pos == 2) {
			zuiduoshoucangRb.setChecked(true);
		}
	}

	@Override
	public void createShuDan() {
		Intent intent = new Intent(ZhuTiShuDanActivity.this ,ZhuTiShuDanEditActivity.class);
		super.startActivity(intent);
	}

	// Requires a login. Without one it only shows a toast and returns; it does not start the login
	// flow the way the other screens do.
	@Override
	public void myShuDan() {
		LoginResponse lr = Tools.getLoginResponse(this);
		if (lr == null) {
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(ZhuTiShuDanActivity.this ,MyZhuTiShuDanActivity.class);
		super.startActivity(intent);
	}

}
