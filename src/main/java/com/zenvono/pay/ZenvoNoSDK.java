/*
 * Holds the SDK's process-wide state: the application context and app id set by init, and the
 * current user, kept in memory and saved through UserDao. init has to run before saveCurrentUser,
 * because UserDao is opened with the stored context, which is null until then.
 */
package com.zenvono.pay;

import android.app.Application;
import android.content.Context;

import com.zenvono.pay.db.UserDao;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.StatisticsUtil;

/**
 * The SDK's front. The game calls init from its Application before anything else.
 */
public class ZenvoNoSDK {

    private static final ZenvoNoSDK instance = new ZenvoNoSDK();
    /**
     * Static and written only by init, with the application context rather than the Application
     * passed in.
     */
    private static Context context;

    private UserInfo currentUser;

    public static ZenvoNoSDK getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Starts the SDK for the game with this app id: Facebook, Adjust and AppsFlyer.
     */
    public void init(Application app, String appId) {
        context = app.getApplicationContext();
        AppConfig.appId = appId;
        StatisticsUtil.init2(app);
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    /** Keeps the user as the current one and saves it on the device; null clears it. */
    public void saveCurrentUser(UserInfo user) {
        currentUser = user;
        // A null user only clears the field; rows already saved stay in the database.
        if (user != null) {
            UserDao.getInstance(context).saveUser(user);
        }
    }
}
