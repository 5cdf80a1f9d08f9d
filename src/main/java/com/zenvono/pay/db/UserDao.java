/*
 * Keeps users and first-payment marks in a local SQLite database; SQLiteOpenHelper runs onCreate
 * to make both tables the first time it is opened. users holds one row per uid, and first_pay
 * holds a uid once that user has paid, which saveFirstPay records and hasFirstPay checks. One
 * instance serves the whole process.
 */
package com.zenvono.pay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvono.pay.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The users saved on this device, and which of them have paid once.
 */
public class UserDao extends SQLiteOpenHelper {

    private static UserDao instance;

    public static synchronized UserDao getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the shared instance never
            // holds on to an activity.
            instance = new UserDao(context.getApplicationContext());
        }
        return instance;
    }

    private UserDao(Context context) {
        super(context, "zenvono_users.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (uid TEXT PRIMARY KEY, account TEXT, user_name TEXT, login_type INTEGER)");
        db.execSQL("CREATE TABLE first_pay (uid TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the user, or replaces the one with the same uid. */
    public void saveUser(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.getUid());
        values.put("account", user.getAccount());
        values.put("user_name", user.getUserName());
        values.put("login_type", user.getLoginType());
        // CONFLICT_REPLACE swaps the whole row when the uid exists, so saving u1 twice leaves one
        // row with the second call's values.
        getWritableDatabase().insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<UserInfo> getUsers() {
        List<UserInfo> users = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("users", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Reads columns by position, which matches the CREATE TABLE order because the
                // query selects every column; reordering that table would mix up the fields.
                users.add(new UserInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        }
        return users;
    }

    public boolean hasFirstPay(UserInfo user) {
        try (Cursor cursor = getReadableDatabase().query("first_pay", null, "uid = ?",
                new String[]{user.getUid()}, null, null, null)) {
            // True when any row has this uid; try-with-resources closes the cursor before the
            // value is returned.
            return cursor.moveToFirst();
        }
    }

    public void saveFirstPay(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.getUid());
        // CONFLICT_IGNORE keeps the existing row, so a second call for the same uid neither fails
        // nor adds a row.
        getWritableDatabase().insertWithOnConflict("first_pay", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
