/*
 * Answers whether external storage is mounted and gives the current time as text.
 */
package com.zenvono.pay.utils;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

    /** True when external storage is mounted and writable. */
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The time now, as events report it. */
    public static String getTime() {
        // A new formatter per call means no SimpleDateFormat is shared between threads; Locale.US
        // keeps the digits ASCII whatever the device language, and the default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
