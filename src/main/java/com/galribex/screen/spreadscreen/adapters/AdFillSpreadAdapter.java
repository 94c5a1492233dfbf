/*
 * Connects a spread ad placement to the adapter framework. load registers this class under
 * "997_spread" only when com.kuaiyou.a.i can be loaded. initAdapter keeps the ration's appId as
 * the reporting key and the manager's context as an Activity. handle then builds an i instance
 * inside the spread manager's view group and sets this object as its SpreadAdListener, so the SDK
 * callbacks come back through the listener methods below. Each listener method forwards to the
 * matching AdViewAdapter report with key and ration. initAdapter must run before handle, because
 * handle reads activity, key and ration.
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

public class AdFillSpreadAdapter extends AdViewAdapter implements SpreadAdListener {
	private String key;
	private i adViewRTBSpread = null;
	private Activity activity;

	public AdFillSpreadAdapter() {
	}

	/**
	 * 997 is used both as the prefix of the registry key and as the last argument passed to the i
	 * constructor.
	 */
	private static int networkType() {
		return 997;
	}

	public static void load(AdapterRegistry adapterRegistry) {
		// If the class cannot be found, the ClassNotFoundException is swallowed and nothing is
		// registered, so no adapter is created for "997_spread".
		try {
			Class clazz = Class.forName("com.kuaiyou.a.i");
			if (clazz != null) {
				adapterRegistry.register(networkType() + "_spread",
						AdFillSpreadAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public void initAdapter(final AdViewManager adViewManager,
			AdRation2 ration) {
		super.initAdapter(adViewManager, ration);
		this.key = ration.appId;
		// The cast throws ClassCastException if the context is not an Activity. A null context
		// passes the cast and is handled later in handle.
		this.activity = (Activity) adViewManager.getContext();
	}

	@Override
	public void handle() {
		AdViewSpreadManager spreadManager = (AdViewSpreadManager) this.adViewManagerReference
				.get();

		// With no Activity, failure is reported at once and adViewRTBSpread stays null, so a later
		// cancleSpread does nothing.
		if (this.activity == null) {
			super.onAdFailed(this.key, this.ration);
			return;
		}

		this.adViewRTBSpread = new i(this.activity, this.ration.appIdForServer,
				spreadManager.viewGroup,
				networkType());
		// CPM is chosen only for SPREAD_CPM, and every other setting maps to CPC. The HTML5 switch
		// is 0 for NONSUPPORT and 1 otherwise.
		this.adViewRTBSpread.setSettleType(AdViewManager.getConfiguration().adSpreadSettleType==InitConfiguration.AdSpreadSettleType.SPREAD_CPM?AdInfo.SettleType.CPM:AdInfo.SettleType.CPC);
		this.adViewRTBSpread.setHtml5Switch(AdViewManager.getConfiguration().html5Switcher==InitConfiguration.Html5Switcher.NONSUPPORT?0:1);
		if (spreadManager.logo != null) {
			this.adViewRTBSpread.setLogo(spreadManager.logo);
		}
		// A color of 0 is treated as unset, so fully transparent black (0x00000000) can never be
		// applied as the background.
		if (spreadManager.color != 0)
			this.adViewRTBSpread.getSpreadLayout().setBackgroundColor(
					spreadManager.color);
		this.adViewRTBSpread.setSpreadListener(this);
	}

	@Override
	public void onReceivedAd(AdInfo ad) {
		try {
			AdViewUtils.logInfo("onReceivedAd");
			super.onAdRecieved(this.key, this.ration);
			return;
		} catch (Exception ex) {
			// Exceptions thrown by the report are printed and not rethrown back into the SDK
			// callback.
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
			// Both a plain close and a user close report through onAdClosed, so code further up
			// cannot tell them apart.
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
			super.onAdSpreadNotifyCustom(this.key, this.ration, view, width, height);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void cancleSpread() {
		try {
			// The cancel call only runs once handle has created the instance, and any exception it
			// throws is printed and swallowed.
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
