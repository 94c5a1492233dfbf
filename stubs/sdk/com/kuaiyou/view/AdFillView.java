// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kuaiyou.AdView;
import com.kuaiyou.BaseAdView;
import com.kuaiyou.interfaces.AdListener;

/**
 * The fill ad: it loads once its listener is set, with a placeholder in the given colours as its
 * contentView; showAd shows the bound view in a Dialog.
 */
public class AdFillView extends AdView {
	private final String appId;
	private final String posId;
	private final int type;
	private final int backColor;
	private final int textColor;
	private final String logo;
	private final boolean test;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private View view;

	public AdFillView(Activity activity, String appId, String posId, int type, int backColor, int textColor,
			String logo, boolean test) {
		super(activity);
		this.appId = appId;
		this.posId = posId;
		this.type = type;
		this.backColor = backColor;
		this.textColor = textColor;
		this.logo = logo;
		this.test = test;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(appId)) {
					listener.onConnectFailed(AdFillView.this, "no ad id");
					return;
				}
				contentView = BaseAdView.placeholder(getContext(), (test ? "Test ad " : "Ad ") + appId, backColor,
						textColor);
				contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdClicked(AdFillView.this);
					}
				});
				listener.onReceivedAd(AdFillView.this);
			}
		});
	}

	public void setView(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	/**
	 * Binds another view in place of the current one, taking the current one off its parent; null
	 * unbinds.
	 */
	public void bindView(View view) {
		if (this.view != null && this.view.getParent() instanceof ViewGroup) {
			((ViewGroup) this.view.getParent()).removeView(this.view);
		}
		this.view = view;
	}

	public boolean showAd(Context context) {
		if (view == null) {
			return false;
		}
		Dialog dialog = new Dialog(context != null ? context : getContext());
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onAdClose(AdFillView.this);
			}
		});
		dialog.show();
		listener.onDisplayed(this);
		return true;
	}
}
