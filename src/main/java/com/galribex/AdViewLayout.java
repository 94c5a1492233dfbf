/*
 * Holds one manager plus the current ration, adapter and event dispatcher, which are pushed in
 * through updateRation and updateInterface. setCloceBtn(true) creates a text button pinned to the
 * top right. Clicking it hides the layout, stops the adapter's banner rotation and reports a close
 * for the current ration through the dispatcher. updateRation re-adds the button each time, so it
 * stays drawn over a newly added ad view.
 */
package com.galribex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galribex.adapters.AdViewAdapter;
import com.galribex.interfaces.AdViewEventListener;
import com.galribex.manager.AdViewManager;
import com.galribex.util.obj.AdRation2;

/**
 * The banner container an app puts on its screen. The managers put the chosen ration's ad view
 * into it; with a close control, pressing it hides the banner and stops its rotation.
 */
public class AdViewLayout extends RelativeLayout
{
	private AdViewManager manager;

	private AdRation2 ration;

	private AdViewAdapter adapter;

	private AdViewEventListener dispatcher;

	private TextView closeBtn;

	public AdViewLayout(Context context, AdViewManager manager)
	{
		super(context);
		this.manager = manager;
	}

	public void setCloceBtn(boolean closeable)
	{
		// With false, the button is detached and forgotten, so later updateRation calls add
		// nothing.
		if (!closeable)
		{
			removeView(closeBtn);
			closeBtn = null;
			return;
		}
		closeBtn = new TextView(getContext());
		closeBtn.setText("Close");
		closeBtn.setTextColor(Color.WHITE);
		closeBtn.setBackgroundColor(Color.DKGRAY);
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setVisibility(View.GONE);
				if (adapter != null)
				{
					adapter.setBannerStop(true);
				}
				// These checks cover a press that comes before any adapter, dispatcher or ration
				// has been pushed in.
				if (dispatcher != null && ration != null)
				{
					dispatcher.onAdClosed(manager, ration, ration.appId);
				}
			}
		});
		addCloseBtn();
	}

	private void addCloseBtn()
	{
		if (closeBtn == null)
		{
			return;
		}
		// Removing and then adding moves the button to the end of the child list, so it draws
		// above any ad view added since.
		removeView(closeBtn);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		addView(closeBtn, params);
	}

	/**
	 * Keeps the ration shown now and puts the close control back on top of the ad.
	 */
	public void updateRation(AdRation2 ration)
	{
		this.ration = ration;
		addCloseBtn();
	}

	public void updateInterface(AdViewAdapter adapter, AdViewEventListener dispatcher)
	{
		this.adapter = adapter;
		this.dispatcher = dispatcher;
	}
}
