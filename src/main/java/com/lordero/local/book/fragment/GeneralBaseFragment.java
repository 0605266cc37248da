/*
 * Turns visibility-hint changes into hooks: becoming visible sets isVisible and calls
 * lazyLoad(true, true), becoming hidden clears it and calls invisibleOperate.
 */
package com.lordero.local.book.fragment;

import android.support.v4.app.Fragment;

public abstract class GeneralBaseFragment extends Fragment {
	protected boolean isVisible;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(super.getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoad(true, true);
	}


	protected void onInvisible(){
		invisibleOperate();
	}
	protected abstract void lazyLoad(boolean isRefresh, boolean isFirst);
	protected abstract void invisibleOperate();
}
