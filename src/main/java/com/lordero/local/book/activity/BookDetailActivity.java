/*
 * Shows one book's detail screen. On creation it requests the book's detail from the server
 * through LocalBookThread, fetches up to two good reviews in the same background call, and hands
 * both to the main-thread handler, which fills the views through initBookDetail, initTags and
 * initBookReview. Button clicks reuse the same background entry point, doInBackground, and pass an
 * "operate" parameter that picks the service call and tells the handler how to react: following or
 * unfollowing the book, or opening the category list. The isAddUpdate flag and the add/update icon
 * mirror whether the book is in the locally saved collection, which is re-read on resume and
 * rewritten on each follow change. Cover and avatar images load through BitmapCache and come back
 * by view tag to onResult or onError, while a separate anonymous listener caches every chapter and
 * reports progress only through broadcasts.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordero.local.book.fragment.ButtonItemAdapterBookSource;
import com.lordero.local.book.rounded.RoundedImageView;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.thread.LocalBookThread.LocalBookListener;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.BitmapCache.BitmapCacheResultListener;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.view.ShareWindow;
import com.lordero.local.book.vo.BookDetailJson;
import com.lordero.local.book.vo.BookReviewJson;
import com.lordero.local.book.vo.KeyValue;
import com.lordero.local.book.vo.TagJson;
import com.lordero.readbook.activity.ReadActivity;
import com.lordero.readbook.application.BookApplication;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.sqlite.Library;
import com.lordero.readbook.vo.BookChapter;
import com.lordero.readbook.vo.BookCollect;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Serves as its own LocalBookListener for the detail, follow and category requests, and as its own
 * BitmapCacheResultListener for image loads; chapter caching uses a different listener so its work
 * never reaches this class's doInBackground.
 */
@SuppressLint("NewApi") public class BookDetailActivity extends BaseActivity
implements OnClickListener, LocalBookListener, BitmapCacheResultListener
{
	private ImageButton				startReadButton, addUpdateButton;

	private LinearLayout			shuPingLayout, contentLayout;

	private TextView				descTv, updateTimeTv, keepsTv,
			updateWordNumTv, nameTv, tagTv, followsTv, bbsNumTv, nameBbsTv;
	private RoundedImageView	roundedImageView;

	// 是否添加更新到本地
	private boolean					isAddUpdate;

	private RelativeLayout			bbsLayout;

	private LinearLayout			tagsLayout;

	/**
	 * Null until initBookDetail runs; it is also stored directly in the saved collection and
	 * passed on as a BookCollect.
	 */
	private BookDetailJson		bookDetailJson;

	/**
	 * Background palette for tag cells; initTags picks one entry at random for each tag with
	 * nextInt(8), which matches the eight entries here, so adding colors also needs that bound
	 * changed.
	 */
	private String[]				colors	=
			                            { "#f6bc7e", "#a9d9f5", "#c0afd0", "#b9d0af", "#afcdd0", "#c4afd0", "#d0afc6", "#f7aca0" };

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_book_detail);
		findViews();
	}

	private void findViews()
	{
		// Falls back to 0 when the caller passes no bookId extra; the same value goes into both
		// the detail URL and the community screen intent.
		final long bookId = super.getIntent().getLongExtra("bookId", 0);

		bbsLayout = (RelativeLayout) super.findViewById(R.id.activity_book_detail_bbs_layout);

		startReadButton = (ImageButton) super.findViewById(R.id.activity_book_detail_start_read_ib);
		addUpdateButton = (ImageButton) super.findViewById(R.id.activity_book_detail_add_update_ib);

		shuPingLayout = (LinearLayout) super.findViewById(R.id.activity_book_detail_shuping_layout);
		updateWordNumTv = (TextView) super
				.findViewById(R.id.activity_book_detail_update_word_num_tv);

		contentLayout = (LinearLayout) super.findViewById(R.id.activity_book_detail_content_layout);
		roundedImageView = (RoundedImageView) super
				.findViewById(R.id.activity_book_detail_img_riv);

		tagsLayout = (LinearLayout) super.findViewById(R.id.activity_book_detail_tags_layout);
		ImageButton cacheAllButton = (ImageButton) super
				.findViewById(R.id.header_item_cache_all_bt);
		super.findViewById(R.id.activity_book_detail_more_tv).setOnClickListener(this);

		updateTimeTv = (TextView) super.findViewById(R.id.activity_book_detail_update_time_tv);
		ImageButton shareButton = (ImageButton) super.findViewById(R.id.header_item_share_bt);

		nameBbsTv = (TextView) super.findViewById(R.id.activity_book_detail_name_bbs_tv);
		followsTv = (TextView) super.findViewById(R.id.activity_book_detail_follows_tv);
		bbsNumTv = (TextView) super.findViewById(R.id.activity_book_detail_bbs_num_tv);

		ImageButton backButton = (ImageButton) super.findViewById(R.id.header_item_back_bt);
		keepsTv = (TextView) super.findViewById(R.id.activity_book_detail_keeps_tv);

		TextView contextTv = (TextView) super.findViewById(R.id.header_item_content_tv);
		nameTv = (TextView) super.findViewById(R.id.activity_book_detail_name_tv);

		descTv = (TextView) super.findViewById(R.id.activity_book_detail_desc_tv);

		tagTv = (TextView) super.findViewById(R.id.activity_book_detail_tag_tv);

		startReadButton.setOnClickListener(this);
		addUpdateButton.setOnClickListener(this);
		cacheAllButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		contextTv.setText("书籍详情");

		// The detail request starts only after every listener is wired; contentLayout is made
		// visible only at the end of initBookDetail, once the handler has the data.
		initData(bookId);

		bbsLayout.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{

				Intent it = new Intent(BookDetailActivity.this, ZongHeActivity.class);

				// Reads the name from the loaded detail, so this relies on initBookDetail having
				// set bookDetailJson before the tap.
				it.putExtra("bookName", bookDetailJson.getName());
				it.putExtra("bookId", bookId);
				BookDetailActivity.this.startActivity(it);
			}
		});
	}

	/**
	 * Builds the detail URL from the id and starts the request with no "operate" key, which
	 * doInBackground treats as the detail-plus-reviews fetch.
	 */
	private void initData(long bookId)
	{
		HashMap<String, String> params = new HashMap<String, String>();

		String url = "http://203.0.113.10:8090" + "/app/api/common/book/" + bookId;

		params.put("url", url);

		LocalBookThread.startThread(this, true, params);
	}

	/**
	 * Dispatches on the clicked view id. The more and add-update buttons go through
	 * LocalBookThread and return through doInBackground and the handler, while back, share,
	 * cache-all and start-read act at once.
	 */
	@SuppressWarnings("deprecation") @Override public void onClick(View v)
	{
		if (v.getId() == R.id.header_item_back_bt)
		{
			super.finish();
		}
		else if (v.getId() == R.id.activity_book_detail_more_tv)
		{
			HashMap<String, String> params = new HashMap<String, String>();
			// Asks for the category list; the "categorie" operate makes the handler open
			// ShuPingActivity with the parsed list and leave this screen unchanged.
			String url = "http://203.0.113.10:8090" + "/app/api/common/categories";
			params.put("url", url);
			params.put("operate", "categorie");
			LocalBookThread.startThread(this, true, params);
		}
		else if (v.getId() == R.id.header_item_share_bt)
		{
			ShareWindow shareWindow = new ShareWindow(this);
			// Anchors the share window at the top, offset by the status bar height so it sits just
			// below the status bar.
			shareWindow.showAtLocation(v, Gravity.TOP, 0, shareWindow.getStatusBarHeight());
		}
		else if (v.getId() == R.id.header_item_cache_all_bt)
		{
			cacheAll();
		}
		else if (v.getId() == R.id.activity_book_detail_start_read_ib)
		{
			final BookCollect bookCollect = bookDetailJson;

			final SharedPreferences sp = getSharedPreferences("bookSourceSelection", MODE_PRIVATE);

			sp.getBoolean(String.valueOf(bookDetailJson.getId()), false);
			// the source selection dialog is bypassed; reading always starts directly
			boolean isSelected = true;

			if (!isSelected)
			{
				String channel_name = "";
				try
				{
					ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
							getPackageName(), PackageManager.GET_META_DATA);
					channel_name = appInfo.metaData.getString("UMENG_CHANNEL");
				}
				catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}

				String value = OnlineConfigAgent.getInstance().getConfigParams(this,
						channel_name + "_goto_web");
				boolean gotoWeb = false;
				if (value != null && value.equals("1")) gotoWeb = true;

				final boolean finalGotoWeb = gotoWeb;

				String lastInfo =
						Tools.figureTimePoor(bookCollect.getUpdateTime()) + "："
								+ bookCollect.getLastChapter();

				new MaterialDialog.Builder(BookDetailActivity.this).title("我是搜索引擎，请选择网络源")
						.titleColorRes(R.color.material_blue)
						.adapter(new ButtonItemAdapterBookSource(BookDetailActivity.this, R.array.socialNetworks, lastInfo),
								new MaterialDialog.ListCallback()
								{
									@Override public void onSelection(MaterialDialog dialog,
											View itemView, int which, CharSequence text)
									{
										if (which != 5 && which != 6)
										{
											if (finalGotoWeb)
											{
												dialog.dismiss();
												Intent webIntent = new Intent("android.intent.action.VIEW");
												webIntent.setData(Uri.parse("http://book.easou.com/ta/search.m?q="
														+ bookCollect.getName()));
												BookDetailActivity.this.startActivity(webIntent);
											}
											else
											{
												SharedPreferences.Editor editor = sp.edit();
												editor.putBoolean(String.valueOf(bookCollect.getId()), true);
												editor.commit();
												dialog.dismiss();
												
												ReadActivity.luanch(BookDetailActivity.this, bookDetailJson, bookDetailJson.isFinished());
											}
										}
									}
								}).show();
			}
			else
			{
				ReadActivity.luanch(this, bookDetailJson, bookDetailJson.isFinished());
			}
		}
		else if (v.getId() == R.id.activity_book_detail_add_update_ib)
		{
			// The auth token is added only for a logged-in user; the request is still sent without
			// it.
			LoginResponse loginResponse = Tools.getLoginResponse(this);

			HashMap<String, String> params = new HashMap<String, String>();

			if (loginResponse != null)
			{
				params.put("authToken", loginResponse.getAuthToken());
			}
			// Toggles on the current state: a followed book sends "noUpdate", which doInBackground
			// routes to BaseService.deleteResult, and an unfollowed one sends "addUpdate", routed
			// to postResult. The handler then flips isAddUpdate and rewrites the saved collection.
			params.put("operate", isAddUpdate ? "noUpdate" : "addUpdate");

			// Uses the same book URL as the detail fetch; only the operate value, and so the
			// service call, differs.
			String url = "http://203.0.113.10:8090" + "/app/api/common/book/" + bookDetailJson.getId();

			params.put("url", url);

			LocalBookThread.startThread(this, true, params);
		}

	}

	/**
	 * Adds the book to the locally saved collection without any server call, so caching a book
	 * also marks it followed on this device. The local flag shadows the field and only records
	 * whether the id is already saved. Duplicates are skipped, yet the field and icon switch to
	 * the followed state either way. Example: with saved ids 7 and 9 and this book being 9,
	 * nothing is written and no refresh is broadcast, but the icon still becomes no_update.
	 */
	public void addBookTask()
	{
		ArrayList<BookCollect> bookCollects = Tools.getBookCollects(this);

		boolean isAddUpdate = false;
		for (BookCollect bookCollect : bookCollects)
		{
			if (bookCollect.getId() == bookDetailJson.getId())
			{
				isAddUpdate = true;
				break;
			}
		}

		if (!isAddUpdate)
		{
			bookCollects.add(bookDetailJson);
			Tools.saveBookCollects(this, bookCollects);
			// Stores the finished flag under the book id alongside the collection list.
			Tools.saveBookCollectsFinish(this, bookDetailJson.getId(), bookDetailJson.isFinished());
			// Broadcasts "refresh" so any receiver registered for that action can reload the
			// collection.
			sendBroadcast(new Intent("refresh"));
		}
		this.isAddUpdate = true;
		addUpdateButton.setImageResource(R.drawable.no_update);
	}

	/** 缓存所有 **/
	private void cacheAll()
	{
		// 同时缓存三本
		if (bookDetailJson != null
				&& BookApplication.getInstance().downLoadNotifiMap.containsKey(bookDetailJson.getId()))
		{
			// A book whose id is already in downLoadNotifiMap is being cached, so a second run for
			// it is refused. This check comes before the limit check, so its message wins when
			// both apply.
			Toast.makeText(this, "《" + bookDetailJson.getName() + "》正在缓存中，请等候缓存完成",
					Toast.LENGTH_SHORT).show();
		}
		else if (BookApplication.getInstance().downLoadNotifiMap.size() >= 3)
		{

			// This method only reads downLoadNotifiMap, keyed by book id. Its size caps concurrent
			// caching at three books, so a fourth request gets this toast and nothing starts.
			Toast.makeText(this, "同时缓存书籍数量不能超过三本", Toast.LENGTH_SHORT).show();
		}
		else
		{

			if (bookDetailJson != null)
			{
				// Saves the book to the local collection before caching starts (see addBookTask).
				addBookTask();

				Toast.makeText(this, "已加入缓存列队!", Toast.LENGTH_SHORT).show();

				HashMap<String, String> hashMap = new HashMap<String, String>();

				// The id travels as a string in the params map and is parsed back inside the
				// listener.
				hashMap.put("bookId", String.valueOf(bookDetailJson.getId()));

				// An anonymous listener is passed instead of this activity. Its doInBackground
				// posts nothing to handler, and progress and the end of the run are reported only
				// as "cacheIng" and "stopCache" broadcasts.
				LocalBookThread.startThread(new LocalBookListener()
				{
					@SuppressWarnings("deprecation") @Override public void doInBackground(
							LoadingDialog dialog, HashMap<String, String> params)
					{
						int bookId = Integer.parseInt(params.get("bookId"));

						// chapNumber, starting at 1, is the next chapter to look at. The loop ends
						// only by break, when the server reports no further chapter or a request
						// fails.
						int chapNumber = 1;
						for (int i = 1; i < Integer.MAX_VALUE; i++)
						{
							// Chapters already stored in Library are not fetched again; they still
							// produce a "cacheIng" broadcast, so progress counts them.
							BookChapter bookChapter = Library.loadBookChapter(bookId, chapNumber);

							boolean shouleCache = false;

							if (bookChapter == null) shouleCache = true;

							if (shouleCache)
							{
								// One timestamp goes both into the signed key and, as the second
								// argument, to getResult, so the two must stay the same value.
								long date = System.currentTimeMillis();

								// The key is the lowercase MD5 hex of the API path, "/content/", a
								// fixed salt and the timestamp, joined with slashes; the chapter
								// number is not part of it. Example for book 42 at time T: md5 of
								// "/app/api/common/book/42/content/" + salt + "/" + T.
								String url =
										"http://203.0.113.10:8090" + "/app/api/common/book/" + bookId
												+ "/content?chapterNum=" + chapNumber + "&key="
												+ md5("/app/api/common/book/" + bookId + "/content/"
														+ "SIGN_SALT_PLACEHOLDER" + "/" + date);
								params.put("url", url);
								try
								{

									Result result = new BaseService().getResult(params,
											String.valueOf(date));
									if (result.getCode() == 200)
									{
										bookChapter = new Gson().fromJson(result.getResult(),
												BookChapter.class);

										// A 200 response whose chapter id is 0 marks the end of
										// the book: "stopCache" is sent and the loop stops.
										if (bookChapter.getId() != 0)
										{
											// The book id is set before saving, then the chapter
											// and the id as a string are broadcast and chapNumber
											// moves on.
											bookChapter.setBookId(bookId);
											Library.insertBookChapter(bookChapter, 1);

											Intent intent = new Intent("cacheIng");
											intent.putExtra("bookChapter", bookChapter);
											intent.putExtra("bookId", String.valueOf(bookId));
											BookDetailActivity.this.sendBroadcast(intent);
											chapNumber++;
										}
										else
										{
											Intent intent = new Intent("stopCache");
											intent.putExtra("bookChapter", bookChapter);
											intent.putExtra("bookId", String.valueOf(bookId));
											BookDetailActivity.this.sendBroadcast(intent);
											break;
										}
									}
									else
									{
										// A non-200 code ends caching with "stopCache". The
										// chapter extra is null here, because a fetch only happens
										// when no local copy existed.
										Intent intent = new Intent("stopCache");
										intent.putExtra("bookChapter", bookChapter);
										intent.putExtra("bookId", String.valueOf(bookId));
										BookDetailActivity.this.sendBroadcast(intent);
										break;
									}
								}
								catch (Exception e)
								{
									// Any exception, including a JSON parse failure, also ends the
									// run. bookChapter is null here unless parsing had already
									// succeeded.
									Intent intent = new Intent("stopCache");
									intent.putExtra("bookChapter", bookChapter);
									intent.putExtra("bookId", String.valueOf(bookId));
									BookDetailActivity.this.sendBroadcast(intent);
									break;
								}
							}
							else
							{
								// Stored chapter: advance past it and report it as cached.
								chapNumber++;
								Intent intent = new Intent("cacheIng");
								intent.putExtra("bookChapter", bookChapter);
								intent.putExtra("bookId", String.valueOf(bookId));
								BookDetailActivity.this.sendBroadcast(intent);
								continue;
							}
						}
					}

					// Returns the lowercase hex MD5 of the string, or null for null input or when
					// the MD5 algorithm is unavailable.
					private String md5(String string)
					{
						String result = null;
						if (string != null)
						{
							try
							{
								MessageDigest md = MessageDigest.getInstance("MD5");
								md.update(string.getBytes(), 0, string.length());
								// With signum 1 the BigInteger treats the digest as positive, and
								// toString(16) drops leading zero digits. The loop pads back to 32
								// characters: a digest starting with byte 0x0a yields 31 digits
								// and gets one "0" in front.
								result = new BigInteger(1, md.digest()).toString(16);
								while (result.length() < 32)
								{
									result = "0" + result;
								}
							}
							catch (NoSuchAlgorithmException e)
							{
								result = null;
							}
						}

						return result;
					}
				}, hashMap);
			}

		}

	}

	/**
	 * Runs for every request started with this activity as listener. Each path ends in exactly one
	 * SUCCESS or ERROR message that carries the dialog, and the handler cancels that dialog.
	 */
	@Override public void doInBackground(LoadingDialog dialog, HashMap<String, String> params)
	{
		Bundle data = new Bundle();

		// A missing operate means the detail request from initData.
		String operate = params.get("operate");

		Result result = null;

		if ("noUpdate".equals(operate))
		{
			result = new BaseService().deleteResult(params);
		}
		else if ("addUpdate".equals(operate))
		{
			result = new BaseService().postResult(params);
		}
		else
		{
			result = new BaseService().getResult(params);
		}

		// Only this first call's code decides SUCCESS. On the detail path, a failing review
		// request still reports SUCCESS, and the screen simply gets no reviews.
		if (result.getCode() == 200)
		{
			if ("noUpdate".equals(operate) || "addUpdate".equals(operate))
			{
				data.putString("operate", operate);
			}
			else if ("categorie".equals(operate))
			{
				ArrayList<KeyValue> categoryKeyValues = new Gson().fromJson(result.getResult(),
						new TypeToken<ArrayList<KeyValue>>()
						{
						}.getType());

				data.putParcelableArrayList("categoryKeyValues", categoryKeyValues);
				data.putString("operate", operate);
			}
			else
			{
				BookDetailJson bookDetailJson = new Gson().fromJson(result.getResult(),
						BookDetailJson.class);

				if (bookDetailJson != null)
				{
					data.putParcelable("bookDetailJson", bookDetailJson);

					// params is cleared and reused for the review request, so the detail URL and
					// any other keys are dropped before the new URL is set.
					params.clear();
					// Requests page 1 with pageSize 2 of reviews flagged good, with content
					// included, so at most two reviews appear on the detail screen.
					String url =
							"http://203.0.113.10:8090" + "/app/api/bbs/book/review/list?bookId="
									+ bookDetailJson.getId()
									+ "&isGood=true&sort=1&page=1&pageSize=2&needContent=true";

					params.put("url", url);

					result = new BaseService().getResult(params);

					if (result.getCode() == 200)
					{
						ArrayList<BookReviewJson> bookReviewJsons = new Gson().fromJson(
								result.getResult(), new TypeToken<ArrayList<BookReviewJson>>()
								{
								}.getType());

						data.putParcelableArrayList("bookReviewJsons", bookReviewJsons);
					}
				}
			}

			Tools.sendHandler(dialog, handler, Constants.SUCCESS, data);
		}
		else
		{
			Tools.sendHandler(dialog, handler, Constants.ERROR, data);
		}

	}

	/**
	 * Created on the main thread during field initialisation, so handleMessage runs on the main
	 * thread and may touch views. It expects msg.obj to be the LoadingDialog and cancels it before
	 * anything else.
	 */
	@SuppressLint("HandlerLeak") private Handler	handler	= new Handler()
																			{
																				@Override public void handleMessage(
																						Message msg)
																				{
																					LoadingDialog dialog = (LoadingDialog) msg.obj;
																					if (dialog != null)
																					{
																						dialog.cancel();
																					}

																					if (msg.what == Constants.ERROR)
																					{
																						Toast.makeText(
																								BookDetailActivity.this,
																								R.string.error_title,
																								Toast.LENGTH_SHORT)
																								.show();
																					}
																					else if (msg.what == Constants.SUCCESS)
																					{
																						String operate = msg
																								.getData()
																								.getString(
																										"operate");

																						if ("noUpdate".equals(operate))
																						{
																							isAddUpdate = false;

																							ArrayList<BookCollect> bookCollects = Tools
																									.getBookCollects(BookDetailActivity.this);
																							// Removes the first saved entry with this id;
																							// breaking right after the removal keeps the
																							// for-each from advancing over the modified list.
																							for (BookCollect bookCollect : bookCollects)
																							{
																								if (bookCollect
																										.getId() == bookDetailJson
																										.getId())
																								{
																									bookCollects
																											.remove(bookCollect);
																									break;
																								}
																							}
																							Tools.saveBookCollects(
																									BookDetailActivity.this,
																									bookCollects);

																							BookDetailActivity.this
																									.sendBroadcast(new Intent(
																											"refresh"));
																						}
																						else if ("addUpdate".equals(operate))
																						{
																							// Saves the book and its finished flag the same way
																							// addBookTask does, then broadcasts "refresh".
																							isAddUpdate = true;
																							ArrayList<BookCollect> bookCollects = Tools
																									.getBookCollects(BookDetailActivity.this);
																							bookCollects
																									.add(bookDetailJson);
																							Tools.saveBookCollects(
																									BookDetailActivity.this,
																									bookCollects);

																							Tools.saveBookCollectsFinish(
																									BookDetailActivity.this,
																									bookDetailJson.getId(),
																									bookDetailJson.isFinished());

																							BookDetailActivity.this
																									.sendBroadcast(new Intent(
																											"refresh"));
																						}
																						else if ("categorie".equals(operate))
																						{
																							ArrayList<KeyValue> categoryKeyValues = msg
																									.getData()
																									.getParcelableArrayList(
																											"categoryKeyValues");

																							Intent it = new Intent(
																									BookDetailActivity.this,
																									ShuPingActivity.class);
																							it.putExtra(
																									"categoryKeyValues",
																									categoryKeyValues);
																							BookDetailActivity.this
																									.startActivity(it);
																						}
																						else
																						{
																							// No operate key: this is the detail result, with
																							// reviews possibly absent.
																							ArrayList<BookReviewJson> bookReviewJsons = msg
																									.getData()
																									.getParcelableArrayList(
																											"bookReviewJsons");
																							BookDetailJson bookDetailJson = msg
																									.getData()
																									.getParcelable(
																											"bookDetailJson");
																							initBookDetail(
																									bookDetailJson,
																									bookReviewJsons);
																						}
																						// Runs after every SUCCESS branch, so the icon
																						// follows isAddUpdate; after a successful addUpdate
																						// it shows no_update, and after noUpdate it shows
																						// add_update.
																						addUpdateButton
																								.setImageResource(isAddUpdate ? R.drawable.no_update
																										: R.drawable.add_update);
																					}
																					super.handleMessage(msg);
																				}

																			};

	/**
	 * Stores the book so clicks and image callbacks can use it, fills the text views, starts the
	 * cover load, builds tags and reviews, sets isAddUpdate when the book is saved locally, and
	 * finally shows contentLayout.
	 */
	private void initBookDetail(BookDetailJson bookDetailJson,
			ArrayList<BookReviewJson> bookReviewJsons)
	{
		this.bookDetailJson = bookDetailJson;

		String workNum = "";

		// Word counts are shown in units of ten thousand with one decimal. Example: 123456 gives
		// 12.3456, formatted "12.3", shown as "12.3万字". Anything below 10000 shows the fixed "少于1"
		// text instead.
		if (bookDetailJson.getWordNum() < 10000)
		{
			workNum = "少于1";
		}
		else
		{

			float workNumer = (float) bookDetailJson.getWordNum() / 10000;

			DecimalFormat df2 = new DecimalFormat("####.0");

			workNum = df2.format(workNumer);
		}

		tagTv.setText(bookDetailJson.getAuthor() + "  |  " + bookDetailJson.getChannel() + "  |  "
				+ workNum + "万字");

		String url = bookDetailJson.getCover();

		// The "book" prefix keeps the cover tag apart from avatar tags, which start with a review
		// index.
		String tag = "book" + url;
		roundedImageView.setTag(tag);

		// The bitmap or failure comes back to onResult or onError with this same tag, which is how
		// the view is found again.
		BitmapCache.getInstance(this).startAsyncImage(this, url, tag, "book");

		// A finished book shows the fixed "完结" text; otherwise the update time is shown through
		// Tools.figureTimePoor.
		updateTimeTv.setText(bookDetailJson.isFinished() ? "完结"
				: Tools.figureTimePoor(bookDetailJson.getUpdateTime()));

		nameTv.setText(bookDetailJson.getName());

		nameBbsTv.setText(bookDetailJson.getName() + "的社区");
		bbsNumTv.setText("共有" + bookDetailJson.getCommentNum() + "个帖子");

		updateWordNumTv.setText(String.valueOf(bookDetailJson.getUpdateWordNum()));
		followsTv.setText(String.valueOf(bookDetailJson.getFollows()));
		keepsTv.setText(bookDetailJson.getKeeps() + "%");
		descTv.setText(bookDetailJson.getDesc());

		initTags(bookDetailJson.getTags());

		// This loop only ever sets the flag to true; otherwise it keeps its previous value. The
		// handler updates the icon after this method returns.
		ArrayList<BookCollect> bookCollects = Tools.getBookCollects(this);
		for (BookCollect bookCollect : bookCollects)
		{
			if (bookCollect.getId() == bookDetailJson.getId())
			{
				isAddUpdate = true;
				break;
			}
		}

		initBookReview(bookReviewJsons);

		contentLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Recomputes the flag from the saved collection each time the screen resumes, so a change
	 * saved by another screen shows on the icon. It is skipped until the detail has loaded,
	 * because the id comes from bookDetailJson.
	 */
	@Override protected void onResume()
	{
		if (bookDetailJson != null)
		{
			isAddUpdate = false;
			ArrayList<BookCollect> bookCollects = Tools.getBookCollects(this);
			for (BookCollect bookCollect : bookCollects)
			{
				if (bookCollect.getId() == bookDetailJson.getId())
				{
					isAddUpdate = true;
					break;
				}
			}
			addUpdateButton.setImageResource(isAddUpdate ? R.drawable.no_update
					: R.drawable.add_update);
		}
		super.onResume();
	}

	@SuppressLint("InflateParams") private void initBookReview(
			ArrayList<BookReviewJson> bookReviewJsons)
	{
		// With no reviews, the "more" link is hidden, INVISIBLE so it keeps its layout space, and
		// a single image is added that opens ShupingEditActivity for this book.
		if (bookReviewJsons == null || bookReviewJsons.size() == 0)
		{
			super.findViewById(R.id.activity_book_detail_more_tv).setVisibility(View.INVISIBLE);
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.xie_shuping);
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
			shuPingLayout.addView(imageView);
			imageView.setOnClickListener(new OnClickListener()
			{
				@Override public void onClick(View v)
				{
					Intent it = new Intent(BookDetailActivity.this, ShupingEditActivity.class);

					it.putExtra("bookCollect", bookDetailJson);
					BookDetailActivity.this.startActivity(it);
				}
			});
			return;
		}

		for (int i = 0; i < bookReviewJsons.size(); i++)
		{
			final BookReviewJson bookReviewJson = bookReviewJsons.get(i);

			View view = getLayoutInflater().inflate(R.layout.book_detail_bbs_item, null);

			RoundedImageView avaterBgRiv = (RoundedImageView) view
					.findViewById(R.id.book_detail_bbs_item_avater_bg_riv);

			TextView nameLevelTv = (TextView) view
					.findViewById(R.id.book_detail_bbs_item_name_level_tv);
			TextView contentTv = (TextView) view.findViewById(R.id.book_detail_bbs_item_content_tv);
			TextView tuijianTv = (TextView) view.findViewById(R.id.book_detail_bbs_item_tuijian_tv);
			ImageView starIv = (ImageView) view.findViewById(R.id.book_detail_bbs_item_star_lv);

			TextView titleTv = (TextView) view.findViewById(R.id.book_detail_bbs_item_title_tv);

			titleTv.setText(bookReviewJson.getTitle());

			contentTv.setText(bookReviewJson.getDesc());

			// Stars 5 to 2 map to their own drawables; any other value, 0 or out of range
			// included, shows one star.
			int star = bookReviewJson.getStar();

			int id =
					star == 5 ? R.drawable.five_xing : (star == 4 ? R.drawable.four_xing
							: (star == 3 ? R.drawable.three_xing : (star == 2 ? R.drawable.two_xing
									: R.drawable.one_xing)));

			starIv.setImageResource(id);

			String url = bookReviewJson.getAuthor().getIcon();

			// Prefixing the index keeps tags distinct when two reviews share an avatar URL, so
			// each image view is matched by its own callback.
			String tag = i + url;

			avaterBgRiv.setTag(tag);
			BitmapCache.getInstance(this).startAsyncImage(this, url, tag, "user");

			tuijianTv.setText(bookReviewJson.getUseful() + "人推荐");

			nameLevelTv
					.setText(bookReviewJson.getAuthor().getName() + " lv."
							+ bookReviewJson.getAuthor().getLevel());

			// Only the last review row has its background cleared.
			if (i == bookReviewJsons.size() - 1) view.setBackground(null);
			shuPingLayout.addView(view);

			view.setOnClickListener(new OnClickListener()
			{
				@Override public void onClick(View v)
				{
					Intent it = new Intent(BookDetailActivity.this, BbsDetailActivity.class);
					it.putExtra("bbsId", bookReviewJson.getId());
					BookDetailActivity.this.startActivity(it);
				}
			});

			avaterBgRiv.setOnClickListener(new OnClickListener()
			{
				@Override public void onClick(View v)
				{
					Intent it = new Intent(BookDetailActivity.this, UserRetweenListActivity.class);
					it.putExtra("userId", bookReviewJson.getAuthor().getId());
					BookDetailActivity.this.startActivity(it);
				}
			});
		}
	}

	/**
	 * Lays tags out four per row; the row count is the size divided by 4, rounded up by the float
	 * loop bound. Example: 5 tags give rows = 1.25, so i runs 0 and 1 and two rows are built. An
	 * empty list builds nothing.
	 */
	private void initTags(ArrayList<TagJson> tags)
	{
		float rows = (float) tags.size() / 4;

		for (int i = 0; i < rows; i++)
		{
			LinearLayout layout = new LinearLayout(BookDetailActivity.this);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			tagsLayout.addView(layout);

			for (int j = 0; j < 4; j++)
			{
				// Cells past the last tag get a null TagJson and stay as blank, transparent
				// placeholders, so every row keeps four cells; in the 5-tag example, cells 5 to 7
				// are blank.
				final TagJson json = j + i * 4 >= tags.size() ? null : tags.get(j + i * 4);

				TextView textView = new TextView(BookDetailActivity.this);

				// Width 0 with weight 1 splits each row into four equal cells of height 60.
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, 60, 1);

				// The bottom margin is 10 when i equals the integer part of rows or rows is
				// exactly 1, and 20 otherwise. With 5 tags, row 0 gets 20 and row 1 gets 10.
				int margins = (i == (int) rows || 1 == rows) ? 10 : 20;

				layoutParam.setMargins(10, 10, 10, margins);
				textView.setLayoutParams(layoutParam);
				// Color 0 leaves placeholder cells fully transparent.
				textView.setBackgroundColor(json == null ? 0 : Color.parseColor(colors[new Random()
						.nextInt(8)]));
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(14);
				textView.setTextColor(Color.WHITE);
				textView.setPadding(4, 0, 4, 0);
				textView.setSingleLine(true);

				textView.setText(json == null ? null : json.getName());
				layout.addView(textView);
				if (json != null)
				{
					textView.setOnClickListener(new OnClickListener()
					{
						@Override public void onClick(View v)
						{
							Intent it = new Intent(BookDetailActivity.this, BookTagListActivity.class);
							it.putExtra("tagJson", json);

							BookDetailActivity.this.startActivity(it);
						}
					});
				}

			}
		}
	}

	/**
	 * findViewWithTag searches contentLayout and its descendants, so only image views placed
	 * inside it are updated. If no view carries the tag, for example after the tag changed, the
	 * bitmap is dropped.
	 */
	@Override public void onResult(Bitmap bitmap, String tag, String type)
	{
		RoundedImageView imageView = (RoundedImageView) contentLayout.findViewWithTag(tag);
		if (imageView != null)
		{
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * On failure, the type passed at load time picks the fallback: "user" gets the user icon, and
	 * anything else gets the default book background.
	 */
	@Override public void onError(String tag, String type)
	{
		RoundedImageView imageView = (RoundedImageView) contentLayout.findViewWithTag(tag);

		if (imageView != null)
		{
			imageView.setImageResource("user".equals(type) ? R.drawable.user_icon
					: R.drawable.defult_book_bg);
		}
	}
}
