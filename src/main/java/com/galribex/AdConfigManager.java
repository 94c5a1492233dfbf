/*
 * Loads per-app ad configuration from a server, turns its JSON into AdRation objects that hold
 * weighted, sorted AdRation2 entries, caches each app's config in SharedPreferences, and sends
 * report pings. The singleton gathers device and app values once in its constructor, and those
 * values fill String.format templates for report and config URLs. Fetches, pings and retries all
 * run on one single-thread scheduled executor, so they run one at a time in submission order.
 * FetchConfigRunnable picks a URL template by suffix, serves fresh cache first where it can,
 * fetches the rest, reports through the listener, and schedules later refetches. Parsing also
 * writes static AdViewUtils fields (config version, sampling rate, dispatch, report URLs) that
 * later URL formatting reads.
 */
package com.galribex;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kuaiyou.e.CompressUtils;
import com.galribex.interfaces.AdViewConfigListener;
import com.galribex.util.AdViewUtils;
import com.galribex.util.parser.ValueParser;
import com.galribex.util.obj.AdExtraInfo;
import com.galribex.util.obj.AdRation;
import com.galribex.util.obj.AdRation2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfigManager
{
	/**
	 * Created by the first getInstance call and then kept for the life of the process.
	 */
	private static AdConfigManager instance;

	private Context context;

	/**
	 * These defaults stay in place for any value the constructor had not yet assigned when its try
	 * block returned early or threw, because the assignments happen one after another.
	 */
	private String imei = "000000000000000";

	private String sdkType = "SDK";

	private String sdkVersion = "2.1-update1";

	private String screenSize = "320*480";

	private String operatorCode = "46000";

	private String networkType = "2G/3G";

	private String appName = "unknown";

	private String platform = "android";

	private int osVersionCode;

	/**
	 * Chooses between china_cfg and foreign_cfg when parsing cached config, and whether "foreign"
	 * or "china" goes into config URLs.
	 */
	private boolean isForeign;

	private int appVersionCode;

	/**
	 * A single worker thread, so a retry scheduled here cannot overlap a running fetch or ping.
	 */
	private ScheduledExecutorService scheduler;

	/**
	 * getApplicationContext is called before the try block, so a null argument throws
	 * NullPointerException out of the constructor. Using the application context keeps the
	 * singleton from holding an Activity.
	 */
	private AdConfigManager(Context context2)
	{
		context = context2.getApplicationContext();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		try
		{
			// If the application context is null, the scheduler is still created and every device
			// field keeps its default.
			if (context == null)
			{
				return;
			}
			int screenSizeInt[] = com.kuaiyou.e.a.getScreenSize(context, true);

			imei = AdViewUtils.getImei(context);

			// The first and second array entries are joined with "*": 720 and 1280 give
			// "720*1280".
			screenSize = screenSizeInt[0] + "*" + screenSizeInt[1];

			operatorCode = com.kuaiyou.e.a.getOperator(context);

			networkType = com.kuaiyou.e.a.getNetworkType(context);

			com.kuaiyou.e.a.readDeviceInfo(context);
			appVersionCode = com.kuaiyou.e.a.getAppVersion(context);

			sdkType = com.kuaiyou.e.a.getSdkType();

			context.getPackageName();

			appName = AdViewUtils.getAppName(context);

			sdkVersion = com.kuaiyou.e.a.getSdkVersion();

			osVersionCode = AdViewUtils.getOsVersionCode(context);

			isForeign = AdViewUtils.isForeign(context);

		}
		catch (Exception e)
		{
			// A failure here leaves every later field at its default. The instance is still
			// returned and used.
			e.printStackTrace();
		}
	}

	/**
	 * The context is read only on the first call. Later calls return the existing instance and
	 * ignore their argument.
	 */
	public static AdConfigManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AdConfigManager(context);
		}
		return instance;
	}

	/**
	 * Tasks submitted through this executor share its queue with config fetches and pings.
	 */
	public final ScheduledExecutorService getScheduler()
	{
		return scheduler;
	}

	/**
	 * Returns at once. Listener callbacks arrive later on the scheduler thread.
	 */
	public final void fetchConfig(String[] keys, String suffix, boolean isCache, AdViewConfigListener listener)
	{
		scheduler.execute(new FetchConfigRunnable(this, keys, suffix, isCache, listener));
	}

	/**
	 * The template must take these eleven arguments in this order. Surplus arguments are ignored,
	 * but a mismatched conversion throws IllegalFormatException, and here that exception reaches
	 * the caller.
	 */
	public final void reportImpression(String reportImpressionUrl, AdRation2 ration)
	{

		reportImpressionUrl = String.format(reportImpressionUrl, ration.appIdForServer, ration.nid, ration.type, imei,
				"hello", appVersionCode, osVersionCode, imei, AdViewUtils.getCurrentTimeSeconds(),
				com.kuaiyou.e.a.VERSION_2, AdViewUtils.configVersion);

		scheduler.execute(new PingUrlRunnable(reportImpressionUrl));

	}

	public final void reportClick(String reportClickUrl, AdRation2 ration)
	{
		try
		{
			// Puts 0 in the fourth slot, where the impression and install reports put imei. A
			// formatting error is caught and printed, and nothing is sent.
			reportClickUrl = String.format(reportClickUrl, ration.appIdForServer, ration.nid, ration.type, 0, "hello",
					appVersionCode, osVersionCode, imei, AdViewUtils.getCurrentTimeSeconds(),
					com.kuaiyou.e.a.VERSION_2, AdViewUtils.configVersion);
			scheduler.execute(new PingUrlRunnable(reportClickUrl));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void reportInstall(String installedReportUrl, AdRation2 ration)
	{
		installedReportUrl = String.format(installedReportUrl, ration.appIdForServer, ration.nid, ration.type, imei,
				"+86", appVersionCode, osVersionCode, imei, AdViewUtils.getCurrentTimeSeconds(),
				com.kuaiyou.e.a.VERSION_2, AdViewUtils.configVersion);

		// The fully formatted URL is logged before it is queued.
		AdViewUtils.logInfo(installedReportUrl);

		scheduler.execute(new PingUrlRunnable(installedReportUrl));
	}

	/**
	 * Uses its own argument order (device, network and app fields), so its template differs from
	 * the other three reports. A null URL is logged and dropped, and a null ration throws from
	 * String.format's argument list.
	 */
	public final void reportAdEvent(String reportUrl, AdRation2 ration)
	{
		if (reportUrl == null)
		{
			AdViewUtils.logInfo("report Url is Null");
			return;
		}
		reportUrl = String.format(reportUrl, ration.appIdForServer, imei, sdkType, sdkVersion, screenSize,
				operatorCode, networkType, appName, platform, AdViewUtils.getCurrentTimeSeconds(),
				com.kuaiyou.e.a.VERSION_2, AdViewUtils.configVersion);

		scheduler.execute(new PingUrlRunnable(reportUrl));

	}

	/**
	 * Requests the given URL in the background.
	 */
	static final class PingUrlRunnable implements Runnable
	{
		private String url;

		public PingUrlRunnable(String url)
		{
			this.url = url;
		}

		/**
		 * The response body returned by pingUrl is discarded.
		 */
		@Override
		public final void run()
		{
			AdConfigManager.pingUrl(url);
		}
	}

	/**
	 * Chooses the decoding from the Content-Encoding header. For gzip it decompresses while
	 * reading and returns early. For deflate it buffers the whole body in 100-byte reads and
	 * inflates it with CompressUtils.Deflater. Anything else is read raw as UTF-8. Lines are
	 * joined without separators, so "a\nb" becomes "ab". Any exception yields null.
	 */
	private static String readResponse(HttpURLConnection conn)
	{
		String response = null;
		StringBuilder sb = new StringBuilder();
		InputStream is2 = null;
		try
		{
			if (null != conn.getHeaderField("Content-Encoding")
					&& conn.getHeaderField("Content-Encoding").equals("gzip"))
			{
				GZIPInputStream gis = new GZIPInputStream(new BufferedInputStream(conn.getInputStream()));

				// No charset is given, so the gzip path decodes with the platform default, unlike
				// the UTF-8 reader below.
				InputStreamReader reader = new InputStreamReader(gis);

				BufferedReader in = new BufferedReader(reader);
				String read;

				while ((read = in.readLine()) != null)
				{
					sb.append(read);
				}
				return sb.toString();
			}
			else if (null != conn.getHeaderField("Content-Encoding")
					&& conn.getHeaderField("Content-Encoding").equals("deflate"))
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] buffer = new byte[100];
				int count = 0;
				InputStream is = conn.getInputStream();
				while ((count = is.read(buffer, 0, buffer.length)) > 0)
				{
					os.write(buffer, 0, count);
				}
				byte[] responseByte = os.toByteArray();
				byte[] bytes = CompressUtils.Deflater.decompress(responseByte);
			    is2 = new ByteArrayInputStream(bytes);
			}
			// is2 is still null only when the encoding was neither gzip nor deflate, since gzip
			// has already returned.
			if(is2==null)
			{
				is2 = conn.getInputStream();
			}
			BufferedReader rd = new BufferedReader(new InputStreamReader(is2, Charset.forName("UTF-8").name()));
			String line = rd.readLine();

			while (null != line)
			{
				sb.append(line);
				line = rd.readLine();
			}
			response = sb.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Sends a GET with 5-second connect and read timeouts and returns the decoded body, or null on
	 * any failure. The finally block disconnects after readResponse has produced the return value.
	 */
	private static String pingUrl(String url)
	{
		URL urlt = null;
		HttpURLConnection urlconn = null;
		try
		{
			urlt = new URL(url);
			// Both branches configure the connection the same way. The https cast only checks the
			// connection type.
			if (url.startsWith("https://"))
			{
				urlconn = (HttpsURLConnection) urlt.openConnection();
			}
			else
			{
				urlconn = (HttpURLConnection) urlt.openConnection();
			}
			urlconn.setDoInput(true);
			urlconn.setRequestMethod("GET");
			urlconn.setUseCaches(false);
			urlconn.setConnectTimeout(5000);
			urlconn.setReadTimeout(5000);

			// Advertising both encodings is why readResponse handles gzip and deflate.
			urlconn.setRequestProperty("Accept-Encoding", "gzip,deflate");

			return readResponse(urlconn);
		}
		catch (Exception e)
		{
			AdViewUtils.logError("Caught Exception in PingUrlRunnable " + urlt, e);
			return null;
		}
		finally
		{
			try
			{
				if (urlconn != null)
				{
					urlconn.disconnect();
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * The response is a JSON object keyed by appId. In the non-cache branch each key's object
	 * becomes an AdRation, and the ones that parse are cached. In the cache branch only the first
	 * key is handled: its stored config is read, the china or foreign part is parsed, and the loop
	 * stops. rationSet exists before the loop, so a mid-loop exception returns what was collected
	 * so far. Input that is not JSON returns null.
	 */
	private ArrayList parseConfig(String response, String suffix, boolean isCache)
	{
		ArrayList rationSet = null;
		try
		{
			JSONObject jsonObject = new JSONObject(response);
			Iterator<String> it = jsonObject.keys();
			rationSet = new ArrayList();
			while (it.hasNext())
			{
				String appId = it.next();
				if (isCache)
				{
					JSONObject jsonObject2 = new JSONObject(loadCache(context, appId, suffix));
					if (!isForeign)
					{
						response = jsonObject2.getJSONObject("china_cfg").toString();
					}
					else
					{
						response = jsonObject2.getJSONObject("foreign_cfg").toString();
					}
					AdRation ration = parseRation(new JSONObject(response), appId, suffix);
					if (ration != null)
					{
						rationSet.add(ration);
					}
					break;
				}
				else
				{
					if (jsonObject.has(appId) && !jsonObject.equals("{\"result\":0}"))
					{
						JSONObject config = jsonObject.optJSONObject(appId);
						AdRation ration = parseRation(config, appId, suffix);
						if (ration != null)
						{
							rationSet.add(ration);
							// Stored only after parseRation succeeds, so a config that fails to
							// parse never replaces the cached one. The name appId plus suffix
							// matches loadCache and findKeys.
							saveCache(context, appId + suffix, config.toString());
						}
					}
				}

			}
			return rationSet;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rationSet;
	}

	/**
	 * Each key gets its own preferences file, holding the value and its write time in
	 * milliseconds. findKeys uses that time to judge freshness. apply writes to disk
	 * asynchronously.
	 */
	private synchronized void saveCache(Context context, String key, String value)
	{
		SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("value", value);
		editor.putLong("time", System.currentTimeMillis());
		editor.apply();
	}

	/**
	 * Returns "" when nothing is stored. The offline path in run checks for that before parsing.
	 */
	private synchronized String loadCache(Context context, String appId, String suffix)
	{
		SharedPreferences settings = context.getSharedPreferences(appId + suffix, Context.MODE_PRIVATE);
		return settings.getString("value", "");
	}

	/**
	 * Requires an "extra" object and a "rations" array. getJSONObject and getJSONArray throw when
	 * either is missing, and the method then returns null. configVersion is set first, so it
	 * changes even when parsing later fails.
	 */
	private AdRation parseRation(JSONObject response, String appid, String suffix)
	{
		try
		{
			if (response == null || TextUtils.isEmpty(response.toString()))
			{
				return null;
			}

			AdViewUtils.configVersion = response.optInt("version", 0);

			AdRation ration = new AdRation();

			// getString gives "0" for a numeric 0 as well, so adFill 0 or a missing key means no
			// fill, and "1" means fill.
			if (response.has("adFill") && !response.getString("adFill").equals("0"))
			{
				ration.setHasAdFill(true);
			}
			else
			{
				ration.setHasAdFill(false);
			}

			ration.setKey(appid + suffix);

			parseExtra(ration, response.getJSONObject("extra"));

			parseRations(ration, response.getJSONArray("rations"), appid, suffix);

			String adProbity;

			if (response.has("afp"))
			{
				adProbity = response.getString("afp");
				// Unless the parsed value is "None", it is read as a percent: "25" gives a
				// samplingRate of 0.25. A non-numeric value makes parseDouble throw, and the whole
				// method returns null.
				String afpPercent = ValueParser.parse(adProbity);
				if (!afpPercent.equals("None"))
				{
					AdViewUtils.samplingRate = Double.parseDouble(afpPercent) / 100;
				}
			}

			if (response.has("dispatch"))
			{
				// getInt throws when dispatch is not numeric, which the outer catch turns into a
				// null result.
				int dispatch = response.getInt("dispatch");
				try
				{
					AdViewUtils.dispatch = dispatch;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					AdViewUtils.dispatch = 0;
				}
			}
			return ration;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies each entry that has an adapter for type plus suffix into an AdRation2 and attaches
	 * the report URLs for the suffix. With any other suffix those URLs stay unset. totalWeight
	 * sums kept entries only: weights 30 and 50 plus a skipped 20 give 80. A JSONException aborts
	 * the whole array before any setter on ration runs.
	 */
	private synchronized void parseRations(AdRation ration, JSONArray rationArray, String appId, String suffix)
	{
		ArrayList rolloverRations = new ArrayList();
		double totalWeight = 0;
		try
		{
			for (int i = 0; i < rationArray.length(); i++)
			{
				JSONObject rationJsonObject;
				if ((rationJsonObject = rationArray.getJSONObject(i)) == null)
				{
					continue;
				}

				// type is read with getInt, so an entry without a numeric type throws and abandons
				// the remaining entries.
				if (null == AdapterRegistry.getInstance().findAdapterClass(rationJsonObject.getInt("type") + suffix))
				{
					AdViewUtils.logInfo("don't include ad=" + rationJsonObject.getInt("type"));
					continue;
				}

				AdRation2 adRation = new AdRation2();

				adRation.nid = rationJsonObject.optString("nid");

				adRation.type = rationJsonObject.optInt("type");

				adRation.name = rationJsonObject.optString("nname");

				adRation.weight = rationJsonObject.optInt("weight");

				adRation.priority = rationJsonObject.optInt("priority");

				adRation.key = rationJsonObject.optString("key");

				adRation.key2 = rationJsonObject.optString("key2");

				adRation.key3 = rationJsonObject.optString("key3");

				adRation.type2 = rationJsonObject.optInt("type2");

				adRation.logo = rationJsonObject.optString("logo");

				adRation.adType = rationJsonObject.optInt("type") + suffix;

				adRation.appId = appId + suffix;

				adRation.appIdForServer = appId;

				if (suffix.equals("_banner"))
				{
					adRation.adEventReport = AdViewUtils.bannerAdEventReport;
					adRation.impressionReport = AdViewUtils.bannerImpressionReport;
					adRation.clickReport = AdViewUtils.bannerClickReport;
					adRation.installReport = AdViewUtils.bannerInstallReport;
				}
				else if (suffix.equals("_instl"))
				{
					adRation.adEventReport = AdViewUtils.instlAdEventReport;
					adRation.impressionReport = AdViewUtils.instlImpressionReport;
					adRation.clickReport = AdViewUtils.instlClickReport;
					adRation.installReport = AdViewUtils.instlInstallReport;
				}
				else if (suffix.equals("_spread"))
				{
					adRation.adEventReport = AdViewUtils.spreadAdEventReport;
					adRation.impressionReport = AdViewUtils.spreadImpressionReport;
					adRation.clickReport = AdViewUtils.spreadClickReport;
					adRation.installReport = AdViewUtils.spreadInstallReport;
				}
				else if (suffix.equals("_native"))
				{
					adRation.adEventReport = AdViewUtils.nativeAdEventReport;
					adRation.impressionReport = AdViewUtils.nativeImpressionReport;
					adRation.clickReport = AdViewUtils.nativeClickReport;
					adRation.installReport = AdViewUtils.nativeInstallReport;
				}

				rolloverRations.add(adRation);

				totalWeight += adRation.weight;
			}

			// Sorts by AdRation2's own ordering. The fill entry is added after sorting, so its
			// place is fixed.
			Collections.sort(rolloverRations);

			if (ration.isHasAdFill())
			{
				try
				{
					// Class.forName throws ClassNotFoundException instead of returning null, so
					// the fill entry is added only when the class loads.
					Class<?> aClass = Class.forName("com.kuaiyou.e.a");
					if (aClass != null)
					{
						if (rolloverRations.isEmpty())
						{
							AdRation2 adFill = createAdFill(appId + suffix, suffix);
							rolloverRations.add(0, adFill);
							// A fill entry standing alone gets a total of 100. When appended after
							// real entries, its weight is not added to the total.
							totalWeight = 100;
						}
						else
						{
							AdRation2 adFill = createAdFill(appId + suffix, suffix);
							rolloverRations.add(rolloverRations.size(), adFill);
						}
					}
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
			}

			// The iterator is created after every add, so it walks the final list that setRation
			// also receives.
			ration.setRollovers(rolloverRations.iterator());
			ration.setTotalWeight(totalWeight);
			ration.setSuffix(suffix);
			ration.setRation(rolloverRations);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * appIdForServer removes every occurrence of the suffix: "123_banner" with "_banner" gives
	 * "123". Other fields such as weight keep their defaults.
	 */
	public final synchronized AdRation2 createAdFill(String appid, String suffix)
	{
		AdRation2 adFill = new AdRation2();
		adFill.type = 997;
		adFill.name = "AdFill";
		adFill.adType = "997" + suffix;
		adFill.appIdForServer = appid.replace(suffix, "");
		adFill.appId = appid;
		if (suffix.equals("_banner"))
		{
			adFill.adEventReport = AdViewUtils.bannerAdEventReport;
			adFill.impressionReport = AdViewUtils.bannerImpressionReport;
			adFill.clickReport = AdViewUtils.bannerClickReport;
			adFill.installReport = AdViewUtils.bannerInstallReport;
		}
		else if (suffix.equals("_instl"))
		{
			adFill.adEventReport = AdViewUtils.instlAdEventReport;
			adFill.impressionReport = AdViewUtils.instlImpressionReport;
			adFill.clickReport = AdViewUtils.instlClickReport;
			adFill.installReport = AdViewUtils.instlInstallReport;
		}
		else if (suffix.equals("_spread"))
		{
			adFill.adEventReport = AdViewUtils.spreadAdEventReport;
			adFill.impressionReport = AdViewUtils.spreadImpressionReport;
			adFill.clickReport = AdViewUtils.spreadClickReport;
			adFill.installReport = AdViewUtils.spreadInstallReport;
		}
		else if (suffix.equals("_native"))
		{
			adFill.adEventReport = AdViewUtils.nativeAdEventReport;
			adFill.impressionReport = AdViewUtils.nativeImpressionReport;
			adFill.clickReport = AdViewUtils.nativeClickReport;
			adFill.installReport = AdViewUtils.nativeInstallReport;
		}
		return adFill;
	}

	/**
	 * A null extraJson throws inside the try, and the empty catch swallows it. Then setExtra is
	 * skipped and an unpopulated extra is returned. setExtra runs only when no step above it
	 * threw.
	 */
	private synchronized AdExtraInfo parseExtra(AdRation ration, JSONObject extraJson)
	{

		AdExtraInfo extra = new AdExtraInfo();

		try
		{
			extra.cycleTime = (extraJson.optInt("cycle_time"));
			extraJson.optInt("loacation_on");
			extraJson.optInt("transition");
			extra.reportUrl = (extraJson.optString("report"));
			// When the report URL differs from reportHost, all four ad types' report URLs are
			// rebuilt from it before any AdRation2 copies them in parseRations.
			if (!extra.reportUrl.equals(AdViewUtils.reportHost))
			{
				AdViewUtils.initBannerUrls(extra.reportUrl);
				AdViewUtils.initAdinstlUrls(extra.reportUrl);
				AdViewUtils.initSpreadscreenUrls(extra.reportUrl);
				AdViewUtils.initAdNativeUrls(extra.reportUrl);
			}

			// A missing colour object reads as an empty one, so its colour stays 0 and setExtra
			// still runs.
			JSONObject bgColor = extraJson.optJSONObject("background_color_rgb");
			if (bgColor == null)
			{
				bgColor = new JSONObject();
			}
			extra.bgRed = (bgColor.optInt("red"));
			extra.bgGreen = (bgColor.optInt("green"));
			extra.bgBlue = (bgColor.optInt("blue"));
			bgColor.optInt("alpha");

			JSONObject textColor = extraJson.optJSONObject("text_color_rgb");
			if (textColor == null)
			{
				textColor = new JSONObject();
			}

			extra.textRed = (textColor.optInt("red"));
			extra.textGreen = (textColor.optInt("green"));
			extra.textBlue = (textColor.optInt("blue"));
			textColor.optInt("alpha");
			
			ration.setExtra(extra);

		}
		catch (Exception e)
		{
		}

		return extra;
	}

	/**
	 * Holds the manager weakly, but the static instance field keeps the singleton reachable, so
	 * run can call managerRef.get() repeatedly.
	 */
	static final class FetchConfigRunnable implements Runnable
	{
		private WeakReference<AdConfigManager> managerRef;

		private String[] keys;

		private String suffix;

		private boolean isCache;

		private AdViewConfigListener listener;

		public FetchConfigRunnable(AdConfigManager manager, String[] keys, String suffix, boolean isCache,
				AdViewConfigListener listener)
		{
			this.keys = keys;

			this.suffix = suffix;

			this.isCache = isCache;

			this.listener = listener;

			managerRef = new WeakReference<AdConfigManager>(manager);
		}

		/**
		 * {"a","b"} gives "a,b", an empty array gives "", and null gives null, which %s formats as
		 * "null".
		 */
		private static String joinKeys(String[] keyArray)
		{
			if (keyArray == null)
			{
				return null;
			}

			String result = "";
			for (String key : keyArray)
			{
				result += key + ",";
			}
			if (result.length() > 0 && result.endsWith(","))
			{
				result = result.substring(0, result.length() - 1);
			}
			return result;
		}

		/**
		 * Refetches the full key list from the network and reports through onConfigUpdated, or
		 * onConfigError on failure. It does not schedule itself again.
		 */
		static final class RetryFetchRunnable implements Runnable
		{
			private FetchConfigRunnable owner;

			private String url;

			private String suffix;

			public RetryFetchRunnable(FetchConfigRunnable owner, String url, String suffix)
			{
				this.owner = owner;

				this.url = url;

				this.suffix = suffix;
			}

			@Override
			public final void run()
			{
				owner.notifyListener(owner.managerRef.get().parseConfig(pingUrl(url), suffix,
						false), false);
			}
		}

		/**
		 * With a network and isCache false: when every key is cached and fresh, the cache is
		 * delivered as loaded. Otherwise any fresh part is delivered as loaded and only the stale
		 * keys are fetched as an update. For example, keys {A,B} with only A fresh give
		 * onConfigLoaded for A, a fetch of "B", and a full "A,B" refetch ten seconds later. Every
		 * path except an unknown suffix also schedules a full refetch in ten minutes.
		 */
		@Override
		public final void run()
		{
			AdViewUtils.logInfo("FetchConfigRunnable");
			String configUrl;
			if (suffix.equals("_banner"))
			{
				configUrl = AdViewUtils.bannerConfigUrl;
			}
			else if (suffix.equals("_instl"))
			{
				configUrl = AdViewUtils.instlConfigUrl;
			}
			else if (suffix.equals("_spread"))
			{
				configUrl = AdViewUtils.spreadConfigUrl;
			}
			else if (suffix.equals("_native"))
			{
				configUrl = AdViewUtils.nativeConfigUrl;
			}
			else
			{
				AdViewUtils.logInfo("type error");
				// An unknown suffix ends the run with no listener call and no refetch scheduled.
				return;
			}
			String url = null;
			if (AdViewUtils.isNetworkAvailable(managerRef.get().context))
			{
				if (!isCache)
				{
					final HashMap hashMap = findKeys(managerRef.get().context, keys, suffix);
					// keys without a fresh cached config
					String[] failKeys = null;
					// With an empty keys array, failKeys stays null and the fetch URL gets "null"
					// for the key list.
					if (hashMap.size() != keys.length)
					{
						failKeys = new String[keys.length - hashMap.size()];
						int failCount = 0;
						for (int i = 0; i < keys.length; i++)
						{
							if (!hashMap.containsKey(keys[i]))
							{
								failKeys[failCount++] = keys[i];
							}
						}
					}
					final String cacheJson = buildCacheJson(hashMap);
					if (keys.length > 0 && hashMap.size() == keys.length)
					{
						notifyListener(managerRef.get().parseConfig(cacheJson.toString(), suffix,
								false), true);
					}
					else
					{
						url = String.format(configUrl, joinKeys(failKeys),
								managerRef.get().appVersionCode,
								managerRef.get().osVersionCode,
								managerRef.get().isForeign ? "foreign" : "china",
								AdViewUtils.getCurrentTimeSeconds(), com.kuaiyou.e.a.VERSION_2);
						// An empty map produces "{}", so partial cache is delivered only when at
						// least one cached config parsed.
						if (!TextUtils.isEmpty(cacheJson) && !cacheJson.equals("{}"))
						{
							notifyListener(managerRef.get().parseConfig(cacheJson.toString(),
									suffix, false), true);
						}
						// A failed fetch makes pingUrl return null, parseConfig then returns null,
						// and the listener gets onConfigError even after a cache delivery.
						notifyListener(managerRef.get().parseConfig(pingUrl(url), suffix, false),
								false);
					}
					url = String.format(configUrl, joinKeys(keys), managerRef.get().appVersionCode,
							managerRef.get().osVersionCode,
							managerRef.get().isForeign ? "foreign" : "china",
							AdViewUtils.getCurrentTimeSeconds(), com.kuaiyou.e.a.VERSION_2);
					managerRef.get().scheduler.schedule(new RetryFetchRunnable(this, url, suffix),
							10, TimeUnit.SECONDS);
				}
				else
				{
					url = String.format(configUrl, joinKeys(keys), managerRef.get().appVersionCode,
							managerRef.get().osVersionCode,
							managerRef.get().isForeign ? "foreign" : "china", AdViewUtils
									.getCurrentTimeSeconds(), com.kuaiyou.e.a.VERSION_2);
					notifyListener(managerRef.get().parseConfig(pingUrl(url), suffix, false), false);
				}
			}
			else
			{
				// Offline, only banners fall back to cached configs, whatever their age. Other
				// types only log, and their listener is not called. No usable cache gives
				// parseConfig an empty object and the listener an error.
				if (suffix.equals("_banner"))
				{
					JSONObject cacheConfig = new JSONObject();
					for (String key : keys)
					{

						// This reads the preferences named by key plus suffix, where saveCache writes
						// them.
						String value = managerRef.get().loadCache(
								managerRef.get().context, key, suffix);
						if (!TextUtils.isEmpty(value))
						{
							try
							{
								cacheConfig.put(key, new JSONObject(value));
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}

					}
					notifyListener(
							managerRef.get().parseConfig(cacheConfig.toString(), suffix, false),
							true);
				}
				else
				{
					AdViewUtils.logInfo("Get config failed ,plz check the network");
				}
			}
			// This ten-minute refetch is scheduled whether or not the network was available.
			url = String.format(configUrl, joinKeys(keys), managerRef.get().appVersionCode,
					managerRef.get().osVersionCode,
					managerRef.get().isForeign ? "foreign" : "china",
					AdViewUtils.getCurrentTimeSeconds(), com.kuaiyou.e.a.VERSION_2);
			managerRef.get().scheduler.schedule(new RetryFetchRunnable(this, url, suffix), 10,
					TimeUnit.MINUTES);
			AdViewUtils.logInfo("FetchConfigRunnable done");
		}

		// Collects cached configs that are younger than ten minutes
		private static HashMap findKeys(Context context, String[] keys, String suffix)
		{
			HashMap hashMap = new HashMap();
			for (String key : keys)
			{
				SharedPreferences settings = context.getSharedPreferences(key + suffix, Context.MODE_PRIVATE);
				String value = settings.getString("value", "");
				long time = settings.getLong("time", 0);
				if (!TextUtils.isEmpty(value) && System.currentTimeMillis() - time < 10 * 60 * 1000L)
				{
					hashMap.put(key, value);
				}
				AdViewUtils.logInfo("found key :" + key + " in cache : " + value);
			}
			return hashMap;
		}

		/**
		 * A cached string that is not valid JSON is dropped with a stack trace, so the result can
		 * hold fewer keys than the map.
		 */
		private static String buildCacheJson(HashMap hashMap)
		{
			final JSONObject available = new JSONObject();
			for (String key : (Set<String>) hashMap.keySet())
			{
				try
				{
					available.put(key, new JSONObject((String) hashMap.get(key)));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			AdViewUtils.logInfo("getCacheJson : " + available.toString());
			return available.toString();
		}

		/**
		 * A null or empty list always gives onConfigError, whatever isCache says. Otherwise
		 * isCache chooses onConfigLoaded over onConfigUpdated. Callbacks run on the scheduler
		 * thread.
		 */
		private void notifyListener(ArrayList rationSet, boolean isCache)
		{
			if (rationSet != null && rationSet.size() > 0)
			{
				if (isCache)
				{
					if (listener != null)
					{
						listener.onConfigLoaded(rationSet);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onConfigUpdated(rationSet);
					}
				}
			}
			else
			{
				if (listener != null)
				{
					listener.onConfigError("failed list is null");
				}
			}
		}

	}

}
