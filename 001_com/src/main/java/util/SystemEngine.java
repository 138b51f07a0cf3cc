/*
 * Keeps a static Android context and uses it to classify the device's network connection.
 * initContext must be called before checkIsConnNetwork, which queries the ConnectivityManager,
 * stores the outcome in the shared static netState as netNull, netWiFi or netMobile, and returns
 * whether a mobile or Wi-Fi network is connected.
 */
package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.cocos2dx.lua.AppActivity;

public class SystemEngine {
	private static AppActivity minstance = null;
	private static Context mcontext = null;
	/**
	 * Must run before checkIsConnNetwork, which dereferences the stored context.
	 */
	public static void initContext(Context context) {
		mcontext = context;
	}
	public static int netState = 0;
	public static int netNull = 0;
	public static int netWiFi = 1;
	public static int netMobile = 2;

	//是否联网
	@SuppressLint("ServiceCast")
	public static boolean checkIsConnNetwork() {
		boolean isConn = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) mcontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// This active-network check only logs or resets netState; the return value comes from the
		// per-type checks below.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			netState = netNull;
		} else {
			boolean isNetWorkConn = networkInfo.isAvailable();
			if (isNetWorkConn) {
				Log.i("通知", "当前的网络连接可用");
			} else {
				Log.i("通知", "当前的网络连接不可用");
				netState = netNull;
			}
		}

		// devices without a mobile radio (or without Wi-Fi) return null here
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
		// Mobile is checked first, so when both report CONNECTED, netState becomes netMobile.
		if (NetworkInfo.State.CONNECTED == gprs) {
			Log.i("通知", "GPRS网络已连接");
			netState = netMobile;
		} else {
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
			if (NetworkInfo.State.CONNECTED == wifi) {
				Log.i("通知", "WIFI网络已连接");
				netState = netWiFi;
			} else {
				isConn = false;
				netState = netNull;
			}
		}
		return isConn;
	}
}
