// Stand-in for the JPush push service: setTags registers nothing and hands the tags straight back to the callback.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	/**
	 * The callback runs before setTags returns, unlike JPush, which calls back once its server
	 * answers.
	 */
	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		callback.gotResult(0, null, tags);
	}
}
