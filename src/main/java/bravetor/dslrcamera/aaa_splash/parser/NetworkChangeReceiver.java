/*
 * Listens for broadcasts and, when they arrive while a connection is up, calls back the share
 * screen it was built with.
 */
package bravetor.dslrcamera.aaa_splash.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bravetor.dslrcamera.aaa_splash.activities.ShareActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Holds a direct reference to the share screen that created it.
     */
    private ShareActivity activity;

    public NetworkChangeReceiver(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registered for connectivity changes only; asks again once a network is up.
        if (Utils.CheckNet(context)) {
            activity.setNetworkdetail();
        }
    }
}
