/*
 * Checks view placement in the banner manager: the ration type alone decides the layout params
 * given to the same View. Types 7 and 59 are expected at full width by 50, type 3 at 320 by 50 and
 * type 33 at wrap content. Pushing keeps a single child, while type 33 through addSubView adds the
 * view at index 0 beside the existing one.
 */
package com.galribex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.galribex.AdViewLayout;
import com.galribex.InitConfiguration;
import com.galribex.SdkTestBase;
import com.galribex.util.obj.AdRation2;

import org.junit.Test;

public class PlacingViewsTest extends SdkTestBase
{
	private static void assertSize(View view, int width, int height)
	{
		assertEquals(width, view.getLayoutParams().width);
		assertEquals(height, view.getLayoutParams().height);
	}

	@Test
	public void subViewsTakeTheSizeRulesOfTheirNetworkType()
	{
		Activity activity = activity();
		InitConfiguration config = new InitConfiguration();
		config.adGdtSize = InitConfiguration.AdGdtSize.BANNER;
		AdViewBannerManager banner = AdViewBannerManager.getInstance(activity);
		banner.init(config, new String[] { "bannerkey2" });
		await("config", () -> banner.hasConfig("bannerkey2_banner"));
		AdViewLayout layout = banner.getAdViewLayout(activity, "bannerkey2");
		View ad = new View(activity);
		AdRation2 ration = new AdRation2();

		ration.type = 7;
		banner.pushSubView(layout, ad, ration);
		assertSize(ad, LayoutParams.MATCH_PARENT, 50);
		ration.type = 3;
		banner.pushSubView(layout, ad, ration);
		assertSize(ad, 320, 50);
		assertEquals(1, layout.getChildCount());

		// addSubView takes no ration, so this one is made the active ration of the key. Later
		// changes to its type still apply, since the object is shared.
		banner.getAdRation("bannerkey2_banner").setActiveRation(ration);
		ration.type = 33;
		banner.addSubView(layout, ad, "bannerkey2");
		assertSize(ad, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		assertSame(ad, layout.getChildAt(0));
		assertEquals(2, layout.getChildCount());
		ration.type = 59;
		banner.addSubView(layout, ad, "bannerkey2");
		assertSize(ad, LayoutParams.MATCH_PARENT, 50);
		assertEquals(1, layout.getChildCount());
	}
}
