// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kuaiyou.callback.NativeAdCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The native loader: requestAd(n) answers with n ad maps made from its ids.
 */
public class a {
	private final Activity activity;
	private final String appId;
	private final String posId;
	private final NativeAdCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public a(Activity activity, String appId, String posId, NativeAdCallback callback) {
		this.activity = activity;
		this.appId = appId;
		this.posId = posId;
		this.callback = callback;
	}

	public void requestAd(final int count) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(appId)) {
					callback.onNativeAdReceiveFailed("no ad id");
					return;
				}
				try {
					List ads = new ArrayList();
					for (int n = 1; n <= count; n++) {
						ads.add(ad(n));
					}
					callback.onNativeAdReceived(ads);
				} catch (JSONException e) {
					callback.onNativeAdReceiveFailed(e.toString());
				}
			}
		});
	}

	private HashMap ad(int n) throws JSONException {
		String base = "http://localhost/native/" + appId + "/" + n;
		HashMap ad = new HashMap();
		ad.put("adId", appId + "-" + posId + "-" + n);
		ad.put("title", "Native ad " + n + " of " + appId);
		ad.put("desc", "Description " + n + " of " + appId);
		JSONObject image = new JSONObject().put("url", base + "/image.png").put("w", 640).put("h", 320);
		ad.put("images", new JSONArray().put(image).toString());
		ad.put("icon", new JSONObject().put("url", base + "/icon.png").put("w", 64).put("h", 64).toString());
		return ad;
	}
}
