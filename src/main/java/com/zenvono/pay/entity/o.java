package com.zenvono.pay.entity;

/**
 * The user as AdjustStats and AppsFlyer read it.
 */
public interface o {

    /** The open id. */
    String m();

    /** The user name. */
    String c();
}
