/*
 * Reports connectivity from the network that ConnectivityManager says is active.
 * isNetworkAvailable gives a yes or no answer, and getNetworkType turns that network into a
 * NetworkConstants code. Both read it through getActiveNetworkInfo, so with no active network they
 * return false and NETWORK_TYPE_FAIL.
 */
package com.welrera.statistics.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.welrera.statistics.constants.NetworkConstants;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * One of the NetworkConstants codes.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // This check is stricter than isNetworkAvailable, which tests only isAvailable. A network
        // that is available but not yet connected is therefore reported as FAIL here, while
        // isNetworkAvailable returns true for it.
        if (info == null || !info.isConnected()) {
            return NetworkConstants.NETWORK_TYPE_FAIL;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkConstants.NETWORK_TYPE_WIFI;
        }
        // Transports other than Wi-Fi and mobile, such as Ethernet or Bluetooth, stop here as
        // UNKNOWN before the subtype is read.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkConstants.NETWORK_TYPE_UNKNOWN;
        }
        // Only the listed radio subtypes get a generation. LTE and any subtype not named in a case
        // fall to default and come back as UNKNOWN, not as a faster type.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkConstants.NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkConstants.NETWORK_TYPE_3G;
            default:
                return NetworkConstants.NETWORK_TYPE_UNKNOWN;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
