/*
 * Sends events to the AppsFlyer SDK for login, registration, payment, logout and stay events. The
 * single instance reads only the SDK app key from manifest meta-data in its constructor, while the
 * event names are fixed strings in ParamEvent. init(Application) must run first: with a non-empty
 * key it registers a listener that logs attribution data, starts tracking, keeps the Application
 * and sets isInitOk, which every event method checks. Each event method fills a map with values
 * named in Key and passes it, together with the stored Application and its event name, to
 * AppsFlyerLib.trackEvent.
 */
package com.zenvono.stats;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zenvono.pay.AppConfig;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.StatsUser;
import com.zenvono.pay.utils.ToastUtil;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Follows AdjustStats event for event, but has no lifecycle forwarding, no CpEvent and no payment
 * overload that takes a price string, and its payments carry no revenue value.
 */
public class AppsFlyer {

    /**
     * Built eagerly when the class loads, so ZenvoNoSDK.getContext() must already return a context
     * on the first getInstance call.
     */
    private static final AppsFlyer mInstance = new AppsFlyer();

    private static String TAG = "AppsFlyer";
    /**
     * Set only at the end of a successful init and never reset.
     */
    private boolean isInitOk=false;


    /**
     * Null until init succeeds. Event methods read it only after isInitOk is true.
     */
    private Context mContext;
    private AppsFlyer() {
        try {
            // If the context or the meta-data bundle is missing, the call throws, the exception is
            // printed and the key stays null, which init treats as empty. An absent key defaults
            // to the empty string.
            ApplicationInfo appInfo = ZenvoNoSDK.getContext().getPackageManager().getApplicationInfo(ZenvoNoSDK.getContext()
                    .getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            ParamEvent.AppsFlyer_APPTOKEN = bundle.getString("AppsFlyer_APPTOKEN","");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static AppsFlyer getInstance() {
        return mInstance;
    }

    public void init(@NonNull Application application) {
        // With no token, the message is shown as a Toast and init returns. mContext is not set
        // and isInitOk stays false, so every event method is skipped.
        if(TextUtils.isEmpty(ParamEvent.AppsFlyer_APPTOKEN)){
            // Unlike AdjustStats, which only logs the failure, this failure is shown to the user.
            ToastUtil.show(application,"AppsFlyer init fail!!!");
            return;
        }
        final String appToken =ParamEvent.AppsFlyer_APPTOKEN;
        // Stores the Application used by all later event calls.
        this.mContext=application;
        // The listener only writes conversion and attribution fields to the debug log, one line
        // per key. Both failure callbacks ignore the error message.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override

            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

                // For example, a map {a=1, b=2} logs "InstallConversion:a=1" and
                // "InstallConversion:b=2", in the map's own key order.
                for (String attrName : conversionData.keySet())

                    Log.d(TAG, "InstallConversion:" + attrName + "=" + conversionData.get(attrName));

            }



            @Override

            public void onInstallConversionFailure(String errorMessage) {

            }



            @Override

            public void onAppOpenAttribution(Map<String, String> attributionData) {

                for (String attrName : attributionData.keySet())

                    Log.d(TAG, "AppOpen:" + attrName + "=" + attributionData.get(attrName));

            }



            @Override

            public void onAttributionFailure(String errorMessage) {

            }

        };

        // init registers the key and the listener, then startTracking begins tracking for the
        // Application. isInitOk is set only after both calls return without throwing.
        AppsFlyerLib.getInstance().init(appToken,conversionListener,application);
        AppsFlyerLib.getInstance().startTracking(application);
        isInitOk=true;
    }


    /**
     * 登录事件
     *
     */
    public void LoginStats(@NotNull StatsUser user){
        if(isInitOk){
            Log.e(TAG,"AppsFlyer_LOGINTOKEN");
            // HashMap accepts null values, so where a method does not check, a null open id or
            // user name goes out as a null entry. Login and register skip empty values instead.
            Map<String, Object> eventValue = new HashMap<>();
            if(!TextUtils.isEmpty(user.getOpenId())){
                eventValue.put(Key.OPEN_ID,user.getOpenId());
            }
            if(!TextUtils.isEmpty(user.getUserName())){
                eventValue.put(Key.USERNAME_ID,user.getUserName());
            }
            AppsFlyerLib.getInstance().trackEvent(mContext, ParamEvent.AppsFlyer_LOGINTOKEN,eventValue);

        }

    }

    /**
     * 注册事件
     *
     */
    public void RegisterStats(@NotNull StatsUser user){
        if(isInitOk){
            Log.e(TAG,"AppsFlyer_REGISTERTOKEN");
            Map<String, Object> eventValue = new HashMap<>();
            if(!TextUtils.isEmpty(user.getOpenId())){
                eventValue.put(Key.OPEN_ID,user.getOpenId());
            }
            if(!TextUtils.isEmpty(user.getUserName())) {
                eventValue.put(Key.USERNAME_ID, user.getUserName());
            }
            // Registration uses the same empty-value rule as LoginStats, under the register event
            // name.
            AppsFlyerLib.getInstance().trackEvent(mContext, ParamEvent.AppsFlyer_REGISTERTOKEN,eventValue);
        }

    }

    /**
     * 支付事件
     *
     */
    public void payStats(@NotNull OrderInfo info, @NotNull StatsUser user){
        if(isInitOk){
            Log.e(TAG,"AppsFlyer_PAYTOKEN");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(Key.APP_ID, AppConfig.appId);
            eventValue.put(Key.OPEN_ID, user.getOpenId());

            // The amount is passed as its raw string with no parsing, and no revenue value is set.
            eventValue.put(Key.PRICE, info.getPayAmount());
            // Currency is always TWD, whatever the order holds.
            eventValue.put(Key.CURRENCY, "TWD");
            eventValue.put(Key.ORDER_ID, info.getGenerateOrderId());

            AppsFlyerLib.getInstance().trackEvent(mContext, ParamEvent.AppsFlyer_PAYTOKEN,eventValue);
        }
    }


    /**
     * 退出登录事件
     */
    public void removalogin(@NotNull StatsUser user){
        if(isInitOk){
            Log.e(TAG,"AppsFlyer_REMOVALOGINTOKEN");
            // App id, open id and user name go in without checks. The same three values are used
            // by the one-key, account and stay methods below.
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(Key.APP_ID, AppConfig.appId);
            eventValue.put(Key.OPEN_ID, user.getOpenId());
            eventValue.put(Key.USERNAME_ID, user.getUserName());
            AppsFlyerLib.getInstance().trackEvent(mContext, ParamEvent.AppsFlyer_REMOVALOGINTOKEN,eventValue);
        }

    }

    /**
     * Facebook 注册事件
     */
    public void facebookRegis(String userId){
        if(isInitOk){
            Log.e(TAG,"AppsFlyer_FACEBOOKREGISTERTOKEN");
            Map<String, Object> eventValue = new HashMap<>();
            // Only the given user id is sent, with no app id or open id.
            eventValue.put(Key.USER_ID, userId);
            AppsFlyerLib.getInstance().trackEvent(mContext, ParamEvent.AppsFlyer_FACEBOOKREGISTERTOKEN,eventValue);
        }

    }

    /**
     * 一键注册
     *
     * @param user
     */
    public void onekeyRegis(StatsUser user){
        if(isInitOk){
            Log.e(TAG,"AppsFlyer_ONEKEYREGISTERTOKEN");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(Key.APP_ID, AppConfig.appId);
            eventValue.put(Key.OPEN_ID, user.getOpenId());
            eventValue.put(Key.USERNAME_ID, user.getUserName());
            AppsFlyerLib.getInstance().trackEvent(mContext, ParamEvent.AppsFlyer_ONEKEYREGISTERTOKEN,eventValue);
        }

    }

    /**
     * 账号注册
     *
     */
    public void accountRegister(StatsUser user){
        if(isInitOk){
            Log.e(TAG,"AppsFlyer_ACCOUNTREGISTERTOKEN");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(Key.APP_ID, AppConfig.appId);
            eventValue.put(Key.OPEN_ID, user.getOpenId());
            eventValue.put(Key.USERNAME_ID, user.getUserName());
            AppsFlyerLib.getInstance().trackEvent(mContext, ParamEvent.AppsFlyer_ACCOUNTREGISTERTOKEN,eventValue);
        }


    }

    /**
     * 首次充值
     *
     * @param info
     */
    public void firstPay(OrderInfo info,StatsUser user){
        if(isInitOk){
            Log.e(TAG,"AppsFlyer_FIRSTPAYTOKEN");
            // Uses the same map as payStats, sent under the first-pay event name.
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(Key.APP_ID, AppConfig.appId);
            eventValue.put(Key.OPEN_ID, user.getOpenId());
            eventValue.put(Key.PRICE, info.getPayAmount());
            eventValue.put(Key.CURRENCY, "TWD");
            eventValue.put(Key.ORDER_ID, info.getGenerateOrderId());
            AppsFlyerLib.getInstance().trackEvent(mContext, ParamEvent.AppsFlyer_FIRSTPAYTOKEN,eventValue);
        }

    }

    /**
     * 五分鍾
     *
     */
    public void stayFiveMinute(StatsUser user){
        // The stay events differ only in their event name. Nothing here measures time, so the
        // caller decides when each one fires.
        if(isInitOk){
            Log.e(TAG,"AppsFlyer_STAYFIVEMINUTETOKEN");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(Key.APP_ID, AppConfig.appId);
            eventValue.put(Key.OPEN_ID, user.getOpenId());
            eventValue.put(Key.USERNAME_ID, user.getUserName());
            AppsFlyerLib.getInstance().trackEvent(mContext, ParamEvent.AppsFlyer_STAYFIVEMINUTETOKEN,eventValue);
        }

    }

    /**
     * 一分鍾
     *
     */
    public void stayOneMinute(StatsUser user){
        if(isInitOk){
            Log.e(TAG,"AppsFlyer_STAYONEMINUTETOKEN");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(Key.APP_ID, AppConfig.appId);
            eventValue.put(Key.OPEN_ID, user.getOpenId());
            eventValue.put(Key.USERNAME_ID, user.getUserName());
            AppsFlyerLib.getInstance().trackEvent(mContext, ParamEvent.AppsFlyer_STAYONEMINUTETOKEN,eventValue);
        }

    }

    /**
     * 十分鍾
     *
     */
    public void stayTenMinute(StatsUser user){
        if(isInitOk){
            Log.e(TAG,"AppsFlyer_STAYTENMINUTETOKEN");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(Key.APP_ID, AppConfig.appId);
            eventValue.put(Key.OPEN_ID, user.getOpenId());
            eventValue.put(Key.USERNAME_ID, user.getUserName());
            AppsFlyerLib.getInstance().trackEvent(mContext, ParamEvent.AppsFlyer_STAYTENMINUTETOKEN,eventValue);
        }

    }

    /**
     * 三十分鍾
     *
     */
    public void stayThirtyMinute(StatsUser user){
        if(isInitOk){
            Log.e(TAG,"AppsFlyer_STAYTHIRTYMINUTETOKEN");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(Key.APP_ID, AppConfig.appId);
            eventValue.put(Key.OPEN_ID, user.getOpenId());
            eventValue.put(Key.USERNAME_ID, user.getUserName());
            AppsFlyerLib.getInstance().trackEvent(mContext, ParamEvent.AppsFlyer_STAYTHIRTYMINUTETOKEN,eventValue);
        }

    }

    //AppToken TokenMap
    private static class ParamEvent {
        /**
         * The only value read from meta-data. It stays null if the constructor fails to read it.
         */
        static String AppsFlyer_APPTOKEN;
        /**
         * This field and the ones after it are fixed event names passed to trackEvent, not tokens
         * looked up at runtime. Changing one changes the reported event name.
         */
        static String AppsFlyer_LOGINTOKEN="af_login_token";
        static String AppsFlyer_REGISTERTOKEN="af_register_token";
        static String AppsFlyer_PAYTOKEN="af_pay_token";
        static String AppsFlyer_REMOVALOGINTOKEN="af_remova_login_token";
        static String AppsFlyer_FACEBOOKREGISTERTOKEN="af_facebook_register_token";
        static String AppsFlyer_ONEKEYREGISTERTOKEN="af_onekey_register_token";
        static String AppsFlyer_ACCOUNTREGISTERTOKEN="af_account_register_token";
        static String AppsFlyer_FIRSTPAYTOKEN="af_firstpaytoken";
        static String AppsFlyer_STAYFIVEMINUTETOKEN="af_stay_five_minute_token";
        static String AppsFlyer_STAYONEMINUTETOKEN="af_stay_one_minute_token";
        static String AppsFlyer_STAYTENMINUTETOKEN="af_stay_ten_minute_token";
        static String AppsFlyer_STAYTHIRTYMINUTETOKEN="af_stay_thirty_minute_token";
    }

    private static class Key {
        /**
         * Map keys for event values. They use the same strings as the AdjustStats callback
         * parameter names.
         */
        final static String APP_ID = "appid";
        final static String USER_ID = "userid";
        final static String OPEN_ID = "openid";
        final static String USERNAME_ID = "username";
        final static String PRICE = "price";
        final static String CURRENCY = "currency";
        final static String ORDER_ID = "orderid";

    }
}
