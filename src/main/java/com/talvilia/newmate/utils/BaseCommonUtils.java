package com.talvilia.newmate.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Random;

public class BaseCommonUtils {
    private static final Random RANDOM = new Random();

    /** A random index in [0, length). */
    public static int makeRandom(int length) {
        return RANDOM.nextInt(length);
    }

    /**
     * The wlan0 hardware address as "AA:BB:CC:DD:EE:FF", read from the network interfaces because
     * WifiManager reports a fixed fake address since Android 6. "" when there is none.
     */
    public static String getMacFromHardware(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02X:", b));
                }
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
