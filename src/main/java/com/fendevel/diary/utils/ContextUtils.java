/*
 * Static Android helpers built around a Context: dp/sp/pixel conversions, device, network, GPS and
 * service queries, GPS, mobile-data and Wi-Fi toggles, media Uri to File lookups, and a
 * record-and-replay path for touches. For replay, saveMyEvent copies seven device attributes of a
 * real MotionEvent into the SharedPreferences named after the package. getMyEvent reads them back
 * into a MyEvent, and touchEvent combines it with a caller-given action, times and coordinates
 * into a new event dispatched to an Activity. getMyEvent returns null until saveMyEvent has run
 * once.
 */
package com.fendevel.diary.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class ContextUtils {
	/**
	 * Log tag, the fully qualified class name.
	 */
	public static final String TAG = ContextUtils.class.getName();

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds half up for non-negative values: at density 1.5,
		// 5dp gives 7.5+0.5=8.0, so 8px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getLocaldeviceId(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	// 获取以下变量要MotionEvent对象
	public static MyEvent getMyEvent(
            Context context) {
		MyEvent myEv = null;
		// The flag is written only by saveMyEvent, so before the first save this skips the reads
		// and returns null. Each missing key below falls back to 0.
		if (context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE).getBoolean(
                "MyEvent_isMyEvent", false)) {
			// 获得以下数据
			float pressure = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE)
                    .getFloat("MyEvent_pressure", 0.0f);// 压力
			float size = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE).getFloat("MyEvent_size", 0.0f);// 第一个触摸指针的尺寸

			int metaState = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE).getInt(
                    "MyEvent_metaState", 0);
			float xPrecision = context
                    .getSharedPreferences(context.getPackageName(),
                            Context.MODE_PRIVATE).getFloat("MyEvent_xPrecision",
                            0.0f);
			float yPrecision = context
                    .getSharedPreferences(context.getPackageName(),
                            Context.MODE_PRIVATE).getFloat("MyEvent_yPrecision",
                            0.0f);
			int deviceId = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE).getInt(
                    "MyEvent_deviceId", 0);
			int edgeFlags = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE).getInt(
                    "MyEvent_edgeFlags", 0);
			// The no-argument constructor plus setters rebuild the same seven fields that
			// MyEvent(MotionEvent) fills from a live event.
			myEv = new MyEvent();
			myEv.setPressure(pressure);
			myEv.setSize(size);
			myEv.setMetaState(metaState);
			myEv.setxPrecision(xPrecision);
			myEv.setyPrecision(yPrecision);
			myEv.setDeviceId(deviceId);
			myEv.setEdgeFlags(edgeFlags);
		}
		return myEv;
	}

	/**
	 * 获取当前包的信息
	 * 
	 * @param context
	 * @return
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo pkg = null;
		try {
			pkg = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only printed, and the caller receives null.
			e.printStackTrace();
		}
		return pkg;
	}

	/**
	 * View转换成LayoutInflater
	 * 
	 * @param context
	 *            上下文
	 * @param layout
	 *            页面的布局
	 * @param root
	 *            ViewGroup
	 * @return 返回一个View
	 */
	public static View inflateView(Context context, int layout, ViewGroup root) {
		View view = null;
		// A null context gives a null view. With a non-null root, LayoutInflater attaches the
		// inflated layout and returns root itself.
		if (context != null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(layout, root);
		}
		return view;
	}

	/**
	 * 检测网络连接状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		boolean available = false;
		// With no active network, getActiveNetworkInfo gives null and the result is false.
		if (networkInfo != null) {
			available = networkInfo.isAvailable();
		}
		return available;
	}

	/**
	 * 判断GPS是否开启
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGps(Context context) {
		LocationManager locationManager = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE));
		// 判断GPS模块是否开启
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isSaveMyEvent(Context context) {
		return context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).getBoolean("MyEvent_isMyEvent", false);
	}

	public static boolean isServiceRunning(Context ctx, String className) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are checked, and the class name must match exactly.
		List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(30);
		if (rs.size() > 0) {
			for (int i = 0; i < rs.size(); i++) {
				ComponentName service = rs.get(i).service;
				if (service.getClassName().equals(className))
					return true;
			}
		}

		return false;
	}
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same half-up rounding: at density 1.5, 8px gives
		// 5.33+0.5=5.83, so 5dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		// scaledDensity includes the user's font-size setting, so unlike px2dip the result depends
		// on that setting.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * Only the device-related attributes are kept. Action, times and coordinates are supplied
	 * later, at replay in touchEvent.
	 */
	public static void saveMyEvent(Context context, MotionEvent event) {
		MyEvent myEv = new MyEvent(event);
		SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit();
		editor.putBoolean("MyEvent_isMyEvent", true);
		editor.putFloat("MyEvent_pressure", myEv.getPressure());
		editor.putFloat("MyEvent_size", myEv.getSize());
		editor.putInt("MyEvent_metaState", myEv.getMetaState());
		editor.putFloat("MyEvent_xPrecision", myEv.getxPrecision());
		editor.putFloat("MyEvent_yPrecision", myEv.getyPrecision());
		editor.putInt("MyEvent_deviceId", myEv.getDeviceId());
		editor.putInt("MyEvent_edgeFlags", myEv.getEdgeFlags());
		// commit writes synchronously, so a getMyEvent right after sees the flag and all seven
		// values.
		editor.commit();
		Log.d(TAG, "isMyEvent");
	}

	/**
	 * 发送短信
	 * 
	 * @param context
	 * @param number
	 * @param msg
	 */
	public static void sendSms(Context context, String number, String msg) {
		// A number that fails isGlobalPhoneNumber is ignored with no signal. A valid one opens a
		// compose screen through the smsto: Uri with the body prefilled, rather than sending
		// directly.
		if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
			Uri smsToUri = Uri.parse("smsto:" + number);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			sendIntent.putExtra("sms_body", msg);
			context.startActivity(sendIntent);
		}
	}

	/**
	 * 开启或者关闭GPS
	 * 
	 * @param context
	 * @param enabled
	 */
	public static final void setGPSEnable(Context context, boolean enabled) {
		// Broadcasting to the settings widget acts as a switch, so the guards send it only when
		// the state must change. Enabling while on returns, and disabling while off skips the
		// send. Enabling while off, or disabling while on, broadcasts.
		if (enabled) {
			if (isGps(context))
				return;
		}
		if (enabled || isGps(context)) {
			Intent gpsIntent = new Intent();
			gpsIntent.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			gpsIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
			gpsIntent.setData(Uri.parse("custom:3"));
			try {
				PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开启或者关闭手机的网络
	 * 
	 * @param context
	 * @param state
	 */
	public static void setNetEnable(Context context, boolean state) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			// setMobileDataEnabled(boolean) is looked up by reflection on the runtime class. Any
			// failure to find or invoke it is printed and swallowed, so the caller cannot tell
			// whether the state changed.
			Class ownerClass = cm.getClass();
			Class[] argsClass = new Class[1];
			argsClass[0] = boolean.class;
		
			  Method method = ownerClass.getMethod("setMobileDataEnabled",
                      argsClass);
			  method.invoke(cm, state);
			 
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置输入框是否可获得焦点及显示光标
	 * 
	 * @param editText
	 * @param readOnly
	 */
	public static void setTextViewReadOnly(TextView editText, boolean readOnly) {
		// All three flags flip together, so read-only hides the cursor and blocks focus by both
		// keys and touch.
		editText.setCursorVisible(!readOnly);
		editText.setFocusable(!readOnly);
		editText.setFocusableInTouchMode(!readOnly);
	}

	public static void setWifiEnable(Context context, boolean enable) {
		WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
		// The boolean that setWifiEnabled returns is discarded.
		manager.setWifiEnabled(enable);
	}

	public static void simulateKey(final int keyCode) {
		// sendKeyDownUpSync blocks until the key is handled and cannot run on the main thread, so
		// it runs on a new thread. The caller does not wait for it.
		new Thread() {
			@Override
			public void run() {
				Instrumentation inst = new Instrumentation();
				inst.sendKeyDownUpSync(keyCode);
			}
		}.start();
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Inverse of px2sp, with scaledDensity and half-up rounding.
		return (int) (spValue * fontScale + 0.5f);
	}

	// 触摸事件
	public static void touchEvent(Activity act, MyEvent myEv, int action,
                                  long downTime, long eventTime, float x, float y) {
		if (myEv == null) {
			Log.d(TAG, "myEv=null");
		} else {
			Log.d(TAG, "action=" + action + ",downTime=" + downTime
                    + ",eventTime=" + eventTime + ",x=" + x + ",y=" + y);
			// MotionEvent.obtain gets the caller's timing, action and position, and every other
			// field comes from the stored MyEvent. The event goes straight to the activity's
			// dispatchTouchEvent.
			MotionEvent mockMotionEvent = MotionEvent.obtain(downTime,
                    eventTime, action, x, y, myEv.getPressure(),
                    myEv.getSize(), myEv.getMetaState(), myEv.getxPrecision(),
                    myEv.getyPrecision(), myEv.getDeviceId(),
                    myEv.getEdgeFlags());
			act.dispatchTouchEvent(mockMotionEvent);
		}
	}

	public static File uriAudio2File2(Activity act, Uri uri) {
		// The path comes from MyUtil.uri2PathAudio, with none of the fallback that uriAudio2File
		// has.
		File file = new File(MyUtil.uri2PathAudio(act, uri));
		return file;
	}

	// 一般情况
	public static File uriAudio2File(Context context, Uri uri) {
		// A media uri gives the path in its data column; any other uri (a file uri) is its own path.
		File file = uriImage2File(context, uri);
		// A null from uriImage2File means the lookup failed, so the Uri's own path is used.
		return file != null ? file : new File(uri.getPath());
	}

	public static File uriImage2File2(Activity act, Uri uri) {
		// The path comes from MyUtil.uri2PathImage, passed straight to File.
		File file = new File(MyUtil.uri2PathImage(act, uri));
		return file;
	}

	// 一般情况
	public static File uriImage2File(Context context, Uri uri) {
		File file = null;
		Cursor actualimagecursor = null;
		try {
			// Asks the content resolver for the single data column. Any exception, such as a null
			// cursor or a missing column, is swallowed and leaves file null. An empty cursor also
			// gives null.
			String[] proj = { MediaStore.Images.Media.DATA };
			actualimagecursor = context.getContentResolver().query(uri,
                    proj, null, null, null);
			int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (actualimagecursor.moveToFirst()) {
				String img_path = actualimagecursor
                        .getString(actual_image_column_index);
				file = new File(img_path);
			}
		} catch (Exception e) {
		} finally {
			// The cursor is closed on every path, including after a swallowed exception.
			if (actualimagecursor != null) {
				actualimagecursor.close();
			}
		}
		return file;
	}

	public static File uriVideo2File2(Activity act, Uri uri) {
		// The path comes from MyUtil.uri2PathVideo, passed straight to File.
		File file = new File(MyUtil.uri2PathVideo(act, uri));
		return file;
	}

	// 一般情况
	public static File uriVideo2File(Context context, Uri uri) {
		File file = null;
		Cursor actualimagecursor = null;
		try {
			// Same query, null-on-failure handling and cursor closing as uriImage2File.
			String[] proj = { MediaStore.Images.Media.DATA };
			actualimagecursor = context.getContentResolver().query(uri,
					proj, null, null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (actualimagecursor.moveToFirst()) {
				String img_path = actualimagecursor
                        .getString(actual_image_column_index);
				file = new File(img_path);
			}
		} catch (Exception e) {
		} finally {
			if (actualimagecursor != null) {
				actualimagecursor.close();
			}
		}
		return file;
	}

	/**
	 * 获取本地MAC地址
	 * 
	 * @param context
	 * @return
	 */
	public String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Holds the seven MotionEvent attributes that saveMyEvent stores and touchEvent replays.
	 */
	static public class MyEvent {
		private float pressure, size;
		private int metaState;
		private float xPrecision, yPrecision;
		private int deviceId, edgeFlags;

		public MyEvent() {
		};

		public MyEvent(MotionEvent event) {

			// The getters without a pointer index read the first pointer of the event.
			this.pressure = event.getPressure();
			this.size = event.getSize();
			this.metaState = event.getMetaState();
			this.xPrecision = event.getXPrecision();
			this.yPrecision = event.getYPrecision();
			this.deviceId = event.getDeviceId();
			this.edgeFlags = event.getEdgeFlags();

		}

		public int getDeviceId() {
			return deviceId;
		}

		public int getEdgeFlags() {
			return edgeFlags;
		}

		public int getMetaState() {
			return metaState;
		}

		public float getPressure() {
			return pressure;
		}

		public float getSize() {
			return size;
		}

		public float getxPrecision() {
			return xPrecision;
		}

		public float getyPrecision() {
			return yPrecision;
		}

		public void setDeviceId(int deviceId) {
			this.deviceId = deviceId;
		}

		public void setEdgeFlags(int edgeFlags) {
			this.edgeFlags = edgeFlags;
		}

		public void setMetaState(int metaState) {
			this.metaState = metaState;
		}

		public void setPressure(float pressure) {
			this.pressure = pressure;
		}

		public void setSize(float size) {
			this.size = size;
		}

		public void setxPrecision(float xPrecision) {
			this.xPrecision = xPrecision;
		}

		public void setyPrecision(float yPrecision) {
			this.yPrecision = yPrecision;

		}
	}

}
