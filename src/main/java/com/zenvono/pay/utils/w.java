package com.zenvono.pay.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Messages for the player.
 */
public class w {

    /** Shows the message as a short Toast. */
    public static void b(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
