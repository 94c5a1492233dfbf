/*
 * Checks how rations are chosen and ordered. A failing first adapter hands the request to the next
 * ration. getRation picks by weight when AdViewUtils.dispatch is 0 and follows the rollover order
 * when it is 1. resetList moves the fill ration, type 997, last or first depending on its numeric
 * arguments.
 */
package com.galribex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galribex.InitConfiguration;
import com.galribex.SdkTestBase;
import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdRation;
import com.galribex.util.obj.AdRation2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RationChoiceTest extends SdkTestBase
{
	private static AdRation2 ration(int type, int weight, int priority)
	{
		AdRation2 ration = new AdRation2();
		ration.type = type;
		ration.weight = weight;
		ration.priority = priority;
		return ration;
	}

	@Test
	public void aFailingAdapterHandsOverToTheNextRollover()
	{
		Activity activity = activity();
		AdViewNativeManager natives = AdViewNativeManager.getInstance(activity);
		natives.init(new InitConfiguration(), new String[] { "nativekey2" });
		await("config", () -> natives.hasConfig("nativekey2_native"));
		natives.requestAd(activity, "nativekey2", 1, listener());
		awaitEvent("onAdRecieved:nativekey2");
		assertEquals("[onAdFailed:nativekey2, onAdRecieved:nativekey2]", events.toString());
		assertEquals("n22", natives.getActiveRation("nativekey2_native").nid);
	}

	@Test
	public void dispatchPicksByPercentWeightOrByPriority()
	{
		AdViewNativeManager natives = AdViewNativeManager.getInstance(activity());
		List<AdRation2> rations = new ArrayList<AdRation2>();
		rations.add(ration(998, 75, 2));
		rations.add(ration(997, 25, 1));
		// Sorting by AdRation2's natural order puts 997 (priority 1) ahead of 998 (priority 2), as
		// the priority assertion below confirms.
		Collections.sort(rations);
		AdRation config = new AdRation();
		config.setRation(rations);

		// AdViewUtils is not among the classes resetSdk clears, so this static value carries over
		// to later tests.
		AdViewUtils.dispatch = 0;
		int fill = 0;
		for (int i = 0; i < 4000; i++)
		{
			fill += natives.getRation(config).type == 997 ? 1 : 0;
		}
		// Weight 25 of 100 over 4000 draws gives about 1000. The standard deviation is about 27,
		// so 800 to 1200 leaves over seven of them on each side.
		assertTrue("fill chosen " + fill + " of 4000", fill > 800 && fill < 1200);

		AdViewUtils.dispatch = 1;
		config.setRollovers(rations.iterator());
		assertSame(rations.get(0), natives.getRation(config));
		assertEquals(1, rations.get(0).priority);
	}

	@Test
	public void resetListPutsTheFillLastOrFirstByTheErrorRate()
	{
		AdViewNativeManager natives = AdViewNativeManager.getInstance(activity());
		List<AdRation2> rations = new ArrayList<AdRation2>();
		rations.add(ration(998, 50, 1));
		rations.add(ration(997, 0, 0));
		rations.add(ration(995, 50, 2));

		natives.resetList(rations, "k_instl", "_instl", 5, 5, 0.25);
		assertEquals(3, rations.size());
		assertEquals(997, rations.get(2).type);
		// "k_instl" with suffix "_instl" leaves "k" as the fill ration's key for the server.
		assertEquals("k", rations.get(2).appIdForServer);

		natives.resetList(rations, "k_instl", "_instl", 1, 9, 0.25);
		assertEquals(997, rations.get(0).type);
		assertEquals(998, rations.get(1).type);
	}
}
