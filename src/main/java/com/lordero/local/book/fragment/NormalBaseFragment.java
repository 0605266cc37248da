/*
 * Turns visibility-hint changes into hooks: showing sets isVisible and calls lazyLoad(true),
 * hiding clears it and calls invisibleOperate, so subclasses can skip work while hidden.
 */
package com.lordero.local.book.fragment;

import android.support.v4.app.Fragment;

public abstract class NormalBaseFragment extends Fragment {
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
			lazyLoad(true);
	}


	protected void onInvisible(){
		invisibleOperate();
	}
	protected abstract void lazyLoad(boolean isRefresh);
	protected abstract void invisibleOperate();
}
