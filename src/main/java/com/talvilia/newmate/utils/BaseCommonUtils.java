/*
 * Two static helpers: a random index drawn from one shared Random, and a Wi-Fi hardware address
 * lookup that falls back from WifiManager to the network interfaces.
 */
package com.talvilia.newmate.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Random;

public class BaseCommonUtils {
    /**
     * One Random reused across calls instead of a new one each time.
     */
    private static final Random RANDOM = new Random();

    /** A random index in [0, length). */
    public static int makeRandom(int length) {
        // nextInt throws IllegalArgumentException for a length of 0 or less; a length of 3 gives
        // 0, 1 or 2.
        return RANDOM.nextInt(length);
    }

    /**
     * The Wi-Fi hardware address as "AA:BB:CC:DD:EE:FF": WifiManager's, unless it is the fixed fake
     * address it reports since Android 6; then wlan0's from the network interfaces. "" when there
     * is none.
     */
    public static String getMacFromHardware(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String wifiMac = info == null ? null : info.getMacAddress();
            if (wifiMac != null && !wifiMac.isEmpty() && !"02:00:00:00:00:00".equals(wifiMac)) {
                return wifiMac.toUpperCase();
            }
            // Only an interface named wlan0, in any letter case, is used; the first one found
            // decides the result even when it has no address.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // Returns right away without looking at any other interface.
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Formatter treats a negative byte as unsigned with %02X, so -16 becomes
                    // "F0:".
                    sb.append(String.format("%02X:", b));
                }
                // Drops the colon left after the last byte.
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure, including a null interface enumeration that Collections.list cannot
            // read, ends here and falls through to "".
            e.printStackTrace();
        }
        return "";
    }
}
