/*
 * Runs the banner flow against the served configs. showBanner initializes one key, waits for its
 * "_banner" config, puts the AdViewLayout on screen, requests an ad and returns after the first
 * onAdDisplay. The tests then check the ad's size, its request, install, impression and click
 * reports, rotation, the AdSize option and the close control.
 */
package com.galribex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galribex.AdViewLayout;
import com.galribex.InitConfiguration;
import com.galribex.SdkTestBase;

import java.util.Collections;

import org.junit.Test;

public class BannerTest extends SdkTestBase
{
	private AdViewLayout showBanner(Activity activity, InitConfiguration config, String key)
	{
		AdViewBannerManager banner = AdViewBannerManager.getInstance(activity);
		banner.init(config, new String[] { key });
		await("config", () -> banner.hasConfig(key + "_banner"));
		AdViewLayout layout = banner.getAdViewLayout(activity, key);
		activity.setContentView(layout);
		banner.requestAd(activity, key, listener());
		awaitEvent("onAdDisplay:" + key);
		return layout;
	}

	@Test
	public void bannerShowsReportsAndRotates()
	{
		AdViewLayout layout = showBanner(activity(), new InitConfiguration(), "bannerkey1");
		View ad = layout.getChildAt(0);
		assertEquals(320, ad.getLayoutParams().width);
		assertEquals(50, ad.getLayoutParams().height);
		// Each report is expected exactly once, counting only this test's requests.
		await("reports", () -> requests("/report/banner/request?key=bannerkey1").size() == 1
				&& requests("/report/banner/install?key=bannerkey1").size() == 1
				&& requests("/report/banner/impression?key=bannerkey1").size() == 1);

		ad.performClick();
		awaitEvent("onAdClick:bannerkey1");
		await("click report", () -> requests("/report/banner/click?key=bannerkey1").size() == 1);

		// cycle_time is 2 seconds
		await("rotation", () -> Collections.frequency(events, "onAdDisplay:bannerkey1") == 2);
		// A rotation puts a new view in place of the first one.
		assertTrue(layout.getChildAt(0) != ad);
	}

	@Test
	public void adSizeSetsTheBannerSize()
	{
		InitConfiguration config = new InitConfiguration();
		config.adSize = InitConfiguration.AdSize.BANNER_728X90;
		View ad = showBanner(activity(), config, "bannerkey2").getChildAt(0);
		assertEquals(728, ad.getLayoutParams().width);
		assertEquals(90, ad.getLayoutParams().height);
	}

	@Test
	public void closeControlHidesTheBannerAndStopsTheRotation() throws Exception
	{
		InitConfiguration config = new InitConfiguration();
		config.bannerSwitcher = InitConfiguration.BannerSwitcher.CANCLOSED;
		AdViewLayout layout = showBanner(activity(), config, "bannerkey1");
		// The close control is expected as the layout's last child.
		TextView close = (TextView) layout.getChildAt(layout.getChildCount() - 1);
		assertEquals("Close", close.getText().toString());
		close.performClick();
		assertEquals(View.GONE, layout.getVisibility());
		// Expected right after performClick, with no looper idling in between.
		assertEquals("onAdClose:bannerkey1", events.get(events.size() - 1));

		// no rotation after cycle_time
		long end = System.currentTimeMillis() + 3000;
		// Idles the main looper for about 3 s, longer than the 2-second cycle, so a pending
		// rotation would have run.
		await("cycle time", () -> System.currentTimeMillis() > end);
		assertEquals(1, Collections.frequency(events, "onAdDisplay:bannerkey1"));
	}
}
