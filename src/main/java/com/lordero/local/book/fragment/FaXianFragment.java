package com.lordero.local.book.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordero.local.book.activity.FenLeiActivity;
import com.lordero.local.book.activity.MainBookSearchActivity;
import com.lordero.local.book.activity.PaiHangBangActivity;
import com.lordero.local.book.activity.R;
import com.lordero.local.book.activity.ZhuTiShuDanActivity;

/**
 * 发现页：排行榜、分类、主题书单、搜索入口
 */
public class FaXianFragment extends Fragment implements View.OnClickListener {

	public static FaXianFragment newInstance() {
		return new FaXianFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_faxian, container, false);
		view.findViewById(R.id.fragment_faxian_paihangbang_tv).setOnClickListener(this);
		view.findViewById(R.id.fragment_faxian_fenlei_tv).setOnClickListener(this);
		view.findViewById(R.id.fragment_faxian_zhuti_tv).setOnClickListener(this);
		view.findViewById(R.id.fragment_faxian_search_tv).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Class<?> target;
		if (v.getId() == R.id.fragment_faxian_paihangbang_tv) {
			target = PaiHangBangActivity.class;
		} else if (v.getId() == R.id.fragment_faxian_fenlei_tv) {
			target = FenLeiActivity.class;
		} else if (v.getId() == R.id.fragment_faxian_zhuti_tv) {
			target = ZhuTiShuDanActivity.class;
		} else {
			target = MainBookSearchActivity.class;
		}
		startActivity(new Intent(getContext(), target));
	}
}
