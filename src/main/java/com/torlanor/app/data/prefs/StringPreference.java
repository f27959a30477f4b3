/*
 * Wraps one key in a SharedPreferences. get falls back to the default given at construction, set
 * and delete write asynchronously, and isSet reports whether the key is stored.
 */
package com.torlanor.app.data.prefs;

import android.content.SharedPreferences;

/**
 * One string value in shared preferences.
 */
public class StringPreference {
    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    public StringPreference(SharedPreferences preferences, String key) {
        this(preferences, key, null);
    }

    public StringPreference(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String get() {
        return preferences.getString(key, defaultValue);
    }

    public boolean isSet() {
        // This is true only when the key is stored. A default value does not make it true.
        return preferences.contains(key);
    }

    public void set(String value) {
        // apply updates the in-memory values at once, so a get right after this returns the new
        // value, while the disk write happens later.
        preferences.edit().putString(key, value).apply();
    }

    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
