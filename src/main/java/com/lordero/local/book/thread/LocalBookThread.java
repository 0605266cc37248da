/*
 * Runs a listener's doInBackground on a shared pool of five threads, passing it a map of string
 * parameters and an optional loading dialog. The static startThread overloads each build a
 * LocalBookThread and queue it on the pool as a Runnable, so its own start method is never called.
 * When isShow is true, the dialog is created and shown on the calling thread before the task is
 * queued. Nothing in this class dismisses the dialog; the listener receives it.
 */
package com.lordero.local.book.thread;

import android.content.Context;

import com.lordero.local.book.view.LoadingDialog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalBookThread extends Thread {
	private LoadingDialog loadingDialog;
	private LocalBookListener localBookListener;
	private HashMap<String, String> params;
	/**
	 * All instances share this pool; tasks beyond five wait in its queue.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(5);

	public LocalBookThread(LocalBookListener localBookListener,
			HashMap<String, String> params) {
		super();
		this.localBookListener = localBookListener;
		this.params = params;
	}

	public LocalBookThread(Context context, boolean isShow,
			HashMap<String, String> params) {
		super();
		// The context must itself implement LocalBookListener, or this cast throws
		// ClassCastException.
		this.localBookListener = (LocalBookListener) context;
		this.params = params;
		if (isShow) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.show();
		}
	}

	public LocalBookThread(Context context, LocalBookListener localBookListener,
			boolean isShow, HashMap<String, String> params) {
		this.localBookListener = localBookListener;
		this.params = params;
		if (isShow) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.show();
		}
	}

	@Override
	public void run() {
		localBookListener.doInBackground(loadingDialog, params);
		// No Runnable target was passed to the Thread constructor, so this call does nothing.
		super.run();
	}

	public static synchronized void startThread(Context context,
			LocalBookListener localBookListener, boolean isShow,
			HashMap<String, String> params) {
		pool.execute(new LocalBookThread(context, localBookListener, isShow,
				params));
	}

	public static synchronized void startThread(Context context, boolean isShow,
			HashMap<String, String> params) {
		pool.execute(new LocalBookThread(context, isShow, params));
	}

	public static synchronized void startThread(
			LocalBookListener localBookListener, HashMap<String, String> params) {
		pool.execute(new LocalBookThread(localBookListener, params));

	}

	public interface LocalBookListener {
		void doInBackground(LoadingDialog loadingDialog,
				HashMap<String, String> params);
	}
}
