/*
 * Sends events to the Adjust SDK for login, registration, payment, logout, stay events named for
 * one, five, ten and thirty minutes, and codes from CPEventCode. The single instance is built when
 * the class first loads, and its constructor copies tokens from the app's manifest meta-data into
 * the static fields of ParamEvent. init must run first: it starts the SDK only when the app token
 * is non-empty and then sets isInitOk. Every instance method checks isInitOk, so calls made
 * earlier, or after a failed init, do nothing. Each event method builds an AdjustEvent from its
 * token, adds callback parameters named in Key and passes it to Adjust.trackEvent.
 */
package com.zenvono.stats;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.zenvono.pay.AppConfig;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.StatsUser;
import com.zenvono.pay.utils.CPEventCode;
import com.zenvono.pay.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

/**
 * @desc Adjust 埋点
 */
public class AdjustStats {

    /**
     * Created eagerly when the class is initialized, so the constructor runs on the first
     * getInstance call and needs ZenvoNoSDK.getContext() to return a usable context by then.
     */
    private static final AdjustStats ourInstance = new AdjustStats();
    private static String TAG = "AdjustStats";
    /**
     * Set only by a successful init and never reset, so once true, all event methods stay active
     * for the life of the process.
     */
    private boolean isInitOk=false;


    private AdjustStats() {
        try {
            // Reads the host app's manifest meta-data. If the context or the meta-data bundle is
            // missing, the call throws and the exception is printed. Tokens not yet assigned stay
            // null, which init treats the same as empty.
            ApplicationInfo appInfo = ZenvoNoSDK.getContext().getPackageManager().getApplicationInfo(ZenvoNoSDK.getContext()
                    .getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // Each key defaults to the empty string when it is absent from the bundle. Only the
            // app token is checked later, so an absent event token still builds an event and
            // passes it to the library with an empty token.
            ParamEvent.ADJUST_APPTOKEN = bundle.getString("ADJUST_APPTOKEN","");
            ParamEvent.ADJUST_LOGINTOKEN = bundle.getString("ADJUST_LOGINTOKEN","");
            ParamEvent.ADJUST_REGISTERTOKEN = bundle.getString("ADJUST_REGISTERTOKEN","");
            ParamEvent.ADJUST_PAYTOKEN = bundle.getString("ADJUST_PAYTOKEN","");
            ParamEvent.ADJUST_REMOVALOGINTOKEN = bundle.getString("ADJUST_REMOVALOGINTOKEN","");
            ParamEvent.ADJUST_FACEBOOKREGISTERTOKEN = bundle.getString("ADJUST_FACEBOOKREGISTERTOKEN","");
            ParamEvent.ADJUST_ONEKEYREGISTERTOKEN = bundle.getString("ADJUST_ONEKEYREGISTERTOKEN","");
            ParamEvent.ADJUST_ACCOUNTREGISTERTOKEN = bundle.getString("ADJUST_ACCOUNTREGISTERTOKEN","");
            ParamEvent.ADJUST_FIRSTPAYTOKEN = bundle.getString("ADJUST_FIRSTPAYTOKEN","");
            ParamEvent.ADJUST_STAYFIVEMINUTETOKEN = bundle.getString("ADJUST_STAYFIVEMINUTETOKEN","");
            ParamEvent.ADJUST_STAYONEMINUTETOKEN = bundle.getString("ADJUST_STAYONEMINUTETOKEN","");
            ParamEvent.ADJUST_STAYTENMINUTETOKEN = bundle.getString("ADJUST_STAYTENMINUTETOKEN","");
            ParamEvent.ADJUST_STAYTHIRTYMINUTETOKEN = bundle.getString("ADJUST_STAYTHIRTYMINUTETOKEN","");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static AdjustStats getInstance() {
        return ourInstance;
    }

    public void init(@NonNull Context context) {
        // An empty or null app token makes init return before the SDK is touched, leaving isInitOk
        // false and every later call a no-op.
        if(TextUtils.isEmpty(ParamEvent.ADJUST_APPTOKEN)){
            LogUtil.e(TAG,"Adjust init fail!!!");
            return;
        }
        final String appToken =ParamEvent.ADJUST_APPTOKEN;
        // The environment is fixed to production, the log level to INFO, and sending in the
        // background is turned on. None of these can be set from the manifest.
        final String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        final AdjustConfig config = new AdjustConfig(context, appToken, environment);
        config.setLogLevel(LogLevel.INFO);
        config.setSendInBackground(true);

        Adjust.onCreate(config);
        // Reached only after Adjust.onCreate returns, so an exception there leaves tracking
        // disabled.
        isInitOk=true;
    }


    /**
     * Forwards resume to the SDK but never uses the Activity argument. The call is skipped until
     * init has succeeded.
     */
    public void onResume(@NonNull Activity activity){
        if(isInitOk){
            Adjust.onResume();
        }
    }

    /**
     * The pause counterpart to onResume, with the same guard and the same unused Activity.
     */
    public void onPause(@NonNull Activity activity)
    {
        if(isInitOk){
            Adjust.onPause();
        }
    }






    /**
     * 登录事件
     *
     */
    public void LoginStats(@NotNull StatsUser user){
        // Open id and user name are added only when non-empty, so an event can go out with no
        // callback parameters at all.
        if(isInitOk){
            Log.e(TAG,"ADJUST_LOGINTOKEN");
            AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_LOGINTOKEN);
            if(!TextUtils.isEmpty(user.getOpenId())){
                event.addCallbackParameter(Key.OPEN_ID,user.getOpenId());
            }
            if(!TextUtils.isEmpty(user.getUserName())){
                event.addCallbackParameter( Key.USERNAME_ID,user.getUserName());
            }
            Adjust.trackEvent(event);
        }

    }

    /**
     * 注册事件
     *
     */
    public void RegisterStats(@NotNull StatsUser user){
        if(isInitOk){
            Log.e(TAG,"ADJUST_REGISTERTOKEN");
            // Uses the same parameters and the same empty-value rule as LoginStats, under the
            // register token.
            AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_REGISTERTOKEN);
            if(!TextUtils.isEmpty(user.getOpenId())){
                event.addCallbackParameter(Key.OPEN_ID,user.getOpenId());
            }
            if(!TextUtils.isEmpty(user.getUserName())){
                event.addCallbackParameter( Key.USERNAME_ID,user.getUserName());
            }

            Adjust.trackEvent(event);
        }

    }

    /**
     * 支付事件
     *
     */
    public void payStats(@NotNull OrderInfo info, @NotNull StatsUser user){

        if(isInitOk){
            Log.e(TAG,"ADJUST_PAYTOKEN");
            AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_PAYTOKEN);
            // The callback parameters carry the amount as its original string, while the revenue
            // below carries the parsed number. Currency is always TWD.
            event.addCallbackParameter(Key.APP_ID, AppConfig.appId);
            event.addCallbackParameter(Key.OPEN_ID, user.getOpenId());

            event.addCallbackParameter(Key.PRICE, info.getPayAmount());
            event.addCallbackParameter(Key.CURRENCY, "TWD");
            event.addCallbackParameter(Key.ORDER_ID, info.getGenerateOrderId());

            // An empty or non-numeric amount is reported as 0.00 TWD revenue; "150" gives 150.0.
            if(!TextUtils.isEmpty(info.getPayAmount())){
                try {
                    // Double.valueOf also accepts exponent forms, so "1.5e2" gives 150.0. Text
                    // such as "150 TWD" throws and falls through to the catch.
                    event.setRevenue(Double.valueOf(info.getPayAmount()), "TWD");
                } catch (NumberFormatException e) {
                    event.setRevenue(0.00,"TWD");
                }
            }else{
                event.setRevenue(0.00,"TWD");
            }
            Adjust.trackEvent(event);
        }
    }

    /**
     * 支付事件
     *
     * @param price 金额
     */
    public void payStats(@NotNull String price,String orderId,@NotNull StatsUser user){

        if(isInitOk) {
            Log.e(TAG,"ADJUST_PAYTOKEN");
            // Takes the price and order id directly instead of from an OrderInfo. Unlike the other
            // overload, there is no empty check before parsing; an empty price reaches the catch
            // instead.
            AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_PAYTOKEN);
            event.addCallbackParameter(Key.APP_ID, AppConfig.appId);
            event.addCallbackParameter(Key.OPEN_ID, user.getOpenId());

            event.addCallbackParameter(Key.PRICE, price);
            event.addCallbackParameter(Key.CURRENCY, "TWD");
            event.addCallbackParameter(Key.ORDER_ID, orderId);

            // An empty or non-numeric price is reported as 0.00 TWD revenue, as in the OrderInfo
            // overload.
            try {
                event.setRevenue(Double.valueOf(price), "TWD");
            } catch (NumberFormatException e) {
                event.setRevenue(0.00,"TWD");
            }
            Adjust.trackEvent(event);
        }
    }


    /**
     * 退出登录事件
     */
    public void removalogin(@NotNull StatsUser user){
        if(isInitOk){
            Log.e(TAG,"ADJUST_REMOVALOGINTOKEN");
            // Unlike login and register, app id, open id and user name are added without empty
            // checks.
            AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_REMOVALOGINTOKEN);
            event.addCallbackParameter(Key.APP_ID, AppConfig.appId);
            event.addCallbackParameter(Key.OPEN_ID, user.getOpenId());
            event.addCallbackParameter(Key.USERNAME_ID, user.getUserName());
            Adjust.trackEvent(event);
        }
    }

    /**
     * Facebook 注册事件
     */
    public void facebookRegis(String userId){
        if(isInitOk){
            Log.e(TAG,"ADJUST_FACEBOOKREGISTERTOKEN");
            // Sends only the given user id under Key.USER_ID, with no app id or open id.
            AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_FACEBOOKREGISTERTOKEN);
            event.addCallbackParameter(Key.USER_ID, userId);
            Adjust.trackEvent(event);
        }
    }

    /**
     * 一键注册
     *
     * @param user
     */
    public void onekeyRegis(StatsUser user){
        if(isInitOk){
            Log.e(TAG,"ADJUST_ONEKEYREGISTERTOKEN");
            // One-key, account and the four stay methods below all send the same three parameters,
            // app id, open id and user name, each under its own token.
            AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_ONEKEYREGISTERTOKEN);
            event.addCallbackParameter(Key.APP_ID, AppConfig.appId);
            event.addCallbackParameter(Key.OPEN_ID, user.getOpenId());
            event.addCallbackParameter(Key.USERNAME_ID, user.getUserName());
            Adjust.trackEvent(event);
        }
    }

    /**
     * 账号注册
     *
     */
    public void accountRegister(StatsUser user){
        if(isInitOk){
            Log.e(TAG,"ADJUST_ACCOUNTREGISTERTOKEN");
            AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_ACCOUNTREGISTERTOKEN);
            event.addCallbackParameter(Key.APP_ID, AppConfig.appId);
            event.addCallbackParameter(Key.OPEN_ID, user.getOpenId());
            event.addCallbackParameter(Key.USERNAME_ID, user.getUserName());
            Adjust.trackEvent(event);
        }
    }

    /**
     * 首次充值
     *
     * @param info
     */
    public void firstPay(OrderInfo info,StatsUser user){
        if(isInitOk){
            Log.e(TAG,"ADJUST_FIRSTPAYTOKEN");
            // Uses the same callback parameters as payStats, but sets no revenue, so the amount
            // appears only as a callback string.
            AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_FIRSTPAYTOKEN);
            event.addCallbackParameter(Key.APP_ID, AppConfig.appId);
            event.addCallbackParameter(Key.OPEN_ID, user.getOpenId());
            event.addCallbackParameter(Key.PRICE, info.getPayAmount());
            event.addCallbackParameter(Key.CURRENCY, "TWD");
            event.addCallbackParameter(Key.ORDER_ID, info.getGenerateOrderId());
            Adjust.trackEvent(event);
        }
    }

    /**
     * 五分鍾
     *
     */
    public void stayFiveMinute(StatsUser user){

        // The stay events differ only in their token. Nothing here measures time, so the caller
        // decides when each one fires.
        if(isInitOk){
            Log.e(TAG,"ADJUST_STAYFIVEMINUTETOKEN");
            AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_STAYFIVEMINUTETOKEN);
            event.addCallbackParameter(Key.APP_ID, AppConfig.appId);
            event.addCallbackParameter(Key.OPEN_ID, user.getOpenId());
            event.addCallbackParameter(Key.USERNAME_ID, user.getUserName());
            Adjust.trackEvent(event);
        }
    }

    /**
     * 一分鍾
     *
     */
    public void stayOneMinute(StatsUser user){
            if(isInitOk){
                Log.e(TAG,"ADJUST_STAYONEMINUTETOKEN");
                AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_STAYONEMINUTETOKEN);
                event.addCallbackParameter(Key.APP_ID, AppConfig.appId);
                event.addCallbackParameter(Key.OPEN_ID, user.getOpenId());
                event.addCallbackParameter(Key.USERNAME_ID, user.getUserName());
                Adjust.trackEvent(event);
            }
    }

    /**
     * 十分鍾
     *
     */
    public void stayTenMinute(StatsUser user){

        if(isInitOk){
            Log.e(TAG,"ADJUST_STAYTENMINUTETOKEN");
            AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_STAYTENMINUTETOKEN);
            event.addCallbackParameter(Key.APP_ID, AppConfig.appId);
            event.addCallbackParameter(Key.OPEN_ID, user.getOpenId());
            event.addCallbackParameter(Key.USERNAME_ID, user.getUserName());
            Adjust.trackEvent(event);
        }
    }

    /**
     * 三十分鍾
     *
     */
    public void stayThirtyMinute(StatsUser user){
        if(isInitOk){
            Log.e(TAG,"ADJUST_STAYTHIRTYMINUTETOKEN");
            AdjustEvent event =new AdjustEvent(ParamEvent.ADJUST_STAYTHIRTYMINUTETOKEN);
            event.addCallbackParameter(Key.APP_ID, AppConfig.appId);
            event.addCallbackParameter(Key.OPEN_ID, user.getOpenId());
            event.addCallbackParameter(Key.USERNAME_ID, user.getUserName());
            Adjust.trackEvent(event);
        }

    }

    /**
     * 自定义事件
     *
     */
    public void CpEvent(String eventName){
       // Does nothing before init. Codes come from CPEventCode and their tokens from meta-data,
       // not from ParamEvent.
       if(isInitOk){
           try {
                // Every code equal to eventName fires, each with the token stored in the manifest
                // meta-data under its token key. A key that is missing or empty there sends
                // nothing. A null eventName, like any other exception in this loop, is printed
                // and swallowed, so callers never see a failure.
                for (CPEventCode value : CPEventCode.values()) {
                    if(eventName.equals(value.getCode())){
                        // Meta-data is read again for each matching code rather than cached in the
                        // constructor, so these token keys do not need to be known when the
                        // instance is built.
                        ApplicationInfo appInfo = ZenvoNoSDK.getContext().getPackageManager().getApplicationInfo(ZenvoNoSDK.getContext()
                                .getPackageName(), PackageManager.GET_META_DATA);
                        Bundle bundle = appInfo.metaData;
                        String eventToken = bundle.getString(value.getTokenKey(),"");
                        if(!TextUtils.isEmpty(eventToken)){
                            Log.e(TAG,eventName);
                            AdjustEvent event =new AdjustEvent(eventToken);
                            Adjust.trackEvent(event);
                        }
                    }
                }
           } catch (Exception e) {
               e.printStackTrace();
           }
        }
    }

    //AppToken TokenMap
    private static class ParamEvent {
        /**
         * Written once by the constructor and read by init and the event methods. Every field is
         * null until the constructor has assigned it.
         */
        static String ADJUST_APPTOKEN;
        static String ADJUST_LOGINTOKEN;
        static String ADJUST_REGISTERTOKEN;
        static String ADJUST_PAYTOKEN;
        static String ADJUST_REMOVALOGINTOKEN;
        static String ADJUST_FACEBOOKREGISTERTOKEN;
        static String ADJUST_ONEKEYREGISTERTOKEN;
        static String ADJUST_ACCOUNTREGISTERTOKEN;
        static String ADJUST_FIRSTPAYTOKEN;
        static String ADJUST_STAYFIVEMINUTETOKEN;
        static String ADJUST_STAYONEMINUTETOKEN;
        static String ADJUST_STAYTENMINUTETOKEN;
        static String ADJUST_STAYTHIRTYMINUTETOKEN;
    }


    // EVENT PARAM KEY

    private static class Key {
        /**
         * Callback parameter names shared by all events. Changing one renames that parameter on
         * every event that uses it.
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
