/*
 * Wraps one private SharedPreferences file behind a lazily created process-wide instance, so every
 * caller of getInstance shares the same prefs. Each put method opens an editor, writes one key and
 * applies it asynchronously, so a later get in the same process already sees the value from
 * memory. Getters return the caller's fallback when a key is absent, and getString falls back to
 * null.
 */
package com.zaldenix.nanajiang.common;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private SharedPreferences prefs;

    private static AppPreferences instance;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences(
                "nanajiang_preference", Context.MODE_PRIVATE);
    }

    /**
     * The context is used only on the first call; later calls return the instance built then,
     * whatever context they pass.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }

    public boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }
}
