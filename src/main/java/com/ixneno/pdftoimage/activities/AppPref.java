/*
 * Stores four boolean flags in one private SharedPreferences file and reads them back, each
 * through a static getter and setter pair keyed by one of the constants below. Every getter
 * returns false when its key has never been written, so a fresh install reads as not accepted, not
 * rated and not pro. Setters write with commit, so the value is on disk before the call returns.
 * Both sides go through the application context, so any Context the caller passes reaches the same
 * file.
 */
package com.ixneno.pdftoimage.activities;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {

    /**
     * Name of the preferences file used by every method here. AppSettings keeps its format and
     * quality values in a file named "MyPref", which is a separate store from this one.
     */
    static final String MyPref = "userPref";
    static final String IS_TERMS_ACCEPT = "IS_TERMS_ACCEPT";
    static final String IS_RATE_US = "IS_RATE_US";
    static final String IS_RATE_US_ACTION = "IS_RATE_US_ACTION";
    static final String IS_PRO_VERSION = "IS_PRO_VERSION";

    /**
     * Returns false until setIsTermsAccept(context, true) has been committed.
     */
    public static boolean IsTermsAccept(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(MyPref,
                Context.MODE_PRIVATE);
        return (sharedPreferences.getBoolean(IS_TERMS_ACCEPT, false));
    }

    /**
     * commit writes synchronously and returns a success flag, which is ignored here; a failed
     * write leaves the old value in place.
     */
    public static void setIsTermsAccept(Context context, boolean isTermsAccept) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(MyPref,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_TERMS_ACCEPT, isTermsAccept);
        editor.commit();
    }


    /**
     * Reads the flag written by setRateUsAction; it is a separate key from the one used by
     * setRateUs and IsRateUs.
     */
    public static boolean IsRateUsAction(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(MyPref,
                Context.MODE_PRIVATE);
        return (sharedPreferences.getBoolean(IS_RATE_US_ACTION, false));
    }

    public static void setRateUsAction(Context context, boolean isRateUsAction) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(MyPref,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_RATE_US_ACTION, isRateUsAction);
        editor.commit();
    }

    public static void setRateUs(Context context, boolean isRateUs) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(MyPref,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_RATE_US, isRateUs);
        editor.commit();
    }

    public static boolean IsRateUs(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(MyPref,
                Context.MODE_PRIVATE);
        return (sharedPreferences.getBoolean(IS_RATE_US, false));
    }

    /**
     * Stores the given value under IS_PRO_VERSION, whatever the parameter is called; AppSettings
     * reads it to hide the ad container and drop the consent row.
     */
    public static void setIsProVersion(Context context, boolean isLocationSet) {
        SharedPreferences sharedPreferences = context.getApplicationContext().
                getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_PRO_VERSION, isLocationSet);
        editor.commit();
    }

    /**
     * AppSettings.onCreate reads this twice, once for the ad and once for the consent row, so both
     * decisions see the same stored value.
     */
    public static boolean getIsProVersion(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_PRO_VERSION, false);
    }
}
