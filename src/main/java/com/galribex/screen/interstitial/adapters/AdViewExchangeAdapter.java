/*
 * Wraps an ad SDK's fill view as an interstitial adapter. handle builds the view with colors from
 * the manager's extra info and makes this object its listener. The SDK callbacks then pass
 * receive, fail, click and close events to the base adapter along with this ration's key. A
 * received ad is shown only in UNSPECIFIED control mode, either at once if a show was already
 * requested or later through showInstl; in other modes the app takes the view from getContentView.
 * The isRecieved field and the base isShow flag carry that state between calls.
 */
package com.galribex.screen.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.kuaiyou.AdView;
import com.kuaiyou.interfaces.AdListener;
import com.kuaiyou.util.DeviceInfo;
import com.kuaiyou.view.AdFillView;
import com.galribex.AdapterRegistry;
import com.galribex.InitConfiguration;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdExtraInfo;
import com.galribex.util.obj.AdRation2;

import java.util.HashMap;

public class AdViewExchangeAdapter extends AdViewAdapter implements AdListener {

	public static final int NOTIFYRECEIVEADOK = 0;

	public static final int NOTIFYRECEIVEADERROR = 1;

	public static final int NOTIFYREFRESHGIF = 2;

	public HashMap reportMaps = null;
	public AdFillView adFillView = null;
	private String key;
	private Activity activity = null;
	private boolean isRecieved = false;

	@Override
	public void initAdapter(AdViewManager adViewManager, AdRation2 ration) {
		super.initAdapter(adViewManager, ration);
		// The ration's appId is the key for looking up the context and extra info, and it goes
		// with every event reported to the base class.
		key = ration.appId;
		// A ClassCastException is thrown here if the stored context is not an Activity.
		activity = (Activity) AdViewManager.getAdRationContext(key);
	}

	@Override
	public void handle() {
		AdViewManager adViewManager = adViewManagerReference.get();
		AdExtraInfo adExtraInfo = adViewManager.getExtra(key);
		int backColor = Color.rgb(adExtraInfo.bgRed,
				adExtraInfo.bgGreen, adExtraInfo.bgBlue);
		int textColor = Color.rgb(adExtraInfo.textRed, adExtraInfo.textGreen,
				adExtraInfo.textBlue);

		// The view is kept only in a local variable; the field is set later from the view passed
		// to onReceivedAd. The last argument is true only in TEST run mode.
		AdFillView adFillView = new AdFillView(activity, ration.appId,
				ration.key2, ration.type, backColor, textColor,
				ration.logo,
				AdViewManager.getConfiguration().runMode == InitConfiguration.RunMode.TEST);
		adFillView.setAdListener(this);
		adFillView.setHorizontalScrollBarEnabled(false);
		adFillView.setVerticalScrollBarEnabled(false);
	}

	@Override
	public void clean() {
		try {
			// Before any ad is received the field is null, so there is nothing to unbind.
			if (null != adFillView) {
				adFillView.bindView((View) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectFailed(AdView adView, String message) {
		try {
			AdViewUtils.logInfo("onConnectFailed:" + message);
			super.onAdFailed(key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDisplayed(AdView adView) {
	}

	@Override
	public void onReceivedAd(AdView adView) {
		try {
			AdViewUtils.logInfo("onReceivedAd");
			// From here on, show, clean and getContentView use the callback's view through this
			// field.
			this.adFillView = (AdFillView) adView;
			isRecieved = true;
			adFillView.setView(adView.contentView);
			super.onAdRecieved(key, ration);
			// If no show was requested before the ad arrived, the ad waits for showInstl or
			// getContentView.
			if (!isShow) {
				return;
			}
			// Both flags are reset before showing so the same ad cannot be shown again from
			// showInstl.
			isShow = false;
			// Any mode other than UNSPECIFIED leaves display to the app, which uses
			// getContentView, so the ad stays received.
			if (AdViewManager.getConfiguration().instlControlMode != InitConfiguration.InstlControlMode.UNSPECIFIED) {
				DeviceInfo
						.logInfo("You've setted USERCONTROL Mode,please care about onRecieved interface's result or handle getContentView() method");
				return;
			} else {
				isRecieved = false;
				// No context is at hand in a callback, so showAd gets null.
				show(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdReady(AdView adView) {
	}

	@Override
	public void onAdNotifyCustomCallback(ViewGroup view, int width,
			int height) {
	}

	@Override
	public void onAdClose(AdView adView) {
		try {
			AdViewUtils.logInfo("onAdClose");
			super.onAdClosed(key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClicked(AdView adView) {
		try {
			AdViewUtils.logInfo("onAdClicked");
			super.onAdClick(key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClosedByUser(AdView adView) {
	}

	@Override
	public void showInstl(Context context) {
		try {
			// If no ad has been received yet, only the base class's showInstl runs.
			if(isRecieved){
				// Clearing the flag before showing limits each received ad to one show from this
				// path; in other modes it stays set for getContentView.
				if (AdViewManager.getConfiguration().instlControlMode != InitConfiguration.InstlControlMode.UNSPECIFIED) {
					DeviceInfo
							.logInfo("You've setted USERCONTROL Mode,please care about onRecieved interface's result or handle getContentView() method");
				} else {
					isRecieved=false;
					show(context);
				}
			}
			super.showInstl(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getContentView() {
		// In UNSPECIFIED mode the view is returned even after the flag was cleared; before any
		// ad was received there is none.
		if (adFillView != null && (isRecieved | AdViewManager.getConfiguration().instlControlMode == InitConfiguration.InstlControlMode.UNSPECIFIED)) {
			return adFillView.getView();
		}
		return null;
	}

	public void show(Context context) {
		try {
			// onAdDisplyed is reported only when showAd returns true. Exceptions are printed, not
			// rethrown.
			if (this.adFillView.showAd(context)) {
				super.onAdDisplyed(key, ration);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int networkType() {
		// The registry key is this number followed by "_instl", which gives 996_instl.
		return 996;
	}

	// Registers this adapter only when the SDK class is on the classpath.
	public static void load(AdapterRegistry adapterRegistry) {
		try {
			// If the SDK class is absent, Class.forName throws ClassNotFoundException. It is
			// caught, so the adapter is skipped without an error.
			Class clazz = Class.forName("com.kuaiyou.a.a");
			if (clazz != null)
				adapterRegistry.register(networkType() + "_instl",
						AdViewExchangeAdapter.class);
		} catch (ClassNotFoundException e) {
		}
	}
}
