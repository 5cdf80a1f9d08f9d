package com.zenvono.a.h;

/**
 * The game's settings as the stats classes read them.
 */
public class b {

    /** The game's app id, set by ZenvoNoSDK when the game starts the SDK. */
    public static String a_4;
}
