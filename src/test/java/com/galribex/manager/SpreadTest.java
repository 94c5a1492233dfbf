/*
 * Drives AdViewSpreadManager: request puts the spread into the app's container and calls back with
 * received, display and notify. A tap reports a click, and after the countdown the spread closes
 * and leaves the container empty. A second request is closed at once through the adapter's
 * cancleSpread.
 */
package com.galribex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galribex.InitConfiguration;
import com.galribex.SdkTestBase;

import java.time.Duration;

import org.junit.Test;

public class SpreadTest extends SdkTestBase
{
	@Test
	public void spreadShowsInTheContainerAndClosesWhenItEndsOrIsCancelled()
	{
		Activity activity = activity();
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		AdViewSpreadManager spread = AdViewSpreadManager.getInstance(activity);
		spread.init(new InitConfiguration(), new String[] { "spreadkey1" });
		await("config", () -> spread.hasConfig("spreadkey1_spread"));
		ColorDrawable logo = new ColorDrawable(Color.BLUE);
		spread.setSpreadBackgroudColor(Color.RED);
		spread.setSpreadLogo(logo);
		spread.request(activity, "spreadkey1", container, listener());

		awaitEvent("onAdSpreadNotifyCallback:spreadkey1");
		assertEquals("[onAdRecieved:spreadkey1, onAdDisplay:spreadkey1, onAdSpreadNotifyCallback:spreadkey1]",
				events.toString());
		ViewGroup layout = (ViewGroup) container.getChildAt(0);
		Object[] args = lastArgs.get("onAdSpreadNotifyCallback");
		assertSame(layout, args[1]);
		// args[2] is expected to be the screen width in pixels.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, args[2]);
		assertEquals(Color.RED, ((ColorDrawable) layout.getBackground()).getColor());
		// The ad view is child 0 and the logo child 1.
		assertSame(logo, ((ImageView) layout.getChildAt(1)).getDrawable());
		String nid = spread.getActiveRation("spreadkey1_spread").nid;
		layout.getChildAt(0).performClick();
		await("click report", () -> requests("/report/spread/click?key=spreadkey1&nid=" + nid).size() == 1);

		// Advances the main looper's clock by 3 s, so a close delayed by up to that long runs
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("onAdClose:spreadkey1", events.get(3));
		assertEquals(0, container.getChildCount());

		events.clear();
		spread.request(activity, "spreadkey1", container, listener());
		awaitEvent("onAdRecieved:spreadkey1");
		spread.getAdAdapter("spreadkey1_spread").cancleSpread();
		// Expected at once, without idling the looper.
		assertEquals("onAdClose:spreadkey1", events.get(events.size() - 1));
		assertEquals(0, container.getChildCount());
	}
}
