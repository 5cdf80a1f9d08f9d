/*
 * Fetches a user's push key from the SDK's server with an HTTP GET on one background thread, then
 * gives the answer to an ApiCallback on the main thread. The base URL is read from the manifest
 * meta-data on every call. With a single-thread executor, requests run one at a time in the order
 * made, and their callbacks are posted to the main looper in that same order.
 */
package com.zenvono.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.zenvono.api.callback.ApiCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the SDK's server, whose address the game's manifest gives under the meta-data key
 * ZENVONO_SERVER_URL.
 */
public class ApiClient {

    private static final ApiClient instance = new ApiClient();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Asks the server for the Firebase push key of the user with this uid.
     */
    public void getFirePushKey(final Context context, final String uid, final ApiCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when anything fails before a status arrives, such as a refused
                // connection or a missing meta-data entry; the callback then gets onFailure(-1,
                // the exception's text).
                int code = -1;
                String body;
                try {
                    String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("ZENVONO_SERVER_URL");
                    // A null uid sends no query at all; otherwise the uid is URL-encoded, so u1001
                    // gives ?uid=u1001 and a space becomes +.
                    String query = uid == null ? "" : "?uid=" + URLEncoder.encode(uid, "UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(server + "/firepushkey" + query).openConnection();
                    code = conn.getResponseCode();
                    // Bodies of non-200 answers come from the error stream, which can be null,
                    // hence the check below.
                    InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buffer = new byte[1024];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                    }
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    body = String.valueOf(e);
                }
                final int status = code;
                final String result = body;
                // Callbacks run on the main thread; under Robolectric the main looper has to be
                // idled before they fire.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 200 counts as success; any other status, -1 included, goes
                        // to onFailure, and onComplete follows in both cases.
                        if (status == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(status, result);
                        }
                        callback.onComplete();
                    }
                });
            }
        });
    }
}
