/*
 * Connects an interstitial SDK view to the adapter framework under network type 998, using the
 * manager's context and a cached configuration. handle builds the view and listens for its
 * callbacks. A received ad is shown at once when a show was requested in UNSPECIFIED mode, or it
 * waits for showInstl. In USERCONTROL mode the app reads the view through getContentView. Clicks
 * and impressions go through the base adapter's reportClick and reportImpression before reaching
 * the SDK view.
 */
package com.galribex.screen.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kuaiyou.BaseAdView;
import com.kuaiyou.a.a;
import com.kuaiyou.callback.InstlAdCallback;
import com.kuaiyou.util.DeviceInfo;
import com.galribex.AdapterRegistry;
import com.galribex.InitConfiguration;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdRation2;

import java.util.HashMap;

public class AdViewBIDAdapter extends AdViewAdapter implements InstlAdCallback{

	public static final int NOTIFYRECEIVEADOK = 0;
	public static final int NOTIFYRECEIVEADERROR = 1;
	public static final int NOTIFYREFRESHGIF = 2;
	public HashMap reportMaps = null;
	public a adInstlBIDView = null;
	private Context context = null;
	/**
	 * Captured in initAdapter, so configuration changes made after that are not seen here.
	 * html5Switcher is still read live in handle.
	 */
	private InitConfiguration configuration;
	private String key;
	private boolean isRecieved = false;
	
	private static int networkType() {
		return 998;
	}

	/**
	 * Registration as "998_instl" depends only on whether the class com.kuaiyou.a.m can be loaded.
	 */
	public static void load(AdapterRegistry adapterRegistry) {
		try {
			Class<?> adaptee = Class.forName("com.kuaiyou.a.m");
			if(adaptee != null) {
				adapterRegistry.register(networkType() + "_instl", AdViewBIDAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public void initAdapter(AdViewManager adViewManager, AdRation2 ration) {
		super.initAdapter(adViewManager, ration);
		this.key = ration.appId;
		this.context = adViewManager.getContext();
		this.configuration = AdViewManager.getConfiguration();
	}

	@Override
	public void handle() {
		AdViewUtils.logInfo("Into AdBid");
		AdViewManager adViewManager = adViewManagerReference.get();
		// If the manager reference no longer yields a manager, no view is built and no callbacks
		// will arrive.
		if (adViewManager == null) return;
		// The closable flag is true only for CANCLOSED. Display mode is 2 for DIALOG_MODE and 1
		// otherwise.
		adInstlBIDView = new a(context, ration.appIdForServer, networkType(), configuration.instlSwitcher == InitConfiguration.InstlSwitcher.CANCLOSED);
		if(AdViewManager.getConfiguration().html5Switcher != InitConfiguration.Html5Switcher.NONSUPPORT) {
			adInstlBIDView.setHtml5Support(1);
		} else {
			adInstlBIDView.setHtml5Support(0);
		}
	    if (configuration.instlDisplayType == InitConfiguration.InstlDisplayType.DIALOG_MODE) {
	    	adInstlBIDView.setDisplayMode(2);
	    } else {
	    	adInstlBIDView.setDisplayMode(1);
	    }
	    adInstlBIDView.setInstlListener(this);
	}
	
	@Override
	public void clean() {
		try {
			if (adInstlBIDView != null) {
				adInstlBIDView.setAdView((View)null);
			}
		} catch(Exception e) {
		}
	}
	
	@Override
	public void onDisplayed(BaseAdView adView) {
	}
	
	@Override
	public void onReceivedAd(BaseAdView adView) {
		AdViewUtils.logInfo("onReceivedAd");
		try {
			// isRecieved is set before the base callback. If a show was pending, both flags are
			// cleared before the control mode is checked, so a non-UNSPECIFIED mode leaves nothing
			// pending for showInstl.
			isRecieved = true;
			adInstlBIDView = (a) adView;
			super.onAdRecieved(key, ration);
			if(!isShow) return;
			isRecieved = false;
			isShow = false;
			if(configuration.instlControlMode != InitConfiguration.InstlControlMode.UNSPECIFIED) {
				DeviceInfo.logInfo("You've setted USERCONTROL Mode,please care about onRecieved interface's result or handle getContentView() method");
				return;
			}
			else {
				// Passes a null context, which show casts to a null Activity.
				show(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdReady(BaseAdView adView) {
		super.onAdReady(key, ration);
	}

	@Override
	public void onConnectFailed(BaseAdView adView, String message) {
		AdViewUtils.logInfo("onConnectFailed:" + message);
		try {
			super.onAdFailed(key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAdClicked(BaseAdView adView) {
		AdViewUtils.logInfo("onAdClicked");
		try {
			super.onAdClick(key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAdClose(BaseAdView adView) {
		AdViewUtils.logInfo("onAdClose");
		try {
			super.onAdClosed(key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void showInstl(Context context) {
		// The base call runs first. A pending ad is then consumed whatever the mode, and it is
		// displayed only in UNSPECIFIED mode.
		super.showInstl(context);
		if(isRecieved) {
			isRecieved = false;
			if(configuration.instlControlMode == InitConfiguration.InstlControlMode.UNSPECIFIED) {
				show(context);
			} else {
				DeviceInfo.logInfo("You've setted USERCONTROL Mode,please care about onRecieved interface's result or handle getContentView() method");
				return;
			}
		}
	}
	
	@Override
	public View getContentView() {
		try {
			// In USERCONTROL mode the view is always returned. In other modes it is returned only
			// while an ad is pending, otherwise null.
			if(!isRecieved && configuration.instlControlMode != InitConfiguration.InstlControlMode.USERCONTROL) {
				return null;
			}
			return adInstlBIDView.getAdView();
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void reportClick(String key) {
		try {
			super.reportClick(key);
			if(adInstlBIDView != null) {
				adInstlBIDView.clickAd();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void reportImpression(String key) {
		try {
			AdViewUtils.logInfo("reportImpressionAd");
			super.reportImpression(key);
			if(adInstlBIDView != null) {
				adInstlBIDView.reportImpression();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The context must be an Activity or null, or the cast throws and is printed. Display is
	 * reported only when the SDK's show returns true.
	 */
	private void show(Context context) {
		try {
			if(adInstlBIDView.show((Activity)context)) {
				super.onAdDisplyed(key, ration);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClosedByUser(BaseAdView adView) {
	}
	
	@Override public void onAdNotifyCustomCallback(ViewGroup view, int width, int height) {
	}
}
