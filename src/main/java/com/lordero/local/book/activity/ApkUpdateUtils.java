/*
 * Downloads a URL on a background task into the app's external files directory, then opens the
 * file with the system package installer through a FileProvider URI. Any failure during download
 * or launch is caught and only logged, so callers get no result or callback.
 */
package com.lordero.local.book.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.lordero.readbook.utils.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包并请求系统安装
 */
public class ApkUpdateUtils {
	/**
	 * The title becomes the file name with .apk appended, so an existing file of that name is
	 * overwritten. The whole stream is copied before the install intent fires.
	 */
	public static void download(final Context context, final String url, final String title) {
		TaskExecutor.getInstance().executeTask(new Runnable() {
			public void run() {
				try {
					File apk = new File(context.getExternalFilesDir(null), title + ".apk");
					// No response code is checked here. A failing request surfaces as an
					// IOException from getInputStream and ends in the catch block.
					InputStream in = ((HttpURLConnection) new URL(url).openConnection()).getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The authority must match a FileProvider declared as the package name plus
					// .fileprovider. Otherwise getUriForFile throws and the install is skipped.
					intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
							"application/vnd.android.package-archive");
					// NEW_TASK is needed because the context need not be an Activity. The read
					// grant lets the installer open the content URI.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					context.startActivity(intent);
				} catch (Exception e) {
					Log.d("msg", ApkUpdateUtils.class.getSimpleName() + ":" + e.getMessage());
				}
			}
		});
	}
}
