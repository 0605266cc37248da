/*
 * Checks that two image requests made back to back on the shared BitmapCache each reach their own
 * listener with only their own tag.
 */
package com.lordero.local.book.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.lordero.local.book.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class BitmapCacheTest extends AppTest {
	/**
	 * Records each callback's tag, prefixing errors, so a misrouted or failed delivery shows up in
	 * the list.
	 */
	private static BitmapCache.BitmapCacheResultListener listener(List<String> got) {
		return new BitmapCache.BitmapCacheResultListener() {
			public void onResult(Bitmap bmp, String tag, String type) {
				got.add(tag);
			}

			public void onError(String tag, String type) {
				got.add("error " + tag);
			}
		};
	}

	@Test
	public void twoImagesAskedTogetherAnswerTheirOwnListeners() {
		List<String> cover = new ArrayList<>(), avatar = new ArrayList<>();
		BitmapCache cache = BitmapCache.getInstance(RuntimeEnvironment.getApplication());
		cache.startAsyncImage(listener(cover), "http://203.0.113.10:8090/app/img/book1.png", "cover", "book");
		cache.startAsyncImage(listener(avatar), "http://203.0.113.10:8090/app/img/book5.png", "avatar", "user");
		// Waits for two callbacks in all, then checks each list holds exactly its own tag and no
		// error.
		waitFor(() -> cover.size() + avatar.size() == 2);
		assertEquals(List.of("cover"), cover);
		assertEquals(List.of("avatar"), avatar);
	}
}
