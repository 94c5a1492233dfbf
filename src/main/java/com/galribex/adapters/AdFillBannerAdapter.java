/*
 * Registered under "997_banner" when the SDK's AdFillView class is present. initAdapter takes the
 * ration's appId as the key and looks up the Activity stored for it. handle builds an SDK view
 * from the ration's keys and the key's extra colors, and listens to it. When an ad is received,
 * its view is pushed into the key's layout and the manager is told received, then displayed.
 * Failures, clicks and closes are forwarded with the key and ration, and the other callbacks are
 * ignored.
 */
package com.galribex.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.kuaiyou.AdView;
import com.kuaiyou.interfaces.AdListener;
import com.kuaiyou.view.AdFillView;
import com.galribex.AdapterRegistry;
import com.galribex.InitConfiguration;
import com.galribex.manager.AdViewManager;
import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdExtraInfo;
import com.galribex.util.obj.AdRation2;

/**
 * Banner adapter registered under "997_banner". It loads an AdFillView and puts the received ad
 * into the key's AdViewLayout.
 */
public class AdFillBannerAdapter extends AdViewAdapter implements AdListener
{
	private AdFillView adFillView = null;
	private String key;
	private Activity activity = null;

	private static int networkType()
	{
		// Joined with "_banner" to form the registry type.
		return 997;
	}

	// Registers this adapter only when the SDK class is on the classpath.
	public static void load(AdapterRegistry adapterRegistry)
	{
		try
		{
			Class clazz = Class.forName("com.kuaiyou.view.AdFillView");
			if (clazz != null)
				adapterRegistry.register(networkType() + "_banner", AdFillBannerAdapter.class);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	@Override
	public void initAdapter(AdViewManager adViewManager, AdRation2 ration)
	{
		super.initAdapter(adViewManager, ration);
		key = ration.appId;
		// The cast assumes the context stored for this key is an Activity.
		activity = (Activity) AdViewManager.getAdRationContext(key);
	}

	@Override
	public void handle()
	{
		AdViewManager adViewManager = adViewManagerReference.get();
		AdExtraInfo adExtraInfo = adViewManager.getExtra(key);
		// Each channel comes from the key's extra config. For example, bgRed 255, bgGreen 255 and
		// bgBlue 255 give white.
		int backColor = Color.rgb(adExtraInfo.bgRed, adExtraInfo.bgGreen, adExtraInfo.bgBlue);
		int textColor = Color.rgb(adExtraInfo.textRed, adExtraInfo.textGreen, adExtraInfo.textBlue);
		AdFillView adFillView = new AdFillView(activity, ration.appId, ration.key2, ration.type, backColor, textColor,
				ration.logo, AdViewManager.getConfiguration().runMode == InitConfiguration.RunMode.TEST);
		adFillView.setAdListener(this);
	}

	@Override
	public void clean()
	{
		if (null != adFillView)
		{
			adFillView.bindView((View) null);
		}
	}

	@Override
	public View getContentView()
	{
		return adFillView == null ? null : adFillView.getView();
	}

	@Override
	public void onReceivedAd(AdView adView)
	{
		AdViewUtils.logInfo("onReceivedAd");
		adFillView = (AdFillView) adView;
		adFillView.setView(adView.contentView);
		AdViewManager adViewManager = adViewManagerReference.get();
		// If the manager reference yields null, the ad is kept but neither shown nor reported.
		if (adViewManager == null)
		{
			return;
		}
		adViewManager.pushSubView(adViewManager.getView(adViewManager, key), adFillView.getView(), ration);
		// Received schedules the next rotation; displayed reports the impression.
		super.onAdRecieved(key, ration);
		super.onAdDisplyed(key, ration);
	}

	@Override
	public void onConnectFailed(AdView adView, String message)
	{
		AdViewUtils.logInfo("onConnectFailed:" + message);
		super.onAdFailed(key, ration);
	}

	@Override
	public void onAdClicked(AdView adView)
	{
		super.onAdClick(key, ration);
	}

	@Override
	public void onAdClose(AdView adView)
	{
		super.onAdClosed(key, ration);
	}

	@Override
	public void onDisplayed(AdView adView)
	{
	}

	@Override
	public void onAdReady(AdView adView)
	{
	}

	@Override
	public void onAdClosedByUser(AdView adView)
	{
	}

	@Override
	public void onAdNotifyCustomCallback(ViewGroup view, int width, int height)
	{
	}
}
