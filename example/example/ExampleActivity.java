/*
 * Sets up all four ad managers with one shared default configuration, each under its own key, then
 * builds a vertical screen with the banner layout on top and a container for the spread ad filling
 * the rest. Two seconds after creation it requests one banner, one interstitial, one spread and
 * three native ads from the main looper. Every listener callback goes through print, which appends
 * a line to calls and echoes it to standard output. A test can therefore read calls from another
 * thread while callbacks keep adding to it.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galribex.InitConfiguration;
import com.galribex.interfaces.AdViewBannerListener;
import com.galribex.interfaces.AdViewInstlListener;
import com.galribex.interfaces.AdViewNativeListener;
import com.galribex.interfaces.AdViewSpreadListener;
import com.galribex.manager.AdViewBannerManager;
import com.galribex.manager.AdViewInstlManager;
import com.galribex.manager.AdViewNativeManager;
import com.galribex.manager.AdViewSpreadManager;
import com.galribex.natives.NativeAdInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An app's part: it inits the four managers, puts the banner and a spread container on its
 * screen, requests one ad of each type once the configs have had time to load, and prints each
 * listener call.
 */
public class ExampleActivity extends Activity
{
	public static final String BANNER_KEY = "bannerkey2";
	public static final String INSTL_KEY = "instlkey2";
	public static final String SPREAD_KEY = "spreadkey2";
	public static final String NATIVE_KEY = "nativekey1";

	/**
	 * A copy-on-write list, so a reader joining or iterating it never hits a concurrent
	 * modification while callbacks add entries. Each entry starts with the ad type and callback
	 * name, followed by the key the callback passed.
	 */
	public final List<String> calls = new CopyOnWriteArrayList<String>();

	private FrameLayout spreadContainer;

	private void print(String call)
	{
		calls.add(call);
		System.out.println("example: " + call);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		InitConfiguration config = new InitConfiguration();
		// Each manager receives only its own key, and the same constant is used later for the
		// layout and the request, so the strings have to match exactly.
		AdViewBannerManager.getInstance(this).init(config, new String[] { BANNER_KEY });
		AdViewInstlManager.getInstance(this).init(config, new String[] { INSTL_KEY });
		AdViewSpreadManager.getInstance(this).init(config, new String[] { SPREAD_KEY });
		AdViewNativeManager.getInstance(this).init(config, new String[] { NATIVE_KEY });

		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		// The banner layout is on screen before requestAds runs, so a received banner already has
		// a place to go into.
		screen.addView(AdViewBannerManager.getInstance(this).getAdViewLayout(this, BANNER_KEY));
		spreadContainer = new FrameLayout(this);
		// A height of 0 with weight 1 makes the spread container take all the height the banner
		// leaves.
		screen.addView(spreadContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(screen);

		// The 2000 ms delay gives the configs loading after init time to arrive before any request
		// is made. The runnable runs on the main looper.
		new Handler(Looper.getMainLooper()).postDelayed(this::requestAds, 2000);
	}

	private void requestAds()
	{
		AdViewBannerManager.getInstance(this).requestAd(this, BANNER_KEY, new AdViewBannerListener()
		{
			public void onAdDisplay(String key) { print("banner onAdDisplay " + key); }
			public void onAdClick(String key) { print("banner onAdClick " + key); }
			public void onAdClose(String key) { print("banner onAdClose " + key); }
			public void onAdFailed(String key) { print("banner onAdFailed " + key); }
		});
		AdViewInstlManager.getInstance(this).requestAd(this, INSTL_KEY, new AdViewInstlListener()
		{
			public void onAdRecieved(String key)
			{
				print("interstitial onAdRecieved " + key);
				// The interstitial is shown as soon as it is received, from inside the callback,
				// using the key the callback reported.
				AdViewInstlManager.getInstance(ExampleActivity.this).showAd(ExampleActivity.this, key);
			}
			public void onAdDisplay(String key) { print("interstitial onAdDisplay " + key); }
			public void onAdClick(String key) { print("interstitial onAdClick " + key); }
			public void onAdDismiss(String key) { print("interstitial onAdDismiss " + key); }
			public void onAdReady(String key) { print("interstitial onAdReady " + key); }
			public void onAdFailed(String key) { print("interstitial onAdFailed " + key); }
		});
		AdViewSpreadManager.getInstance(this).request(this, SPREAD_KEY, spreadContainer, new AdViewSpreadListener()
		{
			public void onAdRecieved(String key) { print("spread onAdRecieved " + key); }
			public void onAdDisplay(String key) { print("spread onAdDisplay " + key); }
			public void onAdClose(String key) { print("spread onAdClose " + key); }
			public void onAdFailed(String key) { print("spread onAdFailed " + key); }
			public void onAdSpreadNotifyCallback(String key, android.view.ViewGroup view, int width, int height)
			{
				print("spread onAdSpreadNotifyCallback " + key + " " + width + "x" + height);
			}
		});
		// Asks for 3 native ads. The list arrives untyped, so each element is cast to NativeAdInfo
		// to read its title.
		AdViewNativeManager.getInstance(this).requestAd(this, NATIVE_KEY, 3, new AdViewNativeListener()
		{
			public void onAdRecieved(String key, List ads)
			{
				print("native onAdRecieved " + key + ": " + ads.size() + " ads");
				for (Object ad : ads)
				{
					print("native title: " + ((NativeAdInfo) ad).getTitle());
				}
			}
			public void onAdStatusChanged(String key, int status) { print("native onAdStatusChanged " + key + " " + status); }
			public void onAdFailed(String key) { print("native onAdFailed " + key); }
		});
	}
}
