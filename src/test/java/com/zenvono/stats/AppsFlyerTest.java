/*
 * Checks that AppsFlyer, with no AppsFlyer_APPTOKEN in the manifest, shows its init failure as a
 * toast and then logs nothing for a login.
 */
package com.zenvono.stats;

import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import com.zenvono.SdkTest;
import com.zenvono.pay.entity.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppsFlyerTest extends SdkTest {

    @Test
    public void withoutAnAppTokenInitFailsAndNothingIsSent() throws Exception {
        withoutMetaData("AppsFlyer_APPTOKEN", AppsFlyer.class, appsFlyer -> {
            appsFlyer.init(app);
            // The failure shows as a toast, not as a log entry, so the empty list below covers
            // only the login call.
            assertEquals("AppsFlyer init fail!!!", ShadowToast.getTextOfLatestToast());
            appsFlyer.LoginStats(new UserInfo("u1", "player1", "Player One", 2));
            assertEquals(emptyList(), logs("AppsFlyer"));
        });
    }
}
