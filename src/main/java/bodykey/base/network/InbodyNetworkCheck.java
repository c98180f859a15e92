/*
 * Asks ConnectivityManager for the active network through the application's static context, so it
 * needs no Activity; a missing service and no active network both give false.
 */
package bodykey.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import bodykey.challenge.challenge.BodykeyChallengeApp;

/**
 * Whether the device has a connected network, read through the application's context.
 */
public class InbodyNetworkCheck {
    public static boolean isConnectable() {
        ConnectivityManager cm = (ConnectivityManager) BodykeyChallengeApp.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
