/*
 * Stand-in for Firebase Performance's connection wrapper, which needs Google Play services. It
 * measures nothing and hands the connection back as it is.
 */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
