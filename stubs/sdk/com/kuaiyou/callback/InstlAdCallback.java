// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou.callback;

import android.view.ViewGroup;

import com.kuaiyou.BaseAdView;

public interface InstlAdCallback {
	void onReceivedAd(BaseAdView adView);

	void onConnectFailed(BaseAdView adView, String message);

	void onDisplayed(BaseAdView adView);

	void onAdReady(BaseAdView adView);

	void onAdClicked(BaseAdView adView);

	void onAdClose(BaseAdView adView);

	void onAdClosedByUser(BaseAdView adView);

	void onAdNotifyCustomCallback(ViewGroup view, int width, int height);
}
