/*
 * Runs interstitial ads for keys that end in "_instl". requestAd stores the listener and submits
 * an InitTask. Rotation makes the next rollover ration active and posts a HandleTask, and handle
 * creates and stores an adapter for that ration. showAd, getInstlView, reportImpression,
 * reportClick and destoryInstlView take the bare key, append "_instl" and forward to the stored
 * adapter, logging or returning null when none is stored. A missing ration or network calls
 * onAdFailed and schedules no retry.
 */
package com.galribex.manager;

import android.content.Context;
import android.view.View;

import com.kuaiyou.util.DeviceInfo;
import com.galribex.InitConfiguration;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.interfaces.AdViewInstlListener;
import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdRation2;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class AdViewInstlManager extends AdViewManager {
	/**
	 * Created on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static AdViewInstlManager instlInstance;
	/**
	 * 不允许直接新建实例
	 * 
	 * @param ctx
	 *            Activity上下文
	 */
	private AdViewInstlManager(Context ctx) {
		super(ctx);
	}

	public static AdViewInstlManager getInstance(Context ctx) {
		if (instlInstance == null) {
			instlInstance = new AdViewInstlManager(ctx);
		}
		return instlInstance;
	}
	
	public void init(InitConfiguration inConfig, String[] keys){
		// The same as the base init with the "_instl" suffix, which the public show and report
		// methods also append.
		super.init(inConfig, keys, "_instl");
	}
	
	public void requestAd(Context ctx, String keyAdView, AdViewInstlListener listener){
		// The listener is set before the InitTask is submitted; the two-argument overload passes
		// null here.
		setAdListener(keyAdView, "_instl", listener);
		getScheduler().execute(new InitTask(ctx, this, keyAdView, "_instl"));
	}
	
	public void requestAd(Context ctx, String keyAdView){
		requestAd(ctx, keyAdView, null);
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

	protected void rotateThreadedPri(String keyAdView, int delay) {	
		// Runs PriRotateTask after the given number of seconds.
		getScheduler().schedule(new PriRotateTask(this, keyAdView), delay, TimeUnit.SECONDS);
	}

	protected void rotatePriAd(String keyAdView) {
		// Same steps as rotateAd; handle calls it after any Throwable, so the next rollover is
		// tried at once.
		AdViewUtils.logInfo("Rotating Pri Ad");

		Iterator rolloversPri = getAdRation(keyAdView).getRollovers();

		AdRation2 nextAdRationPri = getRollover(rolloversPri);
		getAdRation(keyAdView).setActiveRation(nextAdRationPri);

		// 运行在主线程中
		handler.post(new HandleTask(this, keyAdView));
	}
	
	/**
	 * Does nothing, so interstitials get no timed refresh.
	 */
	protected void rotateThreadedDelayed(String keyAdView){}
	
	
	
	/**
	 * 展示全屏广告
	 * 
	 * @param context
	 * @param keyAdView
	 */
	public void showAd(Context context,String keyAdView) {
		// For example, "abc" looks up the adapter stored under "abc_instl"; a null adapter only
		// logs.
		AdViewAdapter adAdapter = getAdAdapter(keyAdView + "_instl");
		if (adAdapter != null) {
			adAdapter.showInstl(context);
		} else {
			AdViewUtils.logInfo("instl adapter is null ,show ad failed");
		}
	}
	/**
	 * 获取全屏广告View对象
	 * @return
	 */
	public View getInstlView(String keyAdView) {
		AdViewAdapter adAdapter = getAdAdapter(keyAdView + "_instl");
		if (adAdapter != null) {
			return adAdapter.getContentView();
		} else {
			return null;
		}
	}
	/**
	 * 展示全屏广告后上报展示
	 * 
	 * @param keyAdView
	 */
	public void reportImpression(String keyAdView) {
		AdViewAdapter adAdapter = getAdAdapter(keyAdView + "_instl");
		if (adAdapter != null) {
			// The adapter gets the bare key, not the suffixed one.
			adAdapter.reportImpression(keyAdView);
		} else {
			AdViewUtils.logInfo("instl adapter is null report impression failed");
		}
	}

	/**
	 * 点击全屏广告后上报点击
	 */
	public void reportClick(String keyAdView) {
		AdViewAdapter adAdapter = getAdAdapter(keyAdView + "_instl");
		if (adAdapter != null) {
			adAdapter.reportClick(keyAdView);
		} else {
			AdViewUtils.logInfo("instl adapter is null report click failed");
		}
	}
	/**
	 * 回收全屏对象
	 */
	public void destoryInstlView(String keyAdView) {
		AdViewAdapter adAdapter = getAdAdapter(keyAdView + "_instl");
		if (adAdapter != null) {
			adAdapter.clean();
		}
	}

	protected void handle(String keyAdView) {
		AdRation2 activeAdRation = null;
		try {
			activeAdRation = getActiveRation(keyAdView);
			// The listener is looked up first so both failure paths can notify it with the suffix
			// removed, for example "abc_instl" becomes "abc".
			AdViewInstlListener listener = (AdViewInstlListener)getAdInteface(keyAdView, "_instl");
			if(activeAdRation == null){
				AdViewUtils.logDebug("nextRation is null!");
				if(listener != null){
					listener.onAdFailed(keyAdView.replace("_instl", ""));
				}
				return;
			}
			// With no network, failure is reported at once, with no delayed retry.
			if (!DeviceInfo.isNetworkAvailable(getContext())) {
				AdViewUtils.logInfo("network is unavailable");
				if(listener != null){
					listener.onAdFailed(keyAdView.replace("_instl", ""));
				}
				return;
			}
			AdViewUtils.logDebug(String.format("Showing ad:\nname: %s",
					activeAdRation.name));
			
			AdViewAdapter viewAdapter = AdViewAdapter.handleAd(this, activeAdRation);
			if (null != viewAdapter) {
				// Each adapter gets its own new dispatcher, and no layout is updated, unlike the
				// banner path.
				viewAdapter.setAdapterCallback(new AdEventDispatcher());
				storeAdapter(keyAdView, viewAdapter);
				// The install report is sent only after the adapter has been stored under the
				// suffixed key.
				AdEventDispatcher.reportInstall(this, activeAdRation);
			} 

		} catch (Throwable e) {
			AdViewUtils.logWarn("Caught an exception in adapter:", e);
			// rotatePriAd makes the next rollover active and posts handle again.
			rotatePriAd(keyAdView);
		}
	}
}
