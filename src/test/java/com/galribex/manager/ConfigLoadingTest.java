/*
 * Follows config loading for interstitial and banner keys. The first init fetches configs from the
 * server. A second init soon after, and a banner init with no active network, each build a new
 * AdRation without another /config request. The request counts can only be compared after
 * drainScheduler, which waits for the loading work to finish.
 */
package com.galribex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.galribex.AdConfigManager;
import com.galribex.InitConfiguration;
import com.galribex.SdkTestBase;
import com.galribex.util.obj.AdRation;
import com.galribex.util.obj.AdRation2;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ConfigLoadingTest extends SdkTestBase
{
	private static void drainScheduler(Context context) throws Exception
	{
		// Waits up to 15 s for a no-op task on the config scheduler; a timeout throws
		// TimeoutException and fails the test.
		AdConfigManager.getInstance(context).getScheduler().submit(() -> null).get(15, TimeUnit.SECONDS);
	}

	@Test
	public void initLoadsServedConfigsCachesThemAndFallsBackOffline() throws Exception
	{
		Activity activity = activity();
		AdViewInstlManager instl = AdViewInstlManager.getInstance(activity);
		// "nokey" gets no config, so hasConfig stays false and a request for it must end in
		// onAdFailed.
		instl.init(new InitConfiguration(), new String[] { "instlkey1", "nokey" });
		await("instl config", () -> instl.hasConfig("instlkey1_instl"));
		drainScheduler(activity);

		AdRation config = instl.getAdRation("instlkey1_instl");
		int[] types = new int[config.getRation().size()];
		for (int i = 0; i < types.length; i++)
		{
			types[i] = config.getRation().get(i).type;
		}
		// sorted by priority, type 12 has no adapter, the fill ration goes last
		assertEquals("[995, 996, 998, 997]", java.util.Arrays.toString(types));
		// appIdForServer holds the bare key and appId the key with "_instl"; reports go under the
		// server's /report/instl/ path.
		AdRation2 first = config.getRation().get(0);
		assertEquals("instlkey1", first.appIdForServer);
		assertEquals("instlkey1_instl", first.appId);
		assertTrue(first.adEventReport, first.adEventReport.startsWith(SERVER.getAddress() + "/report/instl/"));
		assertEquals(20, config.getExtra().cycleTime);
		assertEquals(30, config.getExtra().bgRed);
		assertFalse(instl.hasConfig("nokey_instl"));
		instl.requestAd(activity, "nokey", listener());
		awaitEvent("onAdFailed:nokey");

		// a second init within ten minutes is served from the cache
		int served = requests("/config/instl").size();
		instl.init(new InitConfiguration(), new String[] { "instlkey1" });
		drainScheduler(activity);
		// A new object with no new /config request shows the config came from the cache.
		assertNotSame(config, instl.getAdRation("instlkey1_instl"));
		assertEquals(served, requests("/config/instl").size());

		// offline, a banner init is served from the cache
		AdViewBannerManager banner = AdViewBannerManager.getInstance(activity);
		banner.init(new InitConfiguration(), new String[] { "bannerkey1" });
		await("banner config", () -> banner.hasConfig("bannerkey1_banner"));
		drainScheduler(activity);
		AdRation online = banner.getAdRation("bannerkey1_banner");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, ConnectivityManager reports the device offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		served = requests("/config/banner").size();
		banner.init(new InitConfiguration(), new String[] { "bannerkey1" });
		drainScheduler(activity);
		assertNotSame(online, banner.getAdRation("bannerkey1_banner"));
		// Expects the cached banner config to start with type 997.
		assertEquals(997, banner.getAdRation("bannerkey1_banner").getRation().get(0).type);
		assertEquals(served, requests("/config/banner").size());
	}
}
