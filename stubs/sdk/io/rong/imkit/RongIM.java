// Stand-in for the RongCloud IM chat service: there is no chat service, so the conversation screens open nothing.
package io.rong.imkit;

import android.content.Context;

public class RongIM {
	private static final RongIM instance = new RongIM();

	public static RongIM getInstance() {
		return instance;
	}

	public void startConversationList(Context context) {
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
	}
}
