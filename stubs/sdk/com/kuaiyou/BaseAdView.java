// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Base of the stand-in's interstitial view: its context, its id and the main-looper handler that
 * carries its callbacks.
 */
public abstract class BaseAdView {
	protected final Context context;
	protected final String id;
	protected final Handler handler = new Handler(Looper.getMainLooper());

	protected BaseAdView(Context context, String id) {
		this.context = context;
		this.id = id;
	}

	/**
	 * The plain placeholder every stand-in ad shows: its text on a solid colour.
	 */
	public static TextView placeholder(Context context, String text, int backColor, int textColor) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(backColor == 0 ? Color.rgb(40, 90, 160) : backColor);
		view.setTextColor(textColor == 0 ? Color.WHITE : textColor);
		return view;
	}
}
