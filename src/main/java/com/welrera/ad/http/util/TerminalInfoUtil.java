/*
 * Collects device details into one TerminalInfo: build product and model, OS release, screen size,
 * total RAM, IMEI, IMSI, GSM area and cell id, root flag, IPv4 address, network type, Wi-Fi MAC,
 * CPU ABI and channel name. A lazily created singleton keeps the first Context and a single
 * TerminalInfo. Each getTerminalInfo call refills and returns that same object, so all callers
 * share it. Many lookups catch their own exceptions and fall back to "", 0 or -1, so one failure
 * does not stop the report.
 */
package com.welrera.ad.http.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.welrera.ad.bean.TerminalInfo;
import com.welrera.statistics.net.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.ixmevan.utils.AppUtils;

public class TerminalInfoUtil {
	private Context context;
	private static TerminalInfoUtil instance;

	private TerminalInfo tInfo;

	/**
	 * Later calls ignore their Context argument; the Context from the first call is kept.
	 */
	public static TerminalInfoUtil getInstance(Context context) {
		if (instance == null) {
			instance = new TerminalInfoUtil(context);
		}

		return instance;
	}

	private TerminalInfoUtil(Context context) {
		this.context = context;
		tInfo = new TerminalInfo();
	}

	public TerminalInfo getTerminalInfo() {
		// os version
		try {
			tInfo.setHman(Build.PRODUCT);
			tInfo.setHtype(Build.MODEL);
			tInfo.setOsVer(Build.VERSION.RELEASE);
		} catch (Exception e) {
			tInfo.setHman("");
			tInfo.setHtype("");
			tInfo.setOsVer("");
		}

		// screen width & height
		try {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getResources().getDisplayMetrics();
			// The short cast keeps only the low 16 bits, so values up to 32767, such as 1080, pass
			// through unchanged.
			tInfo.setSWidth((short) dm.widthPixels);
			tInfo.setSHeight((short) dm.heightPixels);
		} catch (Exception e) {
			tInfo.setSWidth((short) 0);
			tInfo.setSHeight((short) 0);
		}

		// memory
		try {
			// getTotalMemory returns megabytes, e.g. 3800, which fits in a short.
			tInfo.setRamSize((short) getTotalMemory());
		} catch (Exception e) {
			tInfo.setRamSize((short) 0);
		}

		// imei
		tInfo.setImei(getImei());

		// imsi
		tInfo.setImsi(getImsi());

		// lac
		tInfo.setLac((short) getLac());

		// cell id
		tInfo.setCellId(String.valueOf(getCellId()));

		// root
		tInfo.setRoot(isRoot() ? 1 : 0);

		tInfo.setIp(getLocalIpAddress());
		tInfo.setNetType(NetworkUtils.getNetworkType(context));
		tInfo.setMac(getMac());
		tInfo.setCpu(Build.CPU_ABI);
		tInfo.setChId(AppUtils.getChannelName(context));
		return tInfo;
	}

	private int getCellId(){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A null location also fails the instanceof test below, so it returns -1 too.
		CellLocation cellLocation = tm.getCellLocation();
		// non-GSM (e.g. CDMA) locations have no GSM cell id
		if (!(cellLocation instanceof GsmCellLocation))
		    return -1;
		GsmCellLocation location = (GsmCellLocation) cellLocation;
		return location.getCid(); 
	}

	private String getImsi() {
		String IMSI = getPhoneImsi(context);
		// Falls back to the Wi-Fi MAC when no IMSI is found, so the imsi field may carry a MAC
		// address.
		if (IMSI == null)
			IMSI = getMac();
		return IMSI;
	}

	private String getImei() {
		String imei = "";

		try {
			TelephonyManager telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing phone permission, leaves the empty string.
			imei = telMgr.getDeviceId();
		} catch (Exception e) {
		}

		return imei;
	}

	private String getMac() {
		String mac = "";

		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();

			if (info == null) {
				mac = "";
			} else {
				mac = info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}

	private int getLac() {
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int lac = 0;

		try {
			GsmCellLocation gsmCellLocation = (GsmCellLocation) tManager
					.getCellLocation();
			lac = gsmCellLocation.getLac();
		} catch (Exception e) {

		}

		// A non-GSM location throws ClassCastException, and a null one throws NullPointerException
		// on getLac. Both are swallowed and leave lac at 0, which is then reported as -1.
		if (lac == 0)
			lac = -1;
		return lac;
	}

	private String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback IPv4 address across all interfaces and skips
					// IPv6 addresses. It returns "" when no address is found or enumeration fails.
					if (!inetAddress.isLoopbackAddress()) {
						String ipv4 = inetAddress.getHostAddress();

						if (InetAddressUtils.isIPv4Address(ipv4)) {
							return ipv4;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "";
	}

	private String getPhoneImsi(Context context) {
		String imsi = null;

		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			imsi = mTelephonyManager.getSubscriberId();
		} catch (Exception e) {
		}

		// When the standard call yields null, tries getSubscriberIdGemini by reflection with slot
		// 1, then slot 0. If that method does not exist, the Throwable is swallowed and null is
		// returned.
		if (imsi == null) {

			@SuppressWarnings("rawtypes")
			Class<? extends TelephonyManager> tmClass = mTelephonyManager.getClass();

			try {

				Method getImsiMethod = tmClass.getMethod(
						"getSubscriberIdGemini", new Class[] { int.class });

				if (getImsiMethod != null) {
					imsi = (String) getImsiMethod.invoke(mTelephonyManager,
							new Object[] { Integer.valueOf(1) });

					if (imsi == null)
						imsi = (String) getImsiMethod.invoke(mTelephonyManager,
								new Object[] { Integer.valueOf(0) });
				}

			} catch (Throwable e) {
			}
		}

		return imsi;
	}

	private int getTotalMemory() {
		int initial_memory = 0;

		try {
			BufferedReader reader = new BufferedReader(
					new FileReader("/proc/meminfo"), 8192);
			// Reads the MemTotal line that opens /proc/meminfo. Splitting on whitespace takes the
			// kB figure, and dividing by 1024 gives megabytes, e.g. 3891200 kB becomes 3800. Any
			// read or parse failure returns 0.
			initial_memory = Integer.valueOf(reader.readLine()
					.split("\\s+")[1]).intValue() / 1024;
			reader.close();
		} catch (Exception e) {
		}

		return initial_memory;
	}

	public boolean isRoot() {
		boolean rooted = false;

		try {
			// Counts as rooted when an su binary exists at /system/bin/su or /system/xbin/su.
			if ((!new File("/system/bin/su").exists())
					&& (!new File("/system/xbin/su").exists()))
				rooted = false;
			else
				rooted = true;

		} catch (Exception e) {

		}

		return rooted;
	}
}
