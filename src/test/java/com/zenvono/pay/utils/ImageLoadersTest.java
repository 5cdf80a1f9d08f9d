/*
 * Drives ImageLoader and DiskImageLoader against a loopback HTTP server and checks what each view
 * shows and which callbacks ran. A 40x30 PNG under /a/ and a 20x10 one under /slow/ let the image
 * size tell which download a view holds, and the pause on /slow/ makes it answer after /a/.
 * Callbacks collect in results, and idleUntil runs the main looper until enough have come. The
 * disk tests also write and read cache files themselves, named as cacheFile names them.
 */
package com.zenvono.pay.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.zenvono.SdkTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ImageLoadersTest extends SdkTest {

    private HttpServer server;
    private String base;
    private final List<String> results = new ArrayList<>();

    /** Serves a 40x30 PNG under /a/ and, after a pause, a 20x10 one under /slow/; 404 elsewhere. */
    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, read back into base after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve("/a/", 40, 30, 0);
        serve("/slow/", 20, 10, 300);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(String path, int width, int height, long pause) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // HttpServer gives a request to the context with the longest matching path prefix, and a
        // path matching neither, such as /missing.png or /nowhere/, gets its default 404.
        server.createContext(path, exchange -> {
            try {
                // A pause of 0 returns at once; 300 ms makes /slow/ answer after /a/. With no
                // executor set, exchanges are handled on the server's one dispatcher thread, so a
                // paused request also holds back the next.
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once; the next test gets a new one on a new port.
        server.stop(0);
    }

    /** Records what either loader answers. */
    private class Recorder implements ImageLoader.ImageCallback, DiskImageLoader.ImageCallback {
        @Override
        public void onSuccess() {
            results.add("onSuccess");
        }

        @Override
        public void onFailure() {
            results.add("onFailure");
        }
    }

    private static String size(ImageView view) {
        // Expects a BitmapDrawable; a drawable of another type would throw ClassCastException
        // here.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void imageLoaderShowsThePlaceholderThenTheScaledImageThenServesItFromMemory() throws Exception {
        ImageView view = new ImageView(app);
        ImageLoader loader = ImageLoader.getInstance(app);
        loader.displayWithCallback(base + "/a/hero.png", view, 10, 5, new Recorder());
        // Checked right after the call, with no idling, so the af_default_img placeholder has to
        // be set on the calling thread.
        assertEquals(ResourceUtil.getDrawableId(app, "af_default_img"),
                shadowOf(view.getDrawable()).getCreatedFromResId());
        idleUntil(() -> !results.isEmpty());
        // The 40x30 image, scaled to the requested 10 by 5.
        assertEquals("10x5", size(view));
        ImageView again = new ImageView(app);
        // Called with no idling; the checks below pass only if the 10x5 bitmap is shown at once
        // and a second onSuccess is reported right away.
        loader.display(base + "/a/hero.png", again);
        assertEquals(asList("onSuccess", "onSuccess"), results);
        assertEquals("10x5", size(again));
    }

    @Test
    public void imageLoaderReportsAMissingImage() throws Exception {
        ImageLoader.getInstance(app).displayWithCallback(base + "/missing.png", new ImageView(app), 0, 0, new Recorder());
        idleUntil(() -> !results.isEmpty());
        // /missing.png matches no context, so its 404 ends in one onFailure.
        assertEquals(asList("onFailure"), results);
    }

    @Test
    public void aViewReboundToAnotherUrlIgnoresTheOlderResult() throws Exception {
        ImageView view = new ImageView(app);
        ImageLoader loader = ImageLoader.getInstance(app);
        loader.displayWithCallback(base + "/a/old.png", view, 0, 0, new Recorder());
        // The view is rebound before /a/ answers; /a/ still answers first, and /slow/ sends its
        // image 300 ms later.
        loader.display(base + "/slow/new.png", view);
        idleUntil(() -> !results.isEmpty());
        assertEquals(asList("onSuccess"), results);
        // 20x10 means the later binding won; 40x30 would mean the older result reached the view.
        assertEquals("20x10", size(view));
    }

    private static File cacheFile(String url) {
        // Named by the decimal hashCode of the whole URL, so /a/same.png and /slow/same.png map to
        // different files; the existence check below relies on the disk loader using this name.
        return new File(FileUtil.cacheDir, String.valueOf(url.hashCode()));
    }

    @Test
    public void diskImageLoaderWritesTheCacheFileAndReadsItBack() throws Exception {
        // External storage counts as mounted and writable, as CommonUtil.hasSdCard checks it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DiskImageLoader loader = DiskImageLoader.getInstance(app);
        loader.callback = new Recorder();
        ImageView view = new ImageView(app);
        loader.display(base + "/a/disk.png", view);
        idleUntil(() -> !results.isEmpty());
        // Shown unscaled at 40x30.
        assertEquals("40x30", size(view));
        assertTrue(cacheFile(base + "/a/disk.png").exists());

        // An address whose file is there is read from it, not the network, which doesn't serve it.
        Files.copy(cacheFile(base + "/a/disk.png").toPath(), cacheFile(base + "/nowhere/disk.png").toPath());
        ImageView fromFile = new ImageView(app);
        loader.display(base + "/nowhere/disk.png", fromFile);
        // Asserted with no idling, so the file has to be read and shown on the calling thread.
        assertEquals(asList("onSuccess", "onSuccess"), results);
        assertEquals("40x30", size(fromFile));
    }

    @Test
    public void diskImageLoaderDownloadsAnotherFoldersImageOfTheSameNameAndACacheFileCutShort() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DiskImageLoader loader = DiskImageLoader.getInstance(app);
        loader.callback = new Recorder();
        loader.display(base + "/a/same.png", new ImageView(app));
        idleUntil(() -> results.size() == 1);
        ImageView other = new ImageView(app);
        loader.display(base + "/slow/same.png", other);
        idleUntil(() -> results.size() == 2);
        // 20x10 means the /slow/ URL was downloaded, not answered from the /a/ file with the same
        // last path segment.
        assertEquals("20x10", size(other));

        // As on a device, bytes that are no whole image decode to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(cacheFile(base + "/a/cut.png").toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        ImageView cut = new ImageView(app);
        loader.display(base + "/a/cut.png", cut);
        idleUntil(() -> results.size() == 3);
        // 40x30 means the unreadable file was passed over and the image fetched from /a/.
        assertEquals("40x30", size(cut));
    }
}
