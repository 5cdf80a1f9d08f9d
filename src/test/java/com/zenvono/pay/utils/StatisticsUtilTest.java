/*
 * Checks which analytics events StatisticsUtil sends for each game action by reading what was
 * logged: event names under FirebaseAnalytics and AppEventsLogger, and whole lines under
 * AdjustStats and AppsFlyer. SdkTest's setup has already started the SDK, and the
 * assertNothingSent checks rely on startup leaving those four lists empty. The expected codes and
 * tokens are taken as they stand, and their order within each list counts.
 */
package com.zenvono.pay.utils;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adjust.sdk.ActivityHandler;
import com.adjust.sdk.Adjust;
import com.zenvono.SdkTest;
import com.zenvono.pay.AppConfig;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.server.PushKeyServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class StatisticsUtilTest extends SdkTest {

    /**
     * Login type 2, so reports meant only for registrations skip this user.
     */
    private static final UserInfo PLAYER = new UserInfo("u1", "player1", "Player One", 2);

    /** The events that Firebase and Facebook were given, and the lines AdjustStats and AppsFlyer logged. */
    private static void assertSent(List<String> firebaseAndFacebook, List<String> adjust, List<String> appsFlyer) {
        // Firebase and Facebook must get the same event names in the same order.
        assertEquals(firebaseAndFacebook, events("FirebaseAnalytics"));
        assertEquals(firebaseAndFacebook, events("AppEventsLogger"));
        // Adjust and AppsFlyer are compared line for line, so any extra line under those tags
        // fails the check.
        assertEquals(adjust, logs("AdjustStats"));
        assertEquals(appsFlyer, logs("AppsFlyer"));
    }

    private static void assertSent(String firebaseAndFacebook, String adjust, String appsFlyer) {
        assertSent(asList(firebaseAndFacebook), asList(adjust), asList(appsFlyer));
    }

    private static void assertNothingSent() {
        assertSent(emptyList(), emptyList(), emptyList());
    }

    @Test
    public void startActivatesFacebookAdjustAndAppsFlyer() {
        assertEquals("10001", AppConfig.appId);
        // Facebook's activation is logged with the app's package name, com.zenvono.example.
        assertTrue(logs("AppEventsLogger").contains("activateApp com.zenvono.example"));
        // Startup must not have logged Adjust's failure line.
        assertFalse(logs("AdjustStats").contains("Adjust init fail!!!"));
        // Startup showed no Toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initSdkGoesToFirebaseAndFacebook() {
        // The activity is built but not created; logInitSdk still sends init_sdk to both.
        StatisticsUtil.logInitSdk(Robolectric.buildActivity(Activity.class).get());
        assertEquals(asList("init_sdk"), events("FirebaseAnalytics"));
        assertEquals(asList("init_sdk"), events("AppEventsLogger"));
    }

    @Test
    public void loginIsReported() {
        ZenvoNoSDK.getInstance().saveCurrentUser(PLAYER);
        StatisticsUtil.logAccountStatus(PLAYER);
        // Login type 2 gives a1 and the two login tokens.
        assertSent("a1", "ADJUST_LOGINTOKEN", "AppsFlyer_LOGINTOKEN");
    }

    @Test
    public void loginTypeOneIsARegistrationAndOtherTypesSendNothing() {
        StatisticsUtil.logAccountStatus(new UserInfo("u2", "player2", "Two", 1));
        assertSent("a2", "ADJUST_REGISTERTOKEN", "AppsFlyer_REGISTERTOKEN");
        // Clears the log so the next call is judged on its own.
        ShadowLog.reset();
        // Type 3 is neither a registration nor a login.
        StatisticsUtil.logAccountStatus(new UserInfo("u3", "player3", "Three", 3));
        assertNothingSent();
    }

    @Test
    public void firstPaymentSendsFirstPayThenPay() {
        // A payer with no first_pay row gets a8 before a3, and the same order under Adjust and
        // AppsFlyer.
        StatisticsUtil.logPayGoogle(new OrderInfo("ORD-1", "gems", "150"), new UserInfo("payer1", "p", "P", 2));
        assertSent(asList("a8", "a3"),
                asList("ADJUST_FIRSTPAYTOKEN", "ADJUST_PAYTOKEN"),
                asList("AppsFlyer_FIRSTPAYTOKEN", "AppsFlyer_PAYTOKEN"));
    }

    @Test
    public void firstPayGoesOnlyWithEachUsersFirstPayment() {
        UserInfo payer = new UserInfo("payer2", "p", "P", 2);
        StatisticsUtil.logPay(new OrderInfo("ORD-2", "gems", "150"), payer, "googlePay");
        StatisticsUtil.logPay(new OrderInfo("ORD-3", "gems", "150"), payer, "googlePay");
        StatisticsUtil.logPay(new OrderInfo("ORD-4", "gems", "150"), new UserInfo("payer3", "q", "Q", 2), "googlePay");
        // a8 comes once per uid: payer2's second order sends only a3, and payer3 starts again with
        // a8.
        assertEquals(asList("a8", "a3", "a3", "a8", "a3"), events("FirebaseAnalytics"));
    }

    @Test
    public void adjustSessionFollowsTheActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Reads the default Adjust instance's private activityHandler field, then its
        // internalState, by reflection; renaming either field in the Adjust library breaks this
        // test.
        Field handlerField = Adjust.getDefaultInstance().getClass().getDeclaredField("activityHandler");
        handlerField.setAccessible(true);
        Object handler = handlerField.get(Adjust.getDefaultInstance());
        Field stateField = ActivityHandler.class.getDeclaredField("internalState");
        stateField.setAccessible(true);
        ActivityHandler.InternalState state = (ActivityHandler.InternalState) stateField.get(handler);
        StatisticsUtil.onResume2(activity);
        assertTrue(state.isInForeground());
        StatisticsUtil.onPause2(activity);
        assertTrue(state.isInBackground());
    }

    @Test
    public void removalIsReportedForAnAccountNoSavedUserHas() {
        StatisticsUtil.logAccountRemoval(new UserInfo("u4", "gone4", "Four", 2));
        // Account gone4 matches no saved user, so the removal is reported.
        assertSent("a4", "ADJUST_REMOVALOGINTOKEN", "AppsFlyer_REMOVALOGINTOKEN");
    }

    @Test
    public void removalSendsNothingForASavedAccountOrAnEmptyOne() {
        ZenvoNoSDK.getInstance().saveCurrentUser(new UserInfo("u5", "kept5", "Five", 2));
        // Account kept5 is saved under u5, and a removal for u6 with that account sends nothing,
        // so saved users are matched by account, not uid.
        StatisticsUtil.logAccountRemoval(new UserInfo("u6", "kept5", "Six", 2));
        // An empty account sends nothing either.
        StatisticsUtil.logAccountRemoval(new UserInfo("u7", "", "Seven", 2));
        assertNothingSent();
    }

    @Test
    public void facebookRegistration() {
        // Takes only a token string, no user.
        StatisticsUtil.logFacebookRegister("fb-token");
        assertSent("a5", "ADJUST_FACEBOOKREGISTERTOKEN", "AppsFlyer_FACEBOOKREGISTERTOKEN");
    }

    @Test
    public void oneKeyAndAccountRegistrationOnlyForLoginTypeOne() {
        // PLAYER has login type 2, so neither call sends anything.
        StatisticsUtil.logOnekeyRegister(PLAYER);
        StatisticsUtil.logAccountRegister(PLAYER);
        assertNothingSent();
        UserInfo registered = new UserInfo("u8", "new8", "Eight", 1);
        StatisticsUtil.logOnekeyRegister(registered);
        StatisticsUtil.logAccountRegister(registered);
        // Type 1 gives a6 for the one-key registration, then a7 for the account one.
        assertSent(asList("a6", "a7"),
                asList("ADJUST_ONEKEYREGISTERTOKEN", "ADJUST_ACCOUNTREGISTERTOKEN"),
                asList("AppsFlyer_ONEKEYREGISTERTOKEN", "AppsFlyer_ACCOUNTREGISTERTOKEN"));
    }

    @Test
    public void firstPayDirectly() {
        // Called directly, logFirstPay sends only a8, without the a3 of a full payment.
        StatisticsUtil.logFirstPay(new OrderInfo("ORD-5", "gems", "150"), PLAYER);
        assertSent("a8", "ADJUST_FIRSTPAYTOKEN", "AppsFlyer_FIRSTPAYTOKEN");
    }

    @Test
    public void playTimeEvents() {
        StatisticsUtil.logStayOneMinute(PLAYER);
        StatisticsUtil.logStayFiveMinute(PLAYER);
        StatisticsUtil.logStayTenMinute(PLAYER);
        StatisticsUtil.logStayThirtyMinute(PLAYER);
        // Codes follow the call order, not numeric order: one minute is a10, five minutes a9.
        assertSent(asList("a10", "a9", "a11", "a12"),
                asList("ADJUST_STAYONEMINUTETOKEN", "ADJUST_STAYFIVEMINUTETOKEN", "ADJUST_STAYTENMINUTETOKEN",
                        "ADJUST_STAYTHIRTYMINUTETOKEN"),
                asList("AppsFlyer_STAYONEMINUTETOKEN", "AppsFlyer_STAYFIVEMINUTETOKEN",
                        "AppsFlyer_STAYTENMINUTETOKEN", "AppsFlyer_STAYTHIRTYMINUTETOKEN"));
    }

    @Test
    public void gameCodeIsLoggedUnderItsOwnName() {
        // A game code is logged as c16 to Firebase, Facebook and Adjust; AppsFlyer isn't checked.
        StatisticsUtil.logCpEvent(CPEvent.ADJUST_CPEVENT_CREATE_ROLE);
        assertEquals(asList("c16"), events("FirebaseAnalytics"));
        assertEquals(asList("c16"), events("AppEventsLogger"));
        assertEquals(asList("c16"), logs("AdjustStats"));
    }

    @Test
    public void pushKeyIsFetchedFromTheServer() throws Exception {
        // Serves on the manifest's port and is stopped in finally, which frees the port for later
        // tests.
        PushKeyServer pushKeyServer = new PushKeyServer(serverPort());
        try {
            StatisticsUtil.fetchFirePushKey(app, "u1");
            // Idles the main looper until the fetch's outcome is logged under StatisticaUtil.
            idleUntil(() -> !logs("StatisticaUtil").isEmpty());
            // Exactly one line, the success line, is expected.
            assertEquals(asList("getFirePushKey ---succeed"), logs("StatisticaUtil"));
        } finally {
            pushKeyServer.stop();
        }
    }
}
