// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A loaded ad: contentView is what it shows.
 */
public class AdView extends FrameLayout {
	public View contentView;

	public AdView(Context context) {
		super(context);
	}
}
