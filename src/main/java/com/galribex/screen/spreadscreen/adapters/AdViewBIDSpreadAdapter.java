/*
 * Links a spread ad placement to the adapter framework under network type 998. load registers the
 * class as "998_spread" when com.kuaiyou.a.i is present. initAdapter stores the ration's appId and
 * the manager's Activity. handle then creates an i instance in the spread manager's view group,
 * applies the settle type, HTML5 switch, logo and background, and registers this object for
 * callbacks. Each SDK callback is turned into an AdViewAdapter report that uses the stored key and
 * ration. Because handle depends on the fields that initAdapter sets, initAdapter must be called
 * first.
 */
package com.galribex.screen.spreadscreen.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.kuaiyou.a.i;
import com.kuaiyou.AdInfo;
import com.kuaiyou.listener.SpreadAdListener;
import com.galribex.AdapterRegistry;
import com.galribex.InitConfiguration;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.manager.AdViewSpreadManager;
import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdRation2;

public class AdViewBIDSpreadAdapter extends AdViewAdapter implements SpreadAdListener {
	private String key;
	private i adViewRTBSpread = null;
	private Activity activity;

	public AdViewBIDSpreadAdapter() {
	}

	/**
	 * 998 serves as the registry key prefix and is also passed to the i constructor in handle.
	 */
	private static int networkType() {
		return 998;
	}

	public static void load(AdapterRegistry adapterRegistry) {
		try {
			Class clazz = Class.forName("com.kuaiyou.a.i");
			// forName throws when the class is missing, and that exception is ignored, so the
			// adapter is simply left unregistered.
			if (clazz != null) {
				adapterRegistry.register(networkType() + "_spread",
						AdViewBIDSpreadAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public void initAdapter(final AdViewManager adViewManager,
			AdRation2 ration) {
		super.initAdapter(adViewManager, ration);
		this.key = ration.appId;
		// A non-Activity context fails here with ClassCastException, while a null context is
		// reported as a failure by handle.
		this.activity = (Activity) adViewManager.getContext();
	}

	@Override
	public void handle() {
		// The manager reference is expected to hold an AdViewSpreadManager, whose viewGroup, logo
		// and color fields configure the ad.
		AdViewSpreadManager spreadManager = (AdViewSpreadManager) this.adViewManagerReference
				.get();

		if (this.activity == null) {
			super.onAdFailed(this.key, this.ration);
			return;
		}
		this.adViewRTBSpread = new i(this.activity, this.ration.appIdForServer,
				spreadManager.viewGroup,
				networkType());
		// Any settle type other than SPREAD_CPM is sent as CPC. Any HTML5 setting other than
		// NONSUPPORT is sent as 1.
		this.adViewRTBSpread.setSettleType(AdViewManager.getConfiguration().adSpreadSettleType==InitConfiguration.AdSpreadSettleType.SPREAD_CPM?AdInfo.SettleType.CPM:AdInfo.SettleType.CPC);
		this.adViewRTBSpread.setHtml5Switch(AdViewManager.getConfiguration().html5Switcher==InitConfiguration.Html5Switcher.NONSUPPORT?0:1);
		if (spreadManager.logo != null) {
			this.adViewRTBSpread.setLogo(spreadManager.logo);
		}
		// 0 means no color was chosen, so the spread layout keeps its default background.
		if (spreadManager.color != 0)
			this.adViewRTBSpread.getSpreadLayout().setBackgroundColor(
					spreadManager.color);
		// The listener is attached after all settings are applied.
		this.adViewRTBSpread.setSpreadListener(this);
	}

	@Override
	public void onReceivedAd(AdInfo ad) {
		try {
			AdViewUtils.logInfo("onReceivedAd");
			super.onAdRecieved(this.key, this.ration);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onAdReady(AdInfo ad) {

	}
	
	
	@Override
	public void onConnectFailed(AdInfo ad,String errorMessage) {
		try {

			AdViewUtils.logInfo("onConnectFailed:"+errorMessage);
			super.onAdFailed(this.key, this.ration);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onAdClicked(AdInfo ad) {
		try {
			AdViewUtils.logInfo("onAdClicked");
			super.onAdClick(this.key, this.ration);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onAdClose(AdInfo ad) {
		try {
			AdViewUtils.logInfo("onAdClose");
			super.onAdClosed(this.key, this.ration);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onAdClosedByUser(AdInfo ad) {
		try {
			AdViewUtils.logInfo("onAdClose");
			super.onAdClosed(this.key, this.ration);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onAdNotifyCustomCallback(ViewGroup view,final int width,final int height) {
		try {
			AdViewUtils.logInfo("onAdCustomCallback");
			// The view and its size are passed through unchanged, so the spread manager can render
			// custom content into it.
			super.onAdSpreadNotifyCustom(this.key, this.ration, view, width, height);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void cancleSpread() {
		try {
			// The null check skips the cancel call when handle returned early or has not run yet.
			if(adViewRTBSpread!=null){
				adViewRTBSpread.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDisplayed(AdInfo ad) {
		try {
			super.onAdDisplyed(key, ration);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
