// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.kuaiyou.BaseAdView;
import com.kuaiyou.callback.InstlAdCallback;

/**
 * The interstitial: it loads once its listener is set and shows its view in a Dialog.
 */
public class a extends BaseAdView {
	private final int type;
	private final boolean closeable;
	private int html5Support;
	private int displayMode;
	private InstlAdCallback listener;
	private View adView;
	public int clicks;
	public int impressions;

	public a(Context context, String id, int type, boolean closeable) {
		super(context, id);
		this.type = type;
		this.closeable = closeable;
	}

	public void setHtml5Support(int html5Support) {
		this.html5Support = html5Support;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public void setInstlListener(InstlAdCallback callback) {
		listener = callback;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(id)) {
					listener.onConnectFailed(a.this, "no ad id");
					return;
				}
				adView = placeholder(context, "Interstitial " + type + " " + id, 0, 0);
				adView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdClicked(a.this);
					}
				});
				listener.onReceivedAd(a.this);
			}
		});
	}

	public void setAdView(View adView) {
		this.adView = adView;
	}

	public View getAdView() {
		return adView;
	}

	/**
	 * Shows the view in a Dialog; a null activity uses the view's own context. Dismissing the
	 * Dialog closes the ad.
	 */
	public boolean show(Activity activity) {
		if (adView == null) {
			return false;
		}
		Dialog dialog = new Dialog(activity != null ? activity : adView.getContext());
		dialog.setContentView(adView);
		dialog.setCancelable(closeable);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onAdClose(a.this);
			}
		});
		dialog.show();
		listener.onDisplayed(this);
		return true;
	}

	public void clickAd() {
		clicks++;
	}

	public void reportImpression() {
		impressions++;
	}
}
