package com.zenvono.pay;

/**
 * The game's settings as the stats classes read them.
 */
public class AppConfig {

    /** The game's app id, set by ZenvoNoSDK when the game starts the SDK. */
    public static String appId;
}
