/*
 * Calls a native request makes to the app. The list is untyped, so callers cast each element.
 */
package com.galribex.interfaces;

import java.util.List;

/**
 * Native callbacks. Each takes the app key without its suffix; the list holds NativeAdInfo.
 */
public interface AdViewNativeListener {
	public void onAdRecieved(String key, List nativeAdList);

	public void onAdStatusChanged(String key, int status);

	public void onAdFailed(String key);
}
