/*
 * Shows remote images in ImageViews with only a soft-reference memory cache. displayWithSize sets
 * a cached bitmap at once, or shows a placeholder and hands the URL to a three-thread pool that
 * downloads and optionally scales it. The result returns through a Handler, which sets it only if
 * the view still maps to that URL, then caches it and notifies the callback. Its static cache and
 * pool are separate from DiskImageLoader's, so an image cached by one loader is downloaded again
 * by the other.
 */
package com.zenvono.pay.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步的,带缓存的图片加载器
 *
 */
public class ImageLoader {

    public static ImageLoader instance;

    private static String cacheDir; // 磁盘的缓存路径

    private static HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();

    private static ExecutorService executor = Executors.newFixedThreadPool(3);// 异步加载图片的线程池

    /**
     * The handler checks this view-to-URL map on delivery, so a view reused for another URL keeps
     * the newer request's image.
     */
    private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private Drawable defaultDrawable;

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

@SuppressLint("NewApi")
public ImageLoader(Context context) {
    cacheDir = FileUtil.cacheDir.getAbsolutePath();
    LogUtil.e("ImageDownloader", "cacheDir" + cacheDir);
    defaultDrawable = context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"af_default_img"));
}

    public void display(String uri, ImageView imageView) {
        displayWithSize(uri, imageView, 0, 0);
    }

    /**
     * The callback stays set after this call and applies to later display calls for any view until
     * setCallback replaces it.
     */
    public void displayWithCallback(String uri, ImageView imageView, int width, int height, ImageCallback callback) {
        setCallback(callback);
        displayWithSize(uri, imageView, width, height);
    }

    public void displayWithSize(final String url, final ImageView imageView, final int width, final int height) {
        imageViews.put(imageView, url);
        // A memory miss always goes to the network; nothing in this class reads or writes files.
        Bitmap bitmap = getMemoryBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if(callback != null){
                callback.onSuccess();
            }
        } else {
            imageView.setImageDrawable(defaultDrawable);
            loadAsync(url, imageView, width, height);
        }
    }

    @SuppressLint("HandlerLeak")
    private void loadAsync(final String url, final ImageView imageView, final int width, final int height) {
        // Bound to the Looper of the thread calling loadAsync, so callers must be on a Looper
        // thread, normally the main one, where the view is updated.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bitmap bitmap  = (Bitmap) msg.obj;
                String tag = imageViews.get(imageView);
                if (tag != null && tag.equals(url)) {
                    if(bitmap != null){
                        imageView.setImageBitmap(bitmap);
                        if (callback != null)
                            callback.onSuccess();
                        // Only results that still match their view are cached. The scaled copy is
                        // stored under the bare URL, so a later request at another size gets this
                        // one.
                        memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
                    }else{
                        if(callback != null){
                            callback.onFailure();
                        }
                    }
                }
            }
        };
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = loadScaled(url, width, height);
                    Message message = Message.obtain();
                    message.obj = bitmap;
                    // An exception from loadScaled skips sending, so no callback fires; download
                    // errors return null instead and end in onFailure.
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 从SoftMemory中获取图片
     */
    private Bitmap getMemoryBitmap(String url) {
        // 从内存缓存中获取图片
        Bitmap result = null;
        if (memoryCache.containsKey(url)) {
            SoftReference<Bitmap> reference = memoryCache.get(url);
            result = reference.get();
        }
        return result;
    }

    public ImageCallback callback;

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    /**
     * 图片缩放
     */
    private Bitmap loadScaled(String url, int width, int height) throws Exception {
        Bitmap bitmap = downloadBitmap(url);
        if (width > 0 && height > 0 && bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    /**
     * 图片下载
     */
    private static Bitmap downloadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap b = null;
        HttpURLConnection conn = null;
        try {
            URL uri = new URL(url);
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(uri.openConnection());
            int statusCode = conn.getResponseCode();
            // Non-200 responses, malformed URLs and I/O errors all give null.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                b = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also closes the stream when decoding fails.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return b;
    }

    public interface ImageCallback {

        void onSuccess();

        void onFailure();
    }
}
