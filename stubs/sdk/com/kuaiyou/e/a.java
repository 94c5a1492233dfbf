// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device facts, read from the Context as a device would answer them.
 */
public class a {
	public static final int VERSION_2 = 2;

	public static int[] getScreenSize(Context context, boolean portrait) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int small = Math.min(metrics.widthPixels, metrics.heightPixels);
		int large = Math.max(metrics.widthPixels, metrics.heightPixels);
		return portrait ? new int[] { small, large } : new int[] { large, small };
	}

	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : tm.getNetworkOperator();
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "NONE" : info.getTypeName();
	}

	public static String readDeviceInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
	}

	public static int getAppVersion(Context context) {
		try {
			return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getSdkType() {
		return "android-standin";
	}

	public static String getSdkVersion() {
		return "1.0-standin";
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
