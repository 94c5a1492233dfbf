/*
 * Connects a native ad SDK class to the adapter framework under network type 998. load registers
 * the adapter only when the SDK class can be loaded. initAdapter resolves the key and Activity,
 * and handle creates the SDK object with this adapter as its callback and requests as many ads as
 * the manager holds for the key. The SDK's callbacks are forwarded to the base adapter's received,
 * returned, failed and status hooks. Received maps are converted into NativeAdInfo objects.
 */
package com.galribex.natives.adapter;

import android.app.Activity;

import com.kuaiyou.b.a;
import com.kuaiyou.callback.NativeAdCallback;
import com.galribex.AdapterRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.natives.NativeAdInfo;
import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdRation2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdViewBIDAdapter extends AdViewAdapter implements NativeAdCallback{
	
	/**
	 * SDK object created in handle. Each NativeAdInfo keeps it as its origin.
	 */
	private a adNative;
	private String key;
	private Activity activity;
	
	private static int networkType() {
		return 998;
	}
	
	/**
	 * Class.forName throws when the SDK class is absent, which skips registration. Otherwise the
	 * adapter is registered as "998_native".
	 */
	public static void load(AdapterRegistry adapterRegistry) {
		try {
			Class<?> adaptee = Class.forName("com.kuaiyou.b.a");
			if(adaptee != null) {
				adapterRegistry.register(networkType() + "_native", AdViewBIDAdapter.class);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void initAdapter(AdViewManager adViewManager, AdRation2 ration) {
		super.initAdapter(adViewManager, ration);
		// ration.appId is used both as the report key and to look up the context. That context
		// must be an Activity, or the cast throws.
		key = ration.appId;
		activity = (Activity) AdViewManager.getAdRationContext(key);
	}
	
	@Override
	public void handle() {
		super.handle();
		// ration.key and ration.key2 are passed straight to the SDK, and this adapter receives the
		// results.
		adNative = new a(activity, ration.key, ration.key2, this);
		AdViewManager adViewManager = adViewManagerReference.get();
		adNative.requestAd(adViewManager.getAdCount(key));
	}
	
	@Override
	public void onNativeAdReceived(List ads) {
		try {
			super.onAdRecieved(key, ration);
			super.onAdReturned(key, ration, toNativeInfoList(ads));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNativeAdReceiveFailed(String message) {
		try {
			AdViewUtils.logInfo("AdviewBID failure, ErrorCode=" + message);
			super.onAdFailed(key, ration);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadStatusChange(int status) {
		super.onAdStatusChange(key, ration, status);
	}
	
	/**
	 * Each element must be a HashMap. "adId", "desc" and "title" are read as strings. "images"
	 * holds a JSON array string of which only the first entry is read, and "icon" holds a JSON
	 * object string. For example, images "[{\"url\":\"u\",\"w\":640,\"h\":320}]" gives imageUrl u,
	 * width 640 and height 320. An empty input list gives an empty result.
	 */
	public List toNativeInfoList(List ads) {
		List infoList = new ArrayList();
		try {
			for(int i=0;i<ads.size();i++) {
				HashMap ad = (HashMap) ads.get(i);
				NativeAdInfo info = new NativeAdInfo();
				info.setRation(ration);
				info.setOrigin(adNative);
				info.setId((String)ad.get("adId"));
				AdViewUtils.logInfo("desc " + ad.containsKey("desc"));
				if(ad.containsKey("desc")) {
					info.setDescription((String)ad.get("desc"));
				}
				AdViewUtils.logInfo("title " + ad.containsKey("title"));
				if(ad.containsKey("title")) {
					info.setTitle((String)ad.get("title"));
				}
				if(ad.containsKey("images")) {
					String imageList = (String)ad.get("images");
					JSONArray imageArray = new JSONArray(imageList);
					if(imageArray != null && imageArray.length() > 0) {
						JSONObject imageObject = (JSONObject) imageArray.get(0);
						if( imageObject.has("url")) {
							info.setImageUrl(imageObject.getString("url"));
						}
						if(imageObject.has("h")) {
							info.setImageHeight(imageObject.getInt("h"));
						}
						if(imageObject.has("w")) {
							info.setImageWidth(imageObject.getInt("w"));
						}
					}
				}
				AdViewUtils.logInfo("icon " + ad.containsKey("icon"));
				if(ad.containsKey("icon")) {
					String iconStr = (String)ad.get("icon");
					JSONObject iconObject = new JSONObject(iconStr);
					if( iconObject.has("url")) {
						info.setIconUrl(iconObject.getString("url"));
					}
					if(iconObject.has("h")) {
						info.setIconHeight(iconObject.getInt("h"));
					}
					if(iconObject.has("w")) {
						info.setIconWidth(iconObject.getInt("w"));
					}
				}
				infoList.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return infoList;
	}

}
