/*
 * Wraps the private app_list SharedPreferences file for reading and writing strings.
 */
package bravetor.dslrcamera.aaa_splash.parser;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    private SharedPreferences prefs;

    private PreferencesUtils(Context context) {
        prefs = context.getSharedPreferences("app_list", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        // Creates a new wrapper on each call. Every instance reads the same app_list file.
        return new PreferencesUtils(context);
    }

    public String getPrefString(String key) {
        // Returns null when the key has never been stored.
        return prefs.getString(key, null);
    }

    public void setPrefString(String key, String value) {
        // apply() writes to disk in the background and does not report failure.
        prefs.edit().putString(key, value).apply();
    }
}
