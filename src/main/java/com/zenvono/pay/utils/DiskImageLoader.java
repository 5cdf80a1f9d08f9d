/*
 * Shows remote images in ImageViews, trying a soft-reference memory cache, then a file under
 * FileUtil.cacheDir, and otherwise downloading on a three-thread pool. displayWithSize records the
 * URL each view wants, shows a placeholder on a miss and calls loadAsync. The worker downloads and
 * optionally scales the image, then posts it to a Handler. The Handler sets the image only if the
 * view still wants that URL, saves it to disk and memory, and notifies the callback. The caches,
 * pool and view map are static and shared by all instances; the placeholder and callback belong to
 * one instance.
 */
package com.zenvono.pay.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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
public class DiskImageLoader {

    /**
     * Set lazily by getInstance without locking; the public constructor can also build more
     * instances, and each one rewrites the shared cacheDir.
     */
    public static DiskImageLoader instance;

    private static String cacheDir; // 磁盘的缓存路径

    /**
     * Keyed by full URL. The system may clear a soft-referenced bitmap under memory pressure;
     * getMemoryBitmap then reports a miss while the key stays in the map.
     */
    private static HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();

    private static ExecutorService executor = Executors.newFixedThreadPool(3);// 异步加载图片的线程池

    /**
     * Holds the URL each view was last asked to show, with weak keys. The handler checks it so a
     * view reused for another URL, e.g. in a list, is not overwritten by an older download that
     * finishes late.
     */
    private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private Drawable defaultDrawable;

    private boolean diskCacheEnabled = true;

    public static DiskImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new DiskImageLoader(context);
        }
        return instance;
    }

    @SuppressLint("NewApi")
    public DiskImageLoader(Context context) {
        cacheDir = FileUtil.cacheDir.getAbsolutePath();
        LogUtil.e("ImageDownloader", "cacheDir" + cacheDir);
        defaultDrawable = context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"af_default_img"));
    }

    public void display(String uri, ImageView imageView) {
        displayWithSize(uri, imageView, 0, 0);
    }

    /**
     * Width and height take effect only when both are above zero; display passes 0, 0 and so keeps
     * the downloaded size.
     */
    public void displayWithSize(final String url, final ImageView imageView, final int width, final int height) {
        imageViews.put(imageView, url);
        if (diskCacheEnabled) {
            Bitmap bitmap = getMemoryBitmap(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                if (callback != null)
                    callback.onSuccess();
            } else {
                Uri uri = Uri.parse(url);
                String fileName = uri.getLastPathSegment();
                LogUtil.e("ImageDownloader", "fileName--->" + fileName);
                // A URL with no last path segment, such as a bare host, leaves the view unchanged,
                // starts no download and fires no callback.
                if (TextUtils.isEmpty(fileName)) {
                    return;
                }
                // The cache file name is the hash of the whole URL, so ".../a/logo.png" and
                // ".../b/logo.png" get their own files. saveToDisk hashes the same URL, so reads
                // and writes use the same name.
                fileName = String.valueOf(url.hashCode());
                File f = new File(cacheDir, fileName);
                // A file that is missing or can't be decoded, e.g. cut short, is downloaded again.
                Bitmap b = f.exists() ? decodeFile(f) : null;
                if (b != null) {
                    LogUtil.e("ImageDownloader", fileName + "加载从SD卡中...");
                    imageView.setImageBitmap(b);
                    if (callback != null)
                        callback.onSuccess();
                    memoryCache.put(url, new SoftReference<Bitmap>(b));
                } else {
                    // Disk files are keyed only by URL, so a bitmap saved after scaling is read
                    // back later at that saved size, whatever size is asked for.
                    imageView.setImageDrawable(defaultDrawable);
                    loadAsync(url, imageView, width, height);
                }
            }
        } else {
            imageView.setImageDrawable(defaultDrawable);
            loadAsync(url, imageView, width, height);
        }
    }

    @SuppressLint("HandlerLeak")
    private void loadAsync(final String url, final ImageView imageView, final int width, final int height) {
        // The no-argument Handler binds to the Looper of the thread that calls loadAsync. Callers
        // must be on a Looper thread, normally the main thread, which is also where the view is
        // updated.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bitmap bitmap = (Bitmap) msg.obj;
                String tag = imageViews.get(imageView);
                // The result is dropped, with no callback, when the view has since been asked for
                // another URL.
                if (tag != null && tag.equals(url)) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        if (callback != null)
                            callback.onSuccess();
                        try {
                            if (diskCacheEnabled && CommonUtil.hasSdCard()) {
                                // Encoding and writing run here on the handler's thread; an
                                // IOException is only printed, and the bitmap still goes into
                                // memory below.
                                saveToDisk(url, bitmap);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (diskCacheEnabled)
                            memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
                    } else {
                        if (callback != null)
                            callback.onFailure();
                    }
                }
            }
        };
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If loadScaled throws, no message is sent, so neither the view nor the
                    // callback hears of the request; download errors come back as null and reach
                    // onFailure.
                    Bitmap bitmap = loadScaled(url, width, height);
                    Message message = Message.obtain();
                    message.obj = bitmap;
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

    /**
     * 从文件解码图片
     */
    public static Bitmap decodeFile(File f) {
        // Returns null when the file is missing or BitmapFactory cannot decode it.
        Bitmap b = null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // 解码图片
            b = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    /**
     * 图片缩放
     */
    private Bitmap loadScaled(String url, int width, int height) throws Exception {
        // Example: 200 by 0 returns the downloaded bitmap untouched; 200 by 100 stretches it to
        // exactly that size, ignoring aspect ratio.
        Bitmap bitmap = downloadBitmap(url);
        if (width > 0 && height > 0 && bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    /**
     * 图片存储
     *
     * @throws IOException
     */
    private static void saveToDisk(String url, Bitmap bitmap) throws IOException {
        if (url == null || bitmap == null) {
            return;
        }
        String fileName = String.valueOf(url.hashCode());
        File f = new File(cacheDir, fileName);

        FileOutputStream out = new FileOutputStream(f);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument is ignored; the whole encoded image is held
            // in memory before one write.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] buffer = bos.toByteArray();
            out.write(buffer);
        } finally {
            out.close();
        }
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
            // The wrapper lets Firebase Performance Monitoring record the request; the result is
            // still used as an HttpURLConnection.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(uri.openConnection());
            int statusCode = conn.getResponseCode();
            // Any other status gives null, as do a malformed URL or a network error, both
            // IOExceptions caught below.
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

    /**
     * There is one callback per loader, shared by all its requests, including cache hits;
     * whichever is assigned last is notified for every view.
     */
    public ImageCallback callback;

    public interface ImageCallback {
        void onSuccess();

        void onFailure();
    }
}
