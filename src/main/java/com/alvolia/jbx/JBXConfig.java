/*
 * Reads and writes the user's cached settings (grade, semester, user id, username and login flag),
 * each under its own key in one private SharedPreferences file. The getters return fixed defaults
 * when nothing is stored: grade -1, first semester true, id "0", an empty username and logged out.
 */
package com.alvolia.jbx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存的设置：年级、学期以及登录用户
 */
public class JBXConfig {
    private static final String PREFS = "jbx_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getCachedMyGrade(Context context) {
        return prefs(context).getInt("grade", -1);
    }

    public static void cacheMyGrade(Context context, int grade) {
        // apply() updates the value in memory at once and writes the file in the background, so a
        // read right after already sees the new value.
        prefs(context).edit().putInt("grade", grade).apply();
    }

    public static boolean isFirstSemester(Context context) {
        return prefs(context).getBoolean("first_semester", true);
    }

    public static void cacheIsFirstSemester(Context context, boolean isFirstSemester) {
        prefs(context).edit().putBoolean("first_semester", isFirstSemester).apply();
    }

    public static String getCachedId(Context context) {
        return prefs(context).getString("id", "0");
    }

    public static void cacheId(Context context, String id) {
        prefs(context).edit().putString("id", id).apply();
    }

    public static String getCachedUsername(Context context) {
        return prefs(context).getString("username", "");
    }

    public static void cacheUsername(Context context, String username) {
        prefs(context).edit().putString("username", username).apply();
    }

    public static boolean isLogin(Context context) {
        return prefs(context).getBoolean("login", false);
    }

    public static void cacheISLogin(Context context, boolean isLogin) {
        prefs(context).edit().putBoolean("login", isLogin).apply();
    }
}
