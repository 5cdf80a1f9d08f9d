/*
 * Sends the SDK's analytics events for account, payment, online-time and in-game milestones to
 * Firebase Analytics and the Facebook event logger, and forwards them to the Adjust and AppsFlyer
 * wrappers. init2 must run first. It stores the Application that the lazily built Firebase and
 * Facebook loggers come from, and starts the Facebook, Adjust and AppsFlyer integrations. Each log
 * method builds a Bundle stamped with the current time, adds user or order fields and sends it
 * under a short name such as "a3". logPay also consults UserDao so a user's first payment gets an
 * extra event.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zenvono.api.ApiClient;
import com.zenvono.api.callback.ApiCallback;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.db.UserDao;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.stats.AdjustStats;
import com.zenvono.stats.AppsFlyer;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.jetbrains.annotations.NotNull;

public class StatisticsUtil {

    private static String TAG = "StatisticaUtil";
    /**
     * Set only by init2; both logger getters read it on first use.
     */
    private static Application application;

    public static void init2(Application app){
        application = app;
        AppEventsLogger.activateApp(app);
        AdjustStats.getInstance().init(app);
        AppsFlyer.getInstance().init(app);
    }

    private static AppEventsLogger appEventsLogger;
    /**
     * Cached after the first call, like the Firebase instance below, so a later init2 with another
     * Application does not change either logger.
     */
    private static AppEventsLogger getAppEventsLogger(){
        if(appEventsLogger == null){
            appEventsLogger = AppEventsLogger.newLogger(application);
        }
        return appEventsLogger;
    }

    private static FirebaseAnalytics firebaseAnalytics;
    private static FirebaseAnalytics getFirebaseAnalytics(){
        if(firebaseAnalytics == null){
            firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        }
        return firebaseAnalytics;
    }

    private static Bundle createEventBundle(){
        Bundle params = new Bundle();
        // Every event carries this "time" entry, taken from CommonUtil.getTime.
        params.putString("time", CommonUtil.getTime());
        return params;
    }

    /**
     * 初始化sdk时上报
     */
    public static void logInitSdk(Activity activity){
        Bundle params = createEventBundle();
        params.putString("init_sdk", "");
        getFirebaseAnalytics().logEvent("init_sdk", params);
        getAppEventsLogger().logEvent("init_sdk", params);
    }

    /**
     * 登录注册上报
     */
    public static void logAccountStatus(@NotNull UserInfo user) {
        Bundle params = createEventBundle();
        params.putString("item_id", user.getUid());
        params.putString("item_name", user.getUserName());
        // Login type 1 reports a registration ("a2") and 2 a login ("a1"). Any other type sends no
        // event, but the current user is still saved below.
        if (user.getLoginType() == 1) {
            Log.e(TAG, "a2");
            getFirebaseAnalytics().logEvent("a2", params);
            getAppEventsLogger().logEvent("a2", params);

            AdjustStats.getInstance().RegisterStats(user);
            AppsFlyer.getInstance().RegisterStats(user);
        } else if (user.getLoginType() == 2) {
            Log.e(TAG, "a1");
            getAppEventsLogger().logEvent("a1", params);
            getFirebaseAnalytics().logEvent("a1", params);

            AdjustStats.getInstance().LoginStats(user);
            AppsFlyer.getInstance().LoginStats(user);
        }

        // Saves the SDK's own current user, not the user passed in.
        ZenvoNoSDK.getInstance().saveCurrentUser(ZenvoNoSDK.getInstance().getCurrentUser());
    }

    /**
     * 谷歌支付成功上报
     */
    public static void logPayGoogle(OrderInfo orderInfo,UserInfo user){
        logPay(orderInfo,user,"googlePay");
    }

    public static void logPay(OrderInfo orderInfo,UserInfo user,String itemCategory){
        // Checked before the payment event, so a user's first purchase reports "a8" then "a3".
        // Once saveFirstPay has recorded the user, later purchases report only "a3".
        if(!UserDao.getInstance(ZenvoNoSDK.getContext()).hasFirstPay(user)){
            logFirstPay(orderInfo,user);
            UserDao.getInstance(ZenvoNoSDK.getContext()).saveFirstPay(user);
        }
        Bundle params = createEventBundle();
        params.putString("item_id", orderInfo.getGenerateOrderId());
        params.putString("item_name", orderInfo.getGoodsName());
        // Price is the order's payAmount string, and the currency is always reported as TWD
        // whatever the order.
        params.putString("price", orderInfo.getPayAmount());
        params.putString("currency", "TWD");
        params.putString("item_category",itemCategory);
        params.putInt("fb_success",1);
        Log.e(TAG, "a3");
        getFirebaseAnalytics().logEvent("a3", params);
        getAppEventsLogger().logEvent("a3", params);

        AdjustStats.getInstance().payStats(orderInfo,user);
        AppsFlyer.getInstance().payStats(orderInfo,user);
    }

    /**
     * Only Adjust receives these lifecycle calls.
     */
    public static void onResume2(@NonNull Activity instance){
        AdjustStats.getInstance().onResume(instance);

    }

    public static void onPause2(@NonNull Activity instance){
        AdjustStats.getInstance().onPause(instance);
    }

    /**
     * 账号不在本地账号列表中时上报
     */
    public static void logAccountRemoval(@NonNull UserInfo user){
        // Null users and users with an empty account return without reporting.
        if(user == null){
            return;
        }
        if(TextUtils.isEmpty(user.getAccount())){
            return;
        }

        Boolean isHave = false;

        // Scans every saved user without stopping early; one saved user with the same account
        // suppresses the event.
        for(UserInfo savedUser : UserDao.getInstance(ZenvoNoSDK.getContext()).getUsers()){
            if(savedUser.getAccount().equals(user.getAccount())){
                isHave = true;
            }
        }

        // Example: with saved accounts "x" and "y", incoming "z" reports "a4" and incoming "y"
        // reports nothing.
        if(!isHave){
            Bundle params = createEventBundle();
            params.putString("item_id", user.getUid());
            params.putString("item_name", user.getUserName());
            Log.e(TAG, "a4");
            getFirebaseAnalytics().logEvent("a4", params);
            getAppEventsLogger().logEvent("a4", params);

            AdjustStats.getInstance().removalogin(user);
            AppsFlyer.getInstance().removalogin(user);
        }

    }

    /**
     * 使用facebook登录上报
     */
    public static void logFacebookRegister(String token) {
        Bundle params = createEventBundle();
        // The token is sent as the value of a parameter also named "a5".
        params.putString("a5", token);
        Log.e(TAG, "a5");
        getFirebaseAnalytics().logEvent("a5", params);
        getAppEventsLogger().logEvent("a5", params);
        AdjustStats.getInstance().facebookRegis(token);
        AppsFlyer.getInstance().facebookRegis(token);
    }

    public static void logOnekeyRegister(UserInfo user) {
        // Only login type 1 reports; other types return with no event, and logAccountRegister
        // below applies the same rule.
        if (user.getLoginType() == 1) {
            Bundle params = createEventBundle();
            params.putString("item_id", user.getUid());
            params.putString("item_name",user.getUserName());
            Log.e(TAG, "a6");
            getFirebaseAnalytics().logEvent("a6", params);
            getAppEventsLogger().logEvent("a6", params);

            AdjustStats.getInstance().onekeyRegis(user);
            AppsFlyer.getInstance().onekeyRegis(user);
        }
    }


    public static void logAccountRegister(UserInfo user){
        if (user.getLoginType() == 1) {
            Bundle params = createEventBundle();
            params.putString("item_id", user.getUid());
            params.putString("item_name",user.getUserName());
            Log.e(TAG, "a7");
            getFirebaseAnalytics().logEvent("a7", params);
            getAppEventsLogger().logEvent("a7", params);

            AdjustStats.getInstance().accountRegister(user);
            AppsFlyer.getInstance().accountRegister(user);
        }
    }

    public static void logFirstPay(OrderInfo orderInfo,UserInfo user){
        Bundle params = createEventBundle();
        params.putString("item_id", orderInfo.getGenerateOrderId());
        params.putString("item_name", orderInfo.getGoodsName());
        params.putString("price", orderInfo.getPayAmount());
        params.putString("currency", "TWD");
        params.putInt("fb_success",1);
        Log.e(TAG, "a8");
        getFirebaseAnalytics().logEvent("a8", params);
        getAppEventsLogger().logEvent("a8", params);

        AdjustStats.getInstance().firstPay(orderInfo,user);
        AppsFlyer.getInstance().firstPay(orderInfo,user);
    }

    public static void logStayFiveMinute(UserInfo user){
        Bundle params = createEventBundle();
        params.putString("item_id", user.getUid());
        params.putString("item_name",user.getUserName());
        Log.e(TAG, "a9");
        getFirebaseAnalytics().logEvent("a9", params);
        getAppEventsLogger().logEvent("a9", params);

        AdjustStats.getInstance().stayFiveMinute(user);
        AppsFlyer.getInstance().stayFiveMinute(user);
    }
    public static void logStayOneMinute(UserInfo user){
        Bundle params = createEventBundle();
        params.putString("item_id",user.getUid());
        params.putString("item_name",user.getUserName());
        // "a10" is the value CPEvent gives ADJUST_STAYFIFTEENMINUTETOKEN.
        Log.e(TAG, "a10");
        getFirebaseAnalytics().logEvent("a10", params);
        getAppEventsLogger().logEvent("a10", params);

        AdjustStats.getInstance().stayOneMinute(user);
        AppsFlyer.getInstance().stayOneMinute(user);
    }

    public static void logStayTenMinute(UserInfo user){
        Bundle params = createEventBundle();
        params.putString("item_id",user.getUid());
        params.putString("item_name",user.getUserName());
        // The names "a11" and "a12" have no matching constant in CPEvent.
        Log.e(TAG, "a11");
        getFirebaseAnalytics().logEvent("a11", params);
        getAppEventsLogger().logEvent("a11", params);

        AdjustStats.getInstance().stayTenMinute(user);
        AppsFlyer.getInstance().stayTenMinute(user);
    }

    public static void logStayThirtyMinute(UserInfo user){
        Bundle params = createEventBundle();
        params.putString("item_id",user.getUid());
        params.putString("item_name",user.getUserName());
        Log.e(TAG, "a12");
        getFirebaseAnalytics().logEvent("a12", params);
        getAppEventsLogger().logEvent("a12", params);

        AdjustStats.getInstance().stayThirtyMinute(user);
        AppsFlyer.getInstance().stayThirtyMinute(user);
    }

    /**
     * The token becomes the event name for Firebase and Facebook and goes to Adjust; AppsFlyer is
     * not told. The bundle holds only the time.
     */
    public static void logCpEvent(String token){
        Bundle params = createEventBundle();
        Log.e(TAG, token);
        getFirebaseAnalytics().logEvent(token, params);
        getAppEventsLogger().logEvent(token, params);

        AdjustStats.getInstance().CpEvent(token);
    }

    public static void fetchFirePushKey(Context instance,String uid){
        // The key returned on success is only logged, not stored or returned; failure is logged
        // too, and nothing retries.
        ApiClient.getInstance().getFirePushKey(instance,uid,new ApiCallback<String>() {
            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG,"getFirePushKey ---fail");
            }
            @Override
            public void onSuccess(String ret) {
                Log.d(TAG,"getFirePushKey ---succeed");
            }
            @Override
            public void onComplete() {

            }
        });
    }

}
