/*
 * Runs native ad requests for each key. It turns the key's active ration into a running adapter
 * and moves to the key's rollover when setup fails. requestAd stores the listener and queues an
 * InitTask on the shared scheduler. The rotate methods make a rollover active and post a
 * HandleTask. handle either reports failure to the listener or builds, wires and stores an
 * adapter. Every lookup uses the suffix "_native".
 */
package com.galribex.manager;

import android.content.Context;

import com.kuaiyou.util.DeviceInfo;
import com.galribex.InitConfiguration;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.interfaces.AdViewNativeListener;
import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdRation2;

import java.util.concurrent.TimeUnit;

public class AdViewNativeManager extends AdViewManager {
	/**
	 * Built lazily on the first getInstance call, and only that call's context is kept; contexts
	 * passed to later calls are ignored.
	 */
	private static AdViewNativeManager nativeInstance = null;
	private AdViewNativeManager(Context context) {
		super(context);
	}

	public static AdViewNativeManager getInstance(Context context) {
		if (nativeInstance == null) {
			nativeInstance = new AdViewNativeManager(context);
		}
		return nativeInstance;
	}

	public void init(InitConfiguration configuration, String[] keys) {
		super.init(configuration, keys, "_native");
	}

	/**
	 * The listener is stored before the InitTask is queued, so handle can find it by key and
	 * suffix. num is the number of ads asked for.
	 */
	public void requestAd(Context context, String key, int num, AdViewNativeListener listener) {
		setAdListener(key, "_native", listener);
		getScheduler().execute(new InitTask(context, this, key, "_native", num));
	}
	
	/**
	 * Single-ad form that passes num = 1.
	 */
	public void requestAd(Context context, String key, AdViewNativeListener listener) {
		requestAd(context, key, 1, listener);
	}
	
	/**
	 * Replaces the key's active ration with its rollover and posts a HandleTask for the key
	 * through handler. rotatePriAd below does the same steps.
	 */
	@Override
	protected void rotateAd(String key) {
		AdViewUtils.logInfo("Rotating Ad");
		AdRation2 adRation = getRollover(getAdRation(key).getRollovers());
		getAdRation(key).setActiveRation(adRation);
		handler.post(new HandleTask(this, key));
	}

	@Override
	protected void rotateThreadedPri(String key, int delay) {
		// delay is in seconds.
		getScheduler().schedule(new PriRotateTask(this, key), delay, TimeUnit.SECONDS);
	}

	@Override
	protected void rotatePriAd(String key) {
		AdViewUtils.logInfo("Rotating Pri Ad");
		AdRation2 adRation = getRollover(getAdRation(key).getRollovers());
		getAdRation(key).setActiveRation(adRation);
		handler.post(new HandleTask(this, key));
	}

	@Override
	protected void rotateThreadedDelayed(String key) {

	}

	@Override
	protected void handle(String key) {
		try {
			AdRation2 nextRation = getActiveRation(key);
			AdViewNativeListener listener = (AdViewNativeListener) getAdInteface(key, "_native");
			// With no active ration or no network, a set listener gets onAdFailed with every
			// "_native" removed from the key, so "k1_native" is reported as "k1". No adapter is
			// built.
			if (nextRation == null) {
				AdViewUtils.logDebug("nextRation is null!");
				if(listener != null)
					listener.onAdFailed(key.replace("_native", ""));
				return;
			}
			if (!DeviceInfo.isNetworkAvailable(context)) {
				AdViewUtils.logInfo("network is unavailable");
				if(listener != null)
					listener.onAdFailed(key.replace("_native", ""));
				return;
			}
			AdViewUtils.logDebug(String.format("Showing ad:\nname: %s", nextRation.name));
			// handleAd may return null. In that case nothing is stored or reported, and the
			// listener is not called here.
			AdViewAdapter adViewAdapter = AdViewAdapter.handleAd(this, nextRation);
			if (adViewAdapter != null) {
				adViewAdapter.setAdapterCallback(new AdEventDispatcher());
				storeAdapter(key, adViewAdapter);
				AdEventDispatcher.reportInstall(this, nextRation);
			}
		} catch (Throwable e) {
			// Any Throwable while building the adapter is logged and moves on to the key's
			// rollover instead of reaching the caller.
			AdViewUtils.logWarn("Caught an exception in adapter:", e);
			rotatePriAd(key);
		}
	}
}
