/*
 * Base for the Robolectric tests. Before each test it grants INTERNET and starts the SDK with app
 * id 10001. Its helpers read the manifest's server port, collect what was logged under a tag and
 * idle the main looper until an answer from another thread arrives. Subclasses check results
 * through ShadowLog, so the order of log lines is what they compare.
 */
package com.zenvono;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.zenvono.pay.ZenvoNoSDK;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Starts the SDK as the game does, with the game's manifest, and reads what it logged.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    protected Application app;

    @Before
    public void startSdk() {
        app = RuntimeEnvironment.getApplication();
        // Granted at install, as on a device.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Runs before every test method, so AppConfig.appId is 10001 and the stats code is set up
        // anew each time.
        ZenvoNoSDK.getInstance().init(app, "10001");
    }

    /**
     * Builds a new instance of a stats class as if the game's manifest lacked this meta-data key,
     * hands it to the check, then builds one again from the whole manifest, since the tokens that
     * the constructor reads are shared.
     */
    protected <T> void withoutMetaData(String key, Class<T> type, Consumer<T> check) throws Exception {
        // Edits the package manager's own meta-data bundle in place, so the next constructor call
        // reads it without the key.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String value = metaData.getString(key);
        Constructor<T> constructor = type.getDeclaredConstructor();
        // Lets a private no-argument constructor be called by reflection.
        constructor.setAccessible(true);
        metaData.remove(key);
        try {
            check.accept(constructor.newInstance());
        } finally {
            metaData.putString(key, value);
            // Rebuilding after the key is restored sets the shared tokens back from the full
            // manifest, so later tests don't see what the check saw.
            constructor.newInstance();
        }
    }

    /** The port of the SDK's server, as the game's manifest gives it. */
    protected int serverPort() throws Exception {
        return Uri.parse(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("ZENVONO_SERVER_URL")).getPort();
    }

    /** The messages logged under this tag. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The names of the events that the Firebase or Facebook stand-in was given. */
    protected static List<String> events(String tag) {
        List<String> names = new ArrayList<>();
        for (String msg : logs(tag)) {
            if (msg.startsWith("logEvent ")) {
                // Keeps the second word, so "logEvent a8 ..." gives a8.
                names.add(msg.split(" ")[1]);
            }
        }
        return names;
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so one already true returns at once; 200
        // rounds of 25 ms make the five seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the last round, failing with "timed out" if it still doesn't
        // hold.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
