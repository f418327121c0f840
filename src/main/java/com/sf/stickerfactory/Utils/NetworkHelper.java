package com.sf.stickerfactory.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

/**
 * Static helpers over the application context; setApplicationContext must run before any query, or
 * the getters throw NullPointerException.
 */
public class NetworkHelper {

    public static int TYPE_MOBILE = 2;
    public static int TYPE_WIFI = 1;
    public static int TYPE_NOT_CONNECTED = 0;

    /** Application context */
    private static Context sApplicationContext;

    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }


    /**
     * Get Connectivity Status ({@link #TYPE_MOBILE}, {@link #TYPE_WIFI} or {@link #TYPE_NOT_CONNECTED})
     *
     * @return check device is connect by which connection
     */
    public static int getConnectivityStatus() {
        ConnectivityManager cm = (ConnectivityManager) sApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no connection, which falls through to TYPE_NOT_CONNECTED.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {

            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }

        // Network types other than Wi-Fi and mobile (such as Ethernet) also report
        // TYPE_NOT_CONNECTED here.
        return TYPE_NOT_CONNECTED;
    }

    /**
     * Get Connectivity Status in string (Wifi enabled, Mobile data enabled, etc)
     *
     * @return String with description of network status
     */
    public static String getConnectivityStatusString() {
        // Every status code is handled below, so the null start value is never returned.
        String status = null;

        int conn = getConnectivityStatus();

        if (conn == TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (conn == TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = "Not connected to Internet";
        }

        return status;
    }

    /**
     * Get Connectivity Status in short string (Wifi, Mobile, etc)
     *
     * @return String with description of network status
     */
    public static String getConnectivityStatusStringSimple() {
        String status = null;

        int conn = getConnectivityStatus();

        if (conn == TYPE_WIFI) {
            status = "Wifi";
        } else if (conn == TYPE_MOBILE) {
            status = "Mobile";
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = "Not connected";
        }

        return status;
    }

    /**
     * Check if network is available or not
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) sApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo aN = connectivity.getActiveNetworkInfo();
            // A network that is present but still connecting or disconnecting counts as
            // unavailable.
            if (aN != null && aN.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get WiFi IP address
     *
     * @return String with WiFi IP address
     */
    public String getWiFiIpAddress() {
        WifiManager wifiManager = (WifiManager) sApplicationContext.getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();

        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ip = Integer.reverseBytes(ip);
        }

        // toByteArray drops leading zero bytes and may add a sign byte, so the array is not always
        // 4 bytes long; getByAddress then fails or gives an IPv6 form, and null is returned.
        byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();

        String ipAddressString = null;
        try {
            ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (UnknownHostException ex) {
            Log.e("NETWORK", "Unable to get host address.");
        }
        return ipAddressString;
    }


}
