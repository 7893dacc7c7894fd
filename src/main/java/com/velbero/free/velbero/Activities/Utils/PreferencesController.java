package com.velbero.free.velbero.Activities.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Process-wide access to the app's default SharedPreferences. Setters take the value first and
 * the key second. Unset keys read as 0, false and null.
 */
public class PreferencesController {

    private static PreferencesController sInstance;
    private final SharedPreferences mPref;

    private PreferencesController(Context context) {
        mPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Binds the singleton to the given app's preferences; calling it again rebinds, which is cheap.
     */
    public static synchronized void initializeInstance(Context context) {
        sInstance = new PreferencesController(context);
    }

    public static synchronized PreferencesController getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("PreferencesController.initializeInstance was not called");
        }
        return sInstance;
    }

    public int getInt(String key) {
        return mPref.getInt(key, 0);
    }

    public void setInt(int value, String key) {
        mPref.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mPref.getBoolean(key, false);
    }

    public void setBoolead(boolean value, String key) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return mPref.getString(key, null);
    }

    public void setString(String value, String key) {
        mPref.edit().putString(key, value).apply();
    }
}
