/*
 * Exposes only the two user fields that the stats code reads.
 */
package com.zenvono.pay.entity;

/**
 * The user as AdjustStats and AppsFlyer read it.
 */
public interface StatsUser {

    String getOpenId();

    String getUserName();
}
