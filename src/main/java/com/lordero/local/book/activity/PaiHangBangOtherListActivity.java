/*
 * Shows the books of one ranking from the second source, named by the "title" and "rank_id" intent
 * extras. doInBackground runs on a LocalBookThread. It fetches the ranking JSON, unzips it when
 * the response is gzip-encoded, parses up to 25 books into the rankingType field, and posts
 * SUCCESS or ERROR. On the UI thread the handler inflates one row per book into contentLayout.
 * Covers load asynchronously by tag through BitmapCache into onResult, and tapping a row opens
 * MainBookSearchActivity with the book title as "name".
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.holder.BookHolder;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.json.JSONArray;
import org.json.JSONObject;

public class PaiHangBangOtherListActivity extends BaseActivity implements
		View.OnClickListener, LocalBookThread.LocalBookListener, BitmapCache.BitmapCacheResultListener {

	private LinearLayout contentLayout;
	/**
	 * One client is shared by all instances, and proxies come from the JVM's default
	 * ProxySelector.
	 */
	private static HttpClient httpClient = new DefaultHttpClient() {{ setRoutePlanner(new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(), null)); }};
	/**
	 * Written on the background thread in doInBackground and read in the handler.
	 */
	private RankingTypeFromOtherSource rankingType;
	private String title;
	private String rank_id;

	/**
	 * Holds the fields as text from the response. Missing optional fields get the parse-time
	 * defaults "", "其他" and "".
	 */
	private static class Book {
		public String title;
		public String author;
		public String shortIntro;
		public String cat;
		public String cover;
		public int latelyFollower;
		public String retentionRatio;
	};

	private static class Ranking {
		public List<Book> books = new ArrayList<Book>();
		public String title;
	};

	/**
	 * ok copies the response's top-level "ok" flag; the handler builds rows only when it is true.
	 */
	private static class RankingTypeFromOtherSource {
		public Ranking ranking = new Ranking();
		public boolean ok;
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			LoadingDialog loadingDialog = (LoadingDialog) msg.obj;

			// rankingType is set only by a background fetch that succeeded, and message SUCCESS is
			// sent only after it is set.
			if (msg.what == Constants.SUCCESS && rankingType.ok) {				
				for (Book book : rankingType.ranking.books) {

					final String title = book.title;
					String author = book.author;
					String intro = book.shortIntro;
					String cat = book.cat;
					// cover holds a path appended to a fixed host. A book without a cover has ""
					// here, which leaves just the host prefix.
					String cover = "http://statics.zhuishushenqi.com"
							+ book.cover;
					String latelyFollower = String.valueOf(book.latelyFollower);
					String retentionRatio = book.retentionRatio;
					// getString turns a JSON null into the text "null", so such a value is shown
					// as 0.
					if( retentionRatio.equals("null") )
						retentionRatio="0";//somehow retentionRatio goes null

					View view = getLayoutInflater().inflate(
							R.layout.list_item_fenlei, null);
					BookHolder bookHolder = new BookHolder(view);
					view.setTag(bookHolder);

					bookHolder.getNameTv().setText(title);
					bookHolder.getDescTv().setText(intro);

					Object tagObj = bookHolder.getImageView().getTag();
					// The tag is "book" plus the full cover URL, and onResult uses it to find this
					// ImageView once the bitmap arrives.
					String tag = new StringBuilder().append("book").append(cover).toString();
					if (tagObj == null || !tagObj.toString().equals(tag)) {
						bookHolder.getImageView().setTag(tag);
						BitmapCache.getInstance(getApplicationContext()).startAsyncImage(PaiHangBangOtherListActivity.this, cover, tag, "book");
					}

					bookHolder.getTagTv().setText(new StringBuilder().append(author).append("  |  ").append(cat).toString());
					// latelyFollower 1200 with retentionRatio "45.3" reads "1200人在追  |
					// 45.3%读者存留".
					bookHolder.getTraceTv().setText(new StringBuilder().append(latelyFollower).append("人在追  |  ").append(retentionRatio).append("%读者存留").toString());

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PaiHangBangOtherListActivity.this, MainBookSearchActivity.class);
							intent.putExtra("name", title);
							startActivity(intent);
						}
					});

					// Rows are appended in the order the books appeared in the response.
					contentLayout.addView(view);
				}
			} else if (msg.what == Constants.ERROR) {
				Toast.makeText(getApplicationContext(), R.string.error_title, Toast.LENGTH_SHORT).show();
			}

			// The dialog is cancelled for every message. A SUCCESS whose ok flag is false adds no
			// rows and shows no toast.
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}

			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_paihangbang_other_list);

		findViews();
		initData();
	}

	private void findViews() {
		contentLayout = (LinearLayout) super
				.findViewById(R.id.activity_paihangbang_content_layout);
		ImageButton backButton = (ImageButton) super
				.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView) super
				.findViewById(R.id.header_item_content_tv);
		super.findViewById(R.id.header_item_operate_bt).setVisibility(
				View.GONE);

		backButton.setOnClickListener(this);

		title = super.getIntent().getStringExtra("title");
		rank_id = super.getIntent().getStringExtra("rank_id");

		contextTv.setText(title);
	}

	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// rank_id is the only parameter doInBackground reads.
		params.put("rank_id", rank_id);
		LocalBookThread.startThread(this, true, params);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		}
	}

	/**
	 * The result ends with a newline after every line read, and \r\n endings become \n. The
	 * platform default charset decodes the bytes. An IOException during reading returns what was
	 * read so far, and the stream is closed either way.
	 */
	private String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	@Override
	public void doInBackground(LoadingDialog loadingDialog,
			HashMap<String, String> params) {
		String rank_id = params.get("rank_id");

		HttpGet httpGet = null;
		String req_url;
		try {
			// 填参
			// 1.准备最基本的http协议格式
			req_url = "http://api.zhuishushenqi.com/ranking/" + rank_id;
			httpGet = new HttpGet(req_url);
			// 2.配上一些头发格式
			httpGet.addHeader("Content-Type", "application/json;charset=UTF-8");
			// The request asks for gzip, but the body is unzipped only when the response's
			// Content-Encoding equals "gzip", ignoring case.
			httpGet.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = httpClient.execute(httpGet);

			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream instream = response.getEntity().getContent();
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					instream = new GZIPInputStream(instream);
				}

				String result = convertStreamToString(instream);

				// A new object is built on each fetch. The handler reads it only after message
				// SUCCESS.
				rankingType = new RankingTypeFromOtherSource();
				JSONObject jobj = new JSONObject(result);

				// getBoolean and getJSONObject throw if "ok" or "ranking" is absent, and the catch
				// then sends ERROR.
				rankingType.ok = jobj.getBoolean("ok");
				jobj = jobj.getJSONObject("ranking");

				JSONArray books = jobj.getJSONArray("books");
				int count = books.length();
				int i;
				// At most 25 books are kept: 100 in the response gives the first 25, 10 gives all
				// 10.
				for (i = 0; i < count && i < 25; ++i) {
					JSONObject jsonObject = books.getJSONObject(i);

					// title, author, latelyFollower and retentionRatio are required. If one is
					// missing, the whole parse is aborted and ERROR is sent.
					String title = jsonObject.getString("title");
					String author = jsonObject.getString("author");
					// Missing optional fields get defaults instead of failing: shortIntro becomes
					// "", cat becomes "其他" and cover becomes "".
					String shortIntro = "";
					if (jsonObject.has("shortIntro"))
						shortIntro = jsonObject.getString("shortIntro");
					String cat = "其他";
					if (jsonObject.has("cat"))
						cat = jsonObject.getString("cat");
					String cover = "";
					if (jsonObject.has("cover"))
						cover = jsonObject.getString("cover");
					int latelyFollower = jsonObject.getInt("latelyFollower");
					String retentionRatio = jsonObject
							.getString("retentionRatio");

					Book item = new Book();
					item.title = title;
					item.author = author;
					item.shortIntro = shortIntro;
					item.cat = cat;
					item.cover = cover;
					item.latelyFollower = latelyFollower;
					item.retentionRatio = retentionRatio;

					rankingType.ranking.books.add(item);
				}
				// No bundle is sent, because the handler reads the parsed books from the
				// rankingType field.
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, null);
				return;
			}
			// 释放连接，下一个榜单才能请求
			response.getEntity().consumeContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Tools.sendHandler(loadingDialog, handler, Constants.ERROR, null);
	}

	@Override
	public void onResult(Bitmap bitmap, String tag, String type) {
		ImageView imageView = (ImageView) contentLayout.findViewWithTag(tag);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onError(String tag, String type) {

	}
};
