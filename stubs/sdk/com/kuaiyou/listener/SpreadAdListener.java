// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou.listener;

import android.view.ViewGroup;

import com.kuaiyou.AdInfo;

public interface SpreadAdListener {
	void onReceivedAd(AdInfo ad);

	void onConnectFailed(AdInfo ad, String message);

	void onDisplayed(AdInfo ad);

	void onAdReady(AdInfo ad);

	void onAdClicked(AdInfo ad);

	void onAdClose(AdInfo ad);

	void onAdClosedByUser(AdInfo ad);

	void onAdNotifyCustomCallback(ViewGroup view, int width, int height);
}
