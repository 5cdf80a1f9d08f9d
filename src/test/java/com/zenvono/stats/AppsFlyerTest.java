package com.zenvono.stats;

import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.zenvono.SdkTest;
import com.zenvono.pay.entity.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;

public class AppsFlyerTest extends SdkTest {

    @Test
    public void withoutAnAppTokenInitFailsAndNothingIsSent() throws Exception {
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String token = metaData.getString("AppsFlyer_APPTOKEN");
        Constructor<AppsFlyer> constructor = AppsFlyer.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        metaData.remove("AppsFlyer_APPTOKEN");
        try {
            AppsFlyer appsFlyer = constructor.newInstance();
            appsFlyer.init(app);
            assertEquals("AppsFlyer init fail!!!", ShadowToast.getTextOfLatestToast());
            appsFlyer.LoginStats(new UserInfo("u1", "player1", "Player One", 2));
            assertEquals(emptyList(), logs("AppsFlyer"));
        } finally {
            metaData.putString("AppsFlyer_APPTOKEN", token);
            constructor.newInstance();
        }
    }
}
