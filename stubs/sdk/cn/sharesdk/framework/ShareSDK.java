// Stand-in for the ShareSDK sign-in and sharing service: hands out platforms that sign in a local account and share nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
