/*
 * Checks that every adapter whose SDK class is on the test classpath is registered under its type
 * string. It then checks that AdViewAdapter.handleAd builds the class registered under a ration's
 * adType. An adType with no registration makes handleAd return null.
 */
package com.galribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.galribex.adapters.AdFillBannerAdapter;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewInstlManager;
import com.galribex.screen.interstitial.adapters.AdFillAdapter;
import com.galribex.screen.interstitial.adapters.AdViewDirectAdapter;
import com.galribex.screen.interstitial.adapters.AdViewExchangeAdapter;
import com.galribex.screen.spreadscreen.adapters.AdFillSpreadAdapter;
import com.galribex.screen.spreadscreen.adapters.AdViewBIDSpreadAdapter;
import com.galribex.util.obj.AdRation2;

import org.junit.Test;

public class AdapterRegistryTest extends SdkTestBase
{
	@Test
	public void adaptersRegisterUnderTheirTypeAndHandleAdBuildsTheNamedOne()
	{
		AdapterRegistry registry = AdapterRegistry.getInstance();
		assertEquals(AdFillBannerAdapter.class, registry.findAdapterClass("997_banner"));
		assertEquals(AdFillAdapter.class, registry.findAdapterClass("997_instl"));
		assertEquals(com.galribex.screen.interstitial.adapters.AdViewBIDAdapter.class,
				registry.findAdapterClass("998_instl"));
		assertEquals(AdViewDirectAdapter.class, registry.findAdapterClass("995_instl"));
		assertEquals(AdViewExchangeAdapter.class, registry.findAdapterClass("996_instl"));
		assertEquals(AdFillSpreadAdapter.class, registry.findAdapterClass("997_spread"));
		assertEquals(AdViewBIDSpreadAdapter.class, registry.findAdapterClass("998_spread"));
		assertEquals(com.galribex.natives.adapter.AdViewBIDAdapter.class, registry.findAdapterClass("998_native"));

		Activity activity = activity();
		AdViewInstlManager manager = AdViewInstlManager.getInstance(activity);
		// The manager is initialized before it is passed to handleAd. The key given here is not
		// the ration's key.
		manager.init(new InitConfiguration(), new String[] { "unknownkey" });
		AdRation2 ration = new AdRation2();
		ration.type = 997;
		ration.adType = "997_instl";
		ration.appIdForServer = "k";
		ration.appId = "k_instl";
		AdViewAdapter adapter = AdViewAdapter.handleAd(manager, ration);
		assertEquals(AdFillAdapter.class, adapter.getClass());
		// handle() built the SDK's interstitial and listens to it
		assertNotNull(((AdFillAdapter) adapter).adFillView);

		ration.adType = "12_instl";
		// Nothing is registered under "12_instl", so handleAd finds no class and returns null
		// instead of throwing.
		assertNull(AdViewAdapter.handleAd(manager, ration));
	}
}
