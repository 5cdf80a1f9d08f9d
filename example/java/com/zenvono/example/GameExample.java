/*
 * Runs the game's flow once under Robolectric and prints what happened. It serves the SDK's
 * push-key port and a PNG over loopback HTTP, starts the SDK, reports a login, a payment and a
 * game code through StatisticsUtil, asks for the push key, and loads the same image through both
 * loaders. Those answers come back through the main looper, so the method idles it until both
 * loaders have called a Reporter and a push-key line is logged. Only then does it pause the
 * activity and stop both servers.
 */
package com.zenvono.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.CPEvent;
import com.zenvono.pay.utils.DiskImageLoader;
import com.zenvono.pay.utils.ImageLoader;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.server.PushKeyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a game that uses the SDK, on Robolectric: starts the SDK, reports a login, a payment and a
 * game-side code, fetches the push key and shows one image with each loader. Every log line is
 * printed, so the run shows what each service was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Filled by Reporter on the main looper, one entry per loader answer; the wait loop stops once
     * it holds two.
     */
    private final List<String> results = new ArrayList<>();

    @Test
    public void playTheGame() throws Exception {
        // Sends every Log line, from the SDK and from the libraries it starts, to standard output
        // as it is written.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // What the device does for a game: permissions granted at install, storage mounted.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // External storage reads as mounted, so code that checks it, such as CommonUtil.hasSdCard,
        // sees writable storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The SDK's server, at the address that the game's manifest gives, and a server with one image.
        String server = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("ZENVONO_SERVER_URL");
        // Listens on the port of the manifest URL, for example 8080 for one ending in :8080, so
        // ApiClient's requests reach it; a URL without an explicit port would give -1 here.
        PushKeyServer pushKeyServer = new PushKeyServer(Uri.parse(server).getPort());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free loopback port, and backlog 0 takes the system
        // default.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context "/" matches every path, so any URL on this server, /img/hero.png included,
        // gets the same 40x30 PNG with status 200.
        images.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        images.start();
        String imageUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/img/hero.png";

        // init must come first: it stores the application context that saveCurrentUser later hands
        // to UserDao, and sets AppConfig.appId to 10001.
        ZenvoNoSDK.getInstance().init(app, "10001");
        // setup takes the activity through create, start and resume, so the stats calls get a
        // resumed activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatisticsUtil.onResume2(activity);
        StatisticsUtil.logInitSdk(activity);

        // Login type 2, so logAccountStatus reports a login, not a registration.
        UserInfo user = new UserInfo("u1001", "player@example.com", "Player One", 2);
        ZenvoNoSDK.getInstance().saveCurrentUser(user);
        StatisticsUtil.logAccountStatus(user);
        StatisticsUtil.logPayGoogle(new OrderInfo("ORD-1", "100 gems", "150"), user);
        StatisticsUtil.logCpEvent(CPEvent.ADJUST_CPEVENT_BUY);
        // Runs in the background; its outcome appears only later as a StatisticaUtil log line,
        // which pushKeyAnswered looks for.
        StatisticsUtil.fetchFirePushKey(app, user.getUid());

        ImageView view = new ImageView(activity);
        ImageLoader.getInstance(app).displayWithCallback(imageUrl, view, 0, 0, new Reporter("ImageLoader", view));
        ImageView diskView = new ImageView(activity);
        DiskImageLoader diskLoader = DiskImageLoader.getInstance(app);
        // DiskImageLoader takes its callback through a field, which is set before display is
        // called.
        diskLoader.callback = new Reporter("DiskImageLoader", diskView);
        diskLoader.display(imageUrl, diskView);

        // At most 200 rounds of 25 ms, about five seconds, stopping early once both loaders
        // answered and the push-key result is logged; each round idles the main looper so posted
        // callbacks run. A timeout raises no error, and the printed results show what arrived.
        for (int i = 0; i < 200 && (results.size() < 2 || !pushKeyAnswered()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Pausing and stopping the servers come after the wait, so answers still on their way find
        // both servers up.
        StatisticsUtil.onPause2(activity);
        pushKeyServer.stop();
        images.stop(0);
        System.out.println("Results: " + results);
    }

    /** Records what a loader answered and the size of the image in its view. */
    private class Reporter implements ImageLoader.ImageCallback, DiskImageLoader.ImageCallback {
        private final String loader;
        /**
         * The view whose drawable onSuccess measures.
         */
        private final ImageView view;

        Reporter(String loader, ImageView view) {
            this.loader = loader;
            this.view = view;
        }

        @Override
        public void onSuccess() {
            // Expects a BitmapDrawable in the view by the time onSuccess runs; another drawable
            // type would throw ClassCastException here.
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            results.add(loader + " onSuccess: " + shown.getWidth() + "x" + shown.getHeight() + " image in the view");
        }

        @Override
        public void onFailure() {
            results.add(loader + " onFailure");
        }
    }

    /**
     * True once any line under the tag StatisticaUtil starts with getFirePushKey, whatever outcome
     * that line reports.
     */
    private static boolean pushKeyAnswered() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatisticaUtil")) {
            if (item.msg.startsWith("getFirePushKey")) {
                return true;
            }
        }
        return false;
    }
}
