// Stand-in for the Umeng online config (remote settings) service: no value is ever set, so every parameter answers "".
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
	private static final OnlineConfigAgent instance = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return instance;
	}

	public String getConfigParams(Context context, String key) {
		return "";
	}
}
