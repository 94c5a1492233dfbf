/*
 * Calls an interstitial request makes to the app. The example activity shows the ad from
 * onAdRecieved.
 */
package com.galribex.interfaces;

/**
 * Interstitial callbacks. Each takes the app key without its suffix.
 */
public interface AdViewInstlListener {
	public void onAdRecieved(String key);

	public void onAdDisplay(String key);

	public void onAdClick(String key);

	public void onAdDismiss(String key);

	public void onAdReady(String key);

	public void onAdFailed(String key);
}
