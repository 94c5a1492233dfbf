/*
 * Runs banner ads for keys that end in "_banner". requestAd stores the listener and submits an
 * InitTask to the scheduler. rotateAd and rotatePriAd make the next rollover ration active and
 * post a HandleTask to the handler. handle checks the active ration, screen lock, network and
 * layout, then builds an adapter through AdViewAdapter.handleAd and wires it to a new
 * AdEventDispatcher. Delayed refreshes are kept per key in rotateTasks, so handle can cancel a
 * pending one before it shows an ad.
 */
package com.galribex.manager;

import android.content.Context;

import com.kuaiyou.util.DeviceInfo;
import com.galribex.AdViewLayout;
import com.galribex.InitConfiguration;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.interfaces.AdViewBannerListener;
import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdRation2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AdViewBannerManager extends AdViewManager {
	/**
	 * Created on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static AdViewBannerManager bannerInstance;
	/**
	 * Maps a suffixed key to the future of its pending delayed rotation: written by
	 * rotateThreadedDelayed, checked and cancelled in handle, and reassigned in the constructor.
	 */
	private static HashMap rotateTasks;
	
	/**
	 * 不允许直接新建实例
	 * 
	 * @param ctx
	 *            Activity上下文
	 */
	private AdViewBannerManager(Context ctx) {
		super(ctx);
		rotateTasks = new HashMap();
	}

	public static AdViewBannerManager getInstance(Context ctx) {
		if (bannerInstance == null) {
			bannerInstance = new AdViewBannerManager(ctx);
		}
		return bannerInstance;
	}
	
	public void init(InitConfiguration inConfig, String[] keys){
		// The same as the base init with the "_banner" suffix, which getAdViewLayout and the
		// listener lookup in handle also use.
		super.init(inConfig, keys, "_banner");
	}
	
	public void requestAd(Context ctx, String keyAdView, AdViewBannerListener listener){
		// The listener is set before the InitTask is submitted; the two-argument overload passes
		// null here.
		setAdListener(keyAdView, "_banner", listener);
		getScheduler().execute(new InitTask(ctx, this, keyAdView, "_banner"));
	}
	
	public void requestAd(Context ctx, String keyAdView){
		requestAd(ctx, keyAdView, null);
	}
	
	public AdViewLayout getAdViewLayout(Context ctx, String keyAdView){
		// Appends the suffix only when it is absent, so "abc" and "abc_banner" both look up
		// "abc_banner".
		if(!keyAdView.endsWith("_banner")){
			keyAdView += "_banner";
		}
		return super.getView(ctx, this, keyAdView);
	}
	
	protected void rotateAd(String keyAdView) {
		AdViewUtils.logInfo("Rotating Ad");
		
		// The next ration is made active before the HandleTask is posted, because handle reads it
		// back through getActiveRation.
		Iterator rollovers = getAdRation(keyAdView).getRollovers();

		AdRation2 nextAdRation = getRollover(rollovers);
		getAdRation(keyAdView).setActiveRation(nextAdRation);

		// 运行在主线程中
		handler.post(new HandleTask(this, keyAdView));
	}

	/**
	 * delay is in seconds.
	 */
	protected void rotateThreadedPri(String keyAdView, int delay) {	
		// Unlike rotateThreadedDelayed, this future is not stored in rotateTasks, so handle cannot
		// cancel it.
		getScheduler().schedule(new PriRotateTask(this, keyAdView), delay, TimeUnit.SECONDS);
	}

	protected void rotatePriAd(String keyAdView) {
		// Same steps as rotateAd; handle calls it after any Throwable, so a failing ration gives
		// way to the next rollover at once.
		AdViewUtils.logInfo("Rotating Pri Ad");

		Iterator rolloversPri = getAdRation(keyAdView).getRollovers();

		AdRation2 nextAdRationPri = getRollover(rolloversPri);
		getAdRation(keyAdView).setActiveRation(nextAdRationPri);

		// 运行在主线程中
		handler.post(new HandleTask(this, keyAdView));
	}
	
	/**
	 * cycleTime is in seconds. The new future replaces any stored one for the key without
	 * cancelling it.
	 */
	protected void rotateThreadedDelayed(String keyAdView) {
		// The ration's extra supplies the period; for example, a cycleTime of 30 runs RotateTask
		// 30 seconds later.
		int delay = getAdRation(keyAdView).getExtra().cycleTime;

		AdViewUtils.logInfo("Will call rotateAd() in " + delay + " seconds");

		// Schedule rotation
		ScheduledFuture future = getScheduler().schedule(new RotateTask(this, keyAdView), delay, TimeUnit.SECONDS);
		rotateTasks.put(keyAdView, future);
	}
	
	/**
	 * The checks run in this order. A missing ration resets the rollover and waits
	 * cycleTime; a locked screen waits cycleTime; no network retries in 5 seconds. Any
	 * Throwable moves to the next rollover.
	 */
	protected void handle(String keyAdView) {
		AdRation2 activeAdRation = null;
		try {
			activeAdRation = getActiveRation(keyAdView);
			if (activeAdRation == null) {
				AdViewUtils.logInfo("nextRation is null!");
				// 重置轮播索引后执行延时刷新
				resetRollover(getAdRation(keyAdView));
				rotateThreadedDelayed(keyAdView);
				return;
			}

			if (AdViewUtils.isKeyguardLocked(getContext())) {
				AdViewUtils.logInfo("screen is locked");
				rotateThreadedDelayed(keyAdView);
				return;
			}

			if (!DeviceInfo.isNetworkAvailable(getContext())) {
				AdViewUtils.logInfo("network is unavailable");
				rotateThreadedPri(keyAdView, 5);
				return;
			}

			if (null != getActiveRation(keyAdView)) {
				AdViewUtils.logInfo(String.format("Showing ad:\nname: %s", activeAdRation.name));
			}

			// Cancels a pending delayed rotation so it does not fire while this ration is being
			// shown; cancel(true) may interrupt it if it is already running.
			if (null != rotateTasks.get(keyAdView) && !((ScheduledFuture) rotateTasks.get(keyAdView)).isDone()) {
				AdViewUtils.logInfo("rotateTask will be canceled, now");
				((ScheduledFuture) rotateTasks.get(keyAdView)).cancel(true);
			}

			// Make sure our AdViewLayout is still around
			AdViewLayout adViewLayout = getView(this, keyAdView);
			if (adViewLayout == null) {
				AdViewUtils.logInfo("Banner run error, need re-init");
				// The listener is found with the suffixed key, but onAdFailed gets the key with
				// the suffix removed, so "abc_banner" reports "abc"; handle schedules nothing
				// further on this path.
				AdViewBannerListener adInterface = (AdViewBannerListener) getAdInteface(keyAdView, "_banner");
				if(adInterface != null){
					adInterface.onAdFailed(keyAdView.replace("_banner", ""));
				}
				return;
			}
			
			AdViewAdapter adapter = getAdAdapter(keyAdView);
			//广告解析对象可能会调用stopBanner
			if(adapter != null && adapter.isBannerStoped() && !adViewLayout.isShown()) {
				AdViewUtils.logInfo("banner stop request, will be removed");
				return;
			}

			// Make sure our AdViewLayout is visible
			if (!adViewLayout.isShown()) {
				AdViewUtils.logInfo("Banner isn't shown");
				rotateThreadedDelayed(keyAdView);
				return;
			}
			
			// A single dispatcher goes to both the layout and the adapter, so events from either
			// one pass through the same object.
			AdEventDispatcher dispatcher = new AdEventDispatcher();
			// Instantiate an adapter based on the ration object
			AdViewAdapter viewAdapter = AdViewAdapter.handleAd(this, activeAdRation);
			if (null != viewAdapter) {

				adViewLayout.updateInterface(viewAdapter, dispatcher);

				viewAdapter.setAdapterCallback(dispatcher);
				
				storeAdapter(keyAdView, viewAdapter);
				
				// The install report is sent only when an adapter was created; a null adapter
				// leaves nothing scheduled here.
				AdEventDispatcher.reportInstall(this, activeAdRation);
			}
		} catch (Throwable e2) {
			AdViewUtils.logWarn("Caught an exception in adapter:", e2);
			this.rotatePriAd(keyAdView);
		}
	}
}
