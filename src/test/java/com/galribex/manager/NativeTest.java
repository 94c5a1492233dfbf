/*
 * Checks native ads. A request for 3 delivers a List of NativeAdInfo whose fields come from the
 * served nn11 data. A download status from the adapter reaches onAdStatusChanged, and a second
 * request for 4 gives exactly one onAdRecieved.
 */
package com.galribex.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galribex.InitConfiguration;
import com.galribex.SdkTestBase;
import com.galribex.natives.NativeAdInfo;
import com.kuaiyou.callback.NativeAdCallback;

import java.util.List;

import org.junit.Test;

public class NativeTest extends SdkTestBase
{
	@Test
	public void nativeAdsArriveWithTheirFieldsAndStatusChanges()
	{
		Activity activity = activity();
		AdViewNativeManager natives = AdViewNativeManager.getInstance(activity);
		natives.init(new InitConfiguration(), new String[] { "nativekey1" });
		await("config", () -> natives.hasConfig("nativekey1_native"));
		natives.requestAd(activity, "nativekey1", 3, listener());
		awaitEvent("onAdRecieved:nativekey1");

		List ads = (List) lastArgs.get("onAdRecieved")[1];
		assertEquals(3, ads.size());
		// Index 2 is the third ad, hence the "3" in its title, description and URLs.
		NativeAdInfo info = (NativeAdInfo) ads.get(2);
		assertEquals("Native ad 3 of nn11", info.getTitle());
		assertEquals("Description 3 of nn11", info.getDescription());
		assertEquals("http://localhost/native/nn11/3/image.png", info.getImageUrl());
		assertEquals(640, info.getImageWidth());
		assertEquals(320, info.getImageHeight());
		assertEquals("http://localhost/native/nn11/3/icon.png", info.getIconUrl());
		assertEquals(64, info.getIconWidth());

		((NativeAdCallback) natives.getAdAdapter("nativekey1_native")).onDownloadStatusChange(2);
		awaitEvent("onAdStatusChanged:nativekey1");
		assertEquals(2, lastArgs.get("onAdStatusChanged")[1]);

		// Cleared so the wait below ends on the second request's first event, which must then be
		// the only one.
		events.clear();
		natives.requestAd(activity, "nativekey1", 4, listener());
		await("second native request in " + events, () -> !events.isEmpty());
		assertEquals("[onAdRecieved:nativekey1]", events.toString());
		assertEquals(4, ((List) lastArgs.get("onAdRecieved")[1]).size());
	}
}
