/*
 * A mutable holder for one key's parsed config for one ad type: the extra settings, the ration
 * list, an iterator over rollovers and the ration that is active now. The rollover iterator is
 * stored, so a caller that advances it keeps its position between calls until a new one is set.
 * The context is held through a WeakReference, so this object does not keep it alive.
 * getContextReference returns null before the context is set or after it has been collected.
 */
package com.galribex.util.obj;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * One key's config for one ad type: its rations, the rollover position and the ration shown now.
 */
public class AdRation
{
	// app key plus suffix
	private String key;

	private String suffix;

	private AdExtraInfo extra;

	private List<AdRation2> ration;

	/**
	 * An Iterator is one-pass: once it is exhausted, it yields nothing more until setRollovers
	 * replaces it.
	 */
	private Iterator<AdRation2> rollovers;

	private AdRation2 activeRation;

	private double totalWeight;

	private boolean hasAdFill;

	private int adCount;

	private WeakReference<Context> contextReference;

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	public AdExtraInfo getExtra()
	{
		return extra;
	}

	public void setExtra(AdExtraInfo extra)
	{
		this.extra = extra;
	}

	public List<AdRation2> getRation()
	{
		return ration;
	}

	public void setRation(List<AdRation2> ration)
	{
		this.ration = ration;
	}

	public Iterator<AdRation2> getRollovers()
	{
		return rollovers;
	}

	public void setRollovers(Iterator<AdRation2> rollovers)
	{
		this.rollovers = rollovers;
	}

	public AdRation2 getActiveRation()
	{
		return activeRation;
	}

	public void setActiveRation(AdRation2 activeRation)
	{
		this.activeRation = activeRation;
	}

	public void setTotalWeight(double totalWeight)
	{
		this.totalWeight = totalWeight;
	}

	public boolean isHasAdFill()
	{
		return hasAdFill;
	}

	public void setHasAdFill(boolean hasAdFill)
	{
		this.hasAdFill = hasAdFill;
	}

	public int getAdCount()
	{
		return adCount;
	}

	public void setAdCount(int adCount)
	{
		this.adCount = adCount;
	}

	public Context getContextReference()
	{
		return contextReference == null ? null : contextReference.get();
	}

	public void setContextReference(Context context)
	{
		contextReference = new WeakReference<Context>(context);
	}
}
