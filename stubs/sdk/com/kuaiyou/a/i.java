// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou.a;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kuaiyou.AdInfo;
import com.kuaiyou.BaseAdView;
import com.kuaiyou.listener.SpreadAdListener;

/**
 * The spread: once its listener is set it puts its layout into the container, shows for a short
 * countdown and then closes; a tap on its ad calls onAdClicked; cancel() closes it at once.
 */
public class i {
	public static final long COUNTDOWN_MILLIS = 3000;
	private final Activity activity;
	private final String id;
	private final ViewGroup container;
	private final int type;
	private final LinearLayout spreadLayout;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdInfo.SettleType settleType = AdInfo.SettleType.CPC;
	private int html5Switch;
	private Drawable logo;
	private SpreadAdListener listener;
	private boolean closed;
	private final Runnable closeTask = new Runnable() {
		@Override
		public void run() {
			cancel();
		}
	};

	public i(Activity activity, String id, ViewGroup container, int type) {
		this.activity = activity;
		this.id = id;
		this.container = container;
		this.type = type;
		spreadLayout = new LinearLayout(activity);
		spreadLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public void setSettleType(AdInfo.SettleType settleType) {
		this.settleType = settleType;
	}

	public void setHtml5Switch(int html5Switch) {
		this.html5Switch = html5Switch;
	}

	public void setLogo(Drawable logo) {
		this.logo = logo;
	}

	public ViewGroup getSpreadLayout() {
		return spreadLayout;
	}

	public void setSpreadListener(SpreadAdListener spreadListener) {
		listener = spreadListener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				show();
			}
		});
	}

	private void show() {
		AdInfo info = new AdInfo(id);
		if (TextUtils.isEmpty(id) || container == null) {
			listener.onConnectFailed(info, "no ad id or container");
			return;
		}
		View adView = BaseAdView.placeholder(activity, "Spread " + type + " " + id + " " + settleType, 0, 0);
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClicked(new AdInfo(id));
			}
		});
		spreadLayout.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		if (logo != null) {
			ImageView logoView = new ImageView(activity);
			logoView.setImageDrawable(logo);
			spreadLayout.addView(logoView);
		}
		container.addView(spreadLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listener.onReceivedAd(info);
		listener.onDisplayed(info);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		listener.onAdNotifyCustomCallback(spreadLayout, metrics.widthPixels, metrics.heightPixels);
		handler.postDelayed(closeTask, COUNTDOWN_MILLIS);
	}

	public void cancel() {
		if (closed) {
			return;
		}
		closed = true;
		handler.removeCallbacks(closeTask);
		if (container != null) {
			container.removeView(spreadLayout);
		}
		if (listener != null) {
			listener.onAdClose(new AdInfo(id));
		}
	}
}
