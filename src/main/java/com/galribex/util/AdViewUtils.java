/*
 * Holds process-wide static state: the server host, read once from the galribex.server property,
 * and config values the managers fill in. It also holds String.format templates for each ad type's
 * config URL and its four report URLs. The static block builds the report templates from
 * reportHost when the class loads, and each init method rebuilds one type's four report templates
 * for another host. The remaining methods are logging and device helpers that return a fallback
 * instead of failing when a lookup is missing.
 */
package com.galribex.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Logging, device lookups and the URL templates of the config and report requests.
 */
public class AdViewUtils
{
	private static final String TAG = "galribex";

	/**
	 * The one setting for the config host and the default report host, for example
	 * -Dgalribex.server=http://localhost:8080.
	 */
	public static final String SERVER_PROPERTY = "galribex.server";

	/**
	 * Read once at class load, so setting the property afterwards changes nothing. The init
	 * methods rebuild only the report templates and never the config URLs.
	 */
	public static String reportHost = System.getProperty(SERVER_PROPERTY, "http://localhost:8080");

	// the config's version, appended to every report
	public static int configVersion = 0;

	// the afp rate, 0.25 for "25"
	public static double samplingRate = 0;

	// the config's dispatch: 0 picks by weight, anything else by priority
	public static int dispatch = 0;

	public static int errorCount = 0;

	// Each config template takes: keys, app version, OS version, region, time, SDK version.
	public static String bannerConfigUrl = configUrl("banner");
	/**
	 * The config URLs use reportHost, which is already set only because it is declared above them,
	 * since static fields initialize in textual order.
	 */
	public static String instlConfigUrl = configUrl("instl");
	public static String spreadConfigUrl = configUrl("spread");
	public static String nativeConfigUrl = configUrl("native");

	// The request (ad event), impression, click and install report templates of each ad type.
	public static String bannerAdEventReport;
	public static String bannerImpressionReport;
	public static String bannerClickReport;
	public static String bannerInstallReport;
	public static String instlAdEventReport;
	public static String instlImpressionReport;
	public static String instlClickReport;
	public static String instlInstallReport;
	public static String spreadAdEventReport;
	public static String spreadImpressionReport;
	public static String spreadClickReport;
	public static String spreadInstallReport;
	public static String nativeAdEventReport;
	public static String nativeImpressionReport;
	public static String nativeClickReport;
	public static String nativeInstallReport;

	static
	{
		// Runs after the field initializers above, so reportHost is set by then.
		initBannerUrls(reportHost);
		initAdinstlUrls(reportHost);
		initSpreadscreenUrls(reportHost);
		initAdNativeUrls(reportHost);
	}

	private static String configUrl(String adType)
	{
		return reportHost + "/config/" + adType + "?keys=%s&appver=%s&osver=%s&region=%s&time=%s&sdkver=%s";
	}

	/**
	 * The four report templates of one ad type, in the order ad event, impression, click and
	 * install, each taking the arguments of its AdConfigManager report method.
	 */
	private static String[] reportUrls(String host, String adType)
	{
		String path = host + "/report/" + adType + "/";
		// reportAdEvent
		String request = path + "request?key=%s&imei=%s&sdktype=%s&sdkver=%s&screen=%s&operator=%s&net=%s"
				+ "&app=%s&platform=%s&time=%s&ver=%s&cfgver=%s";
		// reportImpression, reportClick and reportInstall
		String ration = "?key=%s&nid=%s&type=%s&id=%s&tag=%s&appver=%s&osver=%s&imei=%s&time=%s&ver=%s&cfgver=%s";
		// The index order matters: each init method copies slot 0 into the ad event field and
		// slots 1 to 3 into impression, click and install.
		return new String[] { request, path + "impression" + ration, path + "click" + ration,
				path + "install" + ration };
	}

	public static void initBannerUrls(String host)
	{
		String[] urls = reportUrls(host, "banner");
		bannerAdEventReport = urls[0];
		bannerImpressionReport = urls[1];
		bannerClickReport = urls[2];
		bannerInstallReport = urls[3];
	}

	public static void initAdinstlUrls(String host)
	{
		String[] urls = reportUrls(host, "instl");
		instlAdEventReport = urls[0];
		instlImpressionReport = urls[1];
		instlClickReport = urls[2];
		instlInstallReport = urls[3];
	}

	public static void initSpreadscreenUrls(String host)
	{
		String[] urls = reportUrls(host, "spread");
		spreadAdEventReport = urls[0];
		spreadImpressionReport = urls[1];
		spreadClickReport = urls[2];
		spreadInstallReport = urls[3];
	}

	public static void initAdNativeUrls(String host)
	{
		String[] urls = reportUrls(host, "native");
		nativeAdEventReport = urls[0];
		nativeImpressionReport = urls[1];
		nativeClickReport = urls[2];
		nativeInstallReport = urls[3];
	}

	public static void logInfo(String msg)
	{
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logDebug(String msg)
	{
		Log.d(TAG, String.valueOf(msg));
	}

	public static void logWarn(String msg, Throwable e)
	{
		Log.w(TAG, msg, e);
	}

	public static void logError(String msg, Throwable e)
	{
		Log.e(TAG, msg, e);
	}

	/**
	 * The device id, or the Android id where the device refuses it (API 29 and later do).
	 */
	public static String getImei(Context context)
	{
		String imei = null;
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// An exception here, or an empty id, falls through to the Android id lookup below.
			imei = tm.getDeviceId();
		}
		catch (Exception e)
		{
			logInfo("device id refused: " + e);
		}
		if (TextUtils.isEmpty(imei))
		{
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// When neither id is available, a fixed fifteen-zero string is returned, so callers never
		// get null or an empty string.
		return TextUtils.isEmpty(imei) ? "000000000000000" : imei;
	}

	public static String getAppName(Context context)
	{
		ApplicationInfo info = context.getApplicationInfo();
		return String.valueOf(info.loadLabel(context.getPackageManager()));
	}

	public static int getOsVersionCode(Context context)
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * True outside China, by the device's locale.
	 */
	public static boolean isForeign(Context context)
	{
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		// Only the first, preferred locale is checked, so a device that lists CN second still
		// counts as foreign.
		return !"CN".equalsIgnoreCase(locale.getCountry());
	}

	public static long getCurrentTimeSeconds()
	{
		// Integer division truncates, so 1999 ms gives 1 second.
		return System.currentTimeMillis() / 1000;
	}

	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both give false instead of throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isKeyguardLocked(Context context)
	{
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km != null && km.isKeyguardLocked();
	}
}
