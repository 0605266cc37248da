/*
 * Fetches book chapters, chapter catalogs and book sources, keeping chapters and catalogs in
 * Library and reading the local copy before or instead of the network. Each public loader stores
 * its listener in a field, runs the work on TaskExecutor, and posts a Message whose what code
 * selects which stored listener mHandler calls. Because the listener fields are shared, a later
 * call of the same kind replaces the listener that an earlier, still-running call will report to.
 * searchBook and downloadBook sign chapter requests with an MD5 key built from the API path, a
 * constant and the current time, and pass that same time to BaseService.
 */
package com.lordero.readbook.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lordero.readbook.activity.BaseActivity;
import com.lordero.readbook.activity.R;
import com.lordero.readbook.activity.ReadActivity;
import com.lordero.readbook.reader.ChapterListenerAdapter;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.sqlite.Library;
import com.lordero.readbook.utils.ProgressCallback;
import com.lordero.readbook.utils.TaskExecutor;
import com.lordero.readbook.utils.Tools;
import com.lordero.readbook.vo.BookCatalog;
import com.lordero.readbook.vo.BookChapter;
import com.lordero.readbook.vo.BookSource;
import com.lordero.readbook.vo.DownloadInfo;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书籍章节加载、缓存下载与书源获取
 */
@SuppressLint("HandlerLeak")
public class BookCatchManager {

	/**
	 * Used for toasts and broadcasts; initBook casts it to ReadActivity, and the no-network toast
	 * casts it to BaseActivity.
	 */
	private Context context;
	// ---------消息句柄定义---
	private static final int HANDLER_NO_NETWOR = 0;
	private static final int HANDLER_DEFAULT_CALLBACK = 5;
	private static final int HANDLER_CHAPTER_CALLBACK = 11;
	private static final int HANDLER_CHAPTER_ERRO = 12;
	private static final int HANDLER_CHAPTER_LAST = 13;
	private static final int HANDLER_CHAPTER_FRIST = 14;
	private static final int HANDLER_BOOK_SOURCE_LIST = 15;
	private static final int HANDLER_TIME_CALLBACK = 8;
	private static final int HANDLER_RANGE_CALLBACK = 9;
	// ---------消息句柄定义end---

	private LongInterface longCallBack;
	private RangeInterface rangeInterface;

	/** 在主线程分发异步请求结果的handler **/
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// The no-argument Handler constructor binds to the looper of the thread that creates this
		// manager, so listeners run on that thread; construct the manager on the main thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.obj is cast according to the what code (catalog list, Long, int[], BookChapter
			// or source list), so the sender and this switch must agree on each type.
			switch (msg.what) {
				case HANDLER_NO_NETWOR :
					// 提示设置网络
					if (BookCatchManager.this.context != null) {
						((BaseActivity) BookCatchManager.this.context)
								.showToast(BookCatchManager.this.context.getResources()
										.getString(R.string.no_network));
					}
					break;
				case HANDLER_DEFAULT_CALLBACK :
					if (defaultCallBack != null) {
						defaultCallBack.getDefault((List<BookCatalog>)msg.obj);
					}
					break;
				case HANDLER_TIME_CALLBACK :
					if (longCallBack != null) {
						longCallBack.getTime((Long)msg.obj);
					}
					break;
				case HANDLER_RANGE_CALLBACK :
					if (rangeInterface != null) {
						rangeInterface.getRange((int[])msg.obj);
					}
					break;
				case HANDLER_CHAPTER_CALLBACK :
					if (chapterCallBack != null) {
						chapterCallBack.getBookChapter((BookChapter)msg.obj);
					} else {
						chapterCallBack.onError();
					}
					break;
				case HANDLER_CHAPTER_ERRO :
					if (chapterCallBack != null) {
						chapterCallBack.onError();
					}
					break;
				case HANDLER_CHAPTER_LAST :
					if (chapterCallBack != null) {
						chapterCallBack.onLast();
					}
					break;
				case HANDLER_CHAPTER_FRIST :
					if (chapterCallBack != null) {
						chapterCallBack.onFrist();
					}
					break;
				case HANDLER_BOOK_SOURCE_LIST :
					if (bookSourceListInterface != null) {
						bookSourceListInterface.getBookSourceList((List<BookSource>) msg.obj);;
					}
					break;
				default :
					break;
			}
		}
	};

	public BookCatchManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the lowercase hex MD5 of key, or null for a null key. BigInteger.toString(16) drops
	 * leading zero digits, so the loop left-pads to 32 characters; e.g. a digest whose first byte
	 * is 0x0a prints 31 digits and gets one leading '0'.
	 */
	private String md5(String key){
		String keystr = null;
		if (key != null) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				if (key.length() > 0) {
					md.update(key.getBytes(), 0, key.length());
				}
				keystr = new BigInteger(1, md.digest()).toString(16);
				while (keystr.length() < 32) {
					keystr = "0" + keystr;
				}
			} catch (NoSuchAlgorithmException e) {
			}
		}
		return keystr;
	}
	
	/**
	 * Fetches one chapter and stores it with Library.insertBookChapter(..., 0). Returns true only
	 * when the code is 200 and the parsed id is nonzero, id 0 meaning the server has no such
	 * chapter. Callers reread the chapter from Library instead of using the parsed object, and
	 * network or parse exceptions propagate to them.
	 */
	private boolean searchBook(long bookId, int chapterNum, boolean flag) throws Exception{
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		long date = System.currentTimeMillis();
		// The server receives only the MD5 of this string as key, plus the same timestamp through
		// getResult, so both must come from this one date value.
		String src = "/app/api/common/book/" + bookId + "/content/" + "YOUR_SIGN_SALT" + "/" + date;
		String url = "http://203.0.113.10:8090/app/api/common/book/" + bookId + "/content?chapterNum=" + chapterNum + "&key=" + md5(src);
		paramHashMap.put("url", url);
		BaseService baseService = new BaseService();
		Result result = baseService.getResult(paramHashMap, String.valueOf(date));
		if(result.getCode() == 200){
			BookChapter bookChapterLoad = new Gson().fromJson(result.getResult(), BookChapter.class);
			if(bookChapterLoad.getId() == 0){
				return false;
			}else{
				bookChapterLoad.setBookId(bookId);
				Library.insertBookChapter(bookChapterLoad, 0);
				return true;
			}
		}
		return false;
	}
	
	private ChapterListenerAdapter chapterCallBack;
	
	/**
	 * Loads the opening chapter: the catalog's chapter number when catalog is given, otherwise the
	 * one-argument Library lookup, fetching from the server only on a local miss. Without a
	 * catalog it also fetches and stores the chapter list when none is stored, which requires
	 * context to be a ReadActivity; a ClassCastException there is caught and reported as a chapter
	 * error.
	 */
	public void initBook(final long bookId, final BookCatalog catalog
			, ChapterListenerAdapter chapterListener) {
		chapterCallBack = chapterListener;
		TaskExecutor.getInstance().executeTask(new Runnable() {
			public void run() {
				try {
					BookChapter bookChapterLoad = null;
					if(catalog != null){
						int chapterNum =  catalog.getChapterNum();
						bookChapterLoad = Library.loadBookChapter(bookId, chapterNum);
						if(bookChapterLoad == null){
							//搜索线上章节
							if(searchBook(bookId, chapterNum, true)){
								bookChapterLoad = Library.loadBookChapter(bookId, chapterNum);
							}
						}
					}else{
						bookChapterLoad = Library.loadBookChapter(bookId);
						if(bookChapterLoad == null){
							//搜索线上章节
							if(searchBook(bookId, 1, true)){
								// After fetching chapter 1, the chapter is reread with
								// findNumOneBookChapter rather than the one-argument lookup.
								bookChapterLoad = Library.findNumOneBookChapter(bookId);
							}
						}
						//加载线上目录
						String catalogList = Library.findBookCatalogs(bookId);
						// A non-200 catalog response is ignored here; the chapter result is still
						// reported below.
						if(!Tools.isNotNull(catalogList)){
							HashMap<String, String> paramHashMap = new HashMap<String, String>();
							String url  = "http://203.0.113.10:8090/app/api/common/book/" + bookId + "/chapters?page=1&pageSize=50000";
							paramHashMap.put("url", url);
							BaseService baseService = new BaseService();
							Result result = baseService.getResult(paramHashMap);
							List<BookCatalog> catlogs = null;
							if(result.getCode() == 200){
								catlogs = new Gson().fromJson(result.getResult()
										, new TypeToken<ArrayList<BookCatalog>>(){}.getType());
								ReadActivity readActivity = (ReadActivity)context;
								readActivity.getReadChapter().setCatalogList(catlogs);
								// 存储书籍目录
								Library.insertBookLog(bookId, result.getResult());
							}
						}
					}
					// A missing chapter and any thrown exception both end as HANDLER_CHAPTER_ERRO,
					// so the listener sees onError.
					if(bookChapterLoad == null){
						mHandler.sendEmptyMessage(HANDLER_CHAPTER_ERRO);
					}else{
						Message message = Message.obtain();
						message.what = HANDLER_CHAPTER_CALLBACK;
						message.obj = bookChapterLoad;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(HANDLER_CHAPTER_ERRO);
				}
			}
		});
	}

	/**
	 * 获取下一章
	 * @param bookId 书籍ID
	 * @param chapterNum 章节序号
	 * @param chapterListener 回调监听
	 */
	public void getNextChapter(final long bookId, final int chapterNum
			, ChapterListenerAdapter chapterListener) {
		// A local miss followed by a fetch that yields nothing (non-200 or id 0) is reported as
		// onLast, not onError; e.g. chapterNum 10 looks up 11 and reports last if the server
		// returns id 0.
		this.chapterCallBack = chapterListener;
		TaskExecutor.getInstance().executeTask(new Runnable() {
			public void run() {
				try {
					BookChapter bookChapterLoad = Library.loadBookChapter(bookId, chapterNum+1);
					if(bookChapterLoad == null){
						//搜索线上章节
						if(searchBook(bookId, chapterNum+1, true)){
							bookChapterLoad = Library.loadBookChapter(bookId, chapterNum+1);
						}
					}
					if(bookChapterLoad == null){
						mHandler.sendEmptyMessage(HANDLER_CHAPTER_LAST);
					}else{
						Message message = Message.obtain();
						message.what = HANDLER_CHAPTER_CALLBACK;
						message.obj = bookChapterLoad;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(HANDLER_CHAPTER_ERRO);
				}
			}
		});
	}
	
	/**
	 * 获取上一章
	 * @param bookId 书籍ID
	 * @param chapterNum 章节序号
	 * @param chapterListener 回调监听
	 */
	public void getPreviousChapter(final long bookId, final int chapterNum
			, ChapterListenerAdapter chapterListener) {
		this.chapterCallBack = chapterListener;
		TaskExecutor.getInstance().executeTask(new Runnable() {
			public void run() {
				try {
					// Chapter numbers start at 1, so for chapterNum 1 or below nothing is looked
					// up and onFrist is reported; a missing earlier chapter is an error, unlike
					// the next-chapter case.
					if(chapterNum > 1){
						BookChapter bookChapterLoad = Library.loadBookChapter(bookId, chapterNum-1);
						if(bookChapterLoad == null){
							//搜索线上章节
							if(searchBook(bookId, chapterNum-1, false)){
								bookChapterLoad = Library.loadBookChapter(bookId, chapterNum-1);
							}
						}
						if(bookChapterLoad == null){
							mHandler.sendEmptyMessage(HANDLER_CHAPTER_ERRO);
						}else{
							Message message = Message.obtain();
							message.what = HANDLER_CHAPTER_CALLBACK;
							message.obj = bookChapterLoad;
							mHandler.sendMessage(message);
						}
					}else{
						mHandler.sendEmptyMessage(HANDLER_CHAPTER_FRIST);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(HANDLER_CHAPTER_ERRO);
				}
			}
		});
	}
	
	private DefaultInterface defaultCallBack;
	
	/**
	 * 加载书籍目录
	 * @param bookId
	 */
	public void loadBookCatalog(final long bookId, DefaultInterface defaultInterface) {
		// Prefers the server catalog and stores its raw JSON; on a non-200 code it falls back to
		// the stored JSON, and delivers null when neither is available. This task has no catch, so
		// a thrown exception sends no message to the listener.
		this.defaultCallBack = defaultInterface;
		TaskExecutor.getInstance().executeTask(new Runnable() {
			public void run() {

				HashMap<String, String> requestParamsHashMap = new HashMap<String, String>();
				// Requests page 1 with a page size of 50000 entries in one response.
				String url  = "http://203.0.113.10:8090/app/api/common/book/" + bookId + "/chapters?page=1&pageSize=50000";
				requestParamsHashMap.put("url", url);

				BaseService baseService = new BaseService();

				Result result = baseService.getResult(requestParamsHashMap);
				
				List<BookCatalog> bookCatalogList = null; 
						
				if(result.getCode() == 200){
					bookCatalogList = new Gson().fromJson(result.getResult()
							, new TypeToken<ArrayList<BookCatalog>>(){}.getType());
				}
				if(bookCatalogList == null){
					String bookCatalogString = Library.findBookCatalogs(bookId);
					if(Tools.isNotNull(bookCatalogString)){
						bookCatalogList = new Gson().fromJson(bookCatalogString
								, new TypeToken<ArrayList<BookCatalog>>() {}.getType());
					}
				} else {
					// 存储书籍目录
					Library.insertBookLog(bookId, result.getResult());
				}
				Message message = Message.obtain();
				message.what = HANDLER_DEFAULT_CALLBACK;
				message.obj = bookCatalogList;
				mHandler.sendMessage(message);
			}
		});
	}
	
	/**
	 * 保存阅读进度
	 * @param bookChapter
	 * @param position
	 */
	public void saveLastReadPosition(BookChapter bookChapter, int position){
		// Runs on the caller's thread, keyed by the chapter's book id and local id.
		Library.storePosition(bookChapter.getBookId(), bookChapter.getLocalId(), position);
	}
	
	/**
	 * Caches a range of chapters, reporting through progressCallback and through "cacheIng" and
	 * "stopCache" broadcasts that carry the chapter and the book id as a string. begin() runs on
	 * the caller's thread before the task starts, and each break in the loop follows exactly one
	 * call to complete or failure.
	 */
	public void downloadBook(final DownloadInfo downloadInfo, final ProgressCallback progressCallback){
		progressCallback.begin();
		TaskExecutor.getInstance().executeTask(new Runnable() {
			
			@Override
			public void run() {
				long bookId = downloadInfo.getBookChapter().getBookId();
				int begin = 1;
				int end = Integer.MAX_VALUE;
				// Size -1 starts at chapter 1 and any other size at the given chapter; only size
				// 100 sets an end, e.g. chapter 20 gives chapters 20 to 120 inclusive, while other
				// sizes run until the server returns id 0 or a request fails.
				if(downloadInfo.getSize() == -1){
					begin = 1;
				}else {
					begin = downloadInfo.getBookChapter().getChapterNum();
				}
				if(downloadInfo.getSize() == 100){
					end = downloadInfo.getBookChapter().getChapterNum() + 100;
				}
				for (int i = begin; i <= end; i++) {
					BookChapter bookChapterLoad = Library.loadBookChapter(bookId, i);
					try {
						// Only missing chapters hit the network; chapters already stored still
						// count as progress and still send broadcasts.
						if(bookChapterLoad == null){
							long date = System.currentTimeMillis();
							HashMap<String, String> paramHashMap = new HashMap<String, String>();
							String src = "/app/api/common/book/" + bookId + "/content/" + "YOUR_SIGN_SALT" + "/" + date;
							String url = "http://203.0.113.10:8090/app/api/common/book/" + bookId + "/content?chapterNum=" + i + "&key=" + md5(src);
							paramHashMap.put("url", url);
							BaseService baseService = new BaseService();
							Result result = baseService.getResult(paramHashMap, String.valueOf(date));
							if(result.getCode() == 200){
								bookChapterLoad = new Gson().fromJson(result.getResult(), BookChapter.class);
								if(bookChapterLoad.getId() == 0){
									//停止广播
									Intent cacheIntent = new Intent("stopCache");
									cacheIntent.putExtra("bookChapter", bookChapterLoad);
									cacheIntent.putExtra("bookId", String.valueOf(bookId));
									context.sendBroadcast(cacheIntent);

									progressCallback.complete();
									break;
								}else{
									bookChapterLoad.setBookId(bookId);

									// Downloaded chapters are stored with flag 1, whereas
									// searchBook stores with 0.
									Library.insertBookChapter(bookChapterLoad, 1);
									// Progress is reported before the end check, so the last
									// chapter gets both progress and complete.
									progressCallback.progress(bookChapterLoad.getName());
									//最后一章
									if(i == end){
										//停止广播
										Intent cacheIntent = new Intent("stopCache");
										cacheIntent.putExtra("bookChapter", bookChapterLoad);
										cacheIntent.putExtra("bookId", String.valueOf(bookId));
										context.sendBroadcast(cacheIntent);

										progressCallback.complete();
										break;
									}
									//下载中广播
									Intent cacheIntent = new Intent("cacheIng");
									cacheIntent.putExtra("bookChapter", bookChapterLoad);
									cacheIntent.putExtra("bookId", String.valueOf(bookId));
									context.sendBroadcast(cacheIntent);
								}
							}else{
								//停止广播
								Intent cacheIntent = new Intent("stopCache");
								// On this non-200 path bookChapterLoad is still null, so the
								// broadcast carries a null chapter and failure receives no
								// exception.
								cacheIntent.putExtra("bookChapter", bookChapterLoad);
								cacheIntent.putExtra("bookId", String.valueOf(bookId));
								context.sendBroadcast(cacheIntent);

								progressCallback.failure(null);
								break;
							}
						}else {
							progressCallback.progress(bookChapterLoad.getName());
							//最后一章
							if(i == end){
								//停止广播
								Intent cacheIntent = new Intent("stopCache");
								cacheIntent.putExtra("bookChapter", bookChapterLoad);
								cacheIntent.putExtra("bookId", String.valueOf(bookId));
								context.sendBroadcast(cacheIntent);

								progressCallback.complete();
								break;
							}
							//下载中广播
							Intent cacheIntent = new Intent("cacheIng");
							cacheIntent.putExtra("bookChapter", bookChapterLoad);
							cacheIntent.putExtra("bookId", String.valueOf(bookId));
							context.sendBroadcast(cacheIntent);
						}
					} catch (Exception e) {
						//停止广播
						Intent cacheIntent = new Intent("stopCache");
						// The extra holds whatever chapter was loaded or parsed before the
						// exception, which may be null.
						cacheIntent.putExtra("bookChapter", bookChapterLoad);
						cacheIntent.putExtra("bookId", String.valueOf(bookId));
						context.sendBroadcast(cacheIntent);

						progressCallback.failure(e);
						break;
					}
				}
			}
		});
	}
	
	//获取书源回调
	private BookSourceListInterface bookSourceListInterface;
	
	/**
	 * Fetches the book's source list and delivers it with HANDLER_BOOK_SOURCE_LIST; a non-200 code
	 * delivers null, and as in loadBookCatalog no catch surrounds the request.
	 */
	public void catchBookSource(final long bookId, BookSourceListInterface bookSourceListInterfacee)  {
		this.bookSourceListInterface = bookSourceListInterfacee;
		TaskExecutor.getInstance().executeTask(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> paramHashMap = new HashMap<String, String>();
				String url = "http://203.0.113.10:8090/app/api/common/book/" + bookId + "/sources";
				paramHashMap.put("url", url);
				BaseService baseService = new BaseService();
				Result result = baseService.getResult(paramHashMap);
				List<BookSource> bookSources = null;
				if(result.getCode() == 200){
					bookSources = new Gson().fromJson(result.getResult()
							, new TypeToken<ArrayList<BookSource>>(){}.getType());
				}
				Message message = Message.obtain();
				message.what = HANDLER_BOOK_SOURCE_LIST;
				message.obj = bookSources;
				mHandler.sendMessage(message);
			}
		});
	}
	
	// ---------接口定义---
	public interface LongInterface{
		void getTime(long longTime);
	}
	
	public interface CatalogListInterface{
		void getCatalogList(List<BookChapter> bookChapterList);
	}
	
	/**
	 * Receives loadBookCatalog's result on the handler's thread; the list may be null.
	 */
	public interface DefaultInterface{
		void getDefault(List<BookCatalog> bookCatalogList);
	}
	
	public interface RangeInterface{
		void getRange(int[] ints);
	}
	
	public interface BookDescInterface{
		void getBookDesc(BookChapter bookChapter);
	}
	
	public interface BookDescListInterface{
		void getBookDescList(List<BookChapter> bookChapterList);
	}
	
	/**
	 * Receives catchBookSource's result on the handler's thread; the list is null when the
	 * response code was not 200.
	 */
	public interface BookSourceListInterface{
		void getBookSourceList(List<BookSource> bookSourceList);
	}
	
	// ---------接口定义end---
}
