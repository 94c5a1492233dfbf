/*
 * Calls the banner manager makes to the app, each naming the key the event belongs to.
 */
package com.galribex.interfaces;

/**
 * Banner callbacks. Each takes the app key without its suffix.
 */
public interface AdViewBannerListener {
	public void onAdDisplay(String key);

	public void onAdClick(String key);

	public void onAdClose(String key);

	public void onAdFailed(String key);
}
