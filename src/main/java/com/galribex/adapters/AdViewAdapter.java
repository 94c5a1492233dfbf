/*
 * Base for ad-network adapters. A static factory looks up an adapter class for a ration, builds it
 * reflectively, binds it to a manager and ration, then calls handle(). Subclasses override empty
 * hooks such as initAdapter, handle, showInstl, clean and getContentView, and report events
 * through the protected on* methods and the public report/rotate methods. Each event method
 * forwards to the listener given to setAdapterCallback, passing the manager read from a soft
 * reference. setParamters, or the two-argument constructor, must run before any event method,
 * since they all read adViewManagerReference.
 */
package com.galribex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galribex.AdapterRegistry;
import com.galribex.interfaces.AdViewEventListener;
import com.galribex.manager.AdViewManager;
import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdRation2;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class AdViewAdapter
{
	/**
	 * Held softly so the adapter does not keep the manager alive; once the referent is cleared,
	 * every event method returns without calling the listener.
	 */
	protected SoftReference<AdViewManager> adViewManagerReference;
	protected AdRation2 ration;
	protected AdViewEventListener innerCallback;
	public boolean isShow = false;
	protected boolean isStop = false;

	public boolean isBannerStoped() {
		return isStop;
	}

	public void setBannerStop(boolean stop) {
		this.isStop = stop;
	}
	/**
	 * getNetworkAdapter invokes this no-argument form reflectively and supplies manager and ration
	 * afterwards through setParamters, so subclasses need a public no-argument constructor.
	 */
	public AdViewAdapter()
	{
	}

	public AdViewAdapter(AdViewManager adViewManager, AdRation2 ration)
	{
		setParamters(adViewManager, ration);
	}

	public void setAdapterCallback(AdViewEventListener callback)
	{
		innerCallback = callback;
	}

	/**
	 * Empty hook run by handleAd after construction and initAdapter have finished.
	 */
	protected void handle()
	{

	}

	/**
	 * Runs right after setParamters in getNetworkAdapter, so the soft reference and ration are
	 * already set here.
	 */
	protected void initAdapter(AdViewManager adViewManager, AdRation2 ration)
	{

	}

	protected void onAdSpreadNotifyCustom(String key, AdRation2 ration, ViewGroup parent, int width, int height)
	{
		// Every event method shares this guard, so a listener never receives a null manager; with
		// no listener set the event is dropped.
		if (null == adViewManagerReference.get())
		{
			return;
		}
		if (innerCallback != null)
			innerCallback.onAdSpread(adViewManagerReference.get(), ration, key, parent, width, height);
	}

	protected void onAdStatusChange(String key, AdRation2 ration, int status)
	{
		if (null == adViewManagerReference.get())
		{
			return;
		}
		if (innerCallback != null)
			innerCallback.onAdStatusChanged(adViewManagerReference.get(), ration, key, status);
	}

	protected void onAdRotated(String key, AdRation2 ration)
	{
		if (null == adViewManagerReference.get())
		{
			return;
		}
		// The listener's rotation callback takes no key, so key is not passed on.
		if (innerCallback != null)
			innerCallback.onAdRotated(adViewManagerReference.get(), ration);
	}

	protected void onAdReady(String key, AdRation2 ration)
	{
		if (null == adViewManagerReference.get())
		{
			return;
		}
		if (innerCallback != null)
			innerCallback.onAdReady(adViewManagerReference.get(), ration, key);
	}

	protected void onAdDisplyed(String key, AdRation2 ration)
	{
		if (null == adViewManagerReference.get())
		{
			return;
		}
		if (innerCallback != null)
			innerCallback.onAdDisplayed(adViewManagerReference.get(), ration, key);
	}

	protected void onAdClosed(String key, AdRation2 ration)
	{
		if (null == adViewManagerReference.get())
		{
			return;
		}
		if (innerCallback != null)
			innerCallback.onAdClosed(adViewManagerReference.get(), ration, key);
	}

	protected void onAdClick(String key, AdRation2 ration)
	{
		if (null == adViewManagerReference.get())
		{
			return;
		}
		if (innerCallback != null)
			innerCallback.onAdClicked(adViewManagerReference.get(), ration, key);
	}

	protected void onAdFailed(String key, AdRation2 ration)
	{
		if (null == adViewManagerReference.get())
		{
			return;
		}
		if (innerCallback != null)
			innerCallback.onAdFailed(adViewManagerReference.get(), ration, key);
	}

	protected void onAdReturned(String key, AdRation2 ration, List adList)
	{
		if (null == adViewManagerReference.get())
		{
			return;
		}
		// adList goes to the listener as given, with no copy or null check.
		if (innerCallback != null)
			innerCallback.onAdListLoaded(adViewManagerReference.get(), ration, key, adList);
	}

	protected void onAdRecieved(String key, AdRation2 ration)
	{
		if (null == adViewManagerReference.get())
		{
			return;
		}
		if (innerCallback != null)
			innerCallback.onAdReceived(adViewManagerReference.get(), ration, key);
	}

	public void rotateDelayedAd(String key)
	{
		if (null == adViewManagerReference.get())
		{
			return;
		}
		// Same call as onAdRotated, but public and bound to this adapter's own ration field rather
		// than a parameter.
		if (innerCallback != null)
			innerCallback.onAdRotated(adViewManagerReference.get(), ration);
	}


	protected void setParamters(AdViewManager adViewManager, AdRation2 ration)
	{
		// Each call wraps the manager in a fresh SoftReference, replacing any earlier one.
		adViewManagerReference = new SoftReference<AdViewManager>(adViewManager);
		this.ration = ration;
	}

	public void showInstl(Context context){

	}

	public void clean(){

	}

	/**
	 * Returns null unless a subclass supplies its own view.
	 */
	public View getContentView(){
		return null;
	}

	private static AdViewAdapter getAdapter(AdViewManager adViewManager, AdRation2 ration)
	{
		// The lookup is keyed by adType. An unregistered type falls through to a logged null.
		Class clazz = AdapterRegistry.getInstance().findAdapterClass(ration.adType);
		if (clazz != null)
			return getNetworkAdapter(clazz, adViewManager, ration);

		return unknownAdNetwork(ration);
	}

	// Instantiates the adapter reflectively; reflection failures are ignored
	private static AdViewAdapter getNetworkAdapter(Class clazz, AdViewManager adViewManager, AdRation2 ration)
	{
		AdViewAdapter adapterInterface = null;
		try
		{
			// Only a public no-argument constructor is found; without one NoSuchMethodException
			// leaves adapterInterface null and handleAd returns null.
			Constructor mConstructor = clazz.getConstructor();
			adapterInterface = (AdViewAdapter) mConstructor.newInstance();
			adapterInterface.setParamters(adViewManager, ration);
			// Only the listed checked reflection exceptions are caught, so a runtime exception
			// thrown by initAdapter propagates to the caller.
			adapterInterface.initAdapter(adViewManager, ration);
		}
		catch (SecurityException e){}
		catch (NoSuchMethodException e){}
		catch (InvocationTargetException e){}
		catch (IllegalAccessException e){}
		catch (InstantiationException e){}
		return adapterInterface;
	}

	private static AdViewAdapter unknownAdNetwork(AdRation2 ration)
	{
		AdViewUtils.logInfo("Unsupported ration type: " + ration.type);
		return null;
	}

	public static AdViewAdapter handleAd(AdViewManager adViewManager, AdRation2 ration)
	{
		// Null when the type is unregistered or construction failed, and handle() is then not
		// called.
		AdViewAdapter adapter = getAdapter(adViewManager, ration);

		if (adapter != null)
		{
			AdViewUtils.logInfo("Valid adapter, calling handle()");
			adapter.handle();
			return adapter;
		}
		return null;
	}

	public void reportImpression(String key) {
		if (null == adViewManagerReference.get())
		{
			return;
		}
		if (innerCallback != null)
			innerCallback.onAdDisplayed(adViewManagerReference.get(), ration, key);

	}

	public void reportClick(String key) {
		if (null == adViewManagerReference.get())
		{
			return;
		}
		if (innerCallback != null)
			innerCallback.onAdClicked(adViewManagerReference.get(), ration, key);
	}

	public void rotatePriAd(String key) {
		if (null == adViewManagerReference.get())
		{
			return;
		}
		if (innerCallback != null)
			innerCallback.onAdFailed(adViewManagerReference.get(), ration, key);
	}

	public void cancleSpread(){

	}
}
