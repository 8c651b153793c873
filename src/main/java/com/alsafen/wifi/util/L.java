/*
 * Wraps android.util.Log behind a static enabled switch; the one-argument methods log under the
 * tag HomeWifi and the two-argument ones under the caller's tag.
 */
package com.alsafen.wifi.util;

import android.util.Log;

import rici.roplug.open.application.MainApplication;

public class L {
	private static boolean enabled = true;

	public static void i(String msg) {
		if (enabled)
			Log.i("HomeWifi", msg);
	}

	/**
	 * Adds msg to MainApplication's broadcastLogs before checking enabled, so it is buffered even
	 * when logging is off.
	 */
	public static void d(String msg) {
		MainApplication.getInstance().broadcastLogs.add(msg);
		if (enabled)
			Log.d("HomeWifi", msg);
	}

	public static void e(String msg) {
		if (enabled)
			Log.e("HomeWifi", msg);
	}

	public static void v(String msg) {
		if (enabled)
			Log.v("HomeWifi", msg);
	}

	public static void i(String TAG, String msg) {
		if (enabled)
			Log.i(TAG, msg);
	}

	public static void d(String TAG, String msg) {
		if (enabled)
			Log.d(TAG, msg);
	}

	public static void e(String TAG, String msg) {
		if (enabled)
			Log.e(TAG, msg);
	}

	public static void v(String TAG, String msg) {
		if (enabled)
			Log.v(TAG, msg);
	}

}
