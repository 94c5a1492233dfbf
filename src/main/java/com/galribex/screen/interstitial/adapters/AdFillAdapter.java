/*
 * Connects an interstitial SDK view to the adapter framework under network type 997. handle builds
 * the SDK view from the global configuration and listens for its callbacks. A received ad is shown
 * at once only if a show was already requested and the control mode is UNSPECIFIED. Otherwise it
 * waits, with isRecieved set, for showInstl or for the app to call getContentView. Clicks,
 * impressions, closes and failures are reported through the base adapter.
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

public class AdFillAdapter extends AdViewAdapter implements InstlAdCallback {
	
	public static final int NOTIFYRECEIVEADOK = 0;
	public static final int NOTIFYRECEIVEADERROR = 1;
	public static final int NOTIFYREFRESHGIF = 2;
	/**
	 * Replaced by the view passed to onReceivedAd, so later calls act on the view that actually
	 * loaded.
	 */
	public a adFillView = null;
	private Activity activity = null;
	
	private String key;
	/**
	 * True while a loaded ad has not yet been shown by this adapter.
	 */
	private boolean isRecieved = false;
	
	private static int networkType() {
		return 997;
	}

	/**
	 * Registers as "997_instl" only when the SDK class loads. A missing class is ignored without
	 * logging.
	 */
	public static void load(AdapterRegistry adapterRegistry) {
		try {
			Class<?> adaptee = Class.forName("com.kuaiyou.a.a");
			if(adaptee != null) {
				adapterRegistry.register(networkType() + "_instl", AdFillAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}
	
	@Override
	public void initAdapter(AdViewManager adViewManager, AdRation2 ration) {
		super.initAdapter(adViewManager, ration);
		// The context found for appId must be an Activity, or the cast throws.
		this.key = ration.appId;
		this.activity = (Activity) AdViewManager.getAdRationContext(key);
	}
	
	@Override
	public void handle() {
		AdViewUtils.logInfo("Into AdFill");
		// The last argument is true only when instlSwitcher is CANCLOSED. HTML5 support is sent as
		// 1 unless html5Switcher is NONSUPPORT. Display mode is 2 for DIALOG_MODE and 1 otherwise.
		adFillView = new a(activity, ration.appIdForServer, networkType(), AdViewManager.getConfiguration().instlSwitcher == InitConfiguration.InstlSwitcher.CANCLOSED);
		if(AdViewManager.getConfiguration().html5Switcher != InitConfiguration.Html5Switcher.NONSUPPORT) {
			adFillView.setHtml5Support(1);
		} else {
			adFillView.setHtml5Support(0);
		}
	    if (AdViewManager.getConfiguration().instlDisplayType == InitConfiguration.InstlDisplayType.DIALOG_MODE) {
	    	adFillView.setDisplayMode(2);
	    } else {
	    	adFillView.setDisplayMode(1);
	    }
	    adFillView.setInstlListener(this);
	}
	
	@Override
	public void clean() {
		// Detaches the SDK's view when one exists. Exceptions are only printed.
		try {
			if (adFillView != null) {
				adFillView.setAdView((View)null);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDisplayed(BaseAdView adView) {
	}
	
	@Override
	public void onReceivedAd(BaseAdView adView) {
		try {
			AdViewUtils.logInfo("onReceivedAd");
			adFillView = (a) adView;
			isRecieved = true;
			super.onAdRecieved(key, ration);
			// If no show was requested yet, the ad stays pending with isRecieved true for
			// showInstl(). Otherwise the show request is cleared, and isRecieved too before
			// displaying.
			if(!isShow) return;
			isShow = false;
			// Any control mode other than UNSPECIFIED leaves display to the app, through
			// getContentView(), so the ad stays pending.
			if(AdViewManager.getConfiguration().instlControlMode != InitConfiguration.InstlControlMode.UNSPECIFIED) {
				DeviceInfo.logInfo("You've setted USERCONTROL Mode,please care about onRecieved interface's result or handle getContentView() method");
				return;
			}
			else {
				isRecieved = false;
				// No Activity is passed here, so the SDK show call gets null.
				show(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdReady(BaseAdView adView) {
	}

	@Override
	public void onConnectFailed(BaseAdView adView, String message) {
		try {
			AdViewUtils.logInfo("onConnectFailed:" + message);
			super.onAdFailed(key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAdClicked(BaseAdView adView) {
		try {
			AdViewUtils.logInfo("onAdClicked");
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
		try {
			// A pending ad is shown at most once, because the flag is cleared before show(). In
			// other modes it stays pending for getContentView().
			if(isRecieved) {
				if(AdViewManager.getConfiguration().instlControlMode != InitConfiguration.InstlControlMode.UNSPECIFIED) {
					DeviceInfo.logInfo("You've setted USERCONTROL Mode,please care about onRecieved interface's result or handle getContentView() method");
				} else {
					isRecieved = false;
					show((Activity) context);
				}
			}
			// super.showInstl runs whether or not an ad was pending, after any direct display.
			super.showInstl(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View getContentView() {
		try {
			// Returns null only when nothing is pending and the mode is not UNSPECIFIED. In
			// UNSPECIFIED mode the view is returned even if no ad has arrived.
			if(!isRecieved && AdViewManager.getConfiguration().instlControlMode != InitConfiguration.InstlControlMode.UNSPECIFIED) {
				return null;
			}
			return adFillView.getAdView();
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void reportClick(String key) {
		try {
			super.onAdClick(key, ration);
			if(adFillView != null) {
				adFillView.clickAd();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void reportImpression(String key) {
		try {
			super.onAdDisplyed(key, ration);
			if(adFillView != null) {
				adFillView.reportImpression();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * onAdDisplyed is reported only when the SDK says the show succeeded. An exception, such as
	 * when no view exists yet, is printed and nothing is reported.
	 */
	public void show(Activity activity) {
		try {
			if(adFillView.show(activity)) {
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
