/*
 * Looks up a drawable's resource id by name at run time, in the app's own package.
 */
package com.zenvono.pay.utils;

import android.content.Context;

public class ResourceUtil {

    /** The id of the drawable with this name in the app's resources, or 0 when there is none. */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
