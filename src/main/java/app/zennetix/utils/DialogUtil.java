/*
 * Two static helpers for network checks: one asks the system whether an active connection exists,
 * and the other shows a plain alert telling the user to reconnect.
 */
package app.zennetix.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

public class DialogUtil {

    public static boolean checkInternetConnection(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which reads as
        // offline.
        return info != null && info.isConnected();
    }

    public static void showNoConnectionDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }
}
