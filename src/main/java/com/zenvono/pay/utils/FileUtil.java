/*
 * Fixes the image cache directory on external storage and creates it when the class first loads.
 */
package com.zenvono.pay.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    /** Where the image loaders keep their files, on external storage. */
    public static File cacheDir = new File(Environment.getExternalStorageDirectory(), "zenvono/imagecache");

    static {
        cacheDir.mkdirs();
    }
}
