// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou.callback;

import java.util.List;

public interface NativeAdCallback {
	/**
	 * Each entry is a HashMap of the ad's fields: adId, title, desc, images (a JSON array) and
	 * icon (a JSON object).
	 */
	void onNativeAdReceived(List ads);

	void onNativeAdReceiveFailed(String message);

	void onDownloadStatusChange(int status);
}
