/*
 * Loads images by URL in the background through three levels in turn: a soft-reference memory
 * cache, JPEG files on external storage named by the MD5 of the URL, then an HTTP download.
 * startAsyncImage numbers each request, stores its callback in resultListeners, and queues this
 * object on LocalBookThread with the parameters. doInBackground runs on a pool thread and posts
 * the outcome to handler. The handler removes the callback by request number and calls onResult or
 * onError on the looper thread that created the instance. Bitmaps reclaimed by the garbage
 * collector leave bitmapRefs as their references arrive on q.
 */
package com.lordero.local.book.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.readbook.utils.SDCard;
import com.lordero.readbook.vo.Setting;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;

public class BitmapCache implements LocalBookThread.LocalBookListener {
    /**
     * 每个请求的回调，以请求序号为键
     */
    private Hashtable<String, BitmapCacheResultListener> resultListeners = new Hashtable<String, BitmapCacheResultListener>();
    /**
     * Source of request ids; each request takes the current value as its key, then increments it.
     */
    private int requests;
    /**
     * Collects BtimapRef objects after their bitmaps are cleared; cleanCache drains it.
     */
    private ReferenceQueue<Bitmap> q;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String tag = msg.getData().getString("tag");
            String type = msg.getData().getString("type");
            // Removing the callback releases it once its request ends, so each id is answered
            // once.
            BitmapCacheResultListener resultListener = resultListeners.remove(msg.getData().getString("request"));
            if (msg.what == Constants.SUCCESS) {
                Bitmap bmp = (Bitmap) msg.obj;
                resultListener.onResult(bmp, tag, type);
            } else if (msg.what == Constants.ERROR) {
                resultListener.onError(tag, type);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 软引用
     */
    public class BtimapRef extends SoftReference<Bitmap> {
        /**
         * The MD5 key this reference is stored under, which lets cleanCache find the map entry
         * after the bitmap is gone.
         */
        private String key;

        public BtimapRef(Bitmap bmp, ReferenceQueue<Bitmap> q, String key) {
            super(bmp, q);
            this.key = key;
        }

    }

    private volatile static BitmapCache instance;

    /**
     * Lazy creation with double-checked locking; the context from the first call is kept for the
     * instance's lifetime, and later contexts are ignored.
     */
    public static BitmapCache getInstance(Context context) {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache(context);
                }
            }
        }
        return instance;
    }

    private Hashtable<String, BtimapRef> bitmapRefs;
    private Context context;

    public Hashtable<String, BtimapRef> getBitmapRefs() {
        return bitmapRefs;
    }

    public BitmapCache(Context context) {
        // Creates the image cache directory up front when external storage is present.
        if (SDCard.SDCardExist()) {
            File file = new File(SDCard.getSDCardPath(), Constants.CACHE_IMG_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        this.bitmapRefs = new Hashtable<String, BtimapRef>();
        this.q = new ReferenceQueue<Bitmap>();
        this.context = context;
    }

    /**
     * 清缓存
     */
    private void cleanCache() {
        BtimapRef ref = null;
        // Removes each map entry whose bitmap was collected; two collected images mean two keys
        // leave bitmapRefs.
        while ((ref = (BtimapRef) q.poll()) != null) {
            bitmapRefs.remove(ref.key);
        }
    }

    public void clearCache() {
        // Drains the queue first, then empties the whole map and asks the VM to collect garbage
        // and run finalizers.
        cleanCache();
        bitmapRefs.clear();
        System.gc();
        System.runFinalization();
    }

    private void addCacheBitmap(Bitmap bmp, String key) {
        // Pruning before each insert stops stale keys from piling up.
        cleanCache();
        BtimapRef ref = new BtimapRef(bmp, q, key);
        bitmapRefs.put(key, ref);
    }

    /**
     * 启动图片线程
     */
    public void startAsyncImage(BitmapCacheResultListener resultListener,
                                String url, String tag, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        // For example, with requests at 3 the key is "3" and requests becomes 4.
        String request = String.valueOf(requests++);
        resultListeners.put(request, resultListener);
        params.put("request", request);
        params.put("url", url);
        params.put("tag", tag);
        params.put("type", type);
        // Passing this runs doInBackground on a pool thread with no loading dialog.
        LocalBookThread.startThread(this, params);
    }

    @Override
    public void doInBackground(LoadingDialog loadingDialog,
                               HashMap<String, String> params) {
        // Memory is checked first, then disk, then the network; each later step runs only while
        // bmp is still null.
        String imageSuffix = ".jpg";
        Setting setting = Tools.getSetting(context);
        Bitmap bmp = null;
        String type = params.get("type");
        String tag = params.get("tag");
        String url = params.get("url");
        // When isNotNull rejects the URL, every lookup is skipped and an error message is sent.
        if (Tools.isNotNull(url)) {
            String urlMd5 = Tools.md5(url);
            BtimapRef ref = bitmapRefs.get(urlMd5);
            if (ref != null) {
                bmp = ref.get();
            }
            if ((bmp == null) && SDCard.SDCardExist()) {
                File file = new File(SDCard.getSDCardPath(), Constants.CACHE_IMG_PATH);
                // A missing directory is only created here, so this request falls through to the
                // download step.
                if (!file.exists()) {
                    file.mkdirs();
                } else {
                    File picFile = null;
                    if (imageSuffix != null) {
                        picFile = new File(file, urlMd5 + imageSuffix);
                        if (picFile.exists()) {
                            bmp = BitmapFactory.decodeFile(picFile
                                    .getAbsolutePath());
                            if (bmp != null) {
                                addCacheBitmap(bmp, urlMd5);
                            }
                        }
                    }
                }
            }
            // The download runs only while setting.isSaving() is false; otherwise a cache miss
            // ends as an error.
            if ((bmp == null)&&!setting.isSaving()) {
                try {
                    URL uc = new URL(url);
                    InputStream is = ((HttpURLConnection) uc.openConnection()).getInputStream();
                    BufferedInputStream bs = new BufferedInputStream(is);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A sample size of 2 halves both width and height, so a 400x300 image decodes
                    // to 200x150, a quarter of the pixels. ARGB_4444 then stores two bytes per
                    // pixel.
                    opts.inSampleSize = 2; //缩放比例 
                    opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    opts.inPurgeable = true;
                    opts.inInputShareable = true;
                    bmp = BitmapFactory.decodeStream(bs, null, opts);
                    bs.close();
                    is.close();
                    // Only a decoded bitmap is cached and written as a quality-100 JPEG under its
                    // MD5 name, so a later memory miss can be served from disk.
                    if (SDCard.SDCardExist() && (bmp != null)) {
                        addCacheBitmap(bmp, urlMd5);
                        File file = new File(SDCard.getSDCardPath(), Constants.CACHE_IMG_PATH);
                        File picFile = new File(file, urlMd5 + imageSuffix);
                        FileOutputStream out = new FileOutputStream(picFile);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    }
                } catch (Exception e) {
                    // A failure while downloading, decoding or writing is only logged; if it
                    // happens after decoding, bmp is still set and the request reports success.
                    Log.d("msg", BitmapCache.class.getSimpleName() + ":" + e.getMessage());
                }
            }
        }
        // The bundle echoes type, tag and request so handleMessage can find the callback;
        // message.what selects onResult or onError.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("tag", tag);
        bundle.putString("url", url);
        bundle.putString("request", params.get("request"));
        message.setData(bundle);
        if (bmp != null) {
            message.obj = bmp;
            message.what = Constants.SUCCESS;
        } else {
            message.what = Constants.ERROR;
        }
        handler.sendMessage(message);
    }

    /**
     * Both callbacks receive the tag and type that were given to startAsyncImage.
     */
    public interface BitmapCacheResultListener {
        void onResult(Bitmap bmp, String tag, String type);

        void onError(String tag, String type);
    }

}
