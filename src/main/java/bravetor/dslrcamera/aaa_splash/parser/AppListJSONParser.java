/*
 * Downloads and parses the promoted-app list. A background thread reads the whole response as
 * text, turns the data array into AppList objects, saves the raw JSON, updates the optional links
 * in Utils, and then hands the list to the caller's context on the main thread. Any failure along
 * the way is only logged.
 */
package bravetor.dslrcamera.aaa_splash.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

public class AppListJSONParser {

    /**
     * Implemented by the Context passed to SelectAllApps, which receives both callbacks.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> completeAppLists);

        void OnAppListReceivedExit(ArrayList<AppList> exitAppLists);
    }

    /**
     * Fetches the list on a background thread. The answer is parsed before anything is kept, so a
     * failed fetch or bad JSON changes nothing.
     */
    public void SelectAllApps(final Context context, final String url) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    // The \A delimiter matches only at the input's start, so next() returns the
                    // entire body as one token.
                    String json = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                    c.disconnect();
                    JSONObject object = new JSONObject(json);
                    // Parsing runs before any store, so a JSONException leaves the saved JSON and
                    // the links untouched.
                    final ArrayList<AppList> apps = SetAppListPropertiesFromJSONArray(object.getJSONArray("data"));
                    // The raw body is kept under splash1_json in the app_list preferences.
                    PreferencesUtils.getInstance(context).setPrefString("splash1_json", json);
                    // A missing or empty link keeps the value already in Utils.
                    if (!TextUtils.isEmpty(object.optString("ac_link"))) {
                        Utils.accountLink = object.optString("ac_link");
                    }
                    if (!TextUtils.isEmpty(object.optString("privacy_link"))) {
                        Utils.privacyPolicy = object.optString("privacy_link");
                    }
                    // The callbacks are posted to the main looper so the listener can touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            // The context must implement AppListListener. This cast runs later on
                            // the main thread, outside the try.
                            AppListListener listener = (AppListListener) context;
                            listener.OnAppListReceived(apps);
                            // Both callbacks get the same list instance.
                            listener.OnAppListReceivedExit(apps);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Maps each element of the array to an AppList in order. For example,
     * [{"app_name":"A","package_name":"a.b"}] yields one entry. getString throws if either key is
     * missing, which fails the whole list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray array) throws JSONException {
        ArrayList<AppList> apps = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject app = array.getJSONObject(i);
            apps.add(new AppList(app.getString("app_name"), app.getString("package_name")));
        }
        return apps;
    }
}
