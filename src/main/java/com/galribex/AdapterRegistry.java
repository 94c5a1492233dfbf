/*
 * Maps a type string to an adapter class. The constructor of the lazily built singleton calls each
 * known adapter's load method. A load registers its adapter only if the SDK class it wraps can be
 * loaded, so looking up a type whose SDK is missing returns null. All access is synchronized, and
 * registering the same type again replaces the earlier class.
 */
package com.galribex;

import com.galribex.adapters.AdFillBannerAdapter;
import com.galribex.screen.interstitial.adapters.AdFillAdapter;
import com.galribex.screen.interstitial.adapters.AdViewDirectAdapter;
import com.galribex.screen.interstitial.adapters.AdViewExchangeAdapter;
import com.galribex.screen.spreadscreen.adapters.AdFillSpreadAdapter;
import com.galribex.screen.spreadscreen.adapters.AdViewBIDSpreadAdapter;

import java.util.HashMap;

/**
 * Adapter classes by type plus suffix, such as "997_instl". Each adapter registers itself in its
 * static load, when the SDK class it wraps is present.
 */
public final class AdapterRegistry
{
	private static AdapterRegistry instance;

	private HashMap<String, Class> adapters = new HashMap<String, Class>();

	private AdapterRegistry()
	{
		AdFillBannerAdapter.load(this);
		AdFillAdapter.load(this);
		com.galribex.screen.interstitial.adapters.AdViewBIDAdapter.load(this);
		AdViewDirectAdapter.load(this);
		AdViewExchangeAdapter.load(this);
		AdFillSpreadAdapter.load(this);
		AdViewBIDSpreadAdapter.load(this);
		com.galribex.natives.adapter.AdViewBIDAdapter.load(this);
	}

	public static synchronized AdapterRegistry getInstance()
	{
		if (instance == null)
		{
			instance = new AdapterRegistry();
		}
		return instance;
	}

	public synchronized void register(String type, Class adapterClass)
	{
		adapters.put(type, adapterClass);
	}

	public synchronized Class findAdapterClass(String type)
	{
		return adapters.get(type);
	}
}
