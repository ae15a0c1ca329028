/*
 * Reads device identifiers and network addresses. IMEI and IMSI fall back to ANDROID_ID when the
 * telephony call is refused or returns nothing. The MAC address is read from the wlan0 interface
 * before WifiManager is asked, and the local IP is the first non-loopback IPv4 address found.
 */
package com.evvitec.driver.myutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

//设备信息；系统不允许读取时退回到 ANDROID_ID
public class SystemUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            // getDeviceId throws SecurityException without READ_PHONE_STATE, and on newer platform
            // versions for ordinary apps. It can also return null. Both outcomes lead to the
            // fallback below.
            imei = telephonyManager(context).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty treats null and a zero-length result alike, so either one falls back
        // to ANDROID_ID.
        return TextUtils.isEmpty(imei) ? androidId(context) : imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        String imsi = null;
        try {
            imsi = telephonyManager(context).getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Same fallback rule as getIMEI, applied to the subscriber id.
        return TextUtils.isEmpty(imsi) ? androidId(context) : imsi;
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            // A device without a wlan0 interface gives null here and falls through to WifiManager.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // No separator goes before the first byte. %02X on a Byte formats its unsigned
                    // value, so the byte -1 prints as "FF". A six-byte address gives
                    // "0A:1B:2C:3D:4E:5F"-style output. An empty array returns an empty string
                    // instead of reaching WifiManager.
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when wlan0 is missing, has no hardware address, or the lookup throws
        // SocketException.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    //本机第一个非回环 IPv4 地址
    public static String getLocalIpAddress() {
        try {
            // Interface and address enumeration order decides which address is returned when
            // several qualify.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped. If nothing qualifies, or a
                    // SocketException occurs, the method returns null.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static TelephonyManager telephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint("HardwareIds")
    private static String androidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
