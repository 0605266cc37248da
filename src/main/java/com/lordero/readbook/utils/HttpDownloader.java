/*
 * Fetches a URL's text body on a background task and hands it to a callback. The Runnable is
 * queued on TaskExecutor and reads the response line by line. It sends the result through the
 * Activity's UI thread when an Activity is given, and otherwise calls back on the worker thread.
 * Any failure sends null instead of text, so callers must treat null as an error.
 */
package com.lordero.readbook.utils;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	public static interface httpDownloadCallBack{
		public void onResult(String result);
	}
	public static void download(final Activity activity,final String urlStr, final httpDownloadCallBack callBack) throws Exception {
		Runnable runnable = new Runnable(){
			public void run() {
				BufferedReader br = null;
				StringBuffer sb = new StringBuffer();
				try {
					URL url = new URL(urlStr);
					HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
					br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

					String line = "";
					// readLine drops line endings, so a multi-line body is joined with no newline
					// between the lines.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					if(activity!=null){
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								callBack.onResult(sb.toString());
							}
						});
					}else{
						callBack.onResult(sb.toString());
					}
					
				} catch (Exception e) {
					if(activity!=null){
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								callBack.onResult(null);
							}
						});
					}else{
						callBack.onResult(null);
					}
					
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		TaskExecutor.getInstance().executeTask(runnable);
	}
	/**
	 * With no Activity, onResult runs on the executor's thread, so UI work inside it needs its own
	 * hand-off.
	 */
	public static void download(final String urlStr, final httpDownloadCallBack callBack) throws Exception {
		download(null,urlStr,callBack);
	}
	
}
