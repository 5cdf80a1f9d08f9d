/*
 * Immutable record of a signed-in user whose four fields are fixed at construction; UserDao stores
 * it column for column, and as a StatsUser it gives its uid as the open id.
 */
package com.zenvono.pay.entity;

/**
 * A signed-in user. Login type 1 is a registration, 2 a login.
 */
public class UserInfo implements StatsUser {

    private final String uid;
    private final String account;
    private final String userName;
    private final int loginType;

    public UserInfo(String uid, String account, String userName, int loginType) {
        this.uid = uid;
        this.account = account;
        this.userName = userName;
        this.loginType = loginType;
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public int getLoginType() {
        return loginType;
    }

    /** The open id is the uid. */
    @Override
    public String getOpenId() {
        return uid;
    }
}
