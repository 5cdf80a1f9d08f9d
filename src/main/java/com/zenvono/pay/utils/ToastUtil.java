/*
 * Shows short on-screen messages to the player through Android's Toast.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Messages for the player.
 */
public class ToastUtil {

    /** Shows the message as a short Toast. */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
