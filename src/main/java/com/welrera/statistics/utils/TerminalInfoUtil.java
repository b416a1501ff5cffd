/*
 * Collects handset, display, memory, telephony, network and app identity values into one
 * TerminalInfo held by a process-wide singleton. Each call to getTerminalInfo refills that same
 * object field by field, calling the private helpers for IMEI, IMSI, location area code, IPv4
 * address, MAC and total RAM, and returns the same instance. A caller holding an earlier result
 * therefore sees it change on the next fill. The helpers catch their own lookup failures and fall
 * back to an empty string or zero instead of throwing, and toString reports whatever the last fill
 * wrote.
 */
package com.welrera.statistics.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.welrera.statistics.model.TerminalInfo;
import com.welrera.statistics.net.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Singleton that gathers device, network and app details into one TerminalInfo that is reused and
 * refilled on every call.
 */
public class TerminalInfoUtil {

    private static TerminalInfoUtil instance;
    private Context context;
    private TerminalInfo tInfo;

    /**
     * The context given on the first call is kept for the life of the process; contexts passed on
     * later calls are ignored.
     */
    public static TerminalInfoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TerminalInfoUtil(context);
        }
        return instance;
    }

    private TerminalInfoUtil(Context context) {
        this.context = context;
        this.tInfo = new TerminalInfo();
    }

    /**
     * 获取启动信息
     */
    public TerminalInfo getTerminalInfo() {
        //手持终端信息
        try {
            tInfo.setHsman(Build.PRODUCT);//厂商/操作系统
            tInfo.setHstype(Build.MODEL);//型号
            tInfo.setOsVer(android.os.Build.VERSION.RELEASE);//操作系统版本
        } catch (Exception e) {
            // A failure here sets all three fields to unKnow together, even if only one of the
            // values failed.
            tInfo.setHsman("unKnow");
            tInfo.setHstype("unKnow");
            tInfo.setOsVer("unKnow");
        }
        try {
            DisplayMetrics dm = new DisplayMetrics();
            dm = this.context.getResources().getDisplayMetrics();
            // Pixel sizes are narrowed to short; if the display metrics can't be read, both
            // dimensions become 0.
            tInfo.setScreenWidth((short) dm.widthPixels);
            tInfo.setScreenHeight((short) dm.heightPixels);
        } catch (Exception e) {
            tInfo.setScreenWidth((short) 0);
            tInfo.setScreenHeight((short) 0);
        }
        try {
            // getTotalMemory reports megabytes and already returns 0 when /proc/meminfo can't be
            // read.
            tInfo.setRamSize((short) this.getTotalMemory());
        } catch (Exception e) {
            tInfo.setRamSize((short) 0);
        }

        // Unlike the blocks above, these calls need no try here, because each helper wraps its own
        // lookup in a try.
        tInfo.setImei(this.getImei());
        tInfo.setImsi(this.getImsi());
        tInfo.setLac((short) this.getLac());
        tInfo.setIp(this.getLocalIpAddress());
        tInfo.setNetworkType(NetworkUtils.getNetworkType(this.context));
        tInfo.setMac(this.getMac());

        tInfo.setAppId("APP_ID_PLACEHOLDER");
        // The channel id is reset to blank on every fill.
        tInfo.setChannelId("");
        tInfo.setApkVerName(AppInfoUtils.getAppVerNameS(this.context));
        tInfo.setVersionCode(AppInfoUtils.getAppVerCodeS(this.context));
        tInfo.setpName(this.context.getPackageName());
        return tInfo;
    }

    /**
     * 获取imsi
     */
    private String getImsi() {
        String IMSI = getPhoneImsi(this.context);
        // An absent IMSI is stored as an empty string rather than null.
        if (IMSI == null) {
            IMSI = "";//标记
        }
        return IMSI;
    }

    /**
     * 获取imei
     */
    private String getImei() {
        String imei = "";
        try {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception leaves imei as the empty string, while a null returned by getDeviceId
            // passes through unchanged.
            imei = telMgr.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * 获取mac
     */
    private String getMac() {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // A missing connection info gives an empty string; exceptions are logged and also
            // leave the empty string.
            if (info == null)
                mac = "";
            else
                mac = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 获取lac
     */
    private int getLac() {
        TelephonyManager tManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation gsmCellLocation;
        int lac = 0;
        try {
            // A null or non-GSM cell location makes the cast or getLac throw, and the catch then
            // leaves lac at 0.
            gsmCellLocation = (GsmCellLocation) tManager.getCellLocation();
            lac = gsmCellLocation.getLac();
        } catch (Exception e) {
        }
        return lac;
    }

    /**
     * 获取客户端ip签名ip
     */
    private String getLocalIpAddress() {
        try {
            // Walks the interfaces and their addresses in enumeration order and returns the first
            // non-loopback address that parses as IPv4. IPv6 addresses are skipped, and an empty
            // string means none was found or enumeration failed.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipv4 = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipv4))
                            return ipv4;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取imsi
     */
    private String getPhoneImsi(Context context) {
        String imsi = null;
        TelephonyManager mTelephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imsi = mTelephonyManager.getSubscriberId();
        } catch (Exception e) {
        }
        // The reflection fallback runs only when the standard call gave null. It looks up
        // getSubscriberIdGemini(int) and tries index 1, then index 0. If that method doesn't
        // exist, getMethod throws, and the Throwable catch leaves imsi null.
        if (imsi == null) {
            Class<? extends TelephonyManager> tmClass = mTelephonyManager.getClass();
            try {
                Method getImsiMethod = tmClass.getMethod("getSubscriberIdGemini", new Class[]{int.class});
                if (getImsiMethod != null) {
                    imsi = (String) getImsiMethod.invoke(mTelephonyManager, 1);

                    if (imsi == null)
                        imsi = (String) getImsiMethod.invoke(mTelephonyManager, 0);
                }
            } catch (Throwable e) {
            }
        }
        return imsi;
    }

    /**
     * 获取手机内存大小
     */
    private int getTotalMemory() {
        int totalMemory = 0;
        try {
            String memTotalLine;
            String[] fields;
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);// 系统内存信息文件
            // The first line has the form "MemTotal:   3903532 kB". Splitting on whitespace gives
            // fields[1] = 3903532, and dividing by 1024 yields 3812. Any read or parse failure
            // returns 0.
            memTotalLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            fields = memTotalLine.split("\\s+");
            totalMemory = Integer.valueOf(fields[1]).intValue() / 1024;

            reader.close();

        } catch (Exception e) {
        }
        return totalMemory;// KB转换为MB
    }

    @Override
    public String toString() {
        return this.tInfo.toString();
    }

}
