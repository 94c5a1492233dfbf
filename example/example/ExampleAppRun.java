/*
 * Starts a ConfigServer with port 0 over the files in stubs/data, unless galribex.server is
 * already set, and then builds and resumes ExampleActivity under Robolectric. It advances the main
 * looper in 50 ms steps for up to 30 seconds, until the spread close shows up in the recorded
 * calls. It then asserts that each expected call appears there.
 */
package example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ConfigServer;

/**
 * Runs ExampleActivity under Robolectric against the stand-in server, which it starts unless
 * -Dgalribex.server names a running one: mvn -B test -Dtest=ExampleAppRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleAppRun
{
	@Test
	public void run() throws Exception
	{
		if (System.getProperty("galribex.server") == null)
		{
			ConfigServer server = new ConfigServer(0, Paths.get("stubs/data"));
			server.start();
			// The property is set before the activity is built because AdViewUtils reads it only
			// once, when its class loads.
			System.setProperty("galribex.server", server.getAddress());
		}
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		long end = System.currentTimeMillis() + 30000;
		String[] expected = { "banner onAdDisplay", "interstitial onAdRecieved", "interstitial onAdDisplay",
				"spread onAdRecieved", "spread onAdClose", "native title: Native ad 3" };
		// expected[4], the spread close, is treated as the last event to wait for. Otherwise the
		// 30 second limit ends the loop, and the assertions below then name the first missing
		// call.
		while (System.currentTimeMillis() < end && !String.join("\n", activity.calls).contains(expected[4]))
		{
			// the main looper's clock follows the real one, so the configs load before the
			// requests and the spread's countdown runs
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		for (String call : expected)
		{
			assertTrue(call, String.join("\n", activity.calls).contains(call));
		}
	}
}
