package com.lordero.local.book.vo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;
import com.lordero.local.book.AppTest;

import org.junit.Test;

public class BookDetailJsonTest extends AppTest {
	@Test
	public void everyFieldSurvivesAnIntentParcel() {
		String json = "{\"keeps\":62.5,\"desc\":\"简介\",\"author\":\"青石客\",\"channel\":\"玄幻\",\"wordNum\":900,\"updateWordNum\":60,"
				+ "\"follows\":1260,\"commentNum\":3,\"isFinished\":true,\"tags\":[{\"id\":1,\"name\":\"热血\"},{\"id\":2,\"name\":\"升级\"}],"
				+ "\"id\":1,\"name\":\"星河剑主\",\"cover\":\"http://x/1.png\",\"lastChapter\":\"第四章 外门\",\"updateTime\":\"2026-12-10 20:30:00\",\"update\":true}";
		Gson gson = new Gson();
		Parcel parcel = Parcel.obtain();
		new Intent().putExtra("book", gson.fromJson(json, BookDetailJson.class)).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		intent.setExtrasClassLoader(BookDetailJson.class.getClassLoader());
		BookDetailJson back = intent.getParcelableExtra("book");
		assertEquals(gson.toJsonTree(gson.fromJson(json, Object.class)), gson.toJsonTree(back));
	}
}
