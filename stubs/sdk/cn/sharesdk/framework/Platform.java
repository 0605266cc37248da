// Stand-in for the ShareSDK sign-in and sharing service: signs in the account named by the system properties sharesdk.userId/sharesdk.userName and answers every share as done.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		db.userId = System.getProperty("sharesdk.userId", "10001");
		db.userName = System.getProperty("sharesdk.userName", "书友");
		db.userIcon = "";
		if (listener != null) {
			listener.onComplete(this, 0, new HashMap<String, Object>());
		}
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, 0, new HashMap<String, Object>());
		}
	}

	public void removeAccount() {
		removeAccount(false);
	}

	public void removeAccount(boolean removeCookie) {
		db.userId = null;
		db.userName = null;
		db.userIcon = null;
	}

	/**
	 * These setters keep nothing, unlike ShareSDK's ShareParams, which stores each value for the
	 * share.
	 */
	public static class ShareParams {
		public void setShareType(int shareType) {
		}

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setUrl(String url) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}
	}
}
