/*
 * Runs spread ad requests for each key and keeps the container, logo and background colour that
 * the spread is drawn with. request records the target ViewGroup, stores the listener and queues
 * an InitTask on the shared scheduler. The rotate methods make the key's rollover active and post
 * a HandleTask. handle reports failure to the listener or builds, wires and stores an adapter.
 * Every lookup uses the suffix "_spread".
 */
package com.galribex.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.kuaiyou.util.DeviceInfo;
import com.galribex.InitConfiguration;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.interfaces.AdViewSpreadListener;
import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdRation2;

import java.util.concurrent.TimeUnit;

public class AdViewSpreadManager extends AdViewManager {
	/**
	 * These three public fields sit on the single shared instance, so every key and request sees
	 * the same values. color starts at 0 until setSpreadBackgroudColor is called.
	 */
	public ViewGroup viewGroup = null;
	public Drawable logo = null;
	public int color = 0x0;
	private static AdViewSpreadManager spreadInstance = null;

	private AdViewSpreadManager(Context context) {
		super(context);
	}

	/**
	 * Built lazily, and only the context from the first call is kept.
	 */
	public static AdViewSpreadManager getInstance(Context context) {
		if (spreadInstance == null) {
			spreadInstance = new AdViewSpreadManager(context);
		}
		return spreadInstance;
	}

	public void init(InitConfiguration configuration, String[] keys) {
		super.init(configuration, keys, "_spread");
	}

	/**
	 * Overwrites viewGroup for every key, so a later request replaces the container that an
	 * earlier pending request would use. The listener is stored before the task is queued so that
	 * handle can find it.
	 */
	public void request(Context context, String key, ViewGroup viewGroup, AdViewSpreadListener listener) {
		this.viewGroup = viewGroup;
		
		setAdListener(key, "_spread", listener);
		getScheduler().execute(new InitTask(context, this, key, "_spread"));
	}

	/**
	 * Same as the four-argument form with no listener, so failures in handle are only logged.
	 */
	public void request(Context context, String key, ViewGroup viewGroup) {
		request(context, key, viewGroup, null);
	}
	
	public void setSpreadBackgroudColor(int color) {
		this.color = color;
	}

	public void setSpreadLogo(Drawable logo) {
		this.logo = logo;
	}

	
	/**
	 * Replaces the key's active ration with its rollover and posts a HandleTask through handler.
	 * rotatePriAd repeats these steps.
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
			AdViewSpreadListener listener = (AdViewSpreadListener) getAdInteface(key, "_spread");
			// With no active ration, or no network according to getContext(), a set listener gets
			// onAdFailed with "_spread" removed from the key, so "home_spread" becomes "home".
			if (nextRation == null) {
				AdViewUtils.logDebug("nextRation is null!");
				if(listener != null)
					listener.onAdFailed(key.replace("_spread", ""));
				return;
			}
			if (!DeviceInfo.isNetworkAvailable(this.getContext())) {
				AdViewUtils.logInfo("network is unavailable");
				if(listener != null)
					listener.onAdFailed(key.replace("_spread", ""));
				return;
			}
			AdViewUtils.logDebug(String.format("Showing ad:\nname: %s", nextRation.name));
			// A null adapter from handleAd leaves nothing stored and nothing reported.
			AdViewAdapter adViewAdapter = AdViewAdapter.handleAd(this, nextRation);
			if (adViewAdapter != null) {
				adViewAdapter.setAdapterCallback(new AdEventDispatcher());
				storeAdapter(key, adViewAdapter);
				AdEventDispatcher.reportInstall(this, nextRation);
			}
		} catch (Throwable e) {
			// Any Throwable during adapter setup is logged and moves on to the rollover rather
			// than propagating.
			AdViewUtils.logWarn("Caught an exception in adapter:", e);
			rotatePriAd(key);
		}
	}
}
