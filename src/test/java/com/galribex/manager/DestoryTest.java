/*
 * Checks that destory on the interstitial manager also clears shared state. The scheduler shuts
 * down, and neither the interstitial nor the banner manager keeps its config, adapter or
 * interface. The banner layout is then built anew.
 */
package com.galribex.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galribex.AdViewLayout;
import com.galribex.InitConfiguration;
import com.galribex.SdkTestBase;

import org.junit.Test;

public class DestoryTest extends SdkTestBase
{
	@Test
	public void destoryStopsTheSchedulerAndClearsEveryManager()
	{
		Activity activity = activity();
		AdViewInstlManager instl = AdViewInstlManager.getInstance(activity);
		AdViewBannerManager banner = AdViewBannerManager.getInstance(activity);
		instl.init(new InitConfiguration(), new String[] { "instlkey2" });
		banner.init(new InitConfiguration(), new String[] { "bannerkey2" });
		await("configs", () -> instl.hasConfig("instlkey2_instl") && banner.hasConfig("bannerkey2_banner"));
		// Taken before destory so it can be compared with the layout obtained afterwards.
		AdViewLayout layout = banner.getAdViewLayout(activity, "bannerkey2");
		instl.requestAd(activity, "instlkey2", listener());
		awaitEvent("onAdRecieved:instlkey2");

		instl.destory();
		assertTrue(instl.getScheduler().isShutdown());
		assertFalse(instl.hasConfig("instlkey2_instl"));
		assertFalse(banner.hasConfig("bannerkey2_banner"));
		assertNull(instl.getAdAdapter("instlkey2_instl"));
		// Takes the key and the "_instl" suffix as separate arguments.
		assertNull(instl.getAdInteface("instlkey2", "_instl"));
		assertNotSame(layout, banner.getAdViewLayout(activity, "bannerkey2"));
	}
}
