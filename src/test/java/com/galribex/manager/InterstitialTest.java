/*
 * Drives AdViewInstlManager through receive, show, click and destroy. requestInstl initializes
 * "instlkey2", waits for its config and returns after onAdRecieved. The default control mode is
 * expected to open a Dialog and send reports on showAd, while USERCONTROL leaves showing to the
 * app. Rations of types 995 and 996 are expected to give no view until their ad arrives.
 */
package com.galribex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.galribex.InitConfiguration;
import com.galribex.SdkTestBase;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.util.obj.AdRation2;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InterstitialTest extends SdkTestBase
{
	private AdViewInstlManager requestInstl(Activity activity, InitConfiguration config)
	{
		AdViewInstlManager instl = AdViewInstlManager.getInstance(activity);
		instl.init(config, new String[] { "instlkey2" });
		await("config", () -> instl.hasConfig("instlkey2_instl"));
		instl.requestAd(activity, "instlkey2", listener());
		awaitEvent("onAdRecieved:instlkey2");
		return instl;
	}

	@Test
	public void interstitialIsReceivedShownClickedAndDestroyed()
	{
		Activity activity = activity();
		AdViewInstlManager instl = requestInstl(activity, new InitConfiguration());
		await("request report", () -> requests("/report/instl/request?key=instlkey2").size() == 1);

		instl.showAd(activity, "instlkey2");
		awaitEvent("onAdDisplay:instlkey2");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View view = instl.getInstlView("instlkey2");
		// Equal root and decor views mean the ad view sits inside the latest Dialog.
		assertSame(view.getRootView(), dialog.getWindow().getDecorView());
		// The impression report carries the ration's nid as well as the key.
		await("impression report", () -> requests("/report/instl/impression?key=instlkey2&nid=i21").size() == 1);

		instl.reportClick("instlkey2");
		awaitEvent("onAdClick:instlkey2");
		await("click report", () -> requests("/report/instl/click?key=instlkey2&nid=i21").size() == 1);

		instl.destoryInstlView("instlkey2");
		assertNull(instl.getInstlView("instlkey2"));
	}

	@Test
	public void userControlModeLeavesShowingToTheApp()
	{
		InitConfiguration config = new InitConfiguration();
		config.instlControlMode = InitConfiguration.InstlControlMode.USERCONTROL;
		Activity activity = activity();
		AdViewInstlManager instl = requestInstl(activity, config);
		assertNotNull(instl.getInstlView("instlkey2"));
		instl.showAd(activity, "instlkey2");
		// A condition that is already true just idles the main looper once, so anything showAd
		// posted has run.
		await("main looper", () -> true);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(events.contains("onAdDisplay:instlkey2"));
		// The single event is the onAdRecieved from requestInstl.
		assertEquals(1, events.size());
		assertNotNull(instl.getInstlView("instlkey2"));
	}

	@Test
	public void directAndExchangeAdsGiveNoViewBeforeTheyArriveAndKeepItForTheApp()
	{
		InitConfiguration config = new InitConfiguration();
		Activity activity = activity();
		AdViewInstlManager instl = AdViewInstlManager.getInstance(activity);
		instl.init(config, new String[] { "instlkey1" });
		await("config", () -> instl.hasConfig("instlkey1_instl"));
		List<AdRation2> rations = instl.getAdRation("instlkey1_instl").getRation();
		// Each round takes the list's first ration, then removes it and resets the rollover, so
		// 995 comes first and 996 second.
		for (int type : new int[] { 995, 996 })
		{
			assertEquals(type, rations.get(0).type);
			// Changes the InitConfiguration already given to init; the test expects the mode to be
			// read at request and show time.
			config.instlControlMode = InitConfiguration.InstlControlMode.UNSPECIFIED;
			AdViewAdapter before = instl.getAdAdapter("instlkey1_instl");
			instl.requestAd(activity, "instlkey1", listener());
			long end = System.currentTimeMillis() + 15000;
			// Runs main-looper tasks one at a time until the adapter object changes, for up to 15
			// s, so the view is checked before the ad has arrived.
			while (instl.getAdAdapter("instlkey1_instl") == before && System.currentTimeMillis() < end)
			{
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			assertNull(instl.getInstlView("instlkey1"));
			awaitEvent("onAdRecieved:instlkey1");

			config.instlControlMode = InitConfiguration.InstlControlMode.USERCONTROL;
			instl.showAd(activity, "instlkey1");
			assertNotNull(instl.getInstlView("instlkey1"));
			// awaitEvent only checks contains, so an old onAdRecieved would satisfy the next round
			// at once.
			events.clear();
			rations.remove(0);
			instl.resetRollover(instl.getAdRation("instlkey1_instl"));
		}
	}
}
