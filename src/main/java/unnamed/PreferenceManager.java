/*
 * Every read and write goes through one private SharedPreferences file, fetched from the
 * application context on each call, so any class can use the store without a Context. Writes use
 * apply, which updates memory at once and saves to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.yinleme.zhuanzhuandashi.App;

/**
 * The app's settings store over SharedPreferences. A missing string reads as "".
 */
public class PreferenceManager {
    private static final String NAME = "app_prefs";
    private static final PreferenceManager INSTANCE = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public int getInt(String key, int def) {
        // Reading a key that was stored as another type throws ClassCastException.
        return sp().getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
