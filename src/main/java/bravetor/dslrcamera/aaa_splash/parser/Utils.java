/*
 * Shared static state for the app-list feature: the server URL, the two app lists, the optional
 * links filled from the server, and a connectivity check.
 */
package bravetor.dslrcamera.aaa_splash.parser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class Utils {

    // The more-apps server; stubs/apps.json served on this machine stands in for it.
    public static String strURLSplashHalf = "http://localhost:8099/apps.json";
    /**
     * Static lists shared by every screen in the process.
     */
    public static ArrayList<AppList> splashAppLists = new ArrayList<>();
    public static ArrayList<AppList> exitAppLists = new ArrayList<>();
    /**
     * Null until a server response supplies a non-empty value.
     */
    public static String accountLink, privacyPolicy;

    public static boolean CheckNet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // False when there is no active network, or when it exists but is not yet connected.
        return info != null && info.isConnected();
    }
}
