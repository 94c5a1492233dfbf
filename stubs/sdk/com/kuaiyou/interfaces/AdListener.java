// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou.interfaces;

import android.view.ViewGroup;

import com.kuaiyou.AdView;

public interface AdListener {
	void onReceivedAd(AdView adView);

	void onConnectFailed(AdView adView, String message);

	void onDisplayed(AdView adView);

	void onAdReady(AdView adView);

	void onAdClicked(AdView adView);

	void onAdClose(AdView adView);

	void onAdClosedByUser(AdView adView);

	void onAdNotifyCustomCallback(ViewGroup view, int width, int height);
}
