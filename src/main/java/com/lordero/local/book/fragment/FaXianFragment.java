/*
 * Fragment whose only action opens the ranking screen: it inflates its layout, wires one text view
 * to itself, and any click it receives starts PaiHangBangActivity.
 */
package com.lordero.local.book.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordero.local.book.activity.PaiHangBangActivity;
import com.lordero.local.book.activity.R;

/**
 * 榜单页：排行榜入口
 */
public class FaXianFragment extends Fragment implements View.OnClickListener {

	public static FaXianFragment newInstance() {
		return new FaXianFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_faxian, container, false);
		view.findViewById(R.id.fragment_faxian_paihangbang_tv).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The view id is not checked, so any view given this listener opens the same screen.
		startActivity(new Intent(getContext(), PaiHangBangActivity.class));
	}
}
