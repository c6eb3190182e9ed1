/*
 * Reads and writes a few app-wide flags and timestamps in one private SharedPreferences file,
 * named by the static preferencesName. Each setter writes synchronously with commit. Each getter
 * returns a default when the key is absent: true for first launch, false for welcome berries, time
 * zero for dates and -1 for the installed version.
 */
package com.pelbeza.android.courseaccess;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class AppPreferences {

    /**
     * ProgressManager also uses this as the base name of the default progress file, so changing it
     * switches both the preferences file and the progress file that is looked up.
     */
    public static String preferencesName = "anonymous";

    private static String firstAppLaunchKey = "first_app_launch";
    private static String welcomeBerriesGivenKey = "has_got_welcome_berries";
    private static String lastStartupScreenKey = "last_startupscreen_display";
    private static String lastMessageCheckKey = "last_message_check";
    /**
     * One %s is filled with the course id, giving one key per course; for cid "de" the key is
     * course_de_activated_since.
     */
    private static String courseActivatedSinceFormat = "course_%s_activated_since";
    private static String installedVersionKey = "installed_version";

    public static void setFirstAppLaunch(Context context, boolean isFirst) {
        SharedPreferences prefs = getPreferences(context);
        prefs.edit().putBoolean(firstAppLaunchKey, isFirst).commit();
    }

    public static boolean isFirstAppLaunch(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean(firstAppLaunchKey, true);
    }

    public static void setWelcomeBerriesGiven(Context context, boolean given) {
        SharedPreferences prefs = getPreferences(context);
        prefs.edit().putBoolean(welcomeBerriesGivenKey, given).commit();
    }

    public static boolean hasGotWelcomeBerries(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean(welcomeBerriesGivenKey, false);
    }

    public static Date getLastMessageCheck(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // An absent key yields 0, so callers get a Date at time zero rather than null when no
        // check was stored.
        long time = prefs.getLong(lastMessageCheckKey, 0);
        return new Date(time);
    }

    public static void setLastMessageCheck(Context context, Date messageCheckTime) {
        // A null date is ignored and the previous value stays.
        if (messageCheckTime != null) {
            SharedPreferences prefs = getPreferences(context);
            prefs.edit().putLong(lastMessageCheckKey, messageCheckTime.getTime()).commit();
        }
    }

    public static void setCourseActivatedSince(Context context, String cid, Date time) {
        String key = String.format(courseActivatedSinceFormat, cid);
        SharedPreferences prefs = getPreferences(context);
        // time must not be null, since getTime() is called on it with no check.
        prefs.edit().putLong(key, time.getTime()).commit();
    }

    public static Date getCourseActivatedSince(Context context, String cid) {
        String key = String.format(courseActivatedSinceFormat, cid);
        SharedPreferences prefs = getPreferences(context);
        long time = prefs.getLong(key, 0);
        return new Date(time);
    }


    public static int getInstalledVersion(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // -1 signals that no version has been stored yet.
        return prefs.getInt(installedVersionKey, -1);
    }

    public static void setInstalledVersion(Context context, int versionCode) {
        SharedPreferences prefs = getPreferences(context);
        prefs.edit().putInt(installedVersionKey, versionCode).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        // The name is read on every call, so a change to preferencesName takes effect on the next
        // access.
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

}
